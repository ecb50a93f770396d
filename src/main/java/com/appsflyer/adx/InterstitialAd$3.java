/*
 * Runs on its own thread to get the ad configuration for an InterstitialAd's placement. While the
 * global flag is clear and Prefs holds an entry for the placement, the stored text goes straight
 * to the owner's callback. Otherwise device-info parameters plus a request value and the placement
 * are posted encrypted to the API URL with that same callback. Both routes therefore end in
 * InterstitialAd$1 and then in the UI-thread handling.
 */
package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

class InterstitialAd$3 implements Runnable {
	InterstitialAd$3(InterstitialAd owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// The flag is read once, so the whole run sees one value even if another thread changes
		// it.
		boolean disabled = InterstitialAd.disabled;
		try {
			Prefs prefs = new Prefs(InterstitialAd.getActivity(this.owner));
			// a stored response is used instead of a new request
			if (!disabled) {
				// The presence check and the read use separate table keys, each suffixed with the
				// placement, and an absent value reads as an empty string.
				if (prefs.contains(strings[1] + InterstitialAd.getPlacement(this.owner))) {
					InterstitialAd.getCallback(this.owner).onCompleted(prefs.getString(strings[4] + InterstitialAd.getPlacement(this.owner), ""));
					return;
				}
			}

			// The map comes from DeviceInfoUtils, and the two puts below add to it before the
			// post.
			Map<String, String> params = InterstitialAd.getDeviceInfo(this.owner).creatDeviceInfoParams();
			params.put(strings[2], strings[0]);
			params.put(strings[3], InterstitialAd.getPlacement(this.owner));
			NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, InterstitialAd.getCallback(this.owner));
		}
		catch (Exception e) {
			// Any exception is only logged, so the thread ends without calling either listener.
			try {
				LogUtils.log(e);
			}
			catch (Exception logFailure) {
				LogUtils.log(logFailure);
			}
		}
	}

	private static final String[] strings;
	final InterstitialAd owner;

	// decodes the string table: each chunk is XORed with a repeating seven-value key
	static {
		String[] decoded = new String[5];
		String encoded = "";
		int encodedLength = ""
				.length();
		// The first encoded part starts with a 13-char chunk, and the second part restarts at
		// position -1 with a 12-char chunk.
		char chunkLength = '\r';
		int position = -1;
		int count = 0;
		boolean secondPart = false;
		while (true) {
			int start = position + 1;
			char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 103;
						break;
					case 1:
						key = 108;
						break;
					case 2:
					case 5:
						key = 93;
						break;
					case 3:
						key = 11;
						break;
					case 4:
						key = 122;
						break;
					default:
						key = 18;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position = start + chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the table continues in a second encoded string
			encodedLength = ""
					.length();
			encoded = "";
			position = -1;
			chunkLength = '\f';
			secondPart = true;
		}
		strings = decoded;
	}
}
