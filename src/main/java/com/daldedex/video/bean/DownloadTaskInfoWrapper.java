/*
 * Pairs a download task record with two display values, a progress number and a speed label, which
 * the constructor leaves unset for callers to fill in.
 */
package com.daldedex.video.bean;

import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;

import com.StringDecoder;

public class DownloadTaskInfoWrapper {
    public DownloadTaskInfo taskInfo;
    public double normalizedProgress;
    public String speedText;

    public DownloadTaskInfoWrapper(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    @Override
    public String toString() {
        // Joins the task id, progress and speed with StringDecoder constants for logging; a null
        // taskInfo makes this throw a NullPointerException.
        return StringDecoder.decode(new byte[]{}, "") + taskInfo.taskId + StringDecoder.decode(new byte[]{}, "") + normalizedProgress + StringDecoder.decode(new byte[]{}, "") + speedText +
                "";
    }
}
