/*
 * Fans a named event out to two optional receivers: an in-process callback, run on the handler
 * given with it, and one cross-process listener that the binder in RemoteService installs. A
 * single lazily created instance holds both, so each dispatch reaches whoever is registered at
 * that moment.
 */
package cn.uc.android.library.easyipc;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;

public final class IPCEventBus {

    private static IPCEventBus instance;

    Callback callback;
    private Handler handler;

    Listener listener;

    public static IPCEventBus getInstance() {
        if (instance == null) {
            synchronized (IPCEventBus.class) {
                if (instance == null) {
                    instance = new IPCEventBus();
                }
            }
        }
        return instance;
    }

    public final void dispatch(String name, Object value) {
        if (callback != null) {
            try {
                // The task reads the callback when it runs, not now; any exception from posting is
                // printed and the listener is still tried.
                handler.post(new PostEventTask(this, name, value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) {
            try {
                listener.onMessage(new IPCArgs(name, value));
            } catch (DeadObjectException e) {
                e.printStackTrace();
                // A dead remote process is dropped so later dispatches skip it; other remote
                // errors keep the listener in place.
                listener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // In-process path: a client living in the service's process gets events posted on its handler.
    final void setCallback(Callback callback, Handler handler) {
        this.handler = handler;
        this.callback = callback;
    }

    public interface Listener {
        void onMessage(IPCArgs args) throws RemoteException;
    }

    public interface Callback {
        void onEvent(String name, Object value);
    }
}
