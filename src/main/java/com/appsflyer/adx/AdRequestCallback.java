/*
 * Receives the outcome of an ad request and always hands a response string back to its AdView,
 * which posts an AdResponseTask on the view's handler. On success the server text is forwarded. On
 * failure a fixed string from the decoded table is forwarded instead, so AdResponseTask runs
 * either way and decides what happens next. AdRequestTask also calls onCompleted directly with a
 * response stored in Prefs, so this callback is the single entry into the response path. Both
 * outcomes are logged with prefixes taken from the same table.
 */
package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

class AdRequestCallback implements RequestCallback {
    /**
     * Entry 0 is the response passed on failure; entries 2 and 1 are the log prefixes for success
     * and failure.
     */
    private static final String[] strings;
    final AdView adView;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int encodedLength = ""
                .length();
        // The first run has length 12, and the character after each run gives the length of the
        // next one. Decoding stops when that position reaches the end of the encoded text.
        char chunkLength = '\f';
        int offset = -1;
        int index = 0;
        outer: while (true) {
            int start = offset + 1;
            char[] chars = ""
                    .substring(start, start + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos;
            int decoding;
            if (charCount <= 1) {
                pos = 0;
                decoding = 1;
            } else {
                pos = 0;
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        // The key cycles with the character's position modulo 7.
                        switch (keyIndex % 7) {
                            case 0:
                                key = 43;
                                break;
                            case 1:
                                key = 11;
                                break;
                            case 2:
                                key = 52;
                                break;
                            case 3:
                                key = 58;
                                break;
                            case 4:
                                key = 79;
                                break;
                            case 5:
                                key = 17;
                                break;
                            default:
                                key = 111;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        // For a non-empty run, the loop breaks after one character and control
                        // returns to the outer loop with pos moved one step ahead.
                        if (charCount != 0) {
                            break;
                        }
                        pos = charCount;
                    }
                    pos = keyIndex;
                    decoding = 0;
                    continue;
                }
                if (charCount <= pos) {
                    String value = new String(chars).intern();
                    int nextIndex = index + 1;
                    decoded[index] = value;
                    offset = start + chunkLength;
                    if (offset < encodedLength) {
                        chunkLength = ""
                                .charAt(offset);
                        index = nextIndex;
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                decoding = 1;
            }
        }
    }

    AdRequestCallback(AdView adView) {
        this.adView = adView;
    }

    /**
     * This may run on the callback thread of NetworkUtils or on the AdRequestTask worker thread;
     * dispatchResponse moves the rest of the work onto the main looper.
     */
    @Override
    public void onCompleted(String response) {
        LogUtils.log(strings[2] + response);
        AdView.dispatchResponse(adView, response);
    }

    @Override
    public void onFailed() {
        // A failed request still sends a response string down the normal path, so failures are
        // handled by AdResponseTask and not here.
        String response = strings[0];
        LogUtils.log(strings[1] + response);
        AdView.dispatchResponse(adView, response);
    }
}
