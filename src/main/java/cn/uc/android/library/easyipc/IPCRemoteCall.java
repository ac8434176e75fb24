/*
 * Defines the binder interface a service exposes for running IPCMethod calls. invoke waits for an
 * IPCArgs result, post does not wait, and registerCallback hands the service an IPCMessageCallback
 * binder for events. Proxy, on the client side, writes the descriptor token and the argument into
 * a Parcel and transacts with one of three codes. Stub.onTransact, on the service side, switches
 * on that code, checks the token, calls the matching abstract method and writes any reply. The
 * codes, the argument order and the reply layout must match on both sides.
 */
package cn.uc.android.library.easyipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The binder RemoteService returns from onBind: two-way invoke, oneway post, event callback. */
public interface IPCRemoteCall extends IInterface {

    IPCArgs invoke(IPCMethod call) throws RemoteException;

    void post(IPCMethod call) throws RemoteException;

    void registerCallback(IPCMessageCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPCRemoteCall {
        static final String DESCRIPTOR = "cn.uc.android.library.easyipc.IPCRemoteCall";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so a client and a service built with
         * different numbering would call the wrong method.
         */
        static final int TRANSACTION_INVOKE = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_POST = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER_CALLBACK = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCRemoteCall asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPCRemoteCall ? (IPCRemoteCall) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_INVOKE: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCArgs result = invoke(data.readParcelable(IPCMethod.class.getClassLoader()));
                    // writeNoException comes before the result because Proxy.invoke reads the
                    // exception header first and the parcelable after it.
                    reply.writeNoException();
                    reply.writeParcelable(result, 0);
                    return true;
                }
                case TRANSACTION_POST:
                    data.enforceInterface(DESCRIPTOR);
                    // post arrives oneway, so reply is null and nothing is written to it.
                    post(data.readParcelable(IPCMethod.class.getClassLoader()));
                    return true;
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // The raw binder is turned back into a callback, which gives a Proxy when the
                    // client runs in another process.
                    registerCallback(IPCMessageCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IPCRemoteCall {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IPCArgs invoke(IPCMethod call) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(call, 0);
                    remote.transact(TRANSACTION_INVOKE, data, reply, 0);
                    // readException rethrows a failure reported by the remote side before the
                    // result is read.
                    reply.readException();
                    return reply.readParcelable(IPCArgs.class.getClassLoader());
                } finally {
                    // Both parcels are recycled on every path, including when a RemoteException is
                    // thrown.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void post(IPCMethod call) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(call, 0);
                    // Oneway: the call returns once it is queued and doesn't wait for the service
                    // to run it.
                    remote.transact(TRANSACTION_POST, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IPCMessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the Stub then passes null to
                    // registerCallback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
