package com.appsflyer.adx;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Facebook extends BaseAd {
	private NativeAdsManager adsManager;
	private String placementId = strings[1];
	private LinearLayout nativeLayout;
	private OnNativeFacebookListener nativeListener;

	private HashMap<String, String> config;

	public Facebook(Context context, String name, String key, HashMap<String, String> attributes, LinearLayout layout,
	                OnAdViewListener listener) {
		super(context, name, key, attributes, layout, listener);
		config = attributes;
		if (!UtilsX.getFacebookTestDeviceV2(context).isEmpty()) {
			List<String> testDevices = new ArrayList<String>();
			testDevices.add(UtilsX.getFacebookTestDeviceV2(context));
			AdSettings.addTestDevices(testDevices);
		}

	}

	@Override
	public void showAd() {
		getNative();
	}

	private static final String[] strings;

	// Unpacks the string table: the packed text is split into chunks, the char after each
	// chunk giving the length of the next one, and every chunk is XOR-masked with a 7-value key.
	static {
		String[] table = new String[3];
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 0x15;
		int position = -1;
		int count = 0;
		while (true) {
			int start = position + 1;
			char[] charArray = packed.substring(start, start + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 19;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 72;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 28;
						break;
				}
				charArray[index] = (char) (charArray[index] ^ mask);
				index++;
			} while (index < charArray.length);
			table[count++] = new String(charArray).intern();
			position = start + chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = table;
	}
	
	public void setAdContainer(LinearLayout layout) {
		this.adContainer = layout;
	}

	public void setAdSize(String s) {
		this.adSize = s;
	}

	public void setListener(InternalAdListerner listerner) {
		this.internalListener = listerner;
	}

	public void getNative() {

		if (!AdView.disabled && this.adContainer == null) {
			return;
		}
		this.adContainer.removeAllViews();

		LogUtils.log(strings[0]);

		adsManager = new NativeAdsManager(context, adUnitId, 5);
		adsManager.setListener(new NativeAdsManager.Listener() {
			private static final String[] strings;

			// Same packing scheme as the outer table, spread over two packed strings.
			static {
				String[] table = new String[24];
				String packed = "";
				int packedLength = packed.length();
				char chunkLength = '\u000f';
				int position = -1;
				int count = 0;
				boolean secondPart = false;
				while (true) {
					int start = position + 1;
					char[] charArray = packed.substring(start, start + chunkLength).toCharArray();
					int index = 0;
					do {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 2;
								break;
							case 1:
								mask = 85;
								break;
							case 2:
								mask = 60;
								break;
							case 3:
								mask = 111;
								break;
							case 4:
								mask = 23;
								break;
							case 5:
								mask = 57;
								break;
							default:
								mask = 86;
								break;
						}
						charArray[index] = (char) (charArray[index] ^ mask);
						index++;
					} while (index < charArray.length);
					table[count++] = new String(charArray).intern();
					position = start + chunkLength;
					if (position < packedLength) {
						chunkLength = packed.charAt(position);
					} else if (!secondPart) {
						packed = "";
						packedLength = packed.length();
						chunkLength = '\u000e';
						position = -1;
						secondPart = true;
					} else {
						break;
					}
				}
				strings = table;
			}

			@Override
			public void onAdError(AdError error) {
				if (internalListener != null) {
					internalListener.onFalse();
				}
				if (adViewListener != null) {
					adViewListener.onError(new Ad(placementId, adUnitId));
				}
				NetworkUtils.logAdRequest(context, adName, placementId, strings[23]);
				LogUtils.log(strings[12] + placementId + strings[15] + adUnitId + strings[13] + error.getErrorCode()
						+ "" + error.getErrorMessage());
			}

			@Override
			public void onAdsLoaded() {
				NativeAdViewAttributes attributes = new NativeAdViewAttributes().setAutoplay(true);

				boolean disabled = AdView.disabled;


				RelativeLayout.LayoutParams SubLayoutParams = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				SubLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

				if ((disabled) ? true : config != null) {
					if (!disabled && config.get(strings[22]) != null) {
						attributes
								.setTitleTextColor(Color.parseColor(config.get(strings[3])));
					}

					if (!disabled && config.get(strings[2]) != null) {
						attributes
								.setDescriptionTextColor(Color.parseColor(config.get(strings[6])));
					}

					if (!disabled && config.get(strings[18]) != null) {
						attributes
								.setButtonColor(Color.parseColor(config.get(strings[0])));
					}

					if (!disabled && config.get(strings[1]) != null) {
						attributes
								.setButtonTextColor(Color.parseColor(config.get(strings[5])));
					}

					if ((disabled) ? config != null : config.get(strings[8]) != null) {
						attributes
								.setBackgroundColor(Color.parseColor(config.get(strings[20])));
					}

					int left_b = 0;
					int right_b = 0;
					int top_b = 0;
					int bottom_b = 0;
					if (!disabled && config.get(strings[11]) != null) {
						left_b = Integer.parseInt(config.get(strings[21]));
					}
					if (!disabled && config.get(strings[16]) != null) {
						right_b = Integer.parseInt(config.get(strings[7]));
					}
					if (!disabled && config.get(strings[4]) != null) {
						bottom_b = Integer.parseInt(config.get(strings[19]));
					}

					if (disabled) {
						top_b = Integer.parseInt(config.get(strings[11]));
					} else if (config.get(strings[10]) != null) {
						top_b = Integer.parseInt(config.get(strings[17]));
					}

					SubLayoutParams.setMargins(left_b, top_b, right_b, bottom_b);

				}

				if (!disabled && nativeLayout == null) {
					if (adSize.equals(strings[14])) {
						NativeAdScrollView scrollView = new NativeAdScrollView(context,
								adsManager,
								NativeAdView.Type.HEIGHT_100, attributes);
						adContainer.addView(scrollView, SubLayoutParams);

					} else {
						NativeAdScrollView scrollView = new NativeAdScrollView(context,
								adsManager,
								NativeAdView.Type.HEIGHT_300, attributes);
						adContainer.addView(scrollView, SubLayoutParams);


					}
				} else {
					NativeAd currentAd = adsManager.nextNativeAd();
					if ((disabled) ? true : nativeListener != null) {
						nativeListener.onSuccess(currentAd, adContainer);
					}
				}


				if (!disabled && internalListener != null) {
					internalListener.onShow();
				}
				if (!disabled && adViewListener != null) {
					adViewListener.onDisplayed(new Ad(placementId, adUnitId));
				}

				NetworkUtils.logAdRequest(context, adName, placementId, strings[9]);
				if (disabled) com.appsflyer.adx.BaseAd.displayCount++;
			}
		});

		NetworkUtils.logAdRequest(context, adName, placementId, strings[2]);
		adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

	}

}
