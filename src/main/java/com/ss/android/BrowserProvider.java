/*
 * Declares one accessor that hands callers the BrowserCallback implementation.
 */
package com.ss.android;

import com.ss.android.newmedia.activity.browser.BrowserCallback;

public interface BrowserProvider {
    BrowserCallback getBrowserCallback();
}
