/*
 * Keeps the download IPC client connected by calling connect every five seconds in an endless loop
 * on its own thread.
 */
package com.daldedex.video.download;

import android.os.SystemClock;

/**
 * 每5秒调用一次IPC客户端的connect
 */
final class HeartbeatTask implements Runnable {

    private final DownloadClient client;

    @Override
    public final void run() {
        while (true) {
            client.ipcClient.connect();
            SystemClock.sleep(5000L);
        }
    }

    HeartbeatTask(DownloadClient client) { this.client = client; }
}
