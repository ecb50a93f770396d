package com.ss.android.eyeu.feed.detail.subject;

import android.content.Context;

import java.util.WeakHashMap;

import com.ss.android.eyeu.model.ugc.User;

import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

/**
 * Subjects are cached per Context in static maps, so every caller passing the same Context shares
 * one stream; entries are dropped once their Context is no longer strongly reachable.
 */
public class FeedSubjectCache {

    private static WeakHashMap<Context, PublishSubject<Boolean>> boolSubjects = new WeakHashMap<>();
    private static WeakHashMap<Context, ReplaySubject<User>> userSubjects = new WeakHashMap<>();
    private static WeakHashMap<Context, PublishSubject<Integer>> pagePosSubjects = new WeakHashMap<>();

    /**
     * A replay buffer of one lets a late subscriber immediately receive the most recent User for
     * this Context.
     */
    public static ReplaySubject<User> getUserSubject(Context context) {
        ReplaySubject<User> subject = userSubjects.get(context);
        if (subject == null) {
            subject = ReplaySubject.createWithSize(1);
            userSubjects.put(context, subject);
        }
        return subject;
    }

    /**
     * Plain publish subject: subscribers only see page positions emitted after they subscribe.
     */
    public static PublishSubject<Integer> getPagePosSubject(Context context) {
        PublishSubject<Integer> subject = pagePosSubjects.get(context);
        if (subject == null) {
            subject = PublishSubject.create();
            pagePosSubjects.put(context, subject);
        }
        return subject;
    }

}
