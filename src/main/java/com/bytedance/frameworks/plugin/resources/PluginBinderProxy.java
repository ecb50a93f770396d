package com.bytedance.frameworks.plugin.resources;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;

/**
 * Carries transactions to a manager hosted by a content provider: the code and the marshalled
 * data parcel go out through ContentResolver.call, and the provider's AbstractProxy returns the
 * marshalled reply. Marshalled parcels cannot carry binders.
 */
public class PluginBinderProxy implements PluginBinderInterface {
    /**
     * These names must match what AbstractProxy reads and writes; both ends use these constants.
     */
    static final String METHOD_CALL = "call";
    static final String KEY_CODE = "code";
    static final String KEY_DATA = "data";
    static final String KEY_REPLY = "reply";

    private final Uri uri;

    private PluginBinderProxy(String uri) {
        this.uri = Uri.parse(uri);
    }

    /**
     * Null for an empty uri.
     */
    public static PluginBinderInterface obtain(String authorityUri) {
        return TextUtils.isEmpty(authorityUri) ? null : new PluginBinderProxy(authorityUri);
    }

    /**
     * Throws IllegalStateException when the provider gives no reply.
     */
    @Override
    public void transact(int code, Parcel data, Parcel reply) {
        Bundle request = new Bundle();
        request.putInt(KEY_CODE, code);
        request.putByteArray(KEY_DATA, data.marshall());
        // ContentResolver.call is synchronous, so this blocks the calling thread until the
        // provider answers.
        Bundle result = PluginApplication.getAppContext().getContentResolver().call(uri, METHOD_CALL, null, request);
        // A null result bundle and a bundle without a reply array both count as no reply.
        byte[] bytes = result != null ? result.getByteArray(KEY_REPLY) : null;
        if (bytes == null) {
            throw new IllegalStateException("No reply from " + uri);
        }
        reply.unmarshall(bytes, 0, bytes.length);
        // Rewound so the caller reads the reply from the start, as after a binder transaction.
        reply.setDataPosition(0);
    }
}
