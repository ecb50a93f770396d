package com.appsflyer.adx;

import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AdResponseTask
implements Runnable {
    private static final String[] strings;
    final AdView adView;
    final String response;

    // Decodes the string table
    static {
        String[] decoded = new String[6];
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int index = 0;
        int offset = -1;
        outer: while (true) {
            int start = offset + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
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
                            switch (keyIndex % 7) {
                                case 0:
                                    key = 90;
                                    break;
                                case 1:
                                    key = 84;
                                    break;
                                case 2:
                                    key = 39;
                                    break;
                                case 3:
                                    key = 49;
                                    break;
                                case 4:
                                    key = 37;
                                    break;
                                case 5:
                                    key = 104;
                                    break;
                                default:
                                    key = 23;
                                    break;
                            }
                            chars[pos] = (char) (ch ^ key);
                            keyIndex++;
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
                        int next;
                        if (pass != 0) {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            offset = start + chunkLength;
                            if (offset < encodedLength) {
                                chunkLength = encoded.charAt(offset);
                                index = nextIndex;
                                continue outer;
                            }
                            encodedLength = "".length();
                            encoded = "";
                            index = nextIndex;
                            next = -1;
                            chunkLength = '\u0006';
                        } else {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            next = start + chunkLength;
                            if (next >= encodedLength) {
                                strings = decoded;
                                break outer;
                            }
                            chunkLength = encoded.charAt(next);
                            index = nextIndex;
                        }
                        start = next + 1;
                        chunk = encoded.substring(start, start + chunkLength);
                        pass = 0;
                        break;
                    }
                    decoding = 1;
                }
            }
        }
    }

    AdResponseTask(AdView adView, String response) {
        this.adView = adView;
        this.response = response;
    }

    @Override
    public void run() {
        boolean isContact = AdView.disabled;
        try {
            LogUtils.log(strings[0] + this.response);
            JSONObject json = new JSONObject(this.response);
            String key = strings[5];
            if (!isContact) {
                if (json.has(key)) {
                    key = strings[4];
                    if (json.getInt(key) == 0) return;
                }
                key = strings[1];
            }
            JSONArray ads = JSONUtils.sort(json.getJSONArray(key), new AdOrderComparator(this));
            // The first ad is shown; every further ad is attached to the listener of the one before it
            BaseAd firstAd = null;
            BaseAd lastAd = null;
            int i = 0;
            while (i < ads.length()) {
                try {
                    JSONObject item = (JSONObject)ads.get(i);
                    String className = item.getString(strings[2]);
                    String adId = item.getString(strings[3]);
                    if (isContact) break;
                    if (firstAd == null) {
                        firstAd = AdView.createAd(this.adView, className, adId);
                    } else if (lastAd == null) {
                        lastAd = AdView.createAd(this.adView, className, adId);
                        final BaseAd secondAd = lastAd;
                        firstAd.setAdListener(new OnAdViewListener(){

                            @Override
                            public void onAdDismissed() {
                                secondAd.showAd();
                            }

                            @Override
                            public void onAdError(Exception exception) {
                            }

                            @Override
                            public void onAdFetchCompleted(AdData adData) {
                            }

                            @Override
                            public void onAdPreload(AdData adData) {
                            }

                            @Override
                            public void onAdReady(AdData adData) {
                            }
                        });
                    } else {
                        final BaseAd nextAd = AdView.createAd(this.adView, className, adId);
                        lastAd.setAdListener(new OnAdViewListener(){

                            @Override
                            public void onAdDismissed() {
                                nextAd.showAd();
                            }

                            @Override
                            public void onAdError(Exception exception) {
                            }

                            @Override
                            public void onAdFetchCompleted(AdData adData) {
                            }

                            @Override
                            public void onAdPreload(AdData adData) {
                            }

                            @Override
                            public void onAdReady(AdData adData) {
                            }
                        });
                        lastAd = nextAd;
                    }
                }
                catch (Exception exception) {
                    LogUtils.log(exception);
                }
                ++i;
                if (isContact) break;
            }
            firstAd.showAd();
        }
        catch (Exception exception) {
            LogUtils.log(exception);
        }
    }
}
