/*
 * Shows an interstitial for one placement. showAd checks connectivity and starts InterstitialAd$3
 * on a new thread. That thread reports through the callback built in the constructor, and
 * handleResponse then runs InterstitialAd$2 on the Activity's UI thread, where ad classes are
 * created by reflection and chained into a waterfall. The static accessors give those companion
 * classes access to private state. The static disabled flag, shared by all instances, makes showAd
 * return at once and changes how the constructor behaves.
 */
package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class InterstitialAd {
	
	/**
	 * While the flag is clear, the context must be an Activity or a RuntimeException is thrown.
	 * When the flag is set, the fields are still assigned, BaseFullscreenAd.flagCounter is
	 * incremented and the constructor throws.
	 */
	public InterstitialAd(Context context, final String placement) {
		boolean disabled = InterstitialAd.disabled;
		if (!disabled && !(context instanceof Activity)) {
			throw new RuntimeException(strings[0]);
		}
		// The cast also runs when the flag is set, so a non-Activity context then fails here with
		// ClassCastException.
		activity = (Activity) context;
		this.placement = placement;
		deviceInfo = new DeviceInfoUtils(activity);
		
		callback = new InterstitialAd$1(this);
		if (!disabled) {
			return;
		}
		BaseFullscreenAd.flagCounter++;
		throw new RuntimeException(strings[0]);
	}
	
	/**
	 * The listener is passed to each ad created later, so it must be set before the response
	 * arrives.
	 */
	public void setAdListener(OnAdListener listener) {
		adListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	public void showAd () {
		if (disabled) {
			return;
		}
		// When offline, nothing is requested and no listener is told; only a log line is written.
		if (NetworkUtils.isNetworkOnline()) {
			new Thread(new InterstitialAd$3(this)).start();
		}
		else {
			LogUtils.log(strings[1]);
		}
	}
	
	private void handleResponse (final String response) {
		// The response is handled on the UI thread, because the ads created there are bound to the
		// Activity.
		activity.runOnUiThread(new InterstitialAd$2(this, response));
	}
	
	/**
	 * Returns null when the class is missing or is not a BaseFullscreenAd. A class without a
	 * public (Activity, String, String, OnAdListener) constructor throws NoSuchMethodException to
	 * the caller.
	 */
	private BaseFullscreenAd createAd(String className, String unitId, String placement) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
		BaseFullscreenAd ad;
		try {
			// With initialize set to false, the class's static initialisation waits until its
			// constructor is first used.
			Class adClass = Class.forName(className, false, InterstitialAd.class.getClassLoader());
			if (!BaseFullscreenAd.class.isAssignableFrom(adClass)) {
				return null;
			}
			Constructor c = adClass.getConstructor(Activity.class, String.class, String.class, OnAdListener.class);
			ad = (BaseFullscreenAd) c.newInstance(activity, unitId, placement, adListener);
		}
		catch (ClassNotFoundException e) {
			ad = null;
		}
		return ad;
	}

	/**
	 * These static methods let the companion classes reach private fields and methods.
	 */
	static BaseFullscreenAd createAdFor(InterstitialAd ad, String className, String unitId, String placement) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
		return ad.createAd(className, unitId, placement);
	}

	static String getPlacement(InterstitialAd ad) {
		return ad.placement;
	}

	static void onResponse(InterstitialAd ad, String response) {
		ad.handleResponse(response);
	}

	static Activity getActivity(InterstitialAd ad) {
		return ad.activity;
	}

	static RequestCallback getCallback(InterstitialAd ad) {
		return ad.callback;
	}

	static DeviceInfoUtils getDeviceInfo(InterstitialAd ad) {
		return ad.deviceInfo;
	}
	
	private RequestCallback callback;
	private DeviceInfoUtils deviceInfo;
	private String placement;
	private Activity activity;
	protected OnAdListener adListener;
	protected OnLoadListener loadListener;
	/**
	 * Public and mutable, so any code can switch off showAd for every instance.
	 */
	public static boolean disabled = false;
	private static final String[] strings;

	// decodes the string table: each chunk is XORed with a repeating seven-value key
	static {
		String[] decoded = new String[2];
		int encodedLength = ""
				.length();
		// The first chunk is 24 chars long, and each later length is read from the char after the
		// previous chunk.
		char chunkLength = '\u0018';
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
						key = 97;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 95;
						break;
					case 3:
						key = 108;
						break;
					case 4:
						key = 83;
						break;
					case 5:
						key = 87;
						break;
					default:
						key = 79;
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
