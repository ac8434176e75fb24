/*
 * Writes one buffered chunk of a segment to the output file as an executor task, then records the
 * segment's advanced start offset in the task's SegmentConfig. Whatever the outcome, the buffer
 * returns to the writer executor's pool and the shared pending counter drops by one, so the
 * counter counts only unfinished writes.
 */
package cn.uc.cache.disk;

import cn.uc.cache.disk.util.SegmentConfig;
import cn.uc.cache.disk.util.TaskExecutor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

final class SegmentWriter implements TaskExecutor.Task {
    private final byte[] buffer;
    private final RandomAccessFile file;
    private final int offset;
    private final AtomicInteger pending;
    private final SegmentConfig.Segment segment;
    private final DownloadTask.Worker task;

    SegmentWriter(DownloadTask.Worker task, RandomAccessFile file, byte[] buffer, int offset, AtomicInteger pending, SegmentConfig.Segment segment) {
        this.task = task;
        this.file = file;
        this.buffer = buffer;
        this.offset = offset;
        this.pending = pending;
        this.segment = segment;
    }

    @Override
    public final void execute() throws IOException {
        try {
            // If this throws, the segment offset and saved config stay unchanged and the
            // IOException propagates after the finally block runs.
            this.task.writeBuffer(this.file, this.buffer, this.offset);
            // The offset is advanced only after a successful write. For example, startOffset 1000 plus
            // offset 4096 gives 5096. pending drops only after that, so a released segment gets no update.
            this.segment.startOffset = this.offset + this.segment.startOffset;
            this.task.task.segmentConfig.updateSegment(this.segment);
        } finally {
            this.task.task.writerExecutor.returnBuffer(this.buffer);
            this.pending.decrementAndGet();
        }
    }
}
