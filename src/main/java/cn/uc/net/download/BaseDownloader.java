package cn.uc.net.download;

import O000000o.O0000O0o;
import O000000o.O000o00;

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
    boolean cancelled = false;

    /**
     * Creates a downloader with 3 retries.
     */
    public BaseDownloader() {
        super();

    }

    public BaseDownloader(final int maxRetries, final boolean isKeepAlive) {
        super();
        this.maxRetries = maxRetries;
        this.keepAlive = true;
    }

    protected static void closeQuietly(O000o00 response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2.O000000o(e);
            }
        }
    }

    protected final void cancel(O0000O0o connection) {
        cancelled = true;
        if (connection != null) {
            try {
                connection.O00000o0();
            } catch (Exception ioe) {
                com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2.O000000o(ioe);
            }
        }
    }

    protected static long parseContentLength(final O000o00 response) throws IOException {
        if (response == null) {
            return 0;
        }
        final String contentRange = response.O000000o("Content-Range", "");
        final int lengthStartIndex = contentRange.indexOf("/");
        return lengthStartIndex != -1 ? Long.parseLong(contentRange.substring(lengthStartIndex + 1))
            :
            Long.parseLong(response.O000000o("Content-Length", "-1"));
    }
}
