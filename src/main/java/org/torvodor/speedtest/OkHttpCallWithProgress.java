/*
 * Builds OkHttp calls whose response bodies report every read to a ProgressListener.
 * getCallWithProgress appends a random query value to the URL and builds a client whose network
 * interceptor swaps each response body for a ProgressResponseBody carrying the listener, the
 * caller's index and the response. Reading that body through source() then fires the listener on
 * every read with that read's byte count, the content length and a done flag, and the read bytes
 * are cleared instead of kept. The dispatcher and connection pool come from the caller, so several
 * calls can share them.
 */
package org.torvodor.speedtest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;


@SuppressWarnings("WeakerAccess")
public final class OkHttpCallWithProgress
{
    interface ProgressListener
    {
        /**
         * progress is the byte count of one read, not a running total, and -1 once the stream has
         * ended; total is the body's content length, which OkHttp gives as -1 when unknown.
         */
        void onProgress(long progress, long total, boolean done, int index, Response response);
    }

    private static class ProgressResponseBody extends ResponseBody
    {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private final int index;
        private final Response response;
        private BufferedSource bufferedSource;

        ProgressResponseBody(Response response, ResponseBody responseBody, ProgressListener progressListener, int index)
        {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
            this.index = index;
            this.response = response;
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
            // The wrapping source is created once and reused, so every read on this body goes
            // through the same wrapper.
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
                public long read(Buffer buffer, long byteCount) throws IOException
                {
                    long progress = super.read(buffer, byteCount);

                    // Clearing the buffer throws away the bytes just read, so the body content
                    // never reaches the caller, only the counts do.
                    buffer.clear();

                    progressListener.onProgress(progress, responseBody.contentLength(), progress == -1, index, response);

                    return progress;
                }
            };
        }
    }

    /**
     * Returns an unexecuted Call; the caller must run it and read the body for any progress
     * callbacks to fire.
     */
    public Call getCallWithProgress(String url, final ProgressListener progressListener, final int index, Dispatcher dispatcher, ConnectionPool connectionPool) throws Exception
    {
        //Add random to URL to avoid caching
        Request request = new Request.Builder()
                .url(url + "?" + Math.random())
                .build();

        OkHttpClient okClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor()
                {
                    @Override
                    public Response intercept(Chain chain) throws IOException
                    {
                        Response originalResponse = chain.proceed(chain.request());

                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse, originalResponse.body(), progressListener, index))
                                .build();
                    }
                })
                .dispatcher(dispatcher)
                .connectionPool(connectionPool)
                .build();

        return okClient.newCall(request);
    }
}
