/*
 * Each forwarded callback calls the presenter first and then the screen, and skips whichever one
 * is null. Subclasses must assign the presenter and screen fields; otherwise the forwarding does
 * nothing. For pause, resume, detach, hidden changes and view destruction, the fragment's super
 * call runs before forwarding. onDestroy reverses this: it notifies both, unsubscribes tracked
 * subscriptions, clears both references and only then calls super.
 */
package com.ss.android.eyeu.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import rx.Observable;
import rx.functions.Action1;

import com.ss.android.eyeu.subscription.SubscriptionTracker;

/**
 * This base fragment forwards its life-cycle to its presenter and screen, which
 * should be {@link BasePresenter} and {@link BaseScreen2} respectively.
 * <br>
 * It also integrates {@link SubscriptionTracker}: subscriptions made
 * through {@link #subscribe(Observable, Action1)} are unsubscribed on destroy.
 */
public class MvpFragment<PresenterType extends BasePresenter, ScreenType extends BaseScreen2>
    extends Fragment {
  /**
   * One tracker serves the whole life of the fragment; it is unsubscribed in onDestroy.
   */
  private SubscriptionTracker subscriptionTracker = new SubscriptionTracker();

  protected PresenterType presenter;
  protected ScreenType screen;

  public final <T> void subscribe(Observable<T> observable, Action1<? super T> onNext) {
    subscriptionTracker.subscribe(observable, onNext);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Only the presenter and the screen receive the created view here, in that order.
    if (presenter != null) {
      presenter.onViewCreated(view, savedInstanceState);
    }
    if (screen != null) {
      screen.onViewCreated(view, savedInstanceState);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (presenter != null) {
      presenter.onPause();
    }
    if (screen != null) {
      screen.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.onResume();
    }
    if (screen != null) {
      screen.onResume();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (presenter != null) {
      presenter.onDetach();
    }
    if (screen != null) {
      screen.onDetach();
    }
  }

  /**
   * Both hidden and shown transitions are forwarded with the same flag, so the presenter and
   * screen can pause or resume work when the fragment is hidden.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (presenter != null) {
      presenter.onHiddenChanged(hidden);
    }
    if (screen != null) {
      screen.onHiddenChanged(hidden);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (presenter != null) {
      presenter.onDestroyView();
    }
    if (screen != null) {
      screen.onDestroyView();
    }
  }

  @Override
  public void onDestroy() {
    // The presenter and screen are notified before the subscriptions are cancelled and the
    // references cleared, so they can still act during their own onDestroy.
    if (presenter != null) {
      presenter.onDestroy();
    }
    if (screen != null) {
      screen.onDestroy();
    }
    subscriptionTracker.unsubscribe();
    // After these assignments, any forwarding callback that runs later finds null and skips both.
    screen = null;
    presenter = null;
    super.onDestroy();
  }
}
