// Stand-in for ffmpeg4android's LoadJNI (native ffmpeg): carries out an ffmpeg command line with
// Android's own media classes. An image output (.png/.jpg) is the input video's first frame; any
// other output gets the input streams copied into an MP4 file, honouring -an, -vn, -t, -shortest
// and concat=n=N (the single input repeated). Filters (overlay, scale, tempo) and re-encoding are
// not carried out. As ffmpeg does, it writes what it did and a status line to vk.log in the work
// folder.
package com.netcompss.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadJNI {
    private static final Pattern CONCAT = Pattern.compile("concat=n=(\\d+)");

    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        if (args.length < 4 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("not an ffmpeg command: " + TextUtils.join(" ", args));
        }
        List<String> inputs = new ArrayList<>();
        boolean video = true;
        boolean audio = true;
        boolean shortest = false;
        long limitUs = Long.MAX_VALUE;
        int repeat = 1;
        // The last argument is the output, so options are read up to the one before it.
        for (int i = 1; i < args.length - 1; i++) {
            String option = args[i];
            if ("-i".equals(option) && i + 1 < args.length - 1) {
                inputs.add(args[++i]);
            } else if ("-an".equals(option)) {
                audio = false;
            } else if ("-vn".equals(option)) {
                video = false;
            } else if ("-shortest".equals(option)) {
                shortest = true;
            } else if ("-t".equals(option)) {
                limitUs = parseTimeUs(args[++i]);
            } else if ("-filter_complex".equals(option)) {
                Matcher concat = CONCAT.matcher(args[++i]);
                if (concat.find()) {
                    repeat = Integer.parseInt(concat.group(1));
                }
            }
        }
        if (inputs.isEmpty()) {
            throw new CommandValidationException("no input in: " + TextUtils.join(" ", args));
        }
        String output = args[args.length - 1];

        try (PrintWriter log = new PrintWriter(new File(workFolder, "vk.log"))) {
            log.println(TextUtils.join(" ", args));
            try {
                if (output.endsWith(".png") || output.endsWith(".jpg")) {
                    writeFirstFrame(inputs.get(0), output);
                    log.println("frame of " + inputs.get(0) + " written");
                } else {
                    copyStreams(inputs, output, video, audio, shortest, limitUs, repeat, log);
                }
                log.println(GeneralUtils.FINISHED_OK);
            } catch (Exception e) {
                log.println("error: " + e);
                log.println(GeneralUtils.FAILED);
            }
        } catch (IOException e) {
            throw new CommandValidationException("cannot write the log in " + workFolder + ": " + e);
        }
    }

    /**
     * "00:00:07.050" or "7.05" to microseconds.
     */
    private static long parseTimeUs(String time) {
        // Unit suffixes such as 500ms, which ffmpeg takes, throw NumberFormatException here,
        // outside the logged try.
        double seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (long) (seconds * 1000000);
    }

    private static void writeFirstFrame(String input, String output) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(input);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("no frame in " + input);
            }
            try (OutputStream out = new FileOutputStream(output)) {
                frame.compress(output.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            }
        } finally {
            retriever.release();
        }
    }

    /**
     * The video stream is the first input's that has one, the audio stream the last input's (the
     * app names the audio file after the video); inputs without streams, such as a watermark
     * image, are passed over.
     */
    private static void copyStreams(List<String> inputs, String output, boolean video, boolean audio,
                                    boolean shortest, long limitUs, int repeat, PrintWriter log) throws IOException {
        MediaExtractor videoSource = null;
        MediaExtractor audioSource = null;
        for (String input : inputs) {
            if (video && videoSource == null) {
                videoSource = openTrack(input, "video/");
            }
            if (audio) {
                MediaExtractor source = openTrack(input, "audio/");
                if (source != null) {
                    if (audioSource != null) {
                        audioSource.release();
                    }
                    audioSource = source;
                }
            }
        }
        List<MediaExtractor> sources = new ArrayList<>();
        if (videoSource != null) {
            sources.add(videoSource);
        }
        if (audioSource != null) {
            sources.add(audioSource);
        }
        if (sources.isEmpty()) {
            throw new IOException("no stream to copy from " + inputs);
        }

        MediaMuxer muxer = null;
        try {
            // The output is MP4 whatever its extension, while ffmpeg picks the container from the
            // extension.
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[sources.size()];
            long[] durationsUs = new long[sources.size()];
            long endUs = limitUs;
            for (int i = 0; i < sources.size(); i++) {
                // Right after selection the current sample belongs to the one selected track.
                MediaFormat format = sources.get(i).getTrackFormat(sources.get(i).getSampleTrackIndex());
                tracks[i] = muxer.addTrack(format);
                durationsUs[i] = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                if (shortest && durationsUs[i] > 0) {
                    endUs = Math.min(endUs, durationsUs[i] * repeat);
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < sources.size(); i++) {
                MediaExtractor source = sources.get(i);
                int samples = 0;
                long offsetUs = 0;
                for (int r = 0; r < repeat; r++) {
                    source.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    long lastUs = offsetUs;
                    for (int size = source.readSampleData(buffer, 0); size >= 0; size = source.readSampleData(buffer, 0)) {
                        long timeUs = source.getSampleTime() + offsetUs;
                        if (timeUs > endUs) {
                            break;
                        }
                        int flags = (source.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        info.set(0, size, timeUs, flags);
                        muxer.writeSampleData(tracks[i], buffer, info);
                        samples++;
                        lastUs = timeUs;
                        source.advance();
                    }
                    offsetUs = durationsUs[i] > 0 ? offsetUs + durationsUs[i] : lastUs + 1;
                }
                log.println("stream " + i + ": " + samples + " samples copied");
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            for (MediaExtractor source : sources) {
                source.release();
            }
        }
    }

    /**
     * An extractor on the input with its first track of the given MIME kind selected as its only
     * track, or null when the input has none or cannot be read.
     */
    private static MediaExtractor openTrack(String input, String mimePrefix) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(input);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(mimePrefix)) {
                    extractor.selectTrack(i);
                    return extractor;
                }
            }
        } catch (IOException e) {
            // not a media file, e.g. the watermark image
        }
        extractor.release();
        return null;
    }
}
