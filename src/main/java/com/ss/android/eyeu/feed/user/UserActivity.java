/*
 * Hosts a FeedUserFragment under the tag "UserActivity" and closes itself when that fragment's
 * refreshSignal emits. The fragment is created only when the fragment manager has not restored
 * one, and it takes its target from the start intent, either by user_id or by a serialized User.
 * The static start methods build those intents, and the signal subscription is released in
 * onDestroy.
 */
package com.ss.android.eyeu.feed.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;
import com.ss.android.eyeu.feed.detail.subject.FeedSubjectCache;
import com.ss.android.eyeu.model.ugc.User;

import rx.Subscription;
import rx.functions.Action1;

public class UserActivity extends BaseActivity {
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_user);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FeedUserFragment fragment = (FeedUserFragment) fragmentManager.findFragmentByTag("UserActivity");
        // A restored fragment is reused as it is, so the intent extras are applied only to a newly
        // created one.
        if (fragment == null) {
            fragment = new FeedUserFragment();
            Intent intent = getIntent();
            if (intent != null) {
                // user_id wins when both extras are present; with neither, no target is set.
                if (intent.hasExtra("user_id")) {
                    fragment.setTargetUserId(intent.getLongExtra("user_id", -1L));
                } else if (intent.hasExtra("user")) {
                    fragment.setTargetUser((User) intent.getSerializableExtra("user"));
                }
            }

            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment, "UserActivity")
                    .show(fragment)
                    .commit();
        }
        // The refresh signal finishes this activity, also when the fragment was restored.
        subscription = fragment.refreshSignal.subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    /**
     * Targets a user by id; onCreate reads it back with -1 as the default.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        FeedSubjectCache.getPagePosSubject(this).onNext(2);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Released so the fragment's signal no longer reaches this activity after it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
