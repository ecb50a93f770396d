package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

class AdRequestTask implements Runnable {
    private static final String[] strings;
    final AdView adView;

    // Decodes the string table
    static {
        String[] decoded = new String[6];
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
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
                                    key = 53;
                                    break;
                                case 1:
                                    key = 61;
                                    break;
                                case 2:
                                    key = 9;
                                    break;
                                case 3:
                                    key = 65;
                                    break;
                                case 4:
                                    key = 86;
                                    break;
                                case 5:
                                    key = 125;
                                    break;
                                default:
                                    key = 107;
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

    AdRequestTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        boolean isShow = AdView.disabled;
        // No request while the app is in the background
        if (UtilsX.APP_IN_BACKGROUND && (isShow || UtilsX.APP_EXTEND)) {
            LogUtils.log(strings[1]);
            return;
        }
        try {
            Prefs prefs = new Prefs(AdView.getHostContext(adView));
            // A stored response for this placement is used instead of a new request
            if (!isShow && prefs.contains(strings[3] + AdView.getPlacementId(adView))) {
                AdView.getRequestCallback(this.adView).onCompleted(prefs.getString(strings[5] + AdView.getPlacementId(adView), ""));
                return;
            }
            Map<String, String> map = AdView.getDeviceInfoUtils(adView).creatDeviceInfoParams();
            map.put(strings[4], strings[0]);
            map.put(strings[2], AdView.getPlacementId(adView));
            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), map, AdView.getRequestCallback(this.adView));
        }
        catch (Exception e) {
            LogUtils.log(e);
        }
    }
}
