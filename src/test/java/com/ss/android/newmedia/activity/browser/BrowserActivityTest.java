/*
 * Checks the in-app browser. The page loads the url extra with the referer extra as its Referer
 * header, shows the title extra, and falls back to a default title when none is given. Back steps
 * through web history before it closes the page, and an invalid url closes the page at once.
 */
package com.ss.android.newmedia.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.frameworks.base.service.ModuleManager;
import com.ss.android.BrowserProvider;
import com.ss.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The browser module is registered again on each open, as the app does at start, so
     * BrowserActivity can create its page fragment.
     */
    private static BrowserActivity open(String url, String title) {
        // The app registers the page at start (EyeUApplication.initLibraries).
        ModuleManager.registerModule(BrowserProvider.class, BrowserCallback::new);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("referer", "https://app.example/");
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheUrlInItsWebPageWithTitleAndGoesBackThroughHistory() {
        BrowserActivity activity = open("https://help.example/faq", "Help");
        assertEquals("Help", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The page is the fragment placed at browser_fragment, and it owns the WebView.
        BrowserCallback page = (BrowserCallback) activity.getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        WebView webView = page.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://help.example/faq", shadow.getLastLoadedUrl());
        assertEquals("https://app.example/", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // Two history entries let the first back press go back one page instead of closing the
        // activity.
        shadow.pushEntryToHistory("https://help.example/faq");
        shadow.pushEntryToHistory("https://help.example/faq/2");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With one entry left there is no page to go back to, so the second back press finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTitleFallsBackAndAnInvalidUrlClosesThePage() {
        BrowserActivity activity = open("https://help.example/", null);
        // A null title falls back to the ss_title_browser string.
        assertEquals(activity.getString(R.string.ss_title_browser),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // "not a url" makes the page finish right after setup.
        assertTrue(open("not a url", "Help").isFinishing());
    }
}
