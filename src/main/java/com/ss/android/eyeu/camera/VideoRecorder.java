/*
 * Records pushed camera frames and microphone audio into an MPEG-4 file, using two encoder threads
 * that feed one MediaMuxer. The constructor starts both threads. Each thread sets up its encoder,
 * counts down a shared latch, then loops, feeding input and draining output under the muxer's lock
 * until the stopped flag is set. pushRgbFrame converts frames from ARGB to YUV in the background
 * and hands them to the video thread through a one-slot queue. The muxer starts once both tracks
 * report their formats and stops once both reach end of stream.
 */
package com.ss.android.eyeu.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.subscription.LoggingSubscriber;
import com.ss.android.eyeu.util.MediaCodecUtils;
import com.ss.android.nativelibs.LibYuv;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class VideoRecorder {
    private static final String TAG = "AVRecorder";
    // sample rate
    private static final int RATE = 44100;
    // audio encoder codec
    private static final String MIME_TYPE = "audio/mp4a-latm";
    // audio bit rate
    private static final int BIT_RATE = 128000;

    /**
     * This is the nominal rate declared to the encoder. Timestamps in the file come from
     * wall-clock time in getVideoPts, not from this rate.
     */
    private static final int VIDEO_FRAME_RATE = 25;

    /**
     * Set once by stopRecording and polled by both worker threads on each loop pass.
     */
    private boolean stopped;
    /**
     * Counted down once by each thread when its setup is done. stopRecording waits on it for up to
     * three seconds.
     */
    private CountDownLatch readyLatch;
    /**
     * Zero means not started yet. The first sample written on the video track sets it and gets
     * timestamp 0.
     */
    private long videoStartNanos;
    private long audioStartNanos;

    private int colorFormat;

    /**
     * Created in initVideoEncoder with capacity one, so at most one converted frame waits.
     * pushRgbFrame drops any frame that finds the slot full.
     */
    private BlockingQueue<FrameData> frameQueue;

    private MuxerWrapper muxer;
    /**
     * Counts frames fed to the encoder. encodedVideoFrameCount counts samples the muxer accepted.
     */
    private int videoFrameCount;
    private Thread videoThread;
    private Thread audioThread;
    /**
     * Stays at -1 until the encoder reports its output format and the track is added to the muxer.
     * pushRgbFrame drops frames while the audio index is still negative.
     */
    private int videoTrackIndex;
    private int audioTrackIndex;
    private ByteBuffer[] videoInputBuffers;
    private MediaCodec videoEncoder;
    private AudioRecord audioRecord;
    private MediaCodec.BufferInfo audioBufferInfo;
    private MediaFormat audioFormat;
    private MediaCodec audioEncoder;
    /**
     * Set at the end of initVideoEncoder. pushRgbFrame ignores frames until then.
     */
    private boolean videoReady;
    private final File outputFile;
    /**
     * Goes up only when the muxer accepted a video sample. stopRecording needs more than 5 of them
     * to report success.
     */
    private int encodedVideoFrameCount;

    private Runnable videoTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Setup runs on this thread. If it throws an IOException, the latch is never
                // counted down and stopRecording waits out its three-second timeout.
                initVideoEncoder();
                readyLatch.countDown();

                videoFrameCount = 0;
                for (; ; ) {
                    if (stopped) {
                        // Frees the slot so the end marker from stopRecording can be queued.
                        frameQueue.clear();
                        break;
                    }

                    try {
                        // Blocks until pushRgbFrame or stopRecording supplies an entry. The marker
                        // from stopRecording has null data and ends the loop.
                        final FrameData frameData = frameQueue.take();
                        if (frameData == null || frameData.data == null) {
                            break;
                        }

                        videoFrameCount++;
                        // The encoder is given the current time in microseconds. The muxer later
                        // gets getVideoPts instead.
                        sendVideoFrame(frameData.data, System.nanoTime() / 1000, false);

                        // The lock serializes muxer access with the audio thread, because both
                        // threads add tracks, write samples and finish tracks on the same
                        // MediaMuxer.
                        synchronized (muxer.lock) {
                            drainVideoEncoder2(false);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // An empty buffer flagged end of stream makes the encoder flush. The final drain
                // then finishes the video track and releases the encoder.
                sendVideoFrame(null, 0, true);
                synchronized (muxer.lock) {
                    drainVideoEncoder2(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable audioTask = new Runnable() {
        @Override
        public void run() {
            try {
                audioBufferInfo = new MediaCodec.BufferInfo();
                // Format: AAC-LC, mono, 128 kbit/s, at the same sample rate as the recorder.
                // KEY_MAX_INPUT_SIZE sets the size of each input buffer the encoder hands out.
                audioFormat = new MediaFormat();
                audioFormat.setString(MediaFormat.KEY_MIME, MIME_TYPE);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, RATE);
                audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0x4000);
                audioEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
                audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();

                int min_buffer_size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                // Example: if the minimum is 3584 bytes, the default of 10240 is kept. If it is
                // 12000, the size becomes (11 + 1) * 1024 * 2 = 24576, which is twice the minimum
                // rounded up to a whole KiB.
                int buffer_size = 1024 * 10;
                if (buffer_size < min_buffer_size)
                    buffer_size = ((min_buffer_size / 1024) + 1) * 1024 * 2;

                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        buffer_size);

                audioRecord.startRecording();

                // Counted down only after recording has started, so a fully counted latch means
                // both the encoder and the microphone are running.
                readyLatch.countDown();
                // Each pass reads one chunk from the microphone, blocking until an encoder input
                // buffer is free, then writes out whatever encoded output is ready.
                while (!stopped) {
                    sendAudioToEncoder(false);
                    synchronized (muxer.lock) {
                        drainAudioEncoder2(false);
                    }
                }

                // One last read is queued with the end-of-stream flag. The final drain keeps
                // polling until the encoder emits that flag.
                sendAudioToEncoder(true);
                synchronized (muxer.lock) {
                    drainAudioEncoder2(true);
                }

                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public VideoRecorder(int width, int height, File file) {
        Logger.d(TAG, "new AVRecorder " + width + "x" + height + ", file=" + file);
        this.width = width;
        this.height = height;
        outputFile = file;

        // The output file is opened here. A failure throws from the constructor before either
        // thread starts.
        muxer = new MuxerWrapper(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        videoTrackIndex = -1;
        audioTrackIndex = -1;

        // Two counts, one for each worker thread.
        readyLatch = new CountDownLatch(2);
        videoThread = new Thread(videoTask);
        videoThread.start();

        audioThread = new Thread(audioTask);
        audioThread.start();
    }

    public boolean stopRecording() {
        Logger.d(TAG, "stop>> mEncodedVideoFrameCount = " + encodedVideoFrameCount);
        try {
            // The await result is ignored, so after a timeout the stop goes ahead anyway.
            readyLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Computed before stopping, because stopMuxer sets started back to false once both tracks
        // finish.
        boolean result = muxer.started && encodedVideoFrameCount > 5;
        // Guards against repeated calls. A second call skips the shutdown and only recomputes the
        // result.
        if (!stopped) {
            stopped = true;
            try {
                // put blocks while the single slot is full, until the video thread takes or
                // clears the pending frame. The queue does not exist if the video setup failed.
                if (frameQueue != null) {
                    frameQueue.put(new FrameData(null, 0));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // Each thread's final drain finishes its own track. Whichever thread finishes
                // second stops and releases the muxer.
                videoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "stop<<");
        }

        return result;
    }

    /**
     * The lock only covers the checks and the scheduling. The conversion runs later on the
     * computation scheduler, so several conversions can run at once.
     */
    public synchronized void pushRgbFrame(final byte[] rgb) {
        if (!videoReady) {
            return;
        }

        // Frames are dropped until the audio encoder has reported its format and been added as a
        // track.
        if (audioTrackIndex < 0) {
            Logger.w(TAG, "audio track not ready yet, discard this frame");
            return;
        }

        Observable.fromCallable(() -> {
            long startTime = System.currentTimeMillis();
            // Example: 1280x720 gives 1280 * 720 * 3 / 2 = 1382400 bytes, the size of a 4:2:0
            // frame: a full-size luma plane plus two quarter-size chroma planes.
            final byte[] frameYuv = new byte[width * height * 3 / 2];
            final byte[] frameChroma = new byte[width * height * 3 / 2];

            Logger.d(TAG, "argb2yuv >> color format =" + colorFormat);
            // The encoder's color format decides the conversion: I420 for planar, a semi-planar
            // layout with the help of frameChroma otherwise.
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                LibYuv.getInstance().argb2yuvi420(rgb, frameYuv, width, height);
            } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                LibYuv.getInstance().argb2yuv(rgb, frameYuv, frameChroma, width, height);
            }

            long elapsedTime = System.currentTimeMillis() - startTime;
            Logger.d(TAG, "argb2yuv done cost time " + elapsedTime);

            // Every frame gets its own arrays, so concurrent conversions do not share data.
            FrameData frameData = new FrameData(frameYuv, 0);
            // offer never blocks. If the single slot still holds a frame the video thread has not
            // taken, this frame is dropped and logged.
            if (!frameQueue.offer(frameData)) {
                Logger.e(TAG, "mBlockingQueue full!!!");
            } else {
                Log.v(TAG, "pushRgbData done");
            }
            return null;
        }).subscribeOn(Schedulers.computation())
                .subscribe(new LoggingSubscriber());
    }

    public int getVideoFrameCount() {
        return videoFrameCount;
    }

    private void initVideoEncoder() throws IOException {
        Log.v(TAG, "videoInit>>");

        videoBufferInfo = new MediaCodec.BufferInfo();
        // The color format chosen here also selects the conversion branch in pushRgbFrame.
        colorFormat = MediaCodecUtils.findEncoderColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 4800000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
        // Encoder settings: 4.8 Mbit/s with a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        Logger.d(TAG, "format: " + format);
        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        videoEncoder.start();

        // Before Lollipop, input buffers are fetched once as an array. From Lollipop on,
        // sendVideoFrame asks for each buffer by index.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            videoInputBuffers = videoEncoder.getInputBuffers();
        }

        // Must exist before videoReady is set, because pushRgbFrame and stopRecording use the
        // queue.
        frameQueue = new ArrayBlockingQueue<>(1);
        // Set last so pushRgbFrame sees true only after the queue is allocated.
        videoReady = true;

        Log.v(TAG, "videoInit<<");
    }

    private void releaseAudioCodec() {
        Logger.d(TAG, "releaseAudioCodec>>");
        // Errors from stop or release are swallowed and the field is cleared anyway, so a later
        // call does nothing.
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
                audioEncoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            audioEncoder = null;
        }
        Logger.d(TAG, "releaseAudioCodec<<");
    }

    private void sendAudioToEncoder(boolean endOfStream) {
        try {
            ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();
            // A timeout of -1 blocks until an input buffer is free.
            int bufferIndex = audioEncoder.dequeueInputBuffer(-1);
            if (bufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[bufferIndex];
                inputBuffer.clear();

                // Taken before the read, so it marks the start of the chunk. The muxer later gets
                // getAudioPts instead.
                long presentationTimeUs = System.nanoTime() / 1000;
                // Reads at most 2048 bytes, which is 1024 mono 16-bit samples, about 23 ms at
                // 44100 Hz.
                int length = audioRecord.read(inputBuffer, 1024 * 2);
                if (length == AudioRecord.ERROR_INVALID_OPERATION) {
                    Logger.e(TAG, "Audio read error: invalid operation");
                }

                if (length == AudioRecord.ERROR_BAD_VALUE) {
                    Logger.e(TAG, "Audio read error: bad value");
                }

                // Read errors are negative. They become an empty buffer so that the dequeued input
                // buffer is still handed back to the encoder.
                if (length < 0) {
                    length = 0;
                }

                if (endOfStream) {
                    Logger.i(TAG, "EOS received in sendAudioToEncoder");
                    audioEncoder.queueInputBuffer(bufferIndex, 0, length, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    audioEncoder.queueInputBuffer(bufferIndex, 0, length, presentationTimeUs, 0);
                }
            }
        } catch (Throwable t) {
            Logger.e(TAG, "_offerAudioEncoder exception");
            t.printStackTrace();
        }
    }

    private void drainAudioEncoder2(boolean endOfStream) {
        Logger.d(TAG, "drainAudioEncoder(" + endOfStream + ")");
        ByteBuffer[] encoderOutputBuffers = audioEncoder.getOutputBuffers();

        while (true) {
            // Each poll waits up to 10 ms.
            int encoderStatus = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 10000);

            // When draining for end of stream, an empty poll loops again until the flagged buffer
            // comes out. Otherwise the drain returns.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = audioEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxer.started) {
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = audioEncoder.getOutputFormat();
                Logger.d(TAG, "encoder output format changed: " + newFormat);

                // Adding the second track starts the muxer, and draining continues so that pending
                // output can be written. If this is the first track, the drain stops because
                // nothing can be written yet.
                audioTrackIndex = muxer.addTrack(newFormat);
                if (muxer.allTracksAdded()) {
                    continue;
                }
                break;
            } else if (encoderStatus < 0) {
                Logger.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
                continue;
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                // Codec config bytes are already part of the format passed to addTrack, so zeroing
                // the size keeps them from being written as a sample.
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Logger.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    audioBufferInfo.size = 0;
                }

                if (audioBufferInfo.size != 0) {
                    // Audio is discarded until the muxer has written a video key frame, so the
                    // audio in the file starts no earlier than the first video key frame.
                    if (!muxer.started || !muxer.iFrameReady) {
                        Logger.w(TAG, "Muxer or I-Frame not ready. dropping audio frames");
                    } else {
                        encodedData.position(audioBufferInfo.offset);
                        encodedData.limit(audioBufferInfo.offset + audioBufferInfo.size);

                        // The encoder's timestamp is replaced by the time since the first written
                        // audio sample.
                        audioBufferInfo.presentationTimeUs = getAudioPts();
                        muxer.writeSampleData(audioTrackIndex, encodedData, audioBufferInfo);

                        Logger.d(TAG, "audio codec sent " + audioBufferInfo.size + " bytes to muxer, ts="
                                + audioBufferInfo.presentationTimeUs + ", flag=" + audioBufferInfo.flags);
                    }
                }

                // Every output buffer is released whether or not it was written, because the
                // encoder reuses these buffers.
                audioEncoder.releaseOutputBuffer(encoderStatus, false);

                // Only an expected end of stream finishes the track and frees the encoder.
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Logger.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        Logger.d(TAG, "audio end of stream reached");
                        muxer.onTrackFinished();
                        releaseAudioCodec();
                    }
                    break;      // out of while
                }
            }
        }
    }

    /**
     * The first call records the start time and returns 0. Later calls return microseconds since
     * then; for example, a call 40 ms after the first returns 40000.
     */
    private long getVideoPts() {
        long result = 0;
        if (videoStartNanos == 0) {
            videoStartNanos = System.nanoTime();
        } else {
            result = (System.nanoTime() - videoStartNanos) / 1000;
        }
        return result;
    }

    /**
     * Works like getVideoPts with its own start time, so each track's first written sample sits at
     * 0.
     */
    private long getAudioPts() {
        long result = 0;
        if (audioStartNanos == 0) {
            audioStartNanos = System.nanoTime();
        } else {
            result = (System.nanoTime() - audioStartNanos) / 1000;
        }
        return result;
    }

    private void releaseVideoCodec() {
        Log.v(TAG, "releaseVideoCodec>>");
        // The null check makes repeated calls do nothing.
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }
        Log.v(TAG, "releaseVideoCodec<<");
    }

    private void sendVideoFrame(byte[] input, long presentationTimeUs, boolean endOfStream) {
        int flag = endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
        // End of stream sends an empty buffer, so input may be null only in that case.
        int size = endOfStream ? 0 : input.length;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks until the encoder frees an input buffer, so a full encoder holds up the video
            // loop.
            int index = videoEncoder.dequeueInputBuffer(-1);
            if (index >= 0) {
                ByteBuffer buffer = videoEncoder.getInputBuffer(index);
                buffer.clear();

                if (!endOfStream) {
                    buffer.put(input, 0, input.length);
                }

                videoEncoder.queueInputBuffer(index, 0, size, presentationTimeUs, flag);
            }
        } else {
            int index = videoEncoder.dequeueInputBuffer(-1);
            if (index >= 0) {
                ByteBuffer buffer = videoInputBuffers[index];
                buffer.clear();

                if (!endOfStream) {
                    buffer.put(input, 0, input.length);
                }

                videoEncoder.queueInputBuffer(index, 0, size, presentationTimeUs, flag);
            }
        }
    }

    /**
     * Reused for every dequeue on the video thread. Created in initVideoEncoder.
     */
    private MediaCodec.BufferInfo videoBufferInfo;
    /**
     * Frame size for the encoder and the YUV buffers. Pushed ARGB frames must have width * height
     * pixels to fit the conversion.
     */
    private final int width;
    private final int height;

    /**
     * extract bitstream from encoder and send them to muxer
     *
     * @param endOfStream - whether this is last stream in the flow
     */
    private void drainVideoEncoder2(boolean endOfStream) {
        Logger.d(TAG, "drainVideoEncoder(" + endOfStream + ")");
        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();

        for (; ; ) {
            int encoderStatus = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 10000);
            Log.v(TAG, "mVideoEncoder.dequeueOutputBuffer status=" + encoderStatus);

            // An empty poll ends the drain in both modes. With endOfStream set, the track is still
            // finished and the encoder released below.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                break;      // out of while
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxer.started) {
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = videoEncoder.getOutputFormat();
                Logger.d(TAG, "encoder output format changed: " + newFormat);
                Logger.d(TAG, "buffer count=" + encoderOutputBuffers.length);

                // Works the same as the audio drain: the second track starts the muxer and
                // draining continues, and the first track stops the drain.
                videoTrackIndex = muxer.addTrack(newFormat);
                if (muxer.allTracksAdded()) {
                    continue;
                }
                break;
            } else if (encoderStatus < 0) {
                // let's ignore it
                Logger.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                continue;
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    Logger.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    videoBufferInfo.size = 0;
                }

                if (videoBufferInfo.size != 0) {
                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(videoBufferInfo.offset);
                    encodedData.limit(videoBufferInfo.offset + videoBufferInfo.size);

                    // Written timestamps are the time since the first written video sample, not
                    // the encoder's timestamp.
                    videoBufferInfo.presentationTimeUs = getVideoPts();
                    boolean ret = muxer.writeSampleData(videoTrackIndex, encodedData, videoBufferInfo);

                    Logger.d(TAG, "video codec sent " + videoBufferInfo.size + " bytes to muxer, ts="
                            + videoBufferInfo.presentationTimeUs + ", flags=" + videoBufferInfo.flags + ", ret=" + ret);
                    // false means the muxer had not started, so the sample does not count toward
                    // the success threshold.
                    if (ret) {
                        encodedVideoFrameCount++;
                    }
                }

                videoEncoder.releaseOutputBuffer(encoderStatus, false);

                // An end-of-stream buffer seen here also finishes the track, even if the caller
                // passed false.
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                    break;      // out of while
                }
            }
        }

        // Finishing the track releases the encoder, so this drain must not run again afterwards.
        if (endOfStream) {
            Logger.d(TAG, "end of stream reached");
            muxer.onTrackFinished();
            releaseVideoCodec();
        }
    }

    /**
     * Counts tracks so the MediaMuxer starts only after both are added and stops once both are
     * finished. The worker threads call it while holding lock.
     */
    class MuxerWrapper {
        final int expectedTrackCount = 2;
        MediaMuxer mediaMuxer;
        boolean started;
        int addedTracks;
        int finishedTracks;
        /**
         * Set by the first written sample that carries the key-frame flag. The audio drain writes
         * nothing until then.
         */
        boolean iFrameReady;
        final Object lock = new Object();

        public MuxerWrapper(File file, int format) {
            started = false;
            addedTracks = 0;
            finishedTracks = 0;

            createMuxer(file, format);
        }

        public boolean writeSampleData(int trackIndex, ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
            // Samples that arrive before start are rejected with false.
            if (!started) {
                return false;
            }

            mediaMuxer.writeSampleData(trackIndex, encodedData, bufferInfo);
            Logger.d(TAG, "processPendingData " + bufferInfo.size + " bytes, flags=" + bufferInfo.flags);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                iFrameReady = true;
                Logger.d(TAG, "iFrameReady!");
            }
            return true;
        }

        public int addTrack(MediaFormat newFormat) {
            addedTracks++;
            // MediaMuxer accepts tracks only before start, so start is triggered exactly when the
            // second format arrives.
            int trackIndex = mediaMuxer.addTrack(newFormat);

            if (addedTracks == expectedTrackCount) {
                Logger.i(TAG, "All tracks added, starting " + this + "!");
                startMuxer();
            }

            return trackIndex;
        }

        public void onTrackFinished() {
            finishedTracks++;

            if (finishedTracks == expectedTrackCount) {
                Logger.i(TAG, "All tracks finished, stopping " + this + "!");
                stopMuxer();
            }
        }

        public boolean allTracksAdded() {
            return addedTracks == expectedTrackCount;
        }

        public boolean allTracksFinished() {
            return finishedTracks == expectedTrackCount;
        }

        void startMuxer() {
            mediaMuxer.start();
            started = true;
            Logger.d(TAG, "mux started");
        }

        void stopMuxer() {
            Log.v(TAG, "mux stop>>");
            if (mediaMuxer == null) {
                // nothing to do
            } else {
                if (!allTracksFinished()) {
                    Logger.e(TAG, "Stopping Muxer before all tracks added!");
                }
                if (!started) {
                    Logger.e(TAG, "Stopping Muxer before it was started");
                }

                try {
                    // Errors are swallowed. Clearing mediaMuxer afterwards makes any later
                    // stopMuxer call do nothing.
                    mediaMuxer.stop();
                    mediaMuxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mediaMuxer = null;
                started = false;
                addedTracks = 0;
                finishedTracks = 0;
                Logger.d(TAG, "mux stopped and released!");
            }
            Log.v(TAG, "mux stop<<");
        }

        private void createMuxer(File file, int format) {
            // mediaMuxer is still null during construction, so this call does nothing there.
            stopMuxer();
            try {
                mediaMuxer = new MediaMuxer(file.toString(), format);
            } catch (IOException e) {
                throw new RuntimeException("MediaMuxer creation failed", e);
            }
        }
    }

    /**
     * An entry with null data is the end marker that stops the video thread.
     */
    private static class FrameData {
        final byte[] data;
        final long pts;

        FrameData(byte[] data, long pts) {
            this.data = data;
            this.pts = pts;
        }
    }

    long audioPtsOffset = 0;
    long videoPtsOffset = 0;
}
