/*
 * Tests HomeFragment's following and discover tabs against the stub social server that the
 * SocialTestSupport rule runs, with login signing a user in. Most tests host a bare HomeFragment
 * in a plain AppCompatActivity; setUp records every value of the page-position subject in pages,
 * so tab switches can be checked as sequences. shown tells whether the child fragment of a class
 * is visible, and startedActivity reads, and consumes, the class of the next started activity. One
 * test builds the full MainActivity from a deep link and holds the server's lock to catch the
 * loading state.
 */
package com.ss.android.eyeu.feed;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static com.ss.android.eyeu.social.SocialTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.feed.detail.FeedDetailBaseActivity;
import com.ss.android.eyeu.feed.detail.subject.FeedSubjectCache;
import com.ss.android.eyeu.feed.follow.FollowFragment;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.publish.PublishPostActivity;
import com.ss.android.eyeu.social.SSOActivity;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class HomeFragmentTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();
    private AppCompatActivity activity;
    private HomeFragment home;
    /**
     * Page positions in the order they arrive, filled by the subscription made in setUp.
     */
    private final List<Integer> pages = new ArrayList<>();

    @Before
    public void setUp() {
        // MainActivity's stand-in: a plain activity hosting the home page.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Subscribed before the fragment is added, so the positions emitted by the first switches
        // are recorded.
        FeedSubjectCache.getPagePosSubject(activity).subscribe(pages::add);
    }

    private void showHome() {
        home = new HomeFragment();
        // commitNow adds the fragment at once, so its views can be found right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    /**
     * Checks the first child fragment of that class; with none present the answer is false.
     */
    private boolean shown(Class<? extends Fragment> page) {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return !fragment.isHidden();
            }
        }
        return false;
    }

    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void followingTabShowsFollowedUsersPostsAndRefreshes() throws Exception {
        login("facebook", 11226, 1001);
        showHome();
        assertTrue(shown(FeedDetailBaseActivity.class));
        click(activity.findViewById(R.id.tv_following));
        // Switching to the following tab emits two positions, kept in this order.
        assertEquals(Arrays.asList(5, 10), pages);
        assertTrue(shown(FollowFragment.class));
        assertFalse(shown(FeedDetailBaseActivity.class));
        // Ada follows Ben and Cleo: their four posts, newest (Ben's) first.
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        await(() -> grid.getChildCount() == 4);
        assertEquals("Ben", ((TextView) grid.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        // The user stream hands the signed-in user to whoever subscribes later.
        List<User> users = new ArrayList<>();
        FeedSubjectCache.getUserSubject(activity).subscribe(users::add);
        assertEquals(1001, users.get(0).user_id);

        // After following Eve, a pull to refresh (the listener a finished pull calls) brings her post in.
        ApiFactory.getUgcApi().follow(1005L, 303).execute();
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // by reflection and its onRefresh called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_layout))).onRefresh();
        // Four posts plus Eve's one.
        await(() -> grid.getAdapter().getItemCount() == 5);

        click(activity.findViewById(R.id.id_discover));
        // Going back to discover adds two more positions after the first two.
        assertEquals(Arrays.asList(5, 10, 6, 9), pages);
        assertTrue(shown(FeedDetailBaseActivity.class));
        click(activity.findViewById(R.id.iv_me));
        // startedActivity consumes each started intent, so the two taps are checked in order.
        assertEquals(UserActivity.class.getName(), startedActivity());
        click(activity.findViewById(R.id.iv_publish));
        assertEquals(PublishPostActivity.class.getName(), startedActivity());
    }

    @Test
    public void discoverPageShowsEveryonesPostsOneAPageAndLoadsMoreAtTheLast() {
        MainActivity main;
        View loadingBar;
        // While the server is held, the first page is still loading.
        synchronized (social.server) {
            main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1138://home?page=discover"))).setup().get();
            loadingBar = main.findViewById(R.id.loading_bar);
            assertEquals(View.VISIBLE, loadingBar.getVisibility());
        }
        // MainActivity adds the home fragment under the home_fragment tag.
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home_fragment");
        RecyclerView pages = home.discoverFragment.getView().findViewById(R.id.recycler_view);
        // Five of the eight posts, Ben's newest first, one a page.
        await(() -> pages.getAdapter().getItemCount() == 5 && pages.getChildCount() == 1);
        assertEquals(View.GONE, loadingBar.getVisibility());
        assertEquals("Ben", ((TextView) pages.getChildAt(0).findViewById(R.id.user_name)).getText().toString());

        // Scrolling to position 4, the last loaded post, asks for the next page, which brings the
        // total to eight.
        pages.smoothScrollToPosition(4);
        await(() -> pages.getAdapter().getItemCount() == 8);
    }

    @Test
    public void aRestoredHomeKeepsOneFollowingAndOneDiscoverPage() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeFragment()).commitNow();
        // After recreate, the restored child manager holds exactly two fragments, not a second
        // pair added beside the restored one.
        controller.recreate();
        home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, home.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void signedOutFollowingTabAndMeAskToSignIn() {
        showHome();
        click(activity.findViewById(R.id.tv_following));
        // Signed out, both the following tab and the me button open the sign-in screen.
        assertEquals(SSOActivity.class.getName(), startedActivity());
        click(activity.findViewById(R.id.iv_me));
        assertEquals(SSOActivity.class.getName(), startedActivity());
    }

    @Test
    public void signingInAsAnotherUserReloadsTheFollowingFeed() {
        login("facebook", 11226, 1001);
        showHome();
        click(activity.findViewById(R.id.tv_following));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        await(() -> grid.getChildCount() == 4);
        // Ben follows only Ada: her two posts take the place of Ada's feed.
        login("twitter", 11227, 1002);
        // Signing in as another user reloads the already open following feed with no further
        // click.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals("Ada", ((TextView) grid.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void failedLoadWithoutNetworkOffersRetry() {
        login("facebook", 11226, 1001);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network, and the server address points at port 1 on loopback, so the load
        // fails and the offline layout shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty(UrlProcessor.SERVER_PROPERTY, "http://127.0.0.1:1");
        showHome();
        click(activity.findViewById(R.id.tv_following));
        View offline = activity.findViewById(R.id.layout_network);
        await(() -> offline.getVisibility() == View.VISIBLE);

        // Network and server address are restored before the retry tap, so the same tab now loads
        // its four posts.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        System.setProperty(UrlProcessor.SERVER_PROPERTY, social.server.url());
        click(activity.findViewById(R.id.loading_view));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        await(() -> grid.getChildCount() == 4);
    }
}
