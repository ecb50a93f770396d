/*
 * Hosts the message center: a title, a tab strip and a pager holding a like page and a follow
 * page. onCreate binds the views before building the fragments and the pager, because initViews
 * reads the bound fields. The toolbar back button closes the screen.
 */
package com.ss.android.eyeu.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.view.CustomPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {
  @BindView(R.id.bar_title) TextView mTitle;
  @BindView(R.id.tl_layout_switch) CustomPagerSlidingTabStrip mNavigator;
  @BindView(R.id.viewpager) ViewPager mViewPager;

  private List<Fragment> fragments;
  private FollowMessageFragment followFragment;
  private LikeMessageFragment likeFragment;
  private MessagePagerAdapter pagerAdapter;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_center);
    ButterKnife.bind(this);
    initFragments();
    initViews();
  }

  private void initFragments() {
    fragments = new ArrayList<>();
    followFragment = new FollowMessageFragment();
    followFragment.setCategory(getResources().getString(R.string.follow));
    likeFragment = new LikeMessageFragment();
    likeFragment.setCategory(getResources().getString(R.string.like));
    // Like is added first, then follow, and the pager adapter receives the list in that order.
    fragments.add(likeFragment);
    fragments.add(followFragment);
  }

  private void initViews() {
    mNavigator.setAutoExpand(true);
    mTitle.setText(R.string.msg_center_title);
    pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), fragments);

    mViewPager.setAdapter(pagerAdapter);
    mNavigator.setTextSelectedColor(getResources().getColor(R.color.edit_bar_text_color));
    mNavigator.setUnderLineTopMargin(4);
    // Linking the strip to the pager runs in a posted runnable, so it happens on a later
    // main-thread pass instead of during onCreate.
    mNavigator.post(() -> {
      mNavigator.setViewPager(mViewPager);
    });
    // 15 sp is converted to pixels with the display metrics. For example, a scaled density of 2.0
    // gives 30, and the cast drops any fraction.
    int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    mNavigator.setTextSize(textSize);

    // Both listeners have empty bodies, so page changes and tab re-clicks trigger no action here.
    mNavigator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    mNavigator.setTabClickListener(new CustomPagerSlidingTabStrip.TabClickListener() {
      @Override
      public void onTabReClick(int position) {
      }
    });
  }

  /**
   * The binding class attaches this to the toolbar back view.
   */
  @OnClick(R.id.toolbar_back) void onBackClick() {
    finish();
  }
}
