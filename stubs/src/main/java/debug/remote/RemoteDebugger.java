// Stand-in for the AIDL interface of the external remote-debug app's service: binder call 1 reads
// its config, call 2 sends it a log line.
package debug.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteDebugger extends IInterface {
    String getConfig() throws RemoteException;

    void onUpdate(int type, String message) throws RemoteException;

    /**
     * Client side only: the service lives in the debug app.
     */
    abstract class RemoteDebuggerStub {
        private static final String DESCRIPTOR = "debug.remote.RemoteDebugger";
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static RemoteDebugger asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteDebugger) {
                return (RemoteDebugger) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements RemoteDebugger {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConfig, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUpdate(int type, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
