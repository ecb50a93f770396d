package com.ss.android.eyeu.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ss.android.eyeu.R;

public class BackActivity extends BaseActivity {
    /**
     * Sets the bar title and makes the toolbar's navigation button go back.
     * @param title to set
     */
    protected void setBarTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        TextView titleTv = (TextView) findViewById(R.id.bar_title);
        // Both views are optional in the inflated layout; when either is missing nothing is set,
        // including the back listener.
        if (toolbar != null && titleTv != null) {
            titleTv.setText(title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes the toolbar arrow through the same path as the hardware back key.
                    onBackPressed();
                }
            });
        }
    }
}
