/*
 * Profile edit screen that pairs UserProfileScreen with UserFeedTab as its presenter.
 */
package com.ss.android.eyeu.feed.user;

import android.os.Bundle;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpActivity;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;

public class UserProfileActivity extends MvpActivity<UserFeedTab, UserProfileScreen> {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeEnabled(false);
    setContentView(R.layout.activity_user_profile);
    // The layout is set first because the screen binds its views from the window's decor view.
    screen = new UserProfileScreen(this);
    presenter = new UserFeedTab();
  }

  @Override protected void onResume() {
    IllustratorHelper.onActivityResumed(this);
    super.onResume();
  }
}
