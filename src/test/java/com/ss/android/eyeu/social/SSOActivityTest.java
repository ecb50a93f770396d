package com.ss.android.eyeu.social;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.social.data.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class SSOActivityTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    @Test
    public void facebookLoginFromTheDialogSignsInAndLogoutSignsOut() {
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_facebook));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "ada").putExtra(FacebookActivity.EXTRA_EXPIRES_IN, 60L));
        await(activity::isFinishing);
        AccountManager account = AccountManager.getInstance();
        assertEquals(1001, account.getUserId());
        assertEquals("Ada", account.getUserName());
        assertTrue(account.getUser().loginPlatforms.contains("facebook"));

        account.logout();
        await(() -> !account.isLoggedIn());
        assertEquals(-1, account.getUserId());
    }
}
