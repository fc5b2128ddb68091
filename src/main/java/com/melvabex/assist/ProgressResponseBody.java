/*
 * Wraps a response body so that reading its source reports progress. Reads go through
 * ProgressSource, which counts bytes. It calls the listener when more than the listener's interval
 * has passed since the last call, or when the count reaches the content length. Length and type
 * are taken from the wrapped body.
 */
package com.melvabex.assist;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

final class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final ProgressListener listener;
    private final BufferedSource source;

    /**
     * This starts at 0, so the first read reports at once.
     */
    private long lastNotifyTime = 0;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
        this.listener = listener;
        ProgressSource progressSource = new ProgressSource(delegate.source());
        this.source = Okio.buffer(progressSource);
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        return source;
    }

    final class ProgressSource extends ForwardingSource {

        private long bytesRead = 0;
        private final long totalBytes;

        ProgressSource(Source source) {
            super(source);
            // The total is the wrapped body's contentLength, -1 when unknown, in which case the
            // reached-length condition never fires.
            this.totalBytes = delegate.contentLength();
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long b = super.read(sink, byteCount);
            // End of stream returns -1, which adds nothing to the count.
            bytesRead += b != -1 ? b : 0;
            if (listener != null) {
                long current = System.currentTimeMillis();
                // With a 500 ms interval, reads at 1000, 1200 and 1600 ms report at 1000 and 1600
                // but not at 1200.
                if (current - lastNotifyTime > listener.getInterval() || bytesRead == totalBytes) {
                    lastNotifyTime = current;
                    listener.onProgress(bytesRead, totalBytes);
                }
            }
            return b;
        }
    }
}
