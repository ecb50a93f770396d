/*
 * Shows the ad returned by the server on the UI thread, which Default$1 reaches through
 * runOnUiThread once the request succeeds. It builds a transparent, full-size WebView, loads the
 * HTML taken from the JSON response and adds the view to the Default instance's container, reached
 * as owner.owner. Page-finished and link events go to Default$1$1$1, which reports the display and
 * opens clicked links outside the WebView. If any step throws, the container is emptied and both
 * listeners get an error callback, unless ads are disabled.
 */
package com.appsflyer.adx;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONObject;

class Default$1$1 implements Runnable {

    /**
     * Filled once by the static block below: index 2 is the JSON key for the HTML, and indices 0
     * and 1 are the MIME type and encoding passed to loadData.
     */
    private static final String[] strings;

    final Default$1 owner;
    final JSONObject response;

    // decodes the obfuscated string table
    static {
        String[] result = new String[3];
        int length = "".length();
        char segmentLength = '\u0018';
        int end = -1;
        int count = 0;
        outer: while (true) {
            int start = end + 1;
            char[] chars = "".substring(start, start + segmentLength)
                    .toCharArray();
            int charCount = chars.length;
            int index;
            int pending;
            if (charCount <= 1) {
                index = 0;
                pending = 1;
            } else {
                index = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int position = index;
                    while (true) {
                        char ch = chars[index];
                        int key;
                        // Each character is XORed with one of seven keys, picked by its position
                        // modulo 7, so the key sequence repeats every seven characters.
                        switch (position % 7) {
                            case 0:
                                key = 57;
                                break;
                            case 1:
                                key = 73;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 17;
                                break;
                            case 4:
                                key = 84;
                                break;
                            case 5:
                                key = 33;
                                break;
                            default:
                                key = 54;
                                break;
                        }
                        chars[index] = (char) (ch ^ key);
                        position++;
                        if (charCount != 0) {
                            break;
                        }
                        index = charCount;
                    }
                    index = position;
                    pending = 0;
                    continue;
                }
                if (charCount <= index) {
                    String decoded = new String(chars).intern();
                    int next = count + 1;
                    result[count] = decoded;
                    end = start + segmentLength;
                    if (end < length) {
                        segmentLength = "".charAt(end);
                        count = next;
                        break;
                    }
                    strings = result;
                    break outer;
                }
                pending = 1;
            }
        }
    }

    /**
     * The Default$1 gives access to the Default instance and its listeners, and jsonobject is the
     * reply it already parsed.
     */
    Default$1$1(Default$1 default$11, JSONObject jsonobject) {
        owner = default$11;
        response = jsonobject;
    }

    @Override
    public void run() {
        boolean flag;
        // Read once so the error path below uses the same disabled state the run started with.
        flag = AdView.disabled;

        try
        {
            WebView webview2 = new WebView(owner.owner.context);
            webview2.getSettings().setLoadWithOverviewMode(true);
            webview2.getSettings().setUseWideViewPort(false);
            webview2.getSettings().setSupportZoom(false);
            webview2.getSettings().setJavaScriptEnabled(true);
            // Colour 0 is fully transparent ARGB, so the container shows through where the HTML
            // has no background.
            webview2.setBackgroundColor(0);
            // A value of -1 is MATCH_PARENT for both width and height.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -1);
            webview2.setLayoutParams(params2);
            webview2.setWebViewClient(new Default$1$1$1(this));
            webview2.setOnLongClickListener(new Default$1$1$2(this));
            // getString throws a JSONException when the key is absent, which sends control to the
            // catch block and its error callbacks.
            String html2 = response.getString(strings[2]);
            webview2.loadData(html2, strings[0], strings[1]);
            // The view is added only after loading has been issued, so a failure in any earlier
            // step leaves nothing half set up in the container.
            owner.owner.adContainer.addView(webview2);
        }
        catch (Exception e2)
        {
            try {
                // Clears anything already in the container before the listeners hear of the
                // failure.
                owner.owner.adContainer.removeAllViews();
                LogUtils.logError(e2);
                // Listeners are skipped while ads are disabled, and either one may be null.
                if (!flag && owner.owner.adListener != null)
                    owner.owner.adListener.onError(new Ad(Default.adTypeOf(owner.owner), owner.owner.appId));
                if (!flag && owner.owner.internalListener != null)
                    owner.owner.internalListener.onFalse();
            } catch (Exception e1) {
                throw e1;
            }

        }
    }

}
