/*
 * Orders JSON ad entries for sorting by comparing one integer field of each entry, where the field
 * names come from a two-entry string table that the static initializer builds once when the class
 * loads. AdResponseTask passes an instance, with itself as owner, to JSONUtils.sort, and the first
 * entry of the sorted array becomes the ad that is shown first.
 */
package com.appsflyer.adx;

import java.util.Comparator;

import org.json.JSONObject;

class AdOrderComparator
implements Comparator {
    /**
     * Written only by the static initializer; compare reads entry 0 from the left object and entry
     * 1 from the right object.
     */
    private static final String[] strings;
    final AdResponseTask owner;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int encodedLength = "".length();
        // The first run of encoded characters has length 8; after each run, the character that
        // follows it gives the length of the next run.
        char chunkLength = '\b';
        int offset = -1;
        int index = 0;
        outer: while (true) {
            int start = offset + 1;
            // Each new run starts one past the length character of the run before it.
            char[] chars = "".substring(start, start + chunkLength).toCharArray();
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
                        // The XOR key depends on the position inside the run modulo 7, so
                        // positions 0 and 7 use the same key.
                        switch (keyIndex % 7) {
                            case 0:
                                key = 36;
                                break;
                            case 1:
                                key = 25;
                                break;
                            case 2:
                                key = 83;
                                break;
                            case 3:
                                key = 11;
                                break;
                            case 4:
                                key = 39;
                                break;
                            case 5:
                                key = 80;
                                break;
                            default:
                                key = 103;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        // For a non-empty run this exits after one character, so the outer loop
                        // advances pos and then either decodes the next character or stores the
                        // finished run.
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
                        chunkLength = "".charAt(offset);
                        index = nextIndex;
                        break;
                    }
                    // The table becomes visible only once the length position reaches the end of
                    // the encoded text.
                    strings = decoded;
                    break outer;
                }
                decoding = 1;
            }
        }
    }

    AdOrderComparator(AdResponseTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object left, Object right) {
        JSONObject aObj = (JSONObject)left;
        JSONObject bObj = (JSONObject)right;
        // Missing fields count as 0, and a positive result sorts the left entry after the right
        // one. For example, left 3 and right 5 give 2, so the right entry comes first. If both
        // keys name the same field, larger values sort first.
        return bObj.optInt(strings[1], 0) - aObj.optInt(strings[0], 0);
    }
}
