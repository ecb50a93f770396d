/*
 * Builds ffmpeg command lines for video editing (watermark overlay, audio merge, audio extract,
 * mux, split, trim) and runs them through the LoadJNI native loader. Each build method returns an
 * array of command strings that runCommands executes in order. Several build methods first write
 * the watermark bitmap to a fixed PNG path and store that path in a field. runCommands deletes the
 * temporary watermark and audio files in its finally block, so a command array should be run
 * before the next build call rewrites those same paths. The single instance comes from
 * getInstance, whose constructor sets the work, log, output and frame directories; the builders
 * and runCommands are synchronized on it.
 */
package com.ss.android.eyeu.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.utility.Logger2;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class FFmpegHelper {

    private static volatile FFmpegHelper instance;
    /**
     * Native ffmpeg runner, created lazily on the first runCommands call and shared by every later
     * run.
     */
    private static LoadJNI ffmpegLoader;
    /**
     * Last watermark PNG path handed out by getWatermarkPath; runCommands deletes that file after
     * each run.
     */
    private String watermarkPath;
    /**
     * Last looped-audio path handed out by getTempAudioPath; runCommands deletes that file after
     * each run.
     */
    private String tempAudioPath;
    /**
     * Passed to deleteTempFile after each run, which skips it while it is null or empty.
     */
    private String tempFilePath;
    private static final String baseCommandFormat = "ffmpeg -y -i %s -strict -2 -an -r " + FfmpegConfig.frameRate + " ";

    /**
     * Directory passed to LoadJNI.run and holding the vk.log that runCommands reads; it ends with
     * a slash so logPath can be appended directly.
     */
    private static String workDir;
    private static String logPath;
    private static String outputDir;
    private static String ffmpegDir;

    /**
     * Outcome of runCommands: success true with error null, or success false with either the
     * thrown exception or the log-based failure.
     */
    public static class CommandResult {
        public boolean success;
        public Throwable error;
    }

    /**
     * The static directory fields are assigned here, so they only hold values after getInstance
     * has run once; the output and frame directories are created if absent.
     */
    private FFmpegHelper() {
        workDir = EyeUApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
        logPath = workDir + "vk.log";
        createOutputDir();
        createFfmpegDir();
    }

    private void createOutputDir() {
        // Public DCIM/EyeU/ directory, where the watermark PNG and the looped audio are written.
        outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/EyeU/";
        File destDir = new File(outputDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    private void createFfmpegDir() {
        // App-private directory for extracted frame files; unlike outputDir it has no trailing
        // slash, so getFrameFile adds one.
        ffmpegDir = EyeUApplication.getInstance().getFilesDir().getAbsolutePath() + "/FFmpeg";
        File destDir = new File(ffmpegDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * Records the fixed watermark path in the field and deletes any file already there, so
     * saveBitmap always writes a fresh one.
     */
    public String getWatermarkPath() {
        watermarkPath = outputDir + "watermark.png";
        File file = new File(watermarkPath);
        if (file.exists()) {
            file.delete();
        }
        return watermarkPath;
    }

    /**
     * Records the fixed looped-audio path in the field and deletes any old file, so the concat
     * command writes a new one.
     */
    public String getTempAudioPath() {
        tempAudioPath = outputDir + "tempAudio.mp3";
        File file = new File(tempAudioPath);
        if (file.exists()) {
            file.delete();
        }
        return tempAudioPath;
    }

    /**
     * Builds one command that scales the video to outputSize and overlays the watermark, loaded
     * through the movie filter, at pixel offset left, top. The watermark PNG is written before the
     * command is returned, and it must still exist when the command runs.
     */
    public synchronized String[] buildOverlayCommand(
            String videoPath,
            Bitmap watermark,
            int left,
            int top,
            Pair<Integer, Integer> outputSize,
            String path
    ) {
        String watermarkPath = getWatermarkPath();
        saveBitmap(watermark, watermarkPath);
        // Formats the Pair as WIDTHxHEIGHT for -s, for example (720, 1280) gives "720x1280".
        String size = String.valueOf(outputSize.first) + "x" + String.valueOf(outputSize.second);
        return new String[]{
                new Formatter().format(
                        "ffmpeg -i %s -strict -2 -vf movie=%s[watermark];[in][watermark]overlay=%d:%d -s %s -b:v 4800k -vcodec mpeg4 %s",
                        videoPath,
                        watermarkPath,
                        left,
                        top,
                        size,
                        path
                ).toString()
        };
    }

    /**
     * Builds the commands that overlay the watermark on the video, replace its audio track with
     * audioPath, and cut the result to the video's duration with -t. Both durations are read in
     * milliseconds from MediaMetadataRetriever.
     */
    public synchronized String[] buildMergeCommand(
            MediaInfo videoInfo,
            String audioPath,
            Bitmap watermark,
            int left,
            int top,
            Pair<Integer, Integer> outputSize,
            String path
    ) throws IOException {
        String videoPath = videoInfo.path;
        String watermarkPath = getWatermarkPath();

        saveBitmap(watermark, watermarkPath);
        String size = String.valueOf(outputSize.first) + "x" + String.valueOf(outputSize.second);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        long videoDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        MediaMetadataRetriever audioRetriever = new MediaMetadataRetriever();
        audioRetriever.setDataSource(audioPath);
        long audioDuration = Long.valueOf(audioRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        // Both retrievers are released before any formatting, because only the two durations are
        // needed afterwards.
        retriever.release();
        audioRetriever.release();
        // -t uses the video length, so longer or looped audio is cut to it; 12345 ms gives
        // 00:00:12.345.
        String timeStamp = formatTimestamp(videoDuration);

        String[] command;
        // audio shorter than the video (and media source not 2) gets looped into a temp file first
        if (audioDuration >= videoDuration || videoInfo.mediaSource == 2) {
            command = new String[] {
                    new Formatter().format(
                            "ffmpeg -i %s -i %s " +
                                    "-strict -2 -map_metadata:s:v 0:s:v -filter_complex " +
                                    "[1:a]atempo=1.0[a1];" +
                                    "movie=%s[watermark];" +
                                    "[0:v][watermark]overlay=%d:%d[outv] " +
                                    "-map [outv] -map [a1] -s %s -b:v 4800k -vcodec mpeg4 -t %s %s",
                            videoPath,
                            audioPath,
                            watermarkPath,
                            left,
                            top,
                            size,
                            timeStamp,
                            path
                    ).toString()
            };
        } else {
            // Adding one to the whole-number ratio makes sure the looped audio covers the video. A
            // 10000 ms video with 3000 ms audio gives 10000 / 3000 + 1 = 4 copies, which is 12000
            // ms, later cut to 10 s by -t. An exact multiple such as 9000 / 3000 still gets a
            // spare copy (4).
            int audioRepeat = (int) (videoDuration / audioDuration + 1);
            String tempAudioPath = getTempAudioPath();
            String buildTempAudioCommand = buildAudioConcatCommand(audioPath, tempAudioPath, audioRepeat);
            // The order matters: the concat command must finish writing tempAudioPath before the
            // merge command reads it as its second input.
            command = new String[] {
                    buildTempAudioCommand,
                    new Formatter().format(
                            "ffmpeg -i %s -i %s " +
                                    "-strict -2 -map_metadata:s:v 0:s:v -filter_complex " +
                                    "[1:a]atempo=1.0[a1];" +
                                    "movie=%s[watermark];" +
                                    "[0:v][watermark]overlay=%d:%d[outv] " +
                                    "-map [outv] -map [a1] -s %s -b:v 4800k -vcodec mpeg4 -t %s %s",
                            videoPath,
                            tempAudioPath,
                            watermarkPath,
                            left,
                            top,
                            size,
                            timeStamp,
                            path
                    ).toString()
            };
        }
        return command;
    }

    /**
     * Re-encodes the audio track to AAC into outputAudio and drops the video with -vn.
     */
    public synchronized String[] buildAudioExtractCommand(String video, String outputAudio) {
        return new String[] {
                new Formatter().format(
                        "ffmpeg -i %s -c:a aac -vn -strict -2 %s",
                        video,
                        outputAudio
                ).toString()
        };
    }

    /**
     * Copies the streams without re-encoding, taking the first video stream of the video input and
     * the first audio stream of the audio input; -shortest ends the output at the shorter of the
     * two.
     */
    public synchronized String[] buildMuxCommand(String video, String audio, String outputVideo) {
        return new String[] {
                new Formatter().format(
                        "ffmpeg -i %s -i %s -strict -2 -c copy -map 0:v:0 -map 1:a:0 -shortest %s",
                        video,
                        audio,
                        outputVideo
                ).toString()
        };
    }

    /**
     * Two commands over the same input: the first writes only the video stream, the second only
     * the audio stream, both copied without re-encoding.
     */
    public synchronized String[] buildSplitCommand(String input, String outputVideo, String outputAudio) {
        return new String[] {
                new Formatter().format("ffmpeg -i %s -c:v copy -an %s", input, outputVideo).toString(),
                new Formatter().format("ffmpeg -i %s -c:a copy -vn %s", input, outputAudio).toString()
        };
    }

    /**
     * Stream-copy merge of the two inputs with no explicit -map, so ffmpeg's default stream
     * selection picks the tracks; -shortest stops at the shorter one.
     */
    public synchronized String[] buildCopyMergeCommand(String video, String audio, String outputVideo) {
        return new String[] {
                new Formatter().format(
                        "ffmpeg -i %s -i %s -c copy -shortest %s",
                        video,
                        audio,
                        outputVideo
                ).toString()
        };
    }

    /**
     * Overlays the watermark, which is the second input, on the video at left, top and copies the
     * audio from the third input; -shortest stops at the shortest stream.
     */
    public synchronized String[] buildWatermarkCommand(String video, Bitmap watermark, int left, int top, String audio, String output) {
        String watermarkPath = getWatermarkPath();
        saveBitmap(watermark, watermarkPath);
        return new String[] {
                new Formatter().format(
                        "ffmpeg -i %s -i %s -filter_complex overlay=%d:%d -i %s -c:a copy -b:v 4800k -vcodec mpeg4 -shortest %s",
                        video,
                        watermarkPath,
                        left,
                        top,
                        audio,
                        output
                ).toString()
        };
    }

    /**
     * Builds a command that writes the audio input repeated audioRepeat times
     * (via the concat filter) to the output file.
     */
    private String buildAudioConcatCommand(String audioPath, String output, int audioRepeat) {
        // Each repeat adds one [0:a] label, so n in concat=n always equals the number of labels; 3
        // repeats give [0:a][0:a][0:a]concat=n=3.
        StringBuilder audioInputBuilder = new StringBuilder();
        for (int i = 0; i < audioRepeat; i++) {
            audioInputBuilder.append("[0:a]");
        }
        String audioInput = audioInputBuilder.toString();
        String buildTempAudioCommand = new Formatter().format(
                "ffmpeg -i %s -filter_complex %sconcat=n=%d:v=0:a=1[audio] -map [audio] -q:a 4 %s",
                audioPath,
                audioInput,
                audioRepeat,
                output).toString();
        return buildTempAudioCommand;
    }

    /**
     * Builds a command that writes the first 100 ms of the video, without audio, to the output file.
     */
    public synchronized String[] buildTrimCommand(String video, String output) {
        return new String[] {
                new Formatter().format(
                        "ffmpeg -y -i %s -strict -2 -an -t 00:00:00.100 %s",
                        video,
                        output
                ).toString()
        };
    }

    /**
     * Returns the cached frame file when it already holds data. A zero-length file counts as a
     * failed earlier run, so it is deleted and regenerated.
     */
    public File extractFrame(String video) {
        File destFrameFile = getFrameFile(video);
        if (destFrameFile.exists()) {
            if (destFrameFile.length() > 0) {
                return destFrameFile;
            } else {
                destFrameFile.delete();
            }
        }

        // The CommandResult is not inspected here, so the same File is returned whether or not
        // ffmpeg wrote it.
        runCommands(buildTrimCommand(video, destFrameFile.getAbsolutePath()));
        return destFrameFile;
    }

    /**
     * Maps a video to ffmpegDir/<name before the first dot>.png, for example /x/clip.v2.mp4 gives
     * ffmpegDir/clip.png. The file name must contain a dot, because indexOf returns -1 otherwise
     * and substring throws.
     */
    public File getFrameFile(String video) {
        File videoFile = new File(video);
        String videoName = videoFile.getName();
        String frameName = videoName.substring(0, videoName.indexOf("."));
        File destFrameFile = new File(ffmpegDir + "/" + frameName + ".png");
        return destFrameFile;
    }

    /**
     * Formats milliseconds as "HH:MM:SS.mmm", for example 7050 gives "00:00:07.050" and 75000
     * gives "00:01:15.000".
     */
    private String formatTimestamp(long ms) {
        Logger2.debug("FFMpegHelper", "input\t" + ms);
        String timeStamp;
        // Whole seconds are split into hours, minutes mod 60 and seconds mod 60; the hour field
        // does not wrap.
        int seconds = (int) (ms / 1000L);
        timeStamp = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);

        // The remaining milliseconds are left-padded to three digits, so 5 becomes 005.
        String remained = String.valueOf(ms - (seconds * 1000));
        while (remained.length() < 3) {
            remained = "0" + remained;
        }
        if (remained.length() > 3) {
            remained = remained.substring(0, 3);
            Logger2.debug("FFMpegHelper", remained);
        }

        timeStamp += "." + remained;
        return timeStamp;
    }

    /**
     * Lazily creates the single helper, which also creates its directories; every other member
     * depends on the static paths this sets.
     */
    public static synchronized FFmpegHelper getInstance() {
        if (instance == null) {
            synchronized (FFmpegHelper.class) {
                if (instance == null) {
                    instance = new FFmpegHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs each command in order under a partial wake lock so the CPU keeps working if the screen
     * turns off. An exception stops the remaining commands. The lock is released and the temporary
     * files are deleted in every case.
     */
    public synchronized CommandResult runCommands(String[] commands) {
        CommandResult commandResult = new CommandResult();
        PowerManager pm = (PowerManager) EyeUApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
            wl.acquire();
        }
        boolean success = true;
        Throwable error = null;
        if (ffmpegLoader == null) {
            ffmpegLoader = new LoadJNI();
        }
        try {
            for (String command : commands) {
                Logger2.debug("FFMpegHelper", "command is:\n" + command);
                long startTime = System.currentTimeMillis();
                // Converts the flat command string into the argument form LoadJNI expects and runs
                // it with workDir as the working directory.
                ffmpegLoader.run(GeneralUtils.utilConvertToComplex(command), workDir, EyeUApplication.getInstance().getApplicationContext());
                long endTime = System.currentTimeMillis();
                Logger2.debug("FFMpegHelper", "time:\t" + (endTime - startTime));
            }

        } catch (CommandValidationException e) {
            success = false;
            error = e;
            Logger2.error("FFMpegHelper", Log.getStackTraceString(e));
        } catch (Throwable e) {
            success = false;
            error = e;
            Logger2.error("FFMpegHelper", Log.getStackTraceString(e));
        } finally {

            // isHeld guards against releasing a lock that was never acquired or is already
            // released.
            if (wl != null && wl.isHeld()) {
                wl.release();
                Logger2.info("FFMpegHelper", "release wake lock");
            } else {
                Logger2.info("FFMpegHelper", "wake lock already released");
            }

            // Because these files are removed after the run, a built command array works only
            // once; its watermark or looped audio is gone afterwards.
            deleteTempFile(watermarkPath);
            deleteTempFile(tempAudioPath);
            deleteTempFile(tempFilePath);
        }
        if (success) {
            // A run without an exception can still fail. Success also requires the return code in
            // the log to equal GeneralUtils.FINISHED_OK.
            String status = GeneralUtils.getReturnCodeFromLog(logPath);
            Logger2.info("FFMpegHelper", status);
            if (!status.equals(GeneralUtils.FINISHED_OK)) {
                success = false;
                error = new IllegalArgumentException("Transcode failed:\n" + status);
            }
        }
        if (success) {
            commandResult.success = true;
        } else {
            commandResult.success = false;
            commandResult.error = error;
        }
        return commandResult;
    }

    /**
     * Ignores null or empty paths, so temp fields that were never set are skipped.
     */
    public void deleteTempFile(String file) {
        if (!TextUtils.isEmpty(file)) {
            File tempFile = new File(file);
            if (tempFile.exists()) {
                Logger2.debug("FFMpegHelper", "delete temp file:" + file);
                tempFile.delete();
            }
        }
    }

    /**
     * Replaces any file at path with the bitmap encoded as PNG; the quality value 100 has no
     * effect for lossless PNG. Returns false on an I/O error, though the callers in this class
     * ignore the result.
     */
    private static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
