package com.bytedance.frameworks.plugin.resources;

import android.os.Parcel;

/**
 * Client end of a plugin manager: sends one transaction and fills reply with the answer.
 */
public interface PluginBinderInterface {
    /**
     * code picks the operation and reaches the server's onTransact unchanged.
     */
    void transact(int code, Parcel data, Parcel reply);
}
