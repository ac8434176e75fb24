/*
 * connect binds the service, and onServiceConnected picks the event route: for an in-process
 * binder it sets an IPCEventBus callback directly, for a remote one it registers messageCallback,
 * then it stores the remote and sends the queued oneway calls. Proxies from getRemoteInterface
 * route calls to callMethod, which queues oneway calls while disconnected and returns null for
 * others. Events from either route go into subject, which clients read through observable and pick
 * out with matchesKey and deliver. remote, binding and pending are guarded by the IPCClient
 * monitor.
 */
package cn.uc.android.library.easyipc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Client half of easyipc: binds a RemoteService, calls its registered interfaces through proxies
 * and publishes the events the service dispatches through IPCEventBus.
 */
public final class IPCClient {

    private final Context context;
    private final Class<? extends Service> serviceClass;
    // Binder threads and the main thread publish concurrently, hence serialized.
    private final Subject<IPCArgs> subject = PublishSubject.<IPCArgs>create().toSerialized();
    /**
     * A PublishSubject, so a subscriber only sees events published after it subscribes.
     */
    public final Observable<IPCArgs> observable = subject;

    // Oneway calls made before the service is connected, sent once it is.
    private final List<IPCMethod> pending = new ArrayList<>();
    private IPCRemoteCall remote;
    /**
     * Holds the bindService result, so a bind that fails leaves it false and a later connect tries
     * again.
     */
    private boolean binding;

    private final IPCMessageCallback.Stub messageCallback = new IPCMessageCallback.Stub() {
        @Override
        public void onMessage(IPCArgs args) {
            subject.onNext(args);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final IPCRemoteCall call = IPCRemoteCall.Stub.asInterface(service);
            // asInterface gives null for a null binder, and the connection then stays unused.
            if (call == null) {
                return;
            }
            try {
                // A local interface means the service runs in this process, so events skip the
                // binder and arrive through the main-thread handler.
                if (service.queryLocalInterface(IPCRemoteCall.Stub.DESCRIPTOR) != null) {
                    IPCEventBus.getInstance().setCallback((eventName, value) -> subject.onNext(new IPCArgs(eventName, value)),
                            new Handler(Looper.getMainLooper()));
                } else {
                    call.registerCallback(messageCallback);
                }
            } catch (RemoteException e) {
                // remote stays null here, so pending calls stay queued and later calls keep
                // queuing.
                e.printStackTrace();
                return;
            }
            final List<IPCMethod> queued;
            synchronized (IPCClient.this) {
                remote = call;
                // Copied and cleared under the lock, then sent outside it, so the binder calls
                // never hold the monitor; queued calls go out in the order they were made.
                queued = new ArrayList<>(pending);
                pending.clear();
            }
            for (IPCMethod method : queued) {
                callMethod(method, true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (IPCClient.this) {
                remote = null;
                binding = false;
            }
            // With remote null and binding false, the next connect binds again.
            context.unbindService(this);
        }
    };

    public IPCClient(Context context, Class<? extends Service> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public <T> T getRemoteInterface(Class<T> serviceInterface) {
        // An unchecked cast; the proxy implements serviceInterface alone, and every call goes to
        // IPCInvocationHandler.
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[]{serviceInterface},
                new IPCInvocationHandler(this, serviceInterface));
    }

    /** Binds the service unless bound or binding; called again after a disconnect it rebinds. */
    public synchronized void connect() {
        if (remote == null && !binding) {
            binding = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
        }
    }

    final Object callMethod(IPCMethod method, boolean oneway) {
        final IPCRemoteCall call;
        synchronized (this) {
            call = remote;
            if (call == null) {
                // Two-way calls made while disconnected are not queued and return null at once,
                // which is how getState gives null without a connection.
                if (oneway) {
                    pending.add(method);
                }
                return null;
            }
        }
        try {
            if (oneway) {
                call.post(method);
                return null;
            }
            final IPCArgs result = call.invoke(method);
            // A null result and a null value both give null.
            return result != null ? result.value : null;
        } catch (RemoteException e) {
            // A failed call is logged and gives null; a failed oneway call is not queued again.
            e.printStackTrace();
            return null;
        }
    }

    public static boolean matchesKey(String key, IPCArgs args) {
        // key must not be null; return values carry a null name and never match.
        return key.equals(args.name);
    }

    public static <T> void deliver(Callback<T> callback, IPCArgs args) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException only where the
        // callback uses the value.
        callback.onCallback((T) args.value);
    }
}
