/*
 * Probes a URL for its descriptor: fetch sends a GET for only the first two bytes, retrying with a
 * backoff. On an SSLException it switches to the client with its own SSL context, and after a 416
 * it drops the Range header. The successful Response is kept in a field, and the getters read the
 * name, size, type, final URL and range support from it. fetch must come first; until then the
 * getters return null, 0, "" or false. The kept response stays open until closeResponse.
 */
package cn.uc.net.download;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.uc.android.library.log.Logger;
import cn.uc.cache.disk.DownloadTask.FileInfoSource;
import cn.uc.net.download.error.ContentTypeException;
import cn.uc.cache.disk.error.SegmentException;
import cn.uc.net.util.RetryBackoff;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * Responsible for fetching the descriptor info about the file: its name, length, content type
 * and range support. Failed requests are retried with a backoff.
 */
public final class FileInfoFetcher extends BaseDownloader implements FileInfoSource {
    /**
     * Takes the text after "filename=", skipping spaces and quotes, up to the next space, quote or
     * semicolon: attachment; filename="report.pdf" gives report.pdf.
     */
    private static final Pattern FILENAME_PATTERN = Pattern.compile(
        "filename\\s*?=[\\s\"']*([^\\s\"';]*)", Pattern.CASE_INSENSITIVE);

    /**
     * When non-empty, a successful response's Content-Type must equal one entry exactly,
     * parameters included, so "text/html; charset=utf-8" does not match "text/html".
     */
    List<String> allowedContentTypes = new ArrayList<>();

    // the url passed to the last fetch
    private URL url;

    // HTTP response of the last request
    private Response response;
    private Call connection;

    public FileInfoFetcher() {
        super();
    }

    public FileInfoFetcher(int maxRetries, boolean keepAlive) {
        super(maxRetries, keepAlive);
    }

    @Override
    public final void closeResponse() {
        closeQuietly(response);
    }

    @Override
    public final void cancelRequest() {
        cancel(connection);
    }

    @Override
    public final void fetch(final URL url) throws IOException {
        // prepare request to point at the specified url
        this.url = url;
        // add range header to the request
        final Request request =
            new Request.Builder()
                .url(url)
                .header("Range", "bytes=0-1")
                .get()
                .build();

        boolean success = false;
        IOException failed = null;

        // iterate over the retries
        int retry = maxRetries;
        RetryBackoff backoff = new RetryBackoff(100, 3000, retry);
        OkHttpClient client = HttpClients.getDefaultClient();
        // req starts as the two-byte probe, so a server that honours ranges answers 206 with a
        // Content-Range carrying the total size and sends almost no body.
        Request req = request;
        int responseCode = 0;
        // Runs maxRetries plus one attempts; with 5 retries the backoff waits are 100, 680, 1260,
        // 1840, 2420 and 3000 ms.
        while (retry >= 0) {
            connection = client.newCall(req);
            try {
                response = connection.execute();
                // check if the status code indicates a failure
                responseCode = response.code();
                if (responseCode == 200 || responseCode == 206) {
                    if (allowedContentTypes != null && !allowedContentTypes.isEmpty()) {
                        final String contentType = response.header("Content-Type", null);
                        if (!allowedContentTypes.contains(contentType)) {
                            throw new ContentTypeException("unsupported Content-Type: "
                                + contentType);
                        }
                    }
                    success = true;
                    break;
                } else if (responseCode == 416) {
                    req = req.newBuilder().removeHeader("Range").build();
                } else if (responseCode < 500) {
                    throw new SegmentException("Failed for having received response code: "
                        + responseCode);
                }
                // A 416 or 5xx attempt clears an earlier IOException, so the final failure then
                // reports the status code instead.
                failed = null;
            } catch (SSLException se) {
                // Every later attempt uses the client with its own SSL context; an SSL error is
                // never the one rethrown.
                client = HttpClients.getInsecureClient();
                response = null;
                failed = null;
            } catch (IOException e) {
                // store the error and continue trying
                failed = e;
                response = null;
            } finally {
                // Cleared after every attempt, so cancelRequest can abort a call only while it is
                // executing.
                connection = null;
            }
            retry--;
            closeQuietly(response);
            if (cancelled) {
                break;
            }
            try {
                backoff.backoff();
            } catch (InterruptedException ex) {
                break;
            }
        }

        // if the file was not found or failed bail out of here
        if (!success) {
            if (failed != null) {
                throw failed;
            } else {
                throw new SegmentException("Failed to fetch file info with response code: "
                    + responseCode);
            }
        }
    }

    private static String nameFromUrl(HttpUrl httpUrl) {
        List<String> paths = httpUrl.pathSegments();
        if (!paths.isEmpty()) {
            String fileName = paths.get(paths.size() - 1);
            if (fileName != null && !fileName.trim().isEmpty()) {
                return fileName.trim();
            }
        }
        //fallback to host and port
        String name = "";
        final String host = httpUrl.host();
        if (host != null) {
            name = "_" + host;
        }
        final String port = String.valueOf(httpUrl.port());
        if (port != null) {
            name += "_" + port;
        }
        return name;
    }

    /**
     * Returns null before a successful fetch.
     */
    @Override
    public String getFileName() throws IOException {
        String name = null;
        if (response != null) {
            final String directive = response.header("Content-Disposition", null);
            if (directive != null) {
                final Matcher matcher = FILENAME_PATTERN.matcher(directive);
                // A Content-Disposition name is returned as captured, so filename="" gives an
                // empty name.
                if (matcher.find()) {
                    name = matcher.group(1);
                    Logger.log("found suggested " +
                        "filename [%s] for url: %s", name, response.request().url());
                    return name;
                }
            }
            // fall back to the response url, then the requested url, then a random name
            name = nameFromUrl(response.request().url());
            // The response URL may differ from the requested one after redirects, so the requested
            // URL is tried second.
            if (name == null || name.isEmpty()) {
                name = nameFromUrl(HttpUrl.get(url.toString()));
            }
            if (name.isEmpty()) {
                name = UUID.randomUUID().toString();
            }
        }
        return name;
    }

    @Override
    public final URL getResponseUrl() throws IOException {
        return response != null ? response.request().url().url() : null;
    }

    @Override
    public final long getContentLength() throws IOException {
        return parseContentLength(response);
    }

    @Override
    public String getContentType() throws IOException {
        return response != null ? response.header("Content-Type", "") : "";
    }

    /**
     * True when Accept-Ranges is exactly "bytes" or any Content-Range came back, as in a 206
     * answer to the probe.
     */
    @Override
    public final boolean isRangeSupported() throws IOException {
        return response != null && ("bytes".equals(response.header("Accept-Ranges", ""))
            || response.header("Content-Range", "").length() > 0);
    }
}
