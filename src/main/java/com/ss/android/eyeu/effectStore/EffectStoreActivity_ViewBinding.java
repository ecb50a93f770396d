/*
 * Attaches EffectStoreActivity's view fields and click handlers to a view tree and detaches them
 * again. The constructor looks up each id in the source view, stores the typed views into the
 * activity's fields, and gives the clickable ones listeners that forward to the matching activity
 * method. unbind then clears those fields and listeners, and it may run only once.
 */
package com.ss.android.eyeu.effectStore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;

public class EffectStoreActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private EffectStoreActivity target;

  /**
   * The click views are kept so that unbind can remove their listeners.
   */
  private View errorPageView;

  private View backView;

  private View beautityView;

  private View beautityIconView;

  private View collageView;

  private View collageIconView;

  private View artView;

  private View artIconView;

  @UiThread
  public EffectStoreActivity_ViewBinding(final EffectStoreActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails, naming the quoted field, when the id is missing or the view has the wrong
    // type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'mTitleView'", TextView.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingBar'", ProgressBar.class);
    target.mNavigator = Utils.findRequiredViewAsType(source, R.id.tl_layout_switch, "field 'mNavigator'", PagerSlidingTabStrip.class);
    target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollLayout'", AppBarLayout.class);
    // The error page is both a field and a click target, so it is found once, cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.error_page, "field 'mErrorPage' and method 'onRetryPressed'");
    target.mErrorPage = Utils.castView(view, R.id.error_page, "field 'mErrorPage'", RelativeLayout.class);
    errorPageView = view;
    // Debounced listeners drop further clicks that arrive while one is pending, so rapid taps call
    // the activity method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    // Each tile and its icon get separate listeners that call the same method.
    view = Utils.findRequiredView(source, R.id.beautity, "method 'onBautityPressed'");
    beautityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBautityPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.beautity_icon, "method 'onBautityPressed'");
    beautityIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBautityPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.collage, "method 'onCollagePressed'");
    collageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollagePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.collage_icon, "method 'onCollagePressed'");
    collageIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollagePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.art, "method 'onArtPressed'");
    artView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onArtPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.art_icon, "method 'onArtPressed'");
    artIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onArtPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EffectStoreActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTitleView = null;
    target.mLoadingBar = null;
    target.mNavigator = null;
    target.mScrollLayout = null;
    target.mErrorPage = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    errorPageView.setOnClickListener(null);
    errorPageView = null;
    backView.setOnClickListener(null);
    backView = null;
    beautityView.setOnClickListener(null);
    beautityView = null;
    beautityIconView.setOnClickListener(null);
    beautityIconView = null;
    collageView.setOnClickListener(null);
    collageView = null;
    collageIconView.setOnClickListener(null);
    collageIconView = null;
    artView.setOnClickListener(null);
    artView = null;
    artIconView.setOnClickListener(null);
    artIconView = null;
  }
}
