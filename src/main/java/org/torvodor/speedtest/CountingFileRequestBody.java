package org.torvodor.speedtest;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

/**
 * Request body that writes a buffer repeatedly and counts the transferred bytes.
 */
public class CountingFileRequestBody extends RequestBody {

	public interface ProgressListener {
		void transferred(long num);
	}

	private byte[] buffer;

	private final ProgressListener listener;
	private final String mediaType;

	//the maximum size of this stream
	private final int contentLength;
	private final int blockSize;

	/**
	 * number of bytes, which have been transferred yet
	 */
	long transferredBytes = 0;

	/**
	 * @param buffer to use for sending data in every upload stream
	 * @param mediaType MediaType for data transfer
	 * @param listener Progress listener (may be null)
	 * @param contentLength max size in bytes
	 * @param blockSize size of the buffer in bytes
	 * @param adaptiveChunks Buffer size will be adaped to network conditions
	 */
	public CountingFileRequestBody(byte[] buffer, String mediaType,
								   ProgressListener listener, int contentLength,
								   int blockSize, boolean adaptiveChunks) {
		this.buffer = buffer;
		this.mediaType = mediaType;
		this.listener = listener;
		this.contentLength = contentLength;
		this.blockSize = blockSize;
		this.adaptiveChunks = adaptiveChunks;
	}

	@Override public long contentLength() {
		return contentLength;
	}

	@Override public MediaType contentType() {
		// Returns null if the media type string does not parse.
		return MediaType.parse(mediaType);
	}

	private boolean uploadStopped = false;
	int chunkSize = 0;

    boolean adaptiveChunks;
    @Override public void writeTo(BufferedSink sink) throws IOException {
		try {
            //update the time of the first stream time measurement for the first stream
            lastSampleTime = System.nanoTime();
            if (adaptiveChunks) {
                //set the chunk size to 512 bytes
                chunkSize = 512;
                buffer = new byte[chunkSize];
            }
            while (transferredBytes < contentLength && !uploadStopped) {
                //write data, no more than what is left of contentLength
                int length = (int) Math.min(buffer.length, contentLength - transferredBytes);
                sink.write(buffer, 0, length);
                transferredBytes += length;
                //flush sink
                sink.flush();
                //notify listener of progress
                if (listener != null) {
                    listener.transferred(transferredBytes);
                }
                //adjust chunk size
                if (adaptiveChunks) {
                    adjustChunkSize();
                }

            }
		} catch (Exception e) {}
        finally {
			Util.closeQuietly((Closeable) null);
		}
	}

	/**
	 * just returns the number of transferred bytes
	 * @return bytes transferred
	 */
	public long getTotalTransferredData() {
		return transferredBytes;
	}

	/**
	 * stops the upload of this stream. Required for the app to stop uploading
	 */
	public void stopUpload () {
		uploadStopped = true;
	}

    long lastSampleTime;

	/**
	 * called to adjust the chunk size for the uploads
	 */
	private void adjustChunkSize(){
        long currentTime = System.nanoTime();
        //compare current sample time with last sample time
        long sampleTime = currentTime - lastSampleTime;
        //avoid a division by zero
        if (sampleTime == 0) {
            sampleTime = 1;
        }
        double sampleTimeNew = sampleTime;
        //ratio of 0.05 s (in nanoseconds) to the time the last chunk took
        double adjustmentFactor = 50000000 / sampleTimeNew;
        //limit the factor to 2
        if (adjustmentFactor > 2) {
            adjustmentFactor = 2;
        }
        long newChunkSize = 0;
        newChunkSize = (long) (chunkSize * adjustmentFactor);
        // upper border
        if (newChunkSize > 131072) {
            newChunkSize = 131072;
        }
        else {
            // lower border
            if (newChunkSize < 1024) {
                newChunkSize = 1024;
            }

        }
        if (newChunkSize != chunkSize) {
            chunkSize = (int)newChunkSize;
            // A new zeroed buffer is allocated only when the size changes.
            buffer = new byte[chunkSize];
        }
        // The timestamp is taken after reallocation, so allocation time is not counted in the next
        // sample.
        lastSampleTime = System.nanoTime();
    }

}
