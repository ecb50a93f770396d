package com.ss.android.eyeu.social.listener;

/**
 * Receives login result changes delivered by AccountManager.
 */
public interface AccountListener {
    /**
     * @param loginState false means an failure happened
     * @param msgId 0 means everything ok
     *              if failed, string resource describing the failure
     */
    void onLoginStateChanged(boolean loginState, int msgId);
}
