/*
 * ButterKnife binding for HomeFragment. The constructor finds each required view in the inflated
 * layout and stores it in the fragment's fields. It wires the four tappable views to onViewClicked
 * through debouncing click listeners and keeps those four views so unbind can detach them. unbind
 * nulls every field and listener and must run once only; a second call throws. The fragment
 * creates this binding in onCreateView and releases it in onDestroyView.
 */
package com.ss.android.eyeu.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View meView;

  private View followingView;

  private View discoverView;

  private View publishView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type; the quoted text only names the field in
    // the error message.
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.iv_me, "field 'mMe' and method 'onViewClicked'");
    target.mMe = Utils.castView(view, R.id.iv_me, "field 'mMe'", ImageView.class);
    // Kept so unbind can remove the listener later.
    meView = view;
    // Butter Knife's debouncing listener ignores a rapid second tap, so a double tap cannot, for
    // example, start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_following, "field 'mFollowing' and method 'onViewClicked'");
    target.mFollowing = Utils.castView(view, R.id.tv_following, "field 'mFollowing'", TextView.class);
    followingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_discover, "field 'mDiscover' and method 'onViewClicked'");
    target.mDiscover = Utils.castView(view, R.id.id_discover, "field 'mDiscover'", TextView.class);
    discoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_publish, "field 'mPublish' and method 'onViewClicked'");
    target.mPublish = Utils.castView(view, R.id.iv_publish, "field 'mPublish'", ImageView.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a double unbind; the target is read into a local and then cleared before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentContainer = null;
    target.mMe = null;
    target.mFollowing = null;
    target.mDiscover = null;
    target.mPublish = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // classes.
    meView.setOnClickListener(null);
    meView = null;
    followingView.setOnClickListener(null);
    followingView = null;
    discoverView.setOnClickListener(null);
    discoverView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
