/*
 * Home screen with two feed tabs, follow and discover, hosted as child fragments that share one
 * container. onCreateView inflates the layout and binds the views. onViewCreated then adds or
 * reuses both fragments with discover showing, and onDestroyView unbinds the views. A tab click
 * shows one fragment and hides the other, dims the inactive label and pushes two integer codes
 * into a page-position subject shared through FeedSubjectCache. The "me" button opens the user's
 * page or the login screen, and publish opens the post editor.
 */
package com.ss.android.eyeu.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.feed.detail.FeedDetailBaseActivity;
import com.ss.android.eyeu.feed.detail.subject.FeedSubjectCache;
import com.ss.android.eyeu.feed.follow.FollowFragment;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.publish.PublishPostActivity;
import com.ss.android.eyeu.social.SSOActivity;
import com.ss.android.eyeu.social.data.AccountManager;

import rx.subjects.PublishSubject;

public class HomeFragment extends Fragment {

    @BindView(R.id.fragment_container) FrameLayout mFragmentContainer;
    @BindView(R.id.iv_me) ImageView mMe;
    @BindView(R.id.tv_following) TextView mFollowing;
    @BindView(R.id.id_discover) TextView mDiscover;
    @BindView(R.id.iv_publish) ImageView mPublish;

    FollowFragment followFragment;
    FeedDetailBaseActivity discoverFragment;
    FragmentManager fragmentManager;
    PublishSubject<Integer> tabSubject;
    private boolean isDiscoverTab;
    Unbinder unbinder;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The subject comes from FeedSubjectCache for this context, so other components using the
        // same cache see the same tab events.
        tabSubject = FeedSubjectCache.getPagePosSubject(getContext());
        fragmentManager = getChildFragmentManager();
        // Looking the fragments up by tag reuses the ones the fragment manager restored after
        // recreation, so a second copy is not stacked in the container.
        followFragment = (FollowFragment) fragmentManager.findFragmentByTag("follow");
        discoverFragment = (FeedDetailBaseActivity) fragmentManager.findFragmentByTag("discover");
        // Both fragments are added up front, or reused when already restored, which keeps each
        // feed's state when switching; discover starts visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (followFragment == null) {
            followFragment = new FollowFragment();
            transaction.add(R.id.fragment_container, followFragment, "follow");
        }
        if (discoverFragment == null) {
            discoverFragment = new FeedDetailBaseActivity();
            transaction.add(R.id.fragment_container, discoverFragment, "discover");
        }
        // commitAllowingStateLoss commits even after state has been saved, dropping this
        // transaction from saved state instead of throwing.
        transaction.hide(followFragment)
                .show(discoverFragment)
                .commitAllowingStateLoss();
        // Alpha 1.0 marks the active tab label and 0.6 the inactive one, the same values the click
        // handler uses.
        mDiscover.setAlpha(1.0F);
        mFollowing.setAlpha(0.6F);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and their click listeners; the views are not valid again
        // until the next onCreateView.
        unbinder.unbind();
    }

    @Override public void onDestroy() {
        // Drops the reference to the shared subject; the subject itself is left to
        // FeedSubjectCache.
        tabSubject = null;
        super.onDestroy();
    }

    @OnClick({R.id.iv_me, R.id.tv_following, R.id.id_discover, R.id.iv_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_me:
                // Logged-in users go to their own profile by user id, and everyone else goes to
                // the login screen.
                if (AccountManager.getInstance().isLoggedIn()) {
                    UserActivity.start(getActivity(), AccountManager.getInstance().getUserId());
                } else {
                    SSOActivity.start(getActivity());
                }
                break;
            case R.id.tv_following: {
                mFollowing.setAlpha(1.0F);
                mDiscover.setAlpha(0.6F);
                // Both fragments stay added and are only shown or hidden, so each feed keeps its
                // state across switches.
                fragmentManager.beginTransaction().show(followFragment).hide(discoverFragment).commitAllowingStateLoss();
                // Two codes are emitted in this order, 5 then 10, for following; the discover
                // branch emits 6 then 9.
                tabSubject.onNext(5);
                tabSubject.onNext(10);
                // Records which tab is now visible.
                isDiscoverTab = false;
            }
                break;
            case R.id.id_discover: {
                mDiscover.setAlpha(1.0F);
                mFollowing.setAlpha(0.6F);
                fragmentManager.beginTransaction().show(discoverFragment).hide(followFragment).commitAllowingStateLoss();
                tabSubject.onNext(6);
                tabSubject.onNext(9);
                isDiscoverTab = true;
            }
                break;
            case R.id.iv_publish:
                startActivity(new Intent(getContext(), PublishPostActivity.class));
                break;
        }
    }
}
