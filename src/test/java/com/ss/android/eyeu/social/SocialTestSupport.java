package com.ss.android.eyeu.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.social.data.AccountManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * For the social tests (as a rule): a fresh replacement server and a signed-out account for each test; sign-in
 * the way SSOActivity does it, and waiting for answers that come back through background threads.
 */
public final class SocialTestSupport extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Exception {
        // Signs out before starting too, in case an earlier test class left the singleton set.
        signOut();
        server = StubServer.start();
    }

    @Override
    protected void after() {
        server.stop();
        signOut();
    }

    /** The account is a process-wide singleton: each test starts, and leaves the next, signed out. */
    private static void signOut() {
        // After this, the next getInstance builds a new, signed-out AccountManager. The field name
        // has to match the one in that class.
        ReflectionHelpers.setStaticField(AccountManager.class, "sInstance", null);
    }

    /**
     * Signs in as SSOActivity.loginWithToken does, with the seeded account of the user as the token (facebook
     * "ada" 1001 Ada, twitter "ben" 1002 Ben, google "cleo" 1003 Cleo).
     */
    public static void login(String platform, int platformId, long userId) {
        AccountManager account = AccountManager.getInstance();
        // userId must be 1001 to 1003, or the index is out of range. For example, 1002 gives index
        // 1, which is "ben".
        String token = new String[]{"ada", "ben", "cleo"}[(int) (userId - 1001)];
        account.requestLogin(EyeUApplication.getInstance(), platform, platformId, token, null, null);
        // requestLogin returns before the answer arrives. Checking the id as well keeps an earlier
        // account from passing the wait.
        await(() -> account.isLoggedIn() && account.getUserId() == userId);
    }

    /**
     * Clicks and lets the main looper run what the click posted (ButterKnife re-enables clicks and dialogs
     * call their listeners through it).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (and its frames) until the condition holds, for at most 10 s.
     */
    public static void await(BooleanSupplier condition) {
        // The limit uses wall-clock time because answers come from real threads. Each round sleeps
        // 5 ms to let them run, then advances the main looper by 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One more idle after the condition holds, so work posted alongside it, such as finish,
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
