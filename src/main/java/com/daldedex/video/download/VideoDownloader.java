/*
 * Starts video downloads through the remote TaskController and keeps a local map of the tasks it
 * started, keyed by task id. download first requires more than 200 MB free on external storage. If
 * there is not enough, it logs an event, shows a storage toast and stops. Otherwise it takes the
 * task id from the URL's hash code, builds a temporary path and an output path under the
 * application storage directory, submits the task, then records a DownloadTaskInfo in state 1.
 */
package com.daldedex.video.download;

import android.os.Environment;

import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;

import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.bean.Video;
import com.daldedex.video.common.MateApplication;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mblog.core.MBLog;

/**
 * 视频下载管理
 */
public class VideoDownloader {


    //懒汉单例
    private static VideoDownloader instance;
    public Map<String, DownloadTaskInfo> tasks = new HashMap<>();

    public static VideoDownloader getInstance() {
        if (instance == null) {
            synchronized (VideoDownloader.class) {
                if (instance == null) {
                    instance = new VideoDownloader();
                }
            }
        }
        return instance;
    }

    public final void download(Video video) {
        // 200 * 1024 * 1024 = 209,715,200 bytes; this fits in an int and is widened to long for
        // hasFreeSpace.
        if(!hasFreeSpace(200 * 1024 * 1024)) {
            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
            ToastUtil.showToast(R.string.store_error);
            return;
        }

        // Equal URLs always give the same id, so downloading the same video again reuses its id
        // and temporary path and replaces its map entry.
        int code = video.url.hashCode();
        String rootDir = MateApplication.getStorageDir();

        String tempFile = rootDir + File.separator + code + StringDecoder.decode(new byte[]{}, "");
        // Two regex replacements are applied to the file name before the format is appended.
        String fileName = rootDir + File.separator + video.getFileName()
                .replaceAll(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                .replaceAll(StringDecoder.decode(new byte[]{}, ""), "");
        String output = fileName + StringDecoder.decode(new byte[]{}, "") + video.format;
        DownloadClient.getTaskController()
                .addTask(String.valueOf(code), video.url,
                        tempFile, output, 6, false, 0,
                        video.title + StringDecoder.decode(new byte[]{}, "") + video.getQuality(), video.videoImage, 0,
                        null);
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.title = video.title;
        info.state = 1;
        info.iconUrl = video.videoImage;
        info.taskId = String.valueOf(code);
        info.extendedData = video.url;
        // Keyed by the same id string that was passed to addTask.
        tasks.put(info.taskId, info);
        EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
    }

    public static boolean hasFreeSpace(long need) {
        File externalDir = Environment.getExternalStorageDirectory();
        // Strictly greater, so exactly the needed amount of free space counts as not enough.
        return externalDir.getFreeSpace() > need;
    }

    public final void resumeTask(String taskId) {
        // Only ids recorded by download are found here; an unknown id is logged as an error.
        if (tasks.containsKey(taskId)) {
            DownloadTaskInfo info = tasks.get(taskId);
            tasks.put(taskId, info);
        } else {
            MBLog.error("", StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
