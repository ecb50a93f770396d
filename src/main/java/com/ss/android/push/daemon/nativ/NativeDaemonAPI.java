/*
 * Loads the daemon native library when the class initializes and exposes one four-string native
 * call; the constructor just passes the Context up.
 */
package com.ss.android.push.daemon.nativ;

import android.content.Context;

import com.ss.android.push.daemon.NativeDaemonBase;

public class NativeDaemonAPI extends NativeDaemonBase {
	static {
		try {
			System.loadLibrary("daemon");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public NativeDaemonAPI(Context context) {
		super(context);
	}

	public native void doDaemon(String first, String second, String third, String fourth);
}
