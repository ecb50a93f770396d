package com.ss.android.eyeu.base.mvp;

import rx.c_2;

import com.ss.android.eyeu.app.BaseActivity;
import com.ss.android.eyeu.subscription.SubscriptionTracker;

/**
 * This base activity forwards its life-cycle to its presenter and screen, which
 * should be {@link BaseFragment} and {@link BaseScreen} respectively.
 * <br>
 * It also integrates {@link SubscriptionTracker}: subscriptions made
 * through {@link #subscribe(c_2, rx.functions.b)} are unsubscribed on destroy.
 */
public abstract class MvpActivity<PresenterType extends BaseFragment, ScreenType extends BaseScreen>
    extends BaseActivity {
  /**
   * Set to null in onDestroy; subscribe must not be called after that or it will throw.
   */
  private SubscriptionTracker subscriptionTracker = new SubscriptionTracker();

  protected PresenterType fragment;
  protected ScreenType screen;

  public final <T> void subscribe(c_2<T> observable, rx.functions.b<? super T> onNext) {
    subscriptionTracker.subscribe(observable, onNext);
  }

  @Override
  protected void onPause() {
    // Pause is forwarded after super, while stop, resume, restart and destroy are forwarded before
    // super.
    super.onPause();
    if (screen != null) {
      screen.onPause();
    }
    if (fragment != null) {
      fragment.onPause();
    }
  }

  @Override
  protected void onStop() {
    if (screen != null) {
      screen.onStop();
    }
    if (fragment != null) {
      fragment.onStop();
    }
    super.onStop();
  }

  @Override
  protected void onResume() {
    if (screen != null) {
      screen.onResume();
    }
    if (fragment != null) {
      fragment.onResume();
    }
    super.onResume();
  }

  @Override
  protected void onRestart() {
    if (screen != null) {
      screen.onRestart();
    }
    if (fragment != null) {
      fragment.onRestart();
    }
    super.onRestart();
  }

  @Override
  protected void onDestroy() {
    if (screen != null) {
      screen.onDestroy();
    }
    if (fragment != null) {
      fragment.onDestroy();
    }
    // Unsubscribes before dropping references so no callback reaches a cleared screen or fragment.
    subscriptionTracker.unsubscribe();
    subscriptionTracker = null;
    // References are cleared so the destroyed activity does not keep its fragment and screen
    // reachable.
    screen = null;
    fragment = null;
    super.onDestroy();
  }
}
