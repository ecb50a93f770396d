/*
 * Sends debug output to Android's Log and forwards tracking events by reflection. A static
 * initializer builds a string table that supplies log tags, fallback messages, and the class and
 * method names used for reflection. The log methods write nothing unless DEBUG is true, and DEBUG
 * is set to false when the class initializes. The tracking methods look up a class and a static
 * method by name, invoke it, and ignore any failure.
 */
package com.appsflyer.adx.utils;

import android.util.Log;

import java.util.Map;

/*
 * For logging debug data
 */

public class LogUtils {

    /**
     * Filled once by the static initializer; the fixed indices used below select tags, fallback
     * messages and reflective names.
     */
    private static final String[] strings;
    /**
     * The static initializer resets this to false, so it must be set after the class has loaded.
     */
    public static boolean DEBUG;

    public static int count = 0;

    static {
        // Decodes the string table: each part is XOR-ed with a 7-char rotating key.
        String[] table = new String[10];
        int tableInd = 0;
        String encodedStrings = "";
        int encodedLength = encodedStrings.length();
        // Length of the first part; after each part, the character that follows it gives the
        // length of the next part.
        char partLength = '\u001a';
        int partEnd = -1;
        boolean secondBlock = false;

        while (true) {
            int partStart = partEnd + 1;
            String intermediateString = encodedStrings.substring(partStart, partStart + partLength);
            char[] charArr = intermediateString.toCharArray();

            int childInd = 0;
            do {
                int key;
                // The XOR key cycles every seven characters by position, restarting at the first
                // key for each part.
                switch (childInd % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 124;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 48;
                        break;
                }
                charArr[childInd] = (char) (charArr[childInd] ^ key);
                childInd++;
            } while (childInd < charArr.length);

            table[tableInd++] = new String(charArr).intern();

            partEnd = partStart + partLength;
            // The current block has more data, so read the next length character and decode
            // another part.
            if (partEnd < encodedLength) {
                partLength = encodedStrings.charAt(partEnd);
                continue;
            }
            // Once the second block is exhausted the loop stops; otherwise it switches to the
            // second block with its own starting length.
            if (secondBlock) {
                break;
            }

            encodedStrings = "";
            encodedLength = encodedStrings.length();
            partEnd = -1;
            partLength = '\u001e';
            secondBlock = true;
        }

        strings = table;
        DEBUG = false;
    }

    public static void log(String message) {
        if (!DEBUG) {
            return;
        }
        // With encryptRequests set, the message is logged both as a tag and as a body, and the
        // empty check below is skipped.
        if (NetworkUtils.encryptRequests) {
            Log.d(message, strings[3]);
            Log.d(strings[4], message);
            return;
        }
        // A null or empty message logs a fixed pair of table entries instead.
        if (message == null || message.isEmpty()) {
            Log.d(strings[5], strings[3]);
            return;
        }
        Log.d(strings[4], message);
    }

    public static void log(Exception e) {
        if (DEBUG) {
            if (e != null) {
                Log.e(strings[4], e.getMessage(), e);
            } else {
                Log.e(strings[4], strings[0]);
            }
        }
    }

    public static void log(String message, String tag) {
        if (DEBUG) {
            if (message != null && !message.isEmpty()) {
                Log.d(tag, message);
            } else {
                Log.d(tag, strings[0]);
            }
        }
    }

    /**
     * Unlike log(Exception), a null exception here is logged at debug level rather than error
     * level.
     */
    public static void log(Exception e, String tag) {
        if (DEBUG) {
            if (e != null) {
                Log.e(tag, e.getMessage(), e);
            } else {
                Log.d(tag, strings[0]);
            }
        }
    }

    public static void logError(Exception e) {
        if (DEBUG) {
            if (e != null) {
                Log.e(strings[4], e.getMessage(), e);
            } else {
                Log.d(strings[4], strings[0]);
            }
        }
    }

    /**
     * Looks up a static method that takes one String and invokes it with msg; a missing class or
     * method, or any thrown exception, is silently ignored.
     */
    public static void stopTracking(String msg) {
        try {
            Class.forName(strings[8]).getMethod(strings[1], String.class)
                    .invoke(null, msg);
        }
        catch (Exception ignored) {

        }
    }

    public static void tracking(String eventName, Map<String, String> eventValues) {
        try {
            Class.forName(strings[2]).getMethod(strings[9], String.class,Map.class)
                    .invoke(null, eventName, eventValues);
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Same lookup as the two-argument overload, but it uses a different method name that also
     * takes a boolean.
     */
    public static void tracking(String eventName, Map<String, String> eventValues , boolean isDebug) {
        try {
            Class.forName(strings[2]).getMethod(strings[6], String.class,Map.class, boolean.class)
                    .invoke(null, eventName, eventValues , isDebug );
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Invokes a static method that takes two Strings and a Throwable; failures are swallowed like
     * the other tracking calls.
     */
    public static void trackError(String buildType, String eventName, Throwable th) {
        try {
            Class.forName(strings[2]).getMethod(strings[7], String.class,String.class,Throwable.class)
                    .invoke(null, buildType, eventName, th);
        }
        catch (Exception ignored) {

        }
    }
}
