/*
 * Orders JSON ad entries for the sort in InterstitialAd$2 by subtracting a's integer under one
 * table key from b's integer under another, with a missing value counted as 0.
 */
package com.appsflyer.adx;

import java.util.Comparator;

import org.json.JSONObject;

class InterstitialAd$2$1 implements Comparator {
	InterstitialAd$2$1(InterstitialAd$2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public int compare(Object a, Object b) {
		JSONObject first = ((JSONObject)a);
		JSONObject second = ((JSONObject)b);
		// Example: a yields 3 and b yields 5, so the result is 2; a positive result places a after
		// b.
		return second.optInt(strings[1], 0) - first.optInt(strings[0], 0);
	}

	private static final String[] strings;
	final InterstitialAd$2 owner;

	// decodes the string table: each chunk is XORed with a repeating seven-value key
	static {
		String[] decoded = new String[2];
		int encodedLength = "".length();
		// The first chunk is 8 chars long, and each later length is read from the char following
		// the previous chunk.
		char chunkLength = '\b';
		int position = -1;
		int count = 0;
		while (true) {
			int start = position + 1;
			char[] chars = "".substring(start, start + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 85;
						break;
					case 1:
						key = 34;
						break;
					case 2:
						key = 38;
						break;
					case 3:
						key = 41;
						break;
					case 4:
						key = 55;
						break;
					case 5:
						key = 62;
						break;
					default:
						key = 124;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position = start + chunkLength;
			if (position >= encodedLength) {
				break;
			}
			chunkLength = "".charAt(position);
		}
		strings = decoded;
	}
}
