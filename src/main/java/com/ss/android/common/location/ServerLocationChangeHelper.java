/*
 * Stores dialog timing and alert and operation records in the "ss_location" preferences and
 * decides when two dialogs may appear. Both checks compare the current time in milliseconds with a
 * stored last-shown time plus an interval held in seconds, so callers record the show time through
 * the matching setter after displaying a dialog. Both intervals load from one key and are updated
 * together.
 */
package com.ss.android.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.util.List;

public class ServerLocationChangeHelper {
	private final SharedPreferences mPreferences;
	private Context mContext;
	private final static String USER_CITY_CHANGE_SHOW_LAST_TIME = "use_city_show_last_time";
	private final static String LOCALE_SETTING_SHOW_LAST_TIME = "locale_setting_show_last_time";
	private final static String DIALOG_SHOW_INTERVAL = "dialog_show_interval";
	private final static String KEY_LAST_ALERT_TIME = "last_alert_time";
	private final static String KEY_LAST_ALERT_COMMAND = "last_alert_command";
	private final static String KEY_LAST_OP_TIME = "last_op_time";
	private final static String KEY_LAST_OP_COMMAND = "last_op_command";
	/**
	 * Two hours in seconds, 7200, used until an interval has been stored.
	 */
	private final static int DIALOG_SHOW_INTERVAL_DEFAULT = 2 * 60 * 60;

	private long mUserCityChangeShowLast;
	private long mLocaleSettingShowLast;
	private int mUserChangeShowInterval = DIALOG_SHOW_INTERVAL_DEFAULT;
	private int mLocationSettingShowInterval = DIALOG_SHOW_INTERVAL_DEFAULT;

	public ServerLocationChangeHelper(Context context) {
		mContext = context;
		mPreferences = mContext.getSharedPreferences("ss_location", Context.MODE_PRIVATE);
		// A stored time of zero, the default, lets the first check pass at once, since any current
		// time exceeds zero plus the interval.
		mUserCityChangeShowLast = mPreferences.getLong(USER_CITY_CHANGE_SHOW_LAST_TIME, 0);
		mLocaleSettingShowLast = mPreferences.getLong(LOCALE_SETTING_SHOW_LAST_TIME, 0);
		mUserChangeShowInterval = mPreferences.getInt(DIALOG_SHOW_INTERVAL, DIALOG_SHOW_INTERVAL_DEFAULT);
		mLocationSettingShowInterval = mPreferences.getInt(DIALOG_SHOW_INTERVAL,
				DIALOG_SHOW_INTERVAL_DEFAULT);
	}

	public void setUserCityChangeShowLast(long l) {
		mUserCityChangeShowLast = l;
		mPreferences.edit().putLong(USER_CITY_CHANGE_SHOW_LAST_TIME, l).commit();
	}

	public boolean isShowUserCityDialog() {
		// Multiplying by 1000L converts seconds to milliseconds in long arithmetic; with the
		// default 7200 and a last time of 1,000,000 ms, the dialog is allowed once the clock
		// passes 8,200,000 ms.
		return System.currentTimeMillis() > mUserCityChangeShowLast + mUserChangeShowInterval * 1000L;
	}

	public void setLocaleSettingChangeShowLast(long l) {
		mLocaleSettingShowLast = l;
		mPreferences.edit().putLong(LOCALE_SETTING_SHOW_LAST_TIME, l).commit();
	}

	/* Show the location settings dialog when no location provider is enabled and the interval has passed */
	public boolean isShowLocaleSettingDialog() {
		boolean result = false;
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// Only enabled providers are listed; any entry means no dialog, while a null list
			// returns true without checking the interval.
			List<String> providers = locationManager.getProviders(true);
			if (providers == null)
				return true;
			if (!providers.isEmpty())
				return false;
			if (System.currentTimeMillis() > mLocaleSettingShowLast + mLocationSettingShowInterval * 1000L)
				result = true;
		}
		// Without a LocationManager the result stays false.
		return result;
	}

	public void setLastAlertType(int type, long time) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(KEY_LAST_ALERT_COMMAND, type);
		editor.putLong(KEY_LAST_ALERT_TIME, time);
		editor.commit();
	}

	public int getLastAlertType() {
		return mPreferences.getInt(KEY_LAST_ALERT_COMMAND, 0);
	}

	public long getLastAlertTime() {
		return mPreferences.getLong(KEY_LAST_ALERT_TIME, 0);
	}

	public void setLastOpration(int type, long time) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(KEY_LAST_OP_COMMAND, type);
		editor.putLong(KEY_LAST_OP_TIME, time);
		editor.commit();
	}

	public int getLastOprationType() {
		return mPreferences.getInt(KEY_LAST_OP_COMMAND, 0);
	}

	public long getLastOprationTime() {
		return mPreferences.getLong(KEY_LAST_OP_TIME, 0);
	}

	public String getLastAlertId() {
		return mPreferences.getString("last_alert_id", "");
	}

	public void setLastAlertId(String id) {
		mPreferences.edit().putString("last_alert_id", id).commit();
	}

	public void setDialogShowInterval(int time) {
		// Values under 600 seconds are ignored, leaving both intervals and the stored value
		// unchanged.
		if (time >= 600) {
			mUserChangeShowInterval = time;
			mLocationSettingShowInterval = time;
			mPreferences.edit().putInt(DIALOG_SHOW_INTERVAL, time).commit();
		}
	}

	/**
	 * Constants name outcomes from error through manual change and invalid data, alongside one
	 * callback receiving a type and city details.
	 */
	public static interface ServerChangeListener {
		public final static int CODE_ERROR = -1;
		public final static int CODE_OK_NOT_CHANGE = 0;
		public final static int CODE_OK_AUTO_CHANGED = 1;
		public final static int CODE_OK_MANUAL_CHANGED = 2;
		public final static int CODE_OK_DATA_INVALID = 3;

		public void handleUploadLocationResult(int type, String cityCode, String cityName);
	}
}
