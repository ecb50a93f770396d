// Stand-in for the effect SDK's MessageCenter (native message bridge): the stand-in renderer sends
// no messages, so the listener is only held until destroy.
package com.bytedance.effectsdk.message;

public class MessageCenter {
    private static volatile Listener listener;

    public interface Listener {
        void onMessageReceived(int level, int label, int errorCode, String msg);
    }

    public static void init() {
    }

    public static void setListener(Listener messageListener) {
        listener = messageListener;
    }

    public static void destroy() {
        listener = null;
    }
}
