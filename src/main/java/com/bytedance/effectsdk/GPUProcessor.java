/*
 * Bridges MessageCenter messages to one static Listener. init starts MessageCenter and installs a
 * forwarder that reads sListener at delivery time, so setListener works whether called before or
 * after init; destroy shuts MessageCenter down and drops the listener.
 */
package com.bytedance.effectsdk;

import com.bytedance.effectsdk.message.MessageCenter;

public class GPUProcessor {
    public interface Listener {
        /**
         * Message callback function.
         */
        void onMessageReceived(int label, int errorType, int errorCode, String msg);
    }

    private static Listener sListener;
    public static void init() {
        MessageCenter.init();
        MessageCenter.setListener(new MessageCenter.Listener() {
            @Override
            public void onMessageReceived(int level, int label, int errorCode, String msg) {
                if (sListener != null) {
                    sListener.onMessageReceived(level,label,errorCode,msg);
                }
            }
        });
    }

    public static void destroy() {
        MessageCenter.destroy();
        sListener = null;
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }
}
