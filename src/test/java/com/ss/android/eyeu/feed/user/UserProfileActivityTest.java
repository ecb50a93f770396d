/*
 * Covers the profile editing screen for logged-in user 1001. The name field starts with the stored
 * name. Editing it updates a length counter out of 20 and shows the save action. Logging out goes
 * through a confirmation dialog, then clears the account and starts MainActivity with a URI whose
 * query parameters choose the discover page.
 */
package com.ss.android.eyeu.feed.user;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static com.ss.android.eyeu.social.SocialTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.social.SocialTestSupport;
import com.ss.android.eyeu.social.data.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class UserProfileActivityTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    @Test
    public void editingTheNameOffersSaveAndLogoutGoesToTheDiscoverPage() {
        login("facebook", 11226, 1001);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        assertEquals("Ada", name.getText().toString());
        // Save is INVISIBLE, not GONE, while the name is unchanged, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
        name.setText("Adele");
        // The counter follows the text length: "Adele" has 5 characters, of a limit of 20.
        assertEquals("Name (5/20)", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());

        click(activity.findViewById(R.id.tv_logout));
        // The logout button only opens a dialog; the account is cleared only after its OK button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Logout completes asynchronously, so the test waits until an activity has been started;
        // peek leaves the intent queued for getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(false, AccountManager.getInstance().isLoggedIn());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The target page travels in the intent's data URI, as the launch_by and page query
        // parameters, not as extras.
        Uri page = main.getData();
        assertEquals("snssdk1138", page.getScheme());
        assertEquals("home", page.getHost());
        assertEquals("logout", page.getQueryParameter("launch_by"));
        assertEquals("discover", page.getQueryParameter("page"));
    }
}
