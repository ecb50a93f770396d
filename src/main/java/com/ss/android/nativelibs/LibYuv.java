/*
 * Loads the yuv and nativelibs shared libraries when the class first initializes and exposes
 * image-format conversions that are implemented natively. Callers obtain the single instance
 * through getInstance and pass source and destination byte arrays with stride or frame dimensions.
 */
package com.ss.android.nativelibs;

import android.util.Log;

public class LibYuv {
	private static LibYuv sInstance;

	static {
		Log.e("LibYuv", "loading libs...>>");
		System.loadLibrary("yuv");
		System.loadLibrary("nativelibs");
		Log.e("LibYuv", "loading libs...<<");
		sInstance = null;
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on later calls.
	 */
	public static LibYuv getInstance() {
		if (sInstance == null) {
			sInstance = new LibYuv();
		}
		return sInstance;
	}

	public native void abgr2argb(byte[] src_frame, byte[] dst_frame, int src_stride, int height);

	public native void argb2bgra(byte[] src_frame, byte[] dst_frame, int src_stride, int height);

	public native void bgra2argb(byte[] src_frame, byte[] dst_frame, int src_stride, int height);

	public native void argb2rgb(byte[] src_frame, byte[] dst_frame, int src_stride, int height);

	public native void rgba2argb(byte[] src_frame, byte[] dst_frame, int src_stride, int height);
	
	public native void argb2rgba(byte[] src_frame, byte[] dst_frame, int src_stride, int height);

	public native void yuv2argb(byte[] src_frame, byte[] dst_frame, int src_stride, int height);

	public native int argb2yuvi420(byte[] data, byte[] output, int frame_width, int frame_height);

	public native int argb2yuv(byte[] data, byte[] outputy, byte[] outputuv, int frame_width, int frame_height);
}
