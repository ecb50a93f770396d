/*
 * Drives MessageCenterActivity against the stub server that the SocialTestSupport rule provides
 * for each test. Each test logs in, builds the activity and polls with await until a tab fragment
 * has a view and its RecyclerView adapter reaches the expected count. Only then does it read rows,
 * because they bind asynchronously and text reads the bound view holder directly. The follow-back
 * check looks both at the button label and, through UgcApi, at the server.
 */
package com.ss.android.eyeu.message;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static com.ss.android.eyeu.social.SocialTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.UgcApi;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class MessageCenterActivityTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    /**
     * Returns the recycler_view of the first fragment that is an instance of the tab class and
     * already has a view, or null until then, which is why callers await a non-null result first.
     */
    private static RecyclerView list(MessageCenterActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException if no view holder is bound at the position, so callers scroll
     * there and await the holder before reading.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void likesAndFollowsTabsPageAndFollowBack() throws IOException {
        // Ben follows Ada 18 more times, so her follows tab holds 21 messages: a page of 20 and one more.
        login("twitter", 11227, 1002);
        UgcApi api = ApiFactory.getUgcApi();
        // Unfollowing before each follow lets the same follow be made again; 18 rounds on top of
        // the 3 already seeded give the 21 messages counted below.
        for (int i = 0; i < 18; i++) {
            api.unfollow(1001L).execute();
            api.follow(1001L, 303).execute();
        }
        login("facebook", 11226, 1001);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertEquals("Messages", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());

        await(() -> list(activity, LikeMessageFragment.class) != null && list(activity, FollowMessageFragment.class) != null);
        RecyclerView likes = list(activity, LikeMessageFragment.class);
        RecyclerView follows = list(activity, FollowMessageFragment.class);
        // Two likes and the footer; twenty follows and the footer.
        await(() -> likes.getAdapter().getItemCount() == 3 && follows.getAdapter().getItemCount() == 21);
        assertEquals("Dan liked your photo", text(likes, 0, R.id.msg_tv));

        // Eve (row 18) follows Ada, who does not follow her back yet.
        follows.scrollToPosition(18);
        // Scrolling does not bind row 18 at once; awaiting its holder lets layout run before text
        // reads it.
        await(() -> follows.findViewHolderForAdapterPosition(18) != null);
        assertEquals("Eve started following you", text(follows, 18, R.id.msg_tv));
        assertEquals("Follow", text(follows, 18, R.id.iv_follow));
        // The click is checked twice: the label turns to Following, and user 1005 shows up in the
        // server's following list, so a label change without the request would fail.
        click(follows.findViewHolderForAdapterPosition(18).itemView.findViewById(R.id.iv_follow));
        await(() -> text(follows, 18, R.id.iv_follow).equals("Following"));
        await(() -> following(api).stream().anyMatch(user -> user.user_id == 1005));

        // Scrolling far past the end brings the footer into view; the count rising from 21 to 22
        // shows the second page, with its single message, was appended before the footer.
        follows.scrollBy(0, 100_000);
        await(() -> follows.getAdapter().getItemCount() == 22);
        follows.scrollToPosition(21);
        await(() -> follows.findViewHolderForAdapterPosition(21) != null);
        // The footer now sits at position 21, with the extra page's one message, Ben's follow,
        // just above it at 20.
        assertEquals("That is all", text(follows, 21, R.id.load_more_text));
        assertEquals("Ben started following you", text(follows, 20, R.id.msg_tv));
    }

    @Test
    public void aFirstLoadThatFailsOfflineRetriesFromTheOfflineView() {
        login("facebook", 11226, 1001);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The saved network info is nulled and requests are pointed at loopback port 1, so the
        // first load fails; both are restored before the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty(UrlProcessor.SERVER_PROPERTY, "http://127.0.0.1:1");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        await(() -> list(activity, LikeMessageFragment.class) != null);
        View likesTab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(LikeMessageFragment.class::isInstance).findFirst().get().getView();
        View offline = likesTab.findViewById(R.id.layout_network);
        await(() -> offline.getVisibility() == View.VISIBLE);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        System.setProperty(UrlProcessor.SERVER_PROPERTY, social.server.url());
        // Tapping the loading view inside the offline layout retries, and three items, two likes
        // and the footer, show the page loaded.
        click(likesTab.findViewById(R.id.loading_view));
        RecyclerView likes = list(activity, LikeMessageFragment.class);
        await(() -> likes.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aLikersAvatarOpensTheirProfileWithTheirPosts() {
        login("facebook", 11226, 1001);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        await(() -> list(activity, LikeMessageFragment.class) != null);
        RecyclerView likes = list(activity, LikeMessageFragment.class);
        await(() -> likes.getAdapter().getItemCount() == 3 && likes.findViewHolderForAdapterPosition(0) != null);
        click(likes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_avatar));

        // Dan's profile, from the user the message carries: the header and his one post.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        RecyclerView grid = Robolectric.buildActivity(UserActivity.class, profile).setup().get().findViewById(R.id.rv_feed);
        // Two items are the profile header and Dan's one post; waiting for two children too makes
        // sure the header row is laid out before its name is read.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        assertEquals("Dan", text(grid, 0, R.id.user_name));
    }

    /**
     * An IOException becomes an AssertionError so this can serve as an await condition without a
     * checked exception.
     */
    private static List<User> following(UgcApi api) {
        try {
            return api.getFollowing(1001L, 0L).execute().body().data.users;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
