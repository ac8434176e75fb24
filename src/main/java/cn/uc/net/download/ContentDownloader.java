/*
 * Downloads the bytes of one resource, or of one byte range of it, through OkHttp. open builds a
 * GET request and runs it in a retry loop. After an SSLException the loop switches to the client
 * from HttpClients.getInsecureClient, and it sleeps through a RetryBackoff between attempts. The
 * successful Response and its body stream stay in fields: read pulls from that stream,
 * getContentLength and getResponseUrl inspect the response, and closeResponse releases it.
 * cancelRequest can stop the current call and any further attempts.
 */
package cn.uc.net.download;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.uc.cache.disk.DownloadTask.ContentSource;
import cn.uc.cache.disk.error.DownloadException;
import cn.uc.cache.disk.error.SegmentException;
import cn.uc.cache.disk.error.UrlException;
import cn.uc.net.util.RetryBackoff;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.SSLException;

/**
 * Responsible for doing the individual downloads. Each open call opens a new connection to the
 * resource, optionally for a byte range, and retries failed requests with a backoff.
 */
public final class ContentDownloader extends BaseDownloader implements ContentSource {

    private long contentLength;
    private Response response;
    private Call connection;
    private InputStream stream;

    public ContentDownloader() {
        super();
    }

    public ContentDownloader(final int maxTries, final boolean keepAlive) {
        super(maxTries, keepAlive);
    }

    @Override
    public void closeResponse() {
        closeQuietly(response);
    }

    @Override
    public void cancelRequest() {
        cancel(connection);
    }

    @Override
    public void open(final URL url, final boolean ranged,
                                 final long offset, final long end) throws IOException {
        // prepare request to point at the specified url
        Request.Builder requestBuilder =
            new Request.Builder().url(url).get();

        // add range header to the request if necessary
        if (ranged) {
            // The end argument is exclusive while the HTTP range end is inclusive, so offset 0
            // with end 100 sends bytes=0-99.
            requestBuilder.header("Range", "bytes=" + offset + '-' + (end - 1));
        }

        boolean success = false;
        IOException failed = null;
        // The loop runs while retry is zero or more, so maxRetries 3 gives four attempts; the
        // backoff is sized from the same count.
        int retry = maxRetries;
        int responseCode = 0;
        RetryBackoff retryBackoff = new RetryBackoff(100, 3000, retry);
        OkHttpClient client = HttpClients.getDefaultClient();
        while (retry >= 0) {
            System.out.println(">>>>>>>>>>>>>>>>>> getcontent: " + retry);
            // A new Call is made on each attempt because an OkHttp Call runs only once; it is kept
            // in the field so cancelRequest can reach it.
            connection = client.newCall(requestBuilder.build());
            // get http response; a 404 or an unsupported range fails the attempt
            try {
                response = connection.execute();
                responseCode = response.code();
                if (responseCode == 404) {
                    throw new UrlException("fetching file content failed with response code: "
                        + responseCode);
                } else if (ranged && responseCode != 206 && responseCode < 500) {
                    throw new DownloadException("range download not supported, response code: " +
                        responseCode);
                } else if (responseCode == 206 || responseCode == 200) {
                    contentLength =
                        Long.parseLong(response.header("Content-Length", "-1"));
                    // this will be the content of the response
                    stream = response.body().byteStream();
                    success = true;
                    break;
                } else if (ranged) {
                    throw new SegmentException("Failed for having received response code: "
                        + responseCode);
                }
            } catch (RuntimeException endOfTries) {
                // a 404 or a refused range ends the tries; its response is closed first
                closeQuietly(response);
                throw endOfTries;
            } catch (SSLException sslException) {
                failed = sslException;
                client = HttpClients.getInsecureClient();
                response = null;
            } catch (IOException ioException) {
                failed = ioException;
                response = null;
            }
            // Only failed attempts reach this point; any response they got is closed to free its
            // connection before the next try.
            retry--;
            closeQuietly(response);
            // A cancel ends the loop without another sleep, and open then throws the kept error or
            // a SegmentException.
            if (cancelled) {
                break;
            }
            // The sleep follows the last attempt too; with 3 retries the waits are 100, 1066, 2032
            // and 2998 ms. An interrupt ends the loop early.
            try {
                retryBackoff.backoff();
            } catch (InterruptedException ie) {
                break;
            }
        }
        // If no IOException was kept, the failure reports the status code of the last response
        // received.
        if (!success) {
            if (failed != null) {
                throw failed;
            } else {
                throw new SegmentException("Failed to fetch file content with response code: "
                    + responseCode);
            }
        }
    }

    @Override
    public URL getResponseUrl() throws IOException {
        return response != null ? response.request().url().url() : null;
    }

    /**
     * Must follow a successful open; returns whatever the body stream returns, -1 at its end.
     */
    @Override
    public int read(final byte[] buf,
                                   final int offset, final int maxLen) throws IOException {
        return stream.read(buf, offset, maxLen);
    }

    /**
     * Gives the whole resource size, not the segment size: a 206 with Content-Range bytes
     * 100-199/5000 yields 5000.
     */
    @Override
    public long getContentLength() throws IOException {
        return parseContentLength(response);
    }
}
