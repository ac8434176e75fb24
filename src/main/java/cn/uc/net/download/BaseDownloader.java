/*
 * Holds what the two downloaders share: the retry count their request loops start from, and a
 * cancellation flag that those loops check after each failed attempt. It also has helpers to close
 * a kept response without throwing and to read the total resource size from a response's headers.
 * Subclasses store their current Call and Response in their own fields and pass them in.
 */
package cn.uc.net.download;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

import cn.uc.cache.disk.DownloadTask.Transfer;

/**
 * Shared retry count, cancellation and response handling of the downloaders.
 */
public abstract class BaseDownloader implements Transfer {

    /* keep-alive flag */
    private boolean keepAlive = true;

    /* maximum number of retry */
    int maxRetries = 3;

    /* set by cancel, stops further retries */
    volatile boolean cancelled = false;

    /**
     * Creates a downloader with 3 retries.
     */
    public BaseDownloader() {
        super();

    }

    public BaseDownloader(final int maxRetries, final boolean isKeepAlive) {
        super();
        this.maxRetries = maxRetries;
        this.keepAlive = isKeepAlive;
    }

    protected static void closeQuietly(Response response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is set before the call is cancelled, so a loop woken by the cancelled call's
     * IOException sees it and stops instead of retrying.
     */
    protected final void cancel(Call connection) {
        cancelled = true;
        if (connection != null) {
            try {
                connection.cancel();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when no response is kept, and -1 when neither header gives a size.
     */
    protected static long parseContentLength(final Response response) throws IOException {
        if (response == null) {
            return 0;
        }
        // The total after the slash is preferred: Content-Range "bytes 0-1/4096" yields 4096 even
        // though the body holds only two bytes. Without a slash the Content-Length header is used.
        final String contentRange = response.header("Content-Range", "");
        final int lengthStartIndex = contentRange.indexOf("/");
        return lengthStartIndex != -1 ? Long.parseLong(contentRange.substring(lengthStartIndex + 1))
            :
            Long.parseLong(response.header("Content-Length", "-1"));
    }
}
