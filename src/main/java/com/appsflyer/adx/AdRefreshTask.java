/*
 * Refreshes the ad on a repeating timer. Each run asks the AdView to show an ad and then posts
 * itself again on the view's main-looper handler, using a delay read from the view's config under
 * a key that is decoded once when the class loads.
 */
package com.appsflyer.adx;

class AdRefreshTask implements Runnable {
    private static final String delayKey;
    final AdView adView;

    // Decodes the config key of the refresh delay
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        if (length <= 1 || length > pos) {
            do {
                int keyIndex = pos;
                while (true) {
                    char ch = chars[pos];
                    // Each character is XORed with a key chosen by its position modulo 7, and
                    // positions 0 and 2 keep the default key.
                    int step = keyIndex % 7;
                    int key = 41;
                    switch (step) {
                        case 0:
                        case 2:
                            break;
                        case 1:
                        case 5:
                            key = 28;
                            break;
                        case 3:
                            key = 116;
                            break;
                        case 4:
                            key = 90;
                            break;
                        default:
                            key = 117;
                            break;
                    }
                    chars[pos] = (char) (ch ^ key);
                    keyIndex++;
                    if (length != 0) {
                        break;
                    }
                    pos = length;
                }
                pos = keyIndex;
            } while (length > pos);
        }
        delayKey = new String(chars).intern();
    }

    AdRefreshTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.showAd();
        // The config value must parse as a long number of milliseconds. A missing or non-numeric
        // value throws out of run before the repost, so the cycle does not continue.
        AdView.getHandler(adView).postDelayed(this, Long.parseLong((String) AdView.getConfig(adView).get(delayKey)));
    }
}
