package cn.uc.cache.disk;

import cn.uc.android.library.log.Logger;
import cn.uc.cache.disk.util.TaskExecutor;

import java.io.File;

/**
 * First job of a download. It probes the first source, picks the destination name, and decides
 * whether saved segment progress can be kept.
 */
final class DownloadTask$Worker$1 extends DownloadTask.Job {
    final DownloadTask.Worker this$0;
    final DownloadTask.FileInfoSource val$firstSource;

    DownloadTask$Worker$1(DownloadTask.Worker this$1, DownloadTask.FileInfoSource fileInfoSource) {
        this$1.task.super();
        this.this$0 = this$1;
        this.val$firstSource = fileInfoSource;
    }

    @Override
    public final void doDownload() throws Exception {
        try {
            this.this$0.prepare();
            boolean resumable = this.this$0.checkSource(this.val$firstSource);
            long realLength = this.val$firstSource.getContentLength();
            if (this.this$0.task.destFile == null) {
                String suggest = this.val$firstSource.getSuggestedName();
                if (suggest == null) {
                    throw new IllegalStateException("must provide suggested file name for urls: " + this.this$0.task.urls);
                }
                // Backslashes are normalized and only the last path element is kept, so
                // "..\\x.bin" becomes "x.bin" and stays in the output's parent directory.
                String name = new File(suggest.replace('\\', '/')).getName();
                if (name.length() == 0 || name.equals(".") || name.equals("..")) {
                    throw new IllegalStateException("invalid suggested file name for urls: " + this.this$0.task.urls);
                }
                this.this$0.task.destFile = new File(this.this$0.task.output.getParentFile(), name);
            }
            // An unknown length (0 or less) never counts as already downloaded. Only an exact size
            // match skips the transfer.
            if (realLength > 0 && this.this$0.task.destFile.isFile() && realLength == this.this$0.task.destFile.length()) {
                this.this$0.task.alreadyDownloaded = true;
                Logger.info("file was already downloaded: %s", this.this$0.task.urls);
                return;
            }
            if (this.this$0.task.segmentConfig.hasFileLength()) {
                // Saved progress is dropped when ranges can't be used or the stored length differs.
                if (!(resumable && !this.this$0.task.sequential && realLength > 0)) {
                    Logger.warn("range download not supported, the file will be re-downloaded: %s", this.this$0.task.urls);
                    this.this$0.reset(1);
                } else if (!this.this$0.task.segmentConfig.isResumable() || this.this$0.task.segmentConfig.getFileLength() != realLength) {
                    Logger.warn("file length not matched(%d, %d, %b), the file will be re-downloaded: %s", this.this$0.task.segmentConfig.getFileLength(), realLength, this.this$0.task.segmentConfig.isResumable(), this.this$0.task.urls);
                    this.this$0.reset(0);
                }
            } else {
                // A non-positive length is stored as -1. The resumable flag is flushed to disk
                // right away so a later run reads it through hasFileLength().
                this.this$0.task.segmentConfig.setFileLength(realLength > 0 ? realLength : -1);
                this.this$0.task.segmentConfig.setFlag(resumable);
                this.this$0.task.segmentConfig.flush();
            }
            // The listener is optional, so metadata is reported only when one is set.
            if (this.this$0.task.listener != null) {
                this.this$0.task.listener.onMetadata(this.val$firstSource.getUrl(), realLength);
            }
            if (this.this$0.task.asyncWrite) {
                // The writer queue gets twice the thread count; for example, 4 threads give 8.
                this.this$0.task.writerExecutor = TaskExecutor.create(this.this$0.task.threadCount * 2, 65536);
                DownloadTask.submit(this.this$0.task.writerExecutor);
            }
        } catch (Throwable e) {
            // Failures after cancellation are not reported as errors.
            if (!this.this$0.task.future.isCancelled()) {
                DownloadTask.reportError(this.this$0.task, e);
            }
        } finally {
            // This runs on every path, including the early return and any failure, so the job
            // always ends with finish().
            this.this$0.task.finished = true;
            finish();
        }
    }
}
