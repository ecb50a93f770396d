/*
 * Tests the sign-in page with each platform against a StubServer and a signed-out AccountManager,
 * both set up per test by the SocialTestSupport rule. On setup SSOActivity shows a dialog of
 * platform buttons, and clicking one starts that platform's sign-in screen for a result. The
 * answer is handed back with receiveResult; the app sends the token to the server, and the page
 * finishes once the account is signed in. Server answers come back on background threads, so each
 * check waits with await.
 */
package com.ss.android.eyeu.social;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.social.data.AccountManager;
import com.twitter.sdk.android.core.identity.OAuthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class SSOActivityTest {
    /**
     * A JUnit rule, so the server and signed-out account are fresh around each test and the
     * server's url is reachable through social.server.
     */
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    @Test
    public void facebookLoginFromTheDialogSignsInAndLogoutSignsOut() {
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class).setup().get();
        // The platform dialog is the one SSOActivity showed during setup; click idles the looper
        // so the dialog's listener runs.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_facebook));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());

        // Here the Facebook screen is skipped and its result faked directly, with token "ada" and
        // a 60 s expiry; per SocialTestSupport, "ada" is seeded as user 1001 named Ada.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "ada").putExtra(FacebookActivity.EXTRA_EXPIRES_IN, 60L));
        await(activity::isFinishing);
        AccountManager account = AccountManager.getInstance();
        assertEquals(1001, account.getUserId());
        assertEquals("Ada", account.getUserName());
        assertTrue(account.getUser().loginPlatforms.contains("facebook"));

        // Logout finishes asynchronously, which is why the test waits before reading the id; a
        // signed-out account reports -1.
        account.logout();
        await(() -> !account.isLoggedIn());
        assertEquals(-1, account.getUserId());
    }

    /** Types the account into the platform's sign-in screen and hands its answer back to SSOActivity. */
    private static void signIn(SSOActivity activity, Class<? extends Activity> screenClass, String name) {
        // The recorded intent is used to run the real screen class; its account field is the first
        // child of the content view, and its Done action sets the result code and intent that are
        // passed back.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), signIn.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, signIn.intent).setup().get();
        EditText account = (EditText) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        account.setText(name);
        account.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void aSignInTheServerCannotAnswerIsReportedAsFailed() {
        List<Integer> failures = new ArrayList<>();
        // Collects the message ids of failed sign-ins only; successful ones are ignored.
        AccountManager.getInstance().addListener((ok, msgId) -> {
            if (!ok) {
                failures.add(msgId);
            }
        });
        // Port 1 on loopback has nothing listening, so the login request fails to connect; the
        // property is process-wide and is put back at the stub server's url before asserting.
        System.setProperty(UrlProcessor.SERVER_PROPERTY, "http://127.0.0.1:1");
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_facebook));
        signIn(activity, FacebookActivity.class, "ada");
        await(() -> !failures.isEmpty());
        System.setProperty(UrlProcessor.SERVER_PROPERTY, social.server.url());
        // A failure to reach the server is reported with the please_check_network message.
        assertEquals(R.string.please_check_network, (int) failures.get(0));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void twitterLoginSendsTokenAndSecretAndSignsIn() {
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_twitter));
        // The Twitter sign-in screen is OAuthActivity; "ben" is seeded as user 1002.
        signIn(activity, OAuthActivity.class, "ben");

        await(activity::isFinishing);
        assertEquals(1002, AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().getUser().loginPlatforms.contains("twitter"));
    }

    @Test
    public void googleLoginSendsItsIdTokenAndSignsIn() {
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_google));
        // Google's screen is SignInHubActivity; "cleo" is seeded as user 1003.
        signIn(activity, SignInHubActivity.class, "cleo");

        await(activity::isFinishing);
        assertEquals(1003, AccountManager.getInstance().getUserId());
    }

    /** Signs in through Facebook's sign-in screen as the account typed, and waits for SSOActivity to finish. */
    private static void facebookSignIn(String name) {
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_facebook));
        signIn(activity, FacebookActivity.class, name);
        await(activity::isFinishing);
    }

    @Test
    public void anAccountTheServerDoesNotKnowBecomesANewUserFoundAgainAtTheNextSignIn() {
        // "zoe" is not one of the seeded accounts, so the server creates a new user named as
        // typed.
        facebookSignIn("zoe");
        AccountManager account = AccountManager.getInstance();
        long id = account.getUserId();
        assertEquals("zoe", account.getUserName());

        account.logout();
        await(() -> !account.isLoggedIn());
        facebookSignIn("zoe");
        // The second sign-in with the same account finds the same id, so the server kept the user
        // it created.
        assertEquals(id, account.getUserId());

        // the app encodes each value once more than the form does; the new user is named as typed
        account.logout();
        await(() -> !account.isLoggedIn());
        // The '@' is a character that form encoding changes, so a name stored with one layer of
        // encoding too many would not come back as typed.
        facebookSignIn("someone.else@gmail.example");
        assertEquals("someone.else@gmail.example", account.getUserName());
    }
}
