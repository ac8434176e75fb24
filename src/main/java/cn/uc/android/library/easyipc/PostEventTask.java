/*
 * Carries one event to the bus callback on the handler's thread; the callback is read when the
 * task runs, so a replaced callback receives it.
 */
package cn.uc.android.library.easyipc;

final class PostEventTask implements Runnable {

    private final IPCEventBus bus;
    private final String name;
    private final Object value;

    PostEventTask(IPCEventBus bus, String name, Object value) {
        this.bus = bus;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run() {
        bus.callback.onEvent(name, value);
    }
}
