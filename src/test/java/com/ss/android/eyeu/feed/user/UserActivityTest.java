/*
 * Robolectric tests that start UserActivity with a "user_id" extra and check what a user sees on a
 * profile: follower and following counts, unfollowing and following again, the followers list, the
 * empty-profile notice, and the buttons on one's own profile. Login, clicks and waits go through
 * SocialTestSupport.
 */
package com.ss.android.eyeu.feed.user;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static com.ss.android.eyeu.social.SocialTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.feed.fans.FansActivity;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class UserActivityTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsCountsAndPostsAndUnfollowFollowChangeThem() {
        // Logs in as user 1001 and then opens the profile of user 1002.
        login("facebook", 11226, 1001);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user_id", 1002L)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_feed);
        // Ben: the header and his two posts; Ada and Dan follow him, he follows Ada.
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ben", text(header, R.id.user_name));
        assertEquals("2", text(header, R.id.num_followers));
        assertEquals("1", text(header, R.id.num_following));

        // Unfollowing needs the OK button in the confirmation dialog, so the test clicks the
        // dialog most recently shown.
        click(header.findViewById(R.id.tv_unfollow));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Followers drop from 2 to 1, and the follow button replaces the unfollow button.
        await(() -> text(header, R.id.num_followers).equals("1"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.layout_follow).getVisibility());

        // The server's list of his followers is down to Dan.
        click(header.findViewById(R.id.layout_followers));
        // Robolectric does not launch the activity that was started, so the test takes the intent
        // from the shadow and builds FansActivity from it.
        FansActivity followers = Robolectric.buildActivity(FansActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = followers.findViewById(R.id.rv_fans);
        await(() -> list.getChildCount() == 1);
        assertEquals("Dan", text(list.getChildAt(0), R.id.user_name));

        // Following again brings followers back from 1 to 2 and shows the unfollow button once
        // more.
        click(header.findViewById(R.id.layout_follow));
        await(() -> text(header, R.id.num_followers).equals("2"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_unfollow).getVisibility());
    }

    @Test
    public void aProfileWithoutPostsSaysSo() {
        // There is no login here, and user 1006 has no posts; the controller is kept so the
        // activity can be recreated later.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user_id", 1006L)).setup();
        UserActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.layout_tint).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.user_no_content), text(activity.getWindow().getDecorView(), R.id.tv_tint));

        // Recreated, the activity reuses the restored fragment, whose back button still closes it.
        UserActivity recreated = controller.recreate().get();
        click(recreated.findViewById(R.id.image_back));
        assertEquals(true, recreated.isFinishing());
    }

    @Test
    public void ownProfileOffersEditingAndTheMessageCenter() {
        login("facebook", 11226, 1001);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user_id", 1001L)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_feed);
        // On one's own profile the grid also shows the header and two posts.
        await(() -> grid.getChildCount() == 3);
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        click(header.findViewById(R.id.tv_edit_profile));
        // getNextStartedActivity removes the intent it returns, so each check sees the intent from
        // the click just before it.
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.image_more));
        assertEquals("com.ss.android.eyeu.message.MessageCenterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.image_back));
        assertEquals(true, activity.isFinishing());
    }
}
