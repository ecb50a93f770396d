/*
 * Fans activity lifecycle events out to a LifecycleDispatcher. onCreate builds the dispatcher
 * through the overridable createDispatcher factory and fires the create event. Each later callback
 * forwards its event only after the framework's super call. Listeners given to addListener or
 * removeListener before onCreate are silently dropped, because the dispatcher is still null.
 */
package com.ss.android.eyeu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ss.android.eyeu.lifecycle.LifecycleDispatcher;
import com.ss.android.eyeu.lifecycle.LifecycleObserver;
import com.ss.android.eyeu.lifecycle.Observable2;

public class PresenterActivity extends AppCompatActivity implements Observable2 {

  protected LifecycleDispatcher lifecycleDispatcher;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Subclasses may return their own dispatcher here; it must not be null, because dispatchCreate
    // is called on it at once.
    lifecycleDispatcher = createDispatcher();
    lifecycleDispatcher.dispatchCreate();
  }

  @NonNull
  protected LifecycleDispatcher createDispatcher() {
    return new LifecycleDispatcher();
  }

  @Override
  public void addListener(LifecycleObserver listener) {
    if (lifecycleDispatcher != null) {
      lifecycleDispatcher.addListener(listener);
    }
  }

  @Override
  public void removeListener(LifecycleObserver listener) {
    if (lifecycleDispatcher != null) {
      lifecycleDispatcher.removeListener(listener);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(lifecycleDispatcher != null) {
     lifecycleDispatcher.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if(lifecycleDispatcher != null) {
     lifecycleDispatcher.onPause();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if(lifecycleDispatcher != null) {
     lifecycleDispatcher.dispatchStart();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if(lifecycleDispatcher != null) {
      lifecycleDispatcher.dispatchStop();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(lifecycleDispatcher != null) {
      lifecycleDispatcher.dispatchDestroy();
    }
  }
}
