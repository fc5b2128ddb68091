/*
 * Sits in FileDownloader's OkHttp chain. After the response arrives, it can wrap the body to
 * report progress, works out a file name and hands that name to the downloader before returning
 * the response. The name comes from the last url path segment unless a non-empty
 * Content-Disposition attachment filename is present. Either way, only the final path component is
 * kept.
 */
package com.melvabex.assist;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class DownloadInterceptor implements Interceptor {

    /**
     * For attachment; filename="report.pdf" group 1 is report.pdf. The quotes are optional, the
     * match is case-sensitive, and a header without the literal attachment; does not match.
     */
    private static final Pattern filenamePattern
            = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"?([^\"]*)\"?");

    private ProgressListener listener;
    private FileDownloader downloader;

    private static String parseFileName(String contentDisposition) {
        try {
            Matcher matcher = filenamePattern.matcher(contentDisposition);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IllegalStateException ignored) {
        }

        return null;
    }

    /**
     * Backslashes become slashes first so backslash-separated paths split too: dir\sub\a.txt gives
     * a.txt.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name.replace('\\', '/')).getName();
    }

    public void setDownloader(FileDownloader downloader) {
        this.downloader = downloader;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        ResponseBody responseBody = originalResponse.body();
        if (listener != null) {
            responseBody = new ProgressResponseBody(originalResponse.body(), listener);
        }

        // Take the file name from the last path segment of the request url
        final HttpUrl url = request.url();
        String filename = baseName(url.pathSegments().get(url.pathSize() - 1));
        // Prefer the name from the Content-Disposition header when present
        String header = originalResponse.header("Content-Disposition");
        if (header != null) {
            String parsed = baseName(parseFileName(header));
            if (parsed != null && !parsed.isEmpty()) {
                filename = parsed;
            }
        }
        // downloader is used without a null check, so setDownloader must have been called;
        // FileDownloader does this in its constructor.
        downloader.setFileNameIfAbsent(filename);

        return originalResponse.newBuilder().body(responseBody).build();
    }
}
