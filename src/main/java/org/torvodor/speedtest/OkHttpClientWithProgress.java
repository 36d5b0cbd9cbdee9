/*
 * Creates OkHttp clients whose response bodies report a running byte total to a ReadListener. A
 * network interceptor wraps each response body in ProgressResponseBody. Each read through its
 * source adds its size to a total kept per body, discards the bytes and hands the total to the
 * listener. The caller supplies the dispatcher and builds and runs the requests.
 */
package org.torvodor.speedtest;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;


@SuppressWarnings("WeakerAccess")
public final class OkHttpClientWithProgress
{
    interface ReadListener
    {
        /**
         * Receives the cumulative byte count of one body; the end-of-stream read repeats the final
         * total.
         */
        void onBytesRead(long bytesRead);
    }

    private static class ProgressResponseBody extends ResponseBody
    {
        private final ResponseBody responseBody;
        private final ReadListener readListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ReadListener readListener)
        {
            this.responseBody = responseBody;
            this.readListener = readListener;
        }

        @Override
        public MediaType contentType()
        {
            return responseBody.contentType();
        }

        @Override
        public long contentLength()
        {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source()
        {
            if (bufferedSource == null)
            {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }

            return bufferedSource;
        }

        @SuppressWarnings("NullableProblems")
        private Source wrapSource(Source source)
        {
            return new ForwardingSource(source)
            {
                long bytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException
                {
                    long progress = super.read(sink, byteCount);

                    // Bytes are dropped after counting, so only the size of the download is
                    // measured.
                    sink.clear();

                    // End of stream returns -1, which counts as 0, so the total never decreases;
                    // reads of 8192, 4096 and then -1 report 8192, 12288 and 12288.
                    bytesRead += progress != -1 ? progress : 0;

                    readListener.onBytesRead(bytesRead);

                    return progress;
                }
            };
        }
    }

    /**
     * One listener is shared by every response this client produces, while each body keeps its own
     * total.
     */
    public OkHttpClient newClientWithProgress(Dispatcher dispatcher, final ReadListener readListener)
    {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor()
                {
                    @Override
                    public Response intercept(Chain chain) throws IOException
                    {
                        Response originalResponse = chain.proceed(chain.request());

                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), readListener))
                                .build();
                    }
                })
                .dispatcher(dispatcher)
                .build();

        return okClient;
    }
}
