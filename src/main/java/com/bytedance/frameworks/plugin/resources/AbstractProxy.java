package com.bytedance.frameworks.plugin.resources;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Server end of a plugin manager. The hosting provider passes each call() bundle from
 * PluginBinderProxy to call(Bundle); the transaction runs in onTransact, which by default hands it
 * to transactInternal. A failure goes back as the reply's exception.
 */
public abstract class AbstractProxy {

    /**
     * The request must hold KEY_DATA and KEY_CODE as PluginBinderProxy writes them. A missing data
     * array throws out of call rather than into the reply.
     */
    public Bundle call(Bundle request) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            byte[] bytes = request.getByteArray(PluginBinderProxy.KEY_DATA);
            data.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound for onTransact to read
            // from the start.
            data.setDataPosition(0);
            try {
                // A failure drops whatever onTransact already wrote, so the caller reads only the
                // exception.
                onTransact(request.getInt(PluginBinderProxy.KEY_CODE), data, reply);
            } catch (Exception e) {
                // Only some exception types cross a parcel, so the failure travels as an
                // IllegalStateException carrying its description.
                reply.setDataSize(0);
                reply.writeException(new IllegalStateException(e.toString()));
            }
            Bundle result = new Bundle();
            result.putByteArray(PluginBinderProxy.KEY_REPLY, reply.marshall());
            return result;
        } finally {
            // Only the marshalled bytes leave in the result bundle, so both parcels can be
            // recycled on every path.
            data.recycle();
            reply.recycle();
        }
    }

    protected void onTransact(int code, Parcel data, Parcel reply) throws Exception {
        transactInternal(code, data, reply);
    }

    /**
     * Does nothing by default, so an unhandled code gets an empty reply.
     */
    protected void transactInternal(int code, Parcel data, Parcel reply) throws Exception {
    }
}
