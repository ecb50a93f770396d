package com.appsflyer.adx;

import android.app.Activity;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

import org.json.JSONObject;

class Default$1 implements Runnable {

    private static final String[] strings;

    public void run() {
        boolean flag;
        flag = AdView.disabled;
        try
        {
            Map<String, String> requestParams = Default.deviceInfoUtilsOf(owner).creatDeviceInfoParams();
            requestParams.put(strings[6], strings[4]);
            requestParams.put(strings[5], owner.placementId);
            requestParams.put(strings[9], owner.appId);
            requestParams.put(strings[7], strings[2]);
            NetworkUtils.logAdRequest(owner.context, owner.placementId, Default.adTypeOf(owner), strings[3]);
            String s = NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), requestParams);
            JSONObject jsonResponse = new JSONObject(s);
            if (flag)
                return;
            if (jsonResponse.has(strings[1]) && jsonResponse.getInt(strings[0]) == 0)
            {
                NetworkUtils.logAdRequest(owner.context, owner.placementId, Default.adTypeOf(owner), strings[8]);
                return;
            }
            Activity activity = (Activity) owner.context;
            activity.runOnUiThread(new Default$1$1(this, jsonResponse));
        }
        catch (Exception e1)
        {
            try {
                // This runs on the request thread, so the container is cleared on the UI thread.
                owner.adContainer.post(owner.adContainer::removeAllViews);
                if (!flag && owner.adListener != null)
                    owner.adListener.onError(new Ad(Default.adTypeOf(owner), owner.appId));
                if (!flag && owner.internalListener != null)
                    owner.internalListener.onFalse();
                LogUtils.log(e1);
            } catch (Exception e2) {
                throw e2;
            }

        }
    }

    final Default owner;

    Default$1(Default owner) {
        this.owner = owner;
    }

    // decodes the obfuscated string table, read from two encoded sources
    static {
        String[] result = new String[10];
        String source = "";
        int length = ""
                .length();
        char segmentLength = '\u0006';
        int count = 0;
        int end = -1;
        outer: while (true) {
            int start = end + 1;
            String segment = source.substring(start, start + segmentLength);
            int phase = -1;
            while (true) {
                char[] chars = segment.toCharArray();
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
                                    key = 12;
                                    break;
                                case 1:
                                    key = 63;
                                    break;
                                case 2:
                                    key = 57;
                                    break;
                                case 3:
                                    key = 16;
                                    break;
                                case 4:
                                    key = 62;
                                    break;
                                case 5:
                                    key = 104;
                                    break;
                                default:
                                    key = 123;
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
                        int nextEnd;
                        if (phase != 0) {
                            int next = count + 1;
                            result[count] = decoded;
                            end = start + segmentLength;
                            if (end < length) {
                                segmentLength = source.charAt(end);
                                count = next;
                                continue outer;
                            }
                            length = "".length();
                            source = "";
                            nextEnd = -1;
                            segmentLength = '\u0004';
                            count = next;
                        } else {
                            int next = count + 1;
                            result[count] = decoded;
                            nextEnd = start + segmentLength;
                            if (nextEnd >= length) {
                                strings = result;
                                break outer;
                            }
                            segmentLength = source.charAt(nextEnd);
                            count = next;
                        }
                        start = nextEnd + 1;
                        segment = source.substring(start, start + segmentLength);
                        phase = 0;
                        break;
                    }
                    pending = 1;
                }
            }
        }
    }
}
