/*
 * Loads an IThirdLibAdapter implementation by reflection from a class name set at runtime, and
 * holds one process-wide manager instance. Callers set the class name before a subclass calls
 * tryResolveImpl. They also register a concrete subclass with setInstance before anyone calls
 * inst.
 */
package com.ss.android.common.shrink;

import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.StringUtils;

/**
 * 用于代理IThirdLibAdapter,增加IThirdLibAdapter实现类的可配置性
 */
public abstract class CoreThirdLibManager implements IThirdLibAdapter {

    protected IThirdLibAdapter mThirdLibAdapter;
    protected static CoreThirdLibManager sInstance = null;

    private static String sThirdLibAdapterClass = null;
    /**
     * Static, so resolution runs once per process even when it fails, and a class name set
     * afterwards is ignored; mThirdLibAdapter, by contrast, belongs to the instance that made the
     * call.
     */
    private static boolean sImplResolved = false;

    public void setThirdLibAdapterClass(String clazz) {
        sThirdLibAdapterClass = clazz;
    }

    //用于子类的方法实现
    protected synchronized void tryResolveImpl(){
        if(sImplResolved){
            return;
        }
        sImplResolved = true;
        if (!StringUtils.isEmpty(sThirdLibAdapterClass)) {
            try {
                Class<?> cls = Class.forName(sThirdLibAdapterClass);
                // Needs an accessible no-argument constructor. Any failure, including a missing
                // class, is caught and logged below, and mThirdLibAdapter stays unset.
                Object instance = cls.newInstance();
                // An object of another type is dropped without error, yet the done message is
                // still logged.
                if (instance instanceof IThirdLibAdapter) {
                    mThirdLibAdapter = (IThirdLibAdapter) instance;
                }
                Logger2.debug("ThirdLibManager", "load ThirdLibAdapter done: ");
            } catch (Throwable e) {
                Logger2.error("ThirdLibManager", "load ThirdLibAdapter exception: " + e);
            }
        }
    }

    public static void setInstance(CoreThirdLibManager instance) {
        sInstance = instance;
    }

    public static CoreThirdLibManager inst() {
        // Null fails this test, so calling inst before setInstance throws.
        if(sInstance instanceof CoreThirdLibManager){
            return sInstance;
        }
        throw new IllegalStateException("CoreThirdLibManager not init or invalid");
    }
}
