/*
 * Wraps an IPC connection to DefaultDownloadService as a process-wide singleton. The constructor
 * builds the IPCClient, gets remote DownloadController and TaskController proxies, enables
 * downloading, and starts a HeartbeatTask thread that keeps calling connect on the client. The
 * static getTaskController and subscribe both read the singleton, so init must run first.
 * subscribe filters the client's shared stream of IPCArgs by event key and passes the matching
 * ones to a Callback.
 */
package com.daldedex.video.download;

import android.content.Context;

import cn.uc.android.library.easydownload.DownloadController;
import cn.uc.android.library.easydownload.TaskController;
import cn.uc.android.library.easydownload.service.DefaultDownloadService;
import cn.uc.android.library.easyipc.Callback;
import cn.uc.android.library.easyipc.IPCArgs;
import cn.uc.android.library.easyipc.IPCClient;

import io.reactivex.disposables.Disposable;

/**
 * 下载服务的IPC客户端
 */
public class DownloadClient {


    IPCClient ipcClient;
    private TaskController taskController;
    private DownloadController downloadController;
    private static DownloadClient instance;

    private DownloadClient(Context context) {
        // The application context is used so that the long-lived singleton does not hold on to an
        // Activity.
        ipcClient = new IPCClient(context.getApplicationContext(), DefaultDownloadService.class);
        downloadController = ipcClient.getRemoteInterface(DownloadController.class);
        taskController = ipcClient.getRemoteInterface(TaskController.class);
        downloadController.setEnabled(true);
        // The heartbeat reads ipcClient, which is assigned above, so it has to start after the
        // proxies are set up.
        new Thread(new HeartbeatTask(this)).start();
    }

    /**
     * 初始化单例，通过IPC连接DefaultDownloadService
     * @param context
     */
    public static void init(Context context) {
        // The second null check inside the lock means that a concurrent second caller does not
        // build a second client or heartbeat thread.
        if (instance == null) synchronized (DownloadClient.class) {
            if (instance == null) instance = new DownloadClient(context);
        }
    }

    public static TaskController getTaskController() { return instance.taskController; }

    /**
     * 订阅下载状态
     * @param key 事件名
     * @param callback 监听器
     * @return Disposable 取消订阅
     */
    public static <T> Disposable subscribe(String key, Callback<T> callback) {
        IPCClient client = instance.ipcClient;
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        // Each call subscribes again to the shared stream; disposing the returned Disposable ends
        // only this subscription.
        return client.observable
                .filter((IPCArgs args) -> IPCClient.matchesKey(key, args))
                .subscribe((IPCArgs args) -> IPCClient.deliver(callback, args));
    }

}
