/*
 * Binder interface with no methods beyond asBinder, identified by one fixed descriptor string.
 * ApplicationThreadStub registers itself under that descriptor, and asInterface turns a received
 * IBinder back into an IApplicationThread: the local object when the binder lives in this process,
 * a Proxy otherwise.
 */
package com.bytedance.frameworks.plugin.activitymanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApplicationThread extends IInterface {

    abstract class ApplicationThreadStub extends Binder implements IApplicationThread {
        public ApplicationThreadStub() {
            this.attachInterface(this, "com.bytedance.frameworks.plugin.am.IApplicationThread");
        }

        public static IApplicationThread asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // Returns non-null only for a binder created in this process and attached with the
                // same descriptor.
                IInterface iInterface = obj.queryLocalInterface("com.bytedance.frameworks.plugin.am.IApplicationThread");
                return (IApplicationThread) (iInterface != null && iInterface instanceof IApplicationThread ? (IApplicationThread) iInterface : new Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query; all other codes go to Binder's default
                // handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.bytedance.frameworks.plugin.am.IApplicationThread");
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only keeps the remote binder so it can be passed on again through asBinder.
         */
        private static class Proxy implements IApplicationThread {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }

}
