/*
 * Keeps every subscription made through subscribe in one CompositeSubscription, so its owner can
 * cancel all of them with a single unsubscribe call.
 */
package com.ss.android.eyeu.subscription;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 包装持有Subscription的类
 */

public class SubscriptionTracker {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public <T> Subscription subscribe(Observable<T> observable, Action1<? super T> onNext) {
        Subscription subscription = observable.subscribe(onNext);
        subscriptions.add(subscription);
        return subscription;
    }

    public void unsubscribe() {
        // clear() unsubscribes and removes the held subscriptions but leaves the composite usable,
        // so subscribe still works afterwards.
        subscriptions.clear();
    }
}
