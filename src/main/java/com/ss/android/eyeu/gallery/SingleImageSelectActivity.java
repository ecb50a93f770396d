/*
 * Hosts the single-image picker layout and passes its launch extras, title and subtitle, to each
 * attached fragment as arguments. start launches it for a result so the caller receives the chosen
 * path.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;

public class SingleImageSelectActivity extends BaseActivity {

  public static void start(Activity activity, int requestCode, String title, String subTitle) {
    final Intent intent = new Intent(activity, SingleImageSelectActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("subtitle", subTitle);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_single_image_select);
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    try {
      fragment.setArguments(getIntent().getExtras());
    } catch (Throwable e) {

    }
  }

}
