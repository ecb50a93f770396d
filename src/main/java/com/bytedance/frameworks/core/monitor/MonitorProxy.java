/*
 * Public facade over the shared MonitorManager. Each metric call rechecks for an empty type, key
 * or data, then forwards to the manager's protected methods. It also passes worker ticks on to a
 * callback supplied by the caller, and registers with FlushWorker only when such a callback is
 * given.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.Context;
import android.text.TextUtils;

public class MonitorProxy implements FlushWorker.FlushListener {
	/**
	 * Static, so constructing another proxy replaces the callback seen by every registered proxy.
	 * A later non-null callback therefore redirects all ticks.
	 */
	private static FlushCallback listener;
	private MonitorManager engine;

	@Override
	public void onTick() {
		if (listener != null) {
			listener.flush();
		}
	}

	public static interface FlushCallback {
		void flush();
	}

	/**
	 * Registration happens only when the callback is non-null, so a proxy built without one never
	 * receives ticks.
	 */
	public MonitorProxy(Context context, FlushCallback callback) {
		engine = MonitorManager.getInstance(context.getApplicationContext());
		listener = callback;
		if (listener != null) {
			FlushWorker.addListener(this);
		}
	}

	public void addCount(String type, String key, float value) {
		if (engine != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(key))
			engine.addCount(type, key, value);
	}

	public void addTimer(String type, String key, float value) {
		if (engine != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(key))
			engine.addTimer(type, key, value);
	}

	public void reportStore(String type, String key, float value) {
		if (engine != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(key))
			engine.reportStore(type, key, value);
	}

	public void reportCount(String type, String key, float value) {
		if (engine != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(key))
			engine.reportCount(type, key, value);
	}

	public void reportTimer(String type, String key, float value) {
		if (engine != null && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(key))
			engine.reportTimer(type, key, value);
	}

	public void enqueue(String type, String data) {
		if (engine != null && !TextUtils.isEmpty(data) && !TextUtils.isEmpty(type)) {
			engine.enqueue(type, data);
		}
	}

	public void loadConfig() {
		if (engine != null) {
			engine.loadConfig();
		}
	}

	public void setEnabled(boolean enable) {
		if (engine != null) {
			engine.setEnabled(enable);
		}
	}

}
