/*
 * Keeps the resume state of a segmented download in one small file, mirrored in a 512-byte buffer
 * holding a CRC32 checksum, flags, segment count, file length, the furthest byte handed out, and a
 * start/end pair per segment slot. The constructor opens or creates the file and loadConfig fills
 * the buffer, discarding the contents when the checksum fails. Callers set the file length (and
 * the flag, for resume support) before allocateSegment hands out byte ranges and marks them
 * pending in memory; updateSegment records progress in the buffer, and flush writes it to disk.
 * The public methods other than the constructor synchronize on the instance.
 */
package cn.uc.cache.disk.util;

import cn.uc.android.library.log.Logger;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * 分段下载配置
 */
public final class SegmentConfig {
    private static final int SIZE_OF_LONG = 8;
    private static final int SIZE_OF_SHORT = 2;
    private static final int SIZE_OF_INT = 4;
    private static final int SIZE_OF_SEGMENT_INFO = SIZE_OF_LONG * 2;
    /**
     * Layout: checksum int at 0, flags short at 4, segment count short at 6, bytes 8 to 15
     * skipped, file length at 16, total handed out at 24, slot pairs from 32.
     */
    private static final int OFFSET_CHECKSUM = 0;
    private static final int OFFSET_FLAGS = OFFSET_CHECKSUM + SIZE_OF_INT;
    private static final int OFFSET_SEGMENT_COUNT = OFFSET_FLAGS + SIZE_OF_SHORT;
    private static final int OFFSET_FILE_LENGTH = OFFSET_SEGMENT_COUNT + SIZE_OF_SHORT + 8;
    private static final int OFFSET_TOTAL_DOWNLOADED = OFFSET_FILE_LENGTH + SIZE_OF_LONG;
    private static final int OFFSET_SEGMENT_INFO = OFFSET_TOTAL_DOWNLOADED + SIZE_OF_LONG;
    private static final int MAX_SEGMENT_COUNT = 30;
    /**
     * 32 header bytes plus 30 slots of 16 bytes come to exactly 512, so every slot
     * MAX_SEGMENT_COUNT allows fits the buffer.
     */
    private static final int CAPACITY_DEFAULT = 512;
    private static final int FLAG_RESUMABLE = 1;
    /**
     * Indexes handed out and not yet released; kept only in memory, so after a reload nothing is
     * pending.
     */
    private final Set<Integer> pendingSegments = new HashSet();
    /**
     * Upper bound on slots used: the requested count clamped to 30, raised on load to a larger
     * stored count.
     */
    private short segCount;
    private java.io.File file;//存储断点信息的配置文件
    private RandomAccessFile randomAccessFile;//使用随机访问文件访问配置文件
    private long fileLength;
    private ByteBuffer buffer;
    /**
     * Cached result of computeDownloaded, refreshed only on load and on each flush.
     */
    private long downloadedLength;

    /**
     * 初始化断点配置文件，如不存在，则生成
     * @param configFile 配置文件路径
     * @param allowedMaxSegment 最大断点续传数
     * @param overwrite 配置文件存在时，是否覆盖
     */
    public SegmentConfig(String configFile, int allowedMaxSegment, boolean overwrite) {
        if(allowedMaxSegment <= 0) {
            throw new IllegalArgumentException("allowedMaxSegment must be greater than 0: " + allowedMaxSegment);
        }
        // Example: 45 becomes 30, while 4 stays 4.
        if(allowedMaxSegment < MAX_SEGMENT_COUNT) {
            this.segCount = (short)allowedMaxSegment;
        } else {
            this.segCount = (short)MAX_SEGMENT_COUNT;
        }
        //生成/加载配置文件
        this.file = new java.io.File(configFile);
        try {
            if(this.file.exists()) {
                if(this.file.isFile()) {
                    // Deleting lets loadConfig start from an empty file; a directory at the path
                    // is rejected below.
                    if(overwrite) {
                        this.file.delete();//删除旧文件
                    }
                } else {
                    throw new IllegalArgumentException("Not a file: " + this.file.getAbsolutePath());
                }
            } else {
                File parentFile = this.file.getParentFile();
                if(parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            // Any failure in this block, including that directory check, is rethrown as
            // IllegalArgumentException naming the path.
            this.randomAccessFile = new RandomAccessFile(this.file, "rw");
        } catch(Exception e) {
            throw new IllegalArgumentException("Cannot access file: " + this.file.getAbsolutePath(), e);
        }

        //加载配置文件
        loadConfig();
    }

    /**
     * 访问配置信息
     */
    private void loadConfig() {
        // A new buffer on every load drops whatever an earlier load or reset left in it.
        this.buffer = ByteBuffer.allocate(CAPACITY_DEFAULT);//缓冲只有512B
        int capacity = 0;//文件大小
        try {
            capacity = (int) this.randomAccessFile.length();
            // A valid file never exceeds the buffer, so a longer one is emptied rather than read.
            if(capacity > this.buffer.capacity()) { // corrupted file
                this.randomAccessFile.setLength(0);//清空断点续传配置文件
                capacity = 0;
                Logger.w("incorrect config file length, truncated to 0");
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        try {
            if(capacity > 0) {
                this.randomAccessFile.read(this.buffer.array(), 0, capacity);
                // The limit marks how many bytes came from the file, and the checksum covers bytes
                // 4 up to it.
                this.buffer.limit(capacity);
                int actualChecksum = computeChecksum();
                int expectedChecksum = this.buffer.getInt(0);
                if(actualChecksum != expectedChecksum) {
                    Logger.w("checksum not matched, config file will be reset");
                    this.buffer = ByteBuffer.allocate(CAPACITY_DEFAULT);
                    this.randomAccessFile.setLength(0);
                    capacity = 0;
                } else {
                    this.fileLength = this.buffer.getLong(OFFSET_FILE_LENGTH);
                    // Example: stored count 10 with a configured 4 gives 10, so every stored slot
                    // passes writeSegment's index check.
                    this.segCount = (short)Math.max(readSegmentCount(), this.segCount);
                    this.downloadedLength = computeDownloaded();
                }
            }

            if(capacity == 0) {
                // An empty or reset config exposes just the zero-filled 32-byte header, so flags,
                // count and totals read as 0 until written.
                this.buffer.limit(OFFSET_SEGMENT_INFO);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        Logger.d("config initialized, segCount=%d", this.segCount);
    }

    /**
     * 重制配置文件
     * @param segmentCount 重制断点续传数
     */
    public final synchronized void reset(int segmentCount) {
        if(this.randomAccessFile == null) {
            throw new IllegalStateException("mRamConfigFile is null");
        }
        try {
            // After truncation loadConfig rebuilds a header-only buffer, so flags, file length and
            // all slots are cleared and must be set again.
            this.randomAccessFile.setLength(0);
        } catch(IOException e) {
            e.printStackTrace();
        }
        // A count of zero or less keeps the current segCount; a larger one is clamped to 30 as in
        // the constructor.
        if(segmentCount > 0) {
            this.segCount = (short)Math.min(segmentCount, MAX_SEGMENT_COUNT);
        }
        this.fileLength = 0L;
        this.downloadedLength = 0L;
        this.pendingSegments.clear();
        loadConfig();
        Logger.d("segCount=%d, reset config [%s], ", this.segCount, this.file);
    }

    /**
     * 更新传输进度到配置文件
     */
    public final synchronized void flush() {
        try {
            if(this.file != null) {
                if(this.randomAccessFile == null) {
                    throw new IllegalStateException("config file already closed");
                }
                // The checksum is taken over the buffer as it stands and stored at offset 0 before
                // writing.
                int checksum = computeChecksum();
                this.buffer.putInt(OFFSET_CHECKSUM, checksum);

                // Truncating to 0 also moves the file pointer to 0, so the write replaces the
                // whole file from its start.
                this.randomAccessFile.setLength(0);
                // Only bytes up to the limit go out: the header plus slots up to the highest one
                // written.
                this.randomAccessFile.write(this.buffer.array(), 0, this.buffer.limit());
                this.downloadedLength = computeDownloaded();
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除配置文件
     */
    public final synchronized void deleteFile() {
        // With file null, later flushes do nothing; the handle stays open until close.
        if(this.file != null) {
            this.file.delete();
            this.file = null;
        }
    }

    /**
     * 计算校验和
     * @return CRC32校验值
     */
    private int computeChecksum() {
        CRC32 crc32 = new CRC32();
        // Example: with the header-only limit of 32 this hashes bytes 4 to 31.
        crc32.update(this.buffer.array(), OFFSET_CHECKSUM + SIZE_OF_INT, this.buffer.limit() - (OFFSET_CHECKSUM + SIZE_OF_INT));
        return (int)crc32.getValue();
    }

    /**
     * 读分段数量
     * @return 分段数量
     */
    private synchronized short readSegmentCount() {
        return readShortAt(OFFSET_SEGMENT_COUNT, true);
    }

    /**
     * 是否开启断点续传
     * @param flag 标志位
     * @return 是否开启
     */
    private synchronized boolean isFlagSet(int flag) {
        short currentFlags = readShortAt(OFFSET_FLAGS, true);
        return (currentFlags & FLAG_RESUMABLE) > 0;
    }

    /**
     * 写标志位
     * @param newFlags 新的标志位
     */
    private synchronized void writeFlags(short newFlags) {
        this.buffer.putShort(OFFSET_FLAGS, newFlags);
    }

    /**
     * 已下载分段共记
     * @param totalDownloaded 记录共分段
     */
    private synchronized void writeTotalDownloaded(long totalDownloaded) {
        this.buffer.putLong(OFFSET_TOTAL_DOWNLOADED, totalDownloaded);
    }

    /**
     * 共分段个数
     *  @param segmentCount 新的分段个数
     */
    private synchronized void writeSegmentCount(short segmentCount) {
        this.buffer.putShort(OFFSET_SEGMENT_COUNT, segmentCount);
    }

    /**
     * 分离长偏移量段
     * @param segTodo 新分段的索引
     * @param segCount 总段数
     * @param segmentSize 段大小
     * @param totalLength 总长
     * @param offset 从哪开始分
     * @return 新的分段
     */
    private Segment splitSegment(int segTodo, int segCount, int segmentSize, long totalLength, long offset) {
        // Example: segmentSize 100, offset 200, totalLength 250 gives the range 200 to 250, and
        // 250 becomes the total handed out.
        long segEnd = Math.min(segmentSize + offset, totalLength);
        Segment newSegment = new Segment(segTodo, offset, segEnd);
        writeTotalDownloaded(newSegment.endOffset);
        // Only a split into the next unused slot grows the stored count; refilling an old slot
        // keeps it.
        if(segTodo == segCount) {
            writeSegmentCount((short) (segTodo + 1));
        }
        // Must come before writeSegment, which throws for a segment that is not pending.
        this.pendingSegments.add(newSegment.index); // new segment will be pending
        writeSegment(newSegment, true);
        // The new range is on disk before any of its bytes are fetched.
        flush();
        return newSegment;
    }

    /**
     * 读长偏移量
     * @param offset 偏移
     * @param checkAvailable 是否可读
     * @return 长偏移量
     */
    private synchronized long readLongAt(int offset, boolean checkAvailable) {
        // Returns -1 when the value does not fit below the limit; without the check it reads at
        // the current position, which computeDownloaded uses to read an end offset right after its
        // start.
        if(checkAvailable && !prepareRead(offset, SIZE_OF_LONG)) {
            return -1L;
        }
        return this.buffer.getLong();
    }

    /**
     * 读短偏移量
     * @param offset 偏移
     * @param checkAvailable 是否可读
     * @return 短偏移量
     */
    private synchronized short readShortAt(int offset, boolean checkAvailable) {
        // Same contract as readLongAt: -1 when the value does not fit.
        if(checkAvailable && !prepareRead(offset, SIZE_OF_SHORT)) {
            return -1;
        }
        return this.buffer.getShort();
    }

    /**
     * buffer 是否可写入
     * @param offset 偏移
     * @param bytesToWrite 写入字节数
     * @return 是否可写入
     */
    private synchronized boolean prepareWrite(int offset, int bytesToWrite) {
        // Fails only past the 512-byte capacity; otherwise the limit grows so the next flush
        // includes the write. Example: slot 2 spans 64 to 80, raising a limit of 32 to 80.
        if(offset + bytesToWrite > this.buffer.capacity()) {
            Logger.w("seekForWrite failed, offset=%d, bytesToWrite=%d, capacity=%d", offset, bytesToWrite,
                    this.buffer.capacity());
            return false;
        }
        if(offset + bytesToWrite > this.buffer.limit()) {
            this.buffer.limit(offset + bytesToWrite);
        }
        this.buffer.position(offset);
        return true;
    }

    /**
     * 准备读
     * @param offset 偏移
     * @param minBytesRequired 至少需要的字节数
     * @return 是否可读
     */
    private synchronized boolean prepareRead(int offset, int minBytesRequired) {
        // Rejects offsets at or past the limit and values that would run past it.
        if(offset >= this.buffer.limit()) {
            Logger.w("seekForRead failed, offset=%d, limit=%d", offset, this.buffer.limit());
            return false;
        }
        this.buffer.position(offset);
        if(this.buffer.remaining() < minBytesRequired) {
            Logger.w("remaining bytes too short: %d", this.buffer.remaining());
            return false;
        }
        return true;
    }

    /**
     * 写入分段
     * @param segment 分段
     * @param writeEndOffset 是否写入结束偏移
     */
    private synchronized void writeSegment(Segment segment, boolean writeEndOffset) {
        // Bad indexes are logged and dropped rather than thrown.
        if((segment == null) || (segment.index < 0) || (segment.index >= this.segCount)) {
            Logger.w("invalid segment: %s", segment);
            return;
        }
        // A segment not held through allocateSegment is a caller error and throws.
        if(!this.pendingSegments.contains(segment.index)) {
            throw new IllegalStateException("segment not in pending state: " + segment + ", " + Arrays.toString(this.pendingSegments.toArray()));
        }
        // Without resume support only progress is kept, as the segment's start offset in the total
        // field.
        if(!isResumable()) { // total bytes downloaded only
            this.buffer.putLong(OFFSET_TOTAL_DOWNLOADED, segment.startOffset);
            return;
        }
        // Slot i starts at 32 + 16 * i: start offset first, end offset 8 bytes later.
        if(!prepareWrite(OFFSET_SEGMENT_INFO + segment.index * SIZE_OF_SEGMENT_INFO, SIZE_OF_SEGMENT_INFO)) {
            Logger.w("failed to update SegmentInfo: %s", segment);
            return;
        }

        // Clamping also changes the caller's Segment, which then counts as finished.
        if(segment.startOffset > segment.endOffset) {//不合法参数
            Logger.w("startOffset is greater than endOffset: %d, %d", segment.startOffset, segment.endOffset);
            segment.startOffset = segment.endOffset;
        }

        this.buffer.putLong(segment.startOffset);
        // Progress updates pass false and overwrite only the start, keeping the end written at
        // split time.
        if(writeEndOffset) {
            this.buffer.putLong(segment.endOffset);
        }
    }

    /**
     * 获得下载进度
     * @return 下载进度
     */
    public final synchronized long getTotalDownloaded() {
        // Without resume support this is the last start offset written; otherwise the furthest
        // offset handed out.
        return readLongAt(OFFSET_TOTAL_DOWNLOADED, true);
    }

    /**
     * 获得文件总长
     * @return 文件总长
     */
    public final synchronized long getFileLength() {
        return this.fileLength;
    }

    /**
     * 是否是可续传的
     * @return 是否是可续传的
     */
    public final synchronized boolean isResumable() {
        // A length of -1, stored for negative input, disables resume as well as a zero length.
        return getFileLength() > 0 && isFlagSet(FLAG_RESUMABLE);
    }

    /**
     * 获得分段传输进度细节
     * return 传输进度
     */
    public final synchronized long getDownloadedLength() {
        return this.downloadedLength;
    }

    /**
     * 计算下载进度的详细信息
     * @return 下载进度
     */
    public final synchronized long computeDownloaded() {
        // Subtracts the bytes still owed by every stored slot from the furthest offset handed out.
        // Example: total 300 with slots 50 to 100 and 250 to 300 still open gives 300 - 100 = 200.
        long totalDownloaded = getTotalDownloaded();
        if(isResumable()) {
            long downloaded = 0;
            short segmentCount = readSegmentCount();//分段总数
            for(int i = 0; i < segmentCount; ++i) {
                long segStartOffset = readLongAt(OFFSET_SEGMENT_INFO + i * SIZE_OF_SEGMENT_INFO, true);
                long segEndOffset = readLongAt(0, false);
                downloaded += segEndOffset - segStartOffset;
            }
            totalDownloaded -= downloaded;
        }
        return totalDownloaded;
    }

    /**
     * 设置文件总长
     * @param fileLengthLong 文件总长
     */
    public final synchronized void setFileLength(long fileLengthLong) {
        // A positive length, whether set earlier or loaded from the file, blocks a second call
        // until reset.
        if(this.fileLength > 0) {
            throw new IllegalStateException("fileLength already set: " + this.fileLength);
        }
        if(fileLengthLong < 0) {
            this.fileLength = -1L;
        } else {
            this.fileLength = fileLengthLong;
        }
        // Written to the buffer only; it reaches disk on the next flush.
        this.buffer.putLong(OFFSET_FILE_LENGTH, this.fileLength);
    }

    /**
     * 设置标志位
     * @param set 标志位
     */
    public final synchronized void setFlag(boolean set) {
        // Read-modify-write of bit 1, keeping the other flag bits.
        short flags = readShortAt(OFFSET_FLAGS, true);
        if(set) { // resumable
            flags |= FLAG_RESUMABLE;
        } else { // not resumable
            flags &= ~FLAG_RESUMABLE;
        }
        writeFlags(flags);
    }

    /**
     * 分配一个待下载的分段
     * @param segmentSize 新分离分段的大小
     * @return 分段，无可分配时为 null
     */
    public final synchronized Segment allocateSegment(int segmentSize) {
        if(segmentSize <= 0) {
            throw new IllegalArgumentException("segment must be greater than 0");
        }

        // Zero means setFileLength was not called since load or reset.
        long totalLength = getFileLength();
        if(totalLength == 0) {
            throw new IllegalStateException("must call setFileLength() first, make sure fileLength is not 0");
        }
        short segmentCount = readSegmentCount();

        // Nothing to hand out when every stored slot is pending and no new slot may be added.
        if(this.pendingSegments.size() == segmentCount && segmentCount >= this.segCount) {
            return null;
        }

        // 不支持断点续传-->生成一段新的断点分段并返回
        if(!isResumable()) {//不支持断点续传，且有下载 --直接结束
            // The whole file is then one segment, index 0, so only one caller holds it at a time.
            if(!this.pendingSegments.isEmpty()) {
                return null;
            }
            //已经下载完成
            if(isComplete()) {
                return null;
            }
            // return the whole range if not resumable
            Segment segment = new Segment(0, 0, getFileLength());
            this.pendingSegments.add(segment.index);
            return segment;
        }

        long totalDownloaded = getTotalDownloaded();

        // New ranges are split from the unassigned tail first while free slots remain.
        if(segmentCount < this.segCount && totalDownloaded < totalLength) {
            return splitSegment(segmentCount, segmentCount, segmentSize, totalLength, totalDownloaded);
        }
        //已有分段上找一段空闲的返回
        for(int i = 0; i < segmentCount; ++i) {
            if(!this.pendingSegments.contains(i)) {
                this.buffer.position(OFFSET_SEGMENT_INFO + i * SIZE_OF_SEGMENT_INFO);
                long segStart = this.buffer.getLong();
                long segEnd = this.buffer.getLong();
                if(segStart < segEnd) {
                    Segment segmentInfo = new Segment(i, segStart, segEnd);
                    this.pendingSegments.add(i);
                    return segmentInfo;
                }
                if(totalDownloaded < totalLength) {
                    return splitSegment(i, segmentCount, segmentSize, totalLength, totalDownloaded);
                }
            }
        }
        // Null when every free slot is finished and the whole file has been assigned.
        return null;
    }

    /**
     * 释放分段的占用状态
     * @param segment 分段
     */
    public final synchronized void releaseSegment(Segment segment) {
        // Only drops the in-memory claim; progress survives only if updateSegment and flush ran
        // first.
        this.pendingSegments.remove(segment.index);
    }

    /**
     * 更新分段
     * @param segment 分段
     */
    public final synchronized void updateSegment(Segment segment) {
        // Records startOffset as progress in the buffer; it is not on disk until flush.
        writeSegment(segment, false);
    }

    public final synchronized boolean hasFileLength() {
        return getFileLength() != 0;
    }

    /**
     * 判断是否下载完成
     * @return true - 是否下载完成
     */
    private synchronized boolean isComplete() {
        // Without resume support this compares the last written start offset with the length.
        return hasFileLength() && this.computeDownloaded() == getFileLength();
    }

    public final synchronized void close() {
        // A second close does nothing, because randomAccessFile is null by then. After deleteFile
        // only the handle is closed; flush skips the deleted file.
        if(this.randomAccessFile != null) {// else already closed
            // Flushing first keeps in-memory progress from being lost when the handle closes.
            flush();
            this.pendingSegments.clear();
            // clear resets position and limit to 512 without zeroing bytes.
            this.buffer.clear();
            this.fileLength = 0;
            try {
                this.randomAccessFile.close();
                this.randomAccessFile = null;
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分段信息
     */
    public static final class Segment {
        public final int index;
        /**
         * Mutable: it marks the next byte still to fetch, and the range is done when it reaches
         * endOffset.
         */
        public long startOffset;
        public final long endOffset;

        public Segment(int index, long startOffset, long endOffset) {
            this.index = index;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        @Override
        public final String toString() {
            return "SegmentInfo{" +
                    "index=" + index +
                    ", startOffset=" + startOffset +
                    ", endOffset=" + endOffset +
                    '}';
        }
    }
}
