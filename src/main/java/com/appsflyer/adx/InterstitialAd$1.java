/*
 * Receives the result of an ad-config request for one InterstitialAd and passes it on to that ad's
 * response handling. On success the server response is forwarded unchanged. On failure a fallback
 * response from the class's own string table is logged and handled the same way, so both paths end
 * in InterstitialAd.onResponse.
 */
package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

class InterstitialAd$1 implements RequestCallback {
	InterstitialAd$1(InterstitialAd owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCompleted(String response) {
		InterstitialAd.onResponse(this.owner, response);
	}

	@Override
	public void onFailed() {
		// The static flag is read once here, so the inversion below sets it to the opposite of its
		// value at entry, after the fallback has been handled.
		boolean disabled = InterstitialAd.disabled;
		// on failure the stored default response is handled instead
		String defaultResponse = strings[0];
		LogUtils.log(strings[1] + defaultResponse);
		InterstitialAd.onResponse(this.owner, defaultResponse);
		// Only a non-zero BaseFullscreenAd.flagCounter triggers the inversion, and because the
		// flag is static it affects every InterstitialAd.
		if (BaseFullscreenAd.flagCounter != 0) {
			InterstitialAd.disabled = !disabled;
		}
	}

	private static final String[] strings;
	final InterstitialAd owner;

	// decodes the string table: each chunk is XORed with a repeating seven-value key
	static {
		String[] decoded = new String[2];
		int encodedLength = "".length();
		// Later chunk lengths are read from the char right after each chunk: with 12 here the
		// first chunk spans 0 to 11, the next length sits at 12 and that chunk starts at 13.
		char chunkLength = '\f';
		int position = -1;
		int count = 0;
		while (true) {
			int start = position + 1;
			char[] chars = ""
					.substring(start, start + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 106;
						break;
					case 1:
						key = 79;
						break;
					case 2:
						key = 101;
						break;
					case 3:
						key = 19;
						break;
					case 4:
						key = 14;
						break;
					case 5:
						key = 32;
						break;
					default:
						key = 40;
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
			chunkLength = ""
					.charAt(position);
		}
		strings = decoded;
	}
}
