/*
 * Keeps one screen-status listener through a weak reference, so holding it here does not keep the
 * listener alive; null is ignored.
 */
package com.bytedance.article.common.listener;

import java.lang.ref.WeakReference;

public class ListenerHolder {

    private static WeakReference<Listener> listenerRef;

    public static void setListener(Listener listener){
        if(listener!=null){
            listenerRef=new WeakReference<Listener>(listener);
        }
    }

    public interface Listener {
        void changeScreenStatus(boolean visible);
    }
}
