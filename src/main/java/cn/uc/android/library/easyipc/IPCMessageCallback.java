/*
 * Defines the binder interface through which a service pushes IPCArgs events to a client, with a
 * hand-written Stub for the receiving side and a Proxy for the sending side. asInterface returns
 * the Stub itself when the binder lives in this process and wraps a remote binder in a Proxy. The
 * Proxy writes the descriptor token and then the args, and the Stub's onTransact checks the token
 * and reads the args in the same order.
 */
package cn.uc.android.library.easyipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The client's binder that the service pushes events to (oneway). */
public interface IPCMessageCallback extends IInterface {

    void onMessage(IPCArgs args) throws RemoteException;

    abstract class Stub extends Binder implements IPCMessageCallback {
        static final String DESCRIPTOR = "cn.uc.android.library.easyipc.IPCMessageCallback";
        static final int TRANSACTION_ON_MESSAGE = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCMessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPCMessageCallback ? (IPCMessageCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_MESSAGE) {
                // Rejects a parcel whose token differs from DESCRIPTOR before anything else is
                // read from it.
                data.enforceInterface(DESCRIPTOR);
                // No reply is written because the call arrives oneway, so reply carries nothing
                // back.
                onMessage(data.readParcelable(IPCArgs.class.getClassLoader()));
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IPCMessageCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(IPCArgs args) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(args, 0);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
                    // the caller never sees the remote side's failures.
                    remote.transact(TRANSACTION_ON_MESSAGE, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
