package com.ss.android.eyeu.base.mvp;

import rx.Observable;
import rx.functions.Action1;

import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.subscription.SubscriptionTracker;

/**
 * This base activity forwards its life-cycle to its presenter and screen, which
 * should be {@link BaseFragment} and {@link BaseScreen} respectively.
 * <br>
 * It also integrates {@link SubscriptionTracker}: subscriptions made
 * through {@link #subscribe(Observable, Action1)} are unsubscribed on destroy.
 */
public abstract class MvpActivity<PresenterType extends BaseFragment, ScreenType extends BaseScreen>
    extends BaseActivity {
  /**
   * Set to null in onDestroy; subscribe must not be called after that or it will throw.
   */
  private SubscriptionTracker subscriptionTracker = new SubscriptionTracker();

  protected PresenterType presenter;
  protected ScreenType screen;

  public final <T> void subscribe(Observable<T> observable, Action1<? super T> onNext) {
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
    if (presenter != null) {
      presenter.onPause();
    }
  }

  @Override
  protected void onStop() {
    if (screen != null) {
      screen.onStop();
    }
    if (presenter != null) {
      presenter.onStop();
    }
    super.onStop();
  }

  @Override
  protected void onResume() {
    if (screen != null) {
      screen.onResume();
    }
    if (presenter != null) {
      presenter.onResume();
    }
    super.onResume();
  }

  @Override
  protected void onRestart() {
    if (screen != null) {
      screen.onRestart();
    }
    if (presenter != null) {
      presenter.onRestart();
    }
    super.onRestart();
  }

  @Override
  protected void onDestroy() {
    if (screen != null) {
      screen.onDestroy();
    }
    if (presenter != null) {
      presenter.onDestroy();
    }
    // Unsubscribes before dropping references so no callback reaches a cleared screen or fragment.
    subscriptionTracker.unsubscribe();
    subscriptionTracker = null;
    // References are cleared so the destroyed activity does not keep its fragment and screen
    // reachable.
    screen = null;
    presenter = null;
    super.onDestroy();
  }
}
