/*
 * Sends one ad event from a background thread. The runnable holds a context and three event
 * strings, builds the device-information parameter map, and adds the event fields under keys taken
 * from its own decoded string table. It then posts the map through the two-argument
 * NetworkUtils.postEncryptedContent to the URL from UtilsX.getApiUrl. NetworkUtils.logAdRequest
 * creates and starts it, and any failure is only logged.
 */
package com.appsflyer.adx.utils;

import android.content.Context;

import java.util.Map;

final class AdRequestLogTask implements Runnable {
    final Context context;
    final String eventValue;
    final String eventName;
    final String eventId;

    AdRequestLogTask(Context context, String eventId, String eventName, String eventValue) {
        this.context = context;

        this.eventName = eventName;
        this.eventValue = eventValue;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        try {

            final Map<String, String> params = new DeviceInfoUtils(context).creatDeviceInfoParams();
            // These puts run after the device map is built, so they overwrite any device entries
            // with the same keys. A null event field makes URL encoding throw inside
            // postEncryptedContent, which logs the error and returns an empty string.
            params.put(strings[4], strings[0]);
            params.put(strings[3], eventId);
            params.put(strings[1], eventName);
            params.put(strings[2], eventValue);

            String url = UtilsX.getApiUrl();
            NetworkUtils.postEncryptedContent(url, params);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }


    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks XOR-ed with a 7-value key, read from two blocks.
    static {
        String[] decoded = new String[5];
        int[] key = {83, 78, 6, 61, 54, 17, 64};

        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 6;
        int startPos = -1;
        int count = 0;
        boolean secondBlock = false;

        while (true) {
            int start = startPos + 1;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int j = 0;
            do {
                // The key index wraps every seven characters, so character 8 of a chunk is XOR-ed
                // with key[1] (8 % 7 = 1).
                chars[j] ^= key[j % 7];
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();

            startPos = start + chunkLength;
            if (startPos < encodedLength) {
                // The character right after a chunk holds the next chunk's length, so the next
                // chunk begins one position past it.
                chunkLength = encoded.charAt(startPos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 4;
            startPos = -1;
            secondBlock = true;
        }

        strings = decoded;
    }
}
