/*
 * A Subscriber for callers that do not need results. Items are dropped, completion is only logged,
 * and an error's stack trace is printed and logged instead of being passed on.
 */
package com.ss.android.eyeu.subscription;

import com.bytedance.article.common.utility.Logger;

import rx.Subscriber;

/**
 * 仅忽略错误与完成状态的Subscriber
 */

public class LoggingSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
        Logger.v("Subscriber", "ignore completion");
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        Logger.v("Subscriber", "ignore error: " + throwable.toString());
    }

    /**
     * Items are ignored here; a subclass can override this to handle them.
     */
    @Override
    public void onNext(T t) {
    }
}
