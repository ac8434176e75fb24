package com.daldedex.video.download;

import android.os.SystemClock;

/**
 * 每5秒调用一次IPC客户端的connect
 */
final class HeartbeatTask implements Runnable {

    private final DownloadClient client;

    /**
     * When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may
     * take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        while (true) {
            client.ipcClient.connect();
            SystemClock.sleep(5000L);
        }
    }

    HeartbeatTask(DownloadClient client) { this.client = client; }
}
