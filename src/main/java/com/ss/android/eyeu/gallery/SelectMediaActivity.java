/*
 * Shows the activity_publish_select layout and binds its views with ButterKnife; it adds no other
 * behaviour.
 */
package com.ss.android.eyeu.gallery;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;

public class SelectMediaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_select);
        ButterKnife.bind(this);
    }
}
