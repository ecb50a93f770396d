/*
 * Callback AppSettings runs after a downloaded sticker list is saved.
 */
package com.ss.android.eyeu.common.main;

public interface OnStickersLoadedListener {
	void onStickersLoaded();
}
