package cn.uc.net.download;

import O000000o.O0000O0o;
import O000000o.O000OO0o;
import O000000o.O000OOo0;
import O000000o.O000o00;
import O000000o.O000o000;
import O000000o.O00O0Oo;

import cn.uc.android.library.logging.Logger;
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
    private static final Pattern FILENAME_PATTERN = Pattern.compile(
        "filename\\s*?=[\\s\"']*([^\\s\"';]*)", Pattern.CASE_INSENSITIVE);

    List<String> allowedContentTypes = new ArrayList<>();

    // the url passed to the last fetch
    private URL url;

    // HTTP response of the last request
    private O000o00 response;
    private O0000O0o connection;

    public FileInfoFetcher() {
        super();
    }

    public FileInfoFetcher(int maxRetries, boolean keepAlive) {
        super(maxRetries, true);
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
        final O00O0Oo request =
            new O00O0Oo.O000000o_2()
                .O000000o(url)
                .O000000o("Range", "bytes=0-1")
                .O000000o("GET", (O000o000) null)
                .O000000o();

        boolean success = false;
        IOException failed = null;

        // iterate over the retries
        int retry = maxRetries;
        RetryBackoff backoff = new RetryBackoff(100, 3000, retry);
        O000OOo0 client = HttpClients.getDefaultClient();
        O00O0Oo req = request;
        int responseCode = 0;
        while (retry >= 0) {
            connection = client.O000000o(req);
            try {
                response = connection.O00000Oo();
                // check if the status code indicates a failure
                responseCode = response.O00000o0;
                if (responseCode == 200 || responseCode == 206) {
                    if (allowedContentTypes != null && !allowedContentTypes.isEmpty()) {
                        final String contentType = response.O000000o("Content-Type", null);
                        if (!allowedContentTypes.contains(contentType)) {
                            throw new ContentTypeException("unsupported Content-Type: "
                                + contentType);
                        }
                    }
                    success = true;
                    break;
                } else if (responseCode == 416) {
                    req = req.O000000o().O00000Oo("Range").O000000o();
                } else if (responseCode < 500) {
                    throw new SegmentException("Failed for having received response code: "
                        + responseCode);
                }
                failed = null;
            } catch (SSLException se) {
                client = HttpClients.getInsecureClient();
                response = null;
                failed = null;
            } catch (IOException e) {
                // store the error and continue trying
                failed = e;
                response = null;
            } finally {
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

    private static String nameFromUrl(O000OO0o httpUrl) {
        List<String> paths = httpUrl.O0000O0o();
        if (!paths.isEmpty()) {
            String fileName = paths.get(paths.size() - 1);
            if (fileName != null && !fileName.trim().isEmpty()) {
                return fileName.trim();
            }
        }
        //fallback to host and port
        String name = "";
        final String host = httpUrl.O0000OOo();
        if (host != null) {
            name = "_" + host;
        }
        final String port = httpUrl.O00000oO;
        if (port != null) {
            name += "_" + port;
        }
        return name;
    }

    @Override
    public String getFileName() throws IOException {
        String name = null;
        if (response != null) {
            final String directive = response.O000000o("Content-Disposition", null);
            if (directive != null) {
                final Matcher matcher = FILENAME_PATTERN.matcher(directive);
                if (matcher.find()) {
                    name = matcher.group(1);
                    Logger.log("found suggested " +
                        "filename [%s] for url: %s", name, response.O000000o_5.O000000o_5);
                    return name;
                }
            }
            // fall back to the response url, then the requested url, then a random name
            name = nameFromUrl(response.O000000o_5.O000000o_5);
            if (name == null || name.isEmpty()) {
                name = nameFromUrl(O000OO0o.O00000o(url.toString()));
            }
            if (name.isEmpty()) {
                name = UUID.randomUUID().toString();
            }
        }
        return name;
    }

    @Override
    public final URL getResponseUrl() throws IOException {
        return response != null ? response.O000000o_5.O000000o_5.O000000o() : null;
    }

    @Override
    public final long getContentLength() throws IOException {
        return parseContentLength(response);
    }

    @Override
    public String getContentType() throws IOException {
        return response != null ? response.O000000o("Content-Type", "") : "";
    }

    @Override
    public final boolean isRangeSupported() throws IOException {
        return response != null && ("bytes".equals(response.O000000o("Accept-Ranges", ""))
            || response.O000000o("Content-Range", "").length() > 0);
    }
}
