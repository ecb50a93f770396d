package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class InterstitialAd$2 implements Runnable {
	InterstitialAd$2(InterstitialAd owner, String response) {
		super();
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		boolean disabled = InterstitialAd.disabled;
		try {
			LogUtils.log(strings[0] + this.response);
			JSONObject json = new JSONObject(this.response);
			int status = json.has(strings[5]) ? 1 : 0;
			// while enabled, a present status field is replaced by its value; zero means no ad
			if (disabled || status != 0) {
				if (!disabled) {
					status = json.getInt(strings[3]);
				}
				if (status == 0) {
					OnLoadListener listener = this.owner.loadListener;
					if (disabled || listener != null) {
						listener.onNoAd();
					}
					return;
				}
			}
			OnLoadListener listener = this.owner.loadListener;
			if (disabled || listener != null) {
				listener.onAd();
			}

			JSONArray array = JSONUtils.sort(json.getJSONArray(strings[1]), new InterstitialAd$2$1(this));
			BaseFullscreenAd firstAd = null;
			BaseFullscreenAd lastAd = null;
			// builds a waterfall: each ad falls back to the next one created
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = (JSONObject) array.get(i);
					String className = object.getString(strings[2]);
					String unitId = object.getString(strings[4]);
					if (disabled) {
						break;
					}
					if (firstAd == null) {
						firstAd = InterstitialAd.createAdFor(this.owner, className, unitId, InterstitialAd.getPlacement(this.owner));
					}
					else if (lastAd == null) {
						lastAd = InterstitialAd.createAdFor(this.owner, className, unitId, InterstitialAd.getPlacement(this.owner));
						if (lastAd != null) {
							firstAd.setWaterFallAdListener(new InterstitialAd$2$2(this, lastAd));
						}
					}
					else {
						BaseFullscreenAd nextAd = InterstitialAd.createAdFor(this.owner, className, unitId, InterstitialAd.getPlacement(this.owner));
						lastAd.setWaterFallAdListener(new InterstitialAd$2$3(this, nextAd));
						if (nextAd != null) {
							lastAd = nextAd;
						}
					}
				}
				catch (Exception e) {
					LogUtils.log(e);
				}
				if (disabled) {
					break;
				}
			}
			firstAd.showAd();
		}
		catch (Exception e) {
			LogUtils.logError(e);
		}
	}

	private static final String[] strings;
	final InterstitialAd owner;
	final String response;

	// decodes the string table: each chunk is XORed with a repeating seven-value key
	static {
		String[] decoded = new String[6];
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0017';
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
						key = 99;
						break;
					case 1:
						key = 75;
						break;
					case 2:
					case 4:
						key = 62;
						break;
					case 3:
						key = 30;
						break;
					case 5:
						key = 39;
						break;
					default:
						key = 105;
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
			encodedLength = "".length();
			encoded = "";
			position = -1;
			chunkLength = '\u0002';
			secondPart = true;
		}
		strings = decoded;
	}
}
