/*
 * Wraps an OkHttp response body so that every read through its source reports the running byte
 * count to a ProgressListener. Content type and length pass straight through from the wrapped
 * body. The wrapped source is buffered once and reused, so the count covers all reads of this
 * body.
 */
package com.nortalor.beihaigas.utils.net;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：读取响应体时把已读字节数报给 ProgressListener
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Created on the first source() call. Later calls return the same buffer, so the byte count
     * never restarts.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this wrapped source, kept in the anonymous class so it lives as
            // long as the buffered source.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read returns -1 at end of stream, and that must not lower the total.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Called on the reading thread for every read, including the final one with done
                // set to true. contentLength is -1 when no length is known, e.g. update(8192, -1,
                // false).
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
