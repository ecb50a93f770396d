/*
 * Drives the followers and following list screen, and its repository, through Robolectric after
 * logging in as user 1001. Each screen test opens the activity with a user id and a followers
 * flag, waits for the list to load, then reads rows by adapter position. The first test follows a
 * user back, then opens a second screen in following mode to check that the follow was stored, not
 * only shown on the button. The last test pages the repository directly, with no activity.
 */
package com.ss.android.eyeu.feed.fans;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static com.ss.android.eyeu.social.SocialTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.model.ugc.UserList;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class FansActivityTest {
    /**
     * Public and marked as a JUnit rule, so SocialTestSupport runs around each test; the static
     * login, await and click helpers come from the same class.
     */
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    /**
     * Puts the two extras the screen reads, "user_id" and "followers", on the intent. It runs
     * setup, so the activity is created, started and resumed before the caller looks for views;
     * true asks for followers, false for the users being followed.
     */
    private static FansActivity open(long userId, boolean followers) {
        return Robolectric.buildActivity(FansActivity.class, new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("user_id", userId).putExtra("followers", followers)).setup().get();
    }

    /**
     * Only works for a row that is bound and laid out, since findViewHolderForAdapterPosition
     * returns null otherwise and this line would throw; callers await the child count first.
     */
    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void followersListFollowsBackAndOpensProfiles() {
        login("facebook", 11226, 1001);
        // Ada's followers are Ben, Cleo and Eve; she follows Ben and Cleo only.
        FansActivity activity = open(1001, true);
        RecyclerView list = activity.findViewById(R.id.rv_fans);
        // The list loads asynchronously; three children means all three followers are bound.
        await(() -> list.getChildCount() == 3);
        assertEquals("Followers", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Eve", row(list, 2, R.id.user_name).getText().toString());
        // Row 0 is already followed back and shows Following, while Eve at row 2 is not and shows
        // Follow.
        assertEquals("Following", row(list, 0, R.id.follow).getText().toString());
        assertEquals("Follow", row(list, 2, R.id.follow).getText().toString());

        // The follow request completes asynchronously, so the test waits for the label to change
        // rather than asserting at once.
        click(row(list, 2, R.id.follow));
        await(() -> row(list, 2, R.id.follow).getText().toString().equals("Following"));
        // The server now lists Eve among the users Ada follows.
        RecyclerView following = open(1001, false).findViewById(R.id.rv_fans);
        await(() -> following.getChildCount() == 3);
        assertEquals("Eve", row(following, 2, R.id.user_name).getText().toString());

        // The tap lands on the layout_user area of Eve's row, not her follow button, and the
        // started intent is read from the first activity's shadow.
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_user));
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void emptyListShowsItsState() {
        FansActivity activity = open(1004, true);
        View empty = activity.findViewById(R.id.layout_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No followers yet", ((TextView) activity.findViewById(R.id.text_empty)).getText().toString());
    }

    @Test
    public void nextPageStartsFromTheServersCursor() {
        // The repository is built with the same user id and followers flag as the screen; both
        // loads are subscribed to directly.
        FansRepository fans = new FansRepository(1001, true);
        List<UserList> pages = new ArrayList<>();
        fans.loadFirstPage().subscribe(pages::add);
        await(() -> pages.size() == 1);
        assertEquals(3, pages.get(0).users.size());
        // The cursor comes back as 3 after three users and hasMore is false, yet a next page is
        // still requested; it starts from that cursor and returns no users.
        assertEquals(3, pages.get(0).cursor);
        assertFalse(pages.get(0).hasMore());
        fans.loadNextPage().subscribe(pages::add);
        await(() -> pages.size() == 2);
        assertTrue(pages.get(1).users.isEmpty());
    }
}
