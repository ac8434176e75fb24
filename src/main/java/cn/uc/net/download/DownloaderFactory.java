/*
 * Creates the two kinds of transfer source that a DownloadTask uses, a new instance on every call.
 * All of them share one retry count and have keep-alive set to true. The no-argument form uses 5
 * retries, which is six attempts per request, and no content-type filter.
 */
package cn.uc.net.download;

import cn.uc.cache.disk.DownloadTask.ContentSource;
import cn.uc.cache.disk.DownloadTask.DownloadFactory;
import cn.uc.cache.disk.DownloadTask.FileInfoSource;

import java.util.Arrays;

public final class DownloaderFactory implements DownloadFactory {
    /**
     * The maximum retries passed to the created sources
     */
    private int retries;
    private String[] allowedTypes;

    public DownloaderFactory() {
        this(5, null);
    }

    /**
     * A null or empty allowedTypes array leaves every created fetcher accepting any Content-Type.
     */
    public DownloaderFactory(final int retries, final String[] allowedTypes) {
        this.retries = retries;
        this.allowedTypes = allowedTypes;
    }

    @Override
    public final FileInfoSource createFileInfoSource() {
        final FileInfoFetcher fetcher = new FileInfoFetcher(retries, true);
        final String[] allowedTypes = this.allowedTypes;
        if (allowedTypes != null && allowedTypes.length > 0) {
            // The types are copied into the new fetcher's own list, so later fetchers are
            // unaffected by changes made to one of them.
            fetcher.allowedContentTypes.addAll(Arrays.asList(allowedTypes));
        }
        return fetcher;
    }

    @Override
    public final ContentSource createContentSource() {
        return new ContentDownloader(retries, true);
    }

    @Override
    public int getRetries() {
        return retries;
    }

}
