package com.appsflyer.adx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;

class Default$1$1$1 extends WebViewClient {

    private static final String[] strings;
    final Default$1$1 owner;

    // decodes the obfuscated string table
    static {
        String[] result = new String[3];
        int length = "".length();
        char segmentLength = '\u0007';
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
                        switch (position % 7) {
                            case 0:
                                key = 22;
                                break;
                            case 1:
                                key = 10;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 70;
                                break;
                            case 4:
                                key = 19;
                                break;
                            case 5:
                                key = 95;
                                break;
                            default:
                                key = 39;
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

    Default$1$1$1(Default$1$1 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView webview, String msg) {
        super.onPageFinished(webview, msg);
        if (!AdView.disabled && owner.owner.owner.adListener != null) {
            owner.owner.owner.adListener.onDisplayed(new Ad(Default.adTypeOf(owner.owner.owner), owner.owner.owner.appId));
        }
        NetworkUtils.logAdRequest(owner.owner.owner.context, owner.owner.owner.placementId, Default.adTypeOf(owner.owner.owner), strings[0]);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (!AdView.disabled && owner.owner.owner.internalListener != null) {
            owner.owner.owner.internalListener.onClick();
        }
        NetworkUtils.logAdRequest(owner.owner.owner.context, owner.owner.owner.placementId, Default.adTypeOf(owner.owner.owner), strings[1]);
        Intent i = new Intent(strings[2], Uri.parse(url));
        try {
            owner.owner.owner.context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            LogUtils.log(e);
        }
        return true;
    }

}
