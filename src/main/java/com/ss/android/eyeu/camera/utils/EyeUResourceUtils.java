/*
 * Gives the app one on-device file layout and the helpers to fill and clean it. initBaseDir fixes
 * a static base folder, and most path helpers return null until it is set, so it must run before
 * extractAssets. extractAssets unpacks or copies bundled asset groups into subfolders of that base
 * folder, and it uses getResourceDir, getResourcePath, copyAssetFile and unzip to do so. It then
 * registers portrait filter configs in effectMap. Other helpers build timestamped camera, share
 * and GIF paths, measure or clear the sticker cache through du, and read system properties and
 * streams.
 */
package com.ss.android.eyeu.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.eyeu.camera.FilterManager;
import com.ss.android.eyeu.camera.Scene;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.common.FilterIntentService;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.sticker.StickerCategories;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Every member is static, so the static fields below hold state for the whole process and every
 * caller shares it.
 */
public class EyeUResourceUtils {
    private static final String TAG = EyeUResourceUtils.class.getSimpleName();

    //对应Android/data/<package_name>/files
    private static File baseDir = null;
    /**
     * Holds the absolute path that getCameraDir resolves on the first photo lookup. Later calls
     * return it without checking the brand again or calling mkdirs.
     */
    private static String photoSaveDir;
    /**
     * Holds the video path, cached by getCameraDir in the same way as the photo path.
     */
    private static String videoSaveDir;

    /**
     * Keyed by portrait filter name. extractAssets fills it on every call, so a repeat call
     * overwrites entries with the same keys and adds no duplicates.
     */
    public static Map<String, EffectConfig> effectMap = new HashMap<>();

    /**
     * These sticker folder names count as built-in. clearStaleCache keeps them, and
     * getStickerCacheSize subtracts their size from the cache total.
     */
    public static String[] DEFAULT_STICKERS = new String[]{
            "chipmunk",
            "xiangsushuiguo",
            "xiha",
            "tuzierduoxin",
            "zuanshihudiejie",
    };

    /**
     * Picks a file-name prefix by value. Values 2 and 3 both give the single prefix and 4 gives
     * the multi prefix. Any other value gives an empty string, so the file names that callers
     * build then start with the date stamp.
     */
    public static String getMediaPrefix(MediaInfo mediaInfo) {
        if (mediaInfo.mediaSource == 2) {
            return "eyeu_single_";
        } else if (mediaInfo.mediaSource == 4) {
            return "eyeu_multi_";
        } else if (mediaInfo.mediaSource == 3) {
            return "eyeu_single_";
        }
        return "";
    }


    /**
     * Does work only while baseDir is unset, so the first call that succeeds fixes the location
     * for the process. It prefers app-specific external storage when the card is mounted and falls
     * back to internal storage when that is missing or null. A .nomedia marker is then dropped in
     * the folder. Returns whether a base folder is now set.
     */
    public static boolean initBaseDir(Context context) {
        if (baseDir == null) {
            String sdState = Environment.getExternalStorageState();
            if (sdState != null && sdState.equals(Environment.MEDIA_MOUNTED)) {
                baseDir = context.getExternalFilesDir(null);
            }
            if (baseDir == null) {
                baseDir = context.getFilesDir();
            }
            if (null != baseDir) {
                createNoMediaFile(baseDir.getAbsolutePath());
            }
        }
        return baseDir != null;
    }

    /**
     * Re-extracts the bundled groups only when the stored built-in version differs from the target
     * constant. Otherwise it goes straight to rebuilding effectMap and starting the service.
     * Without initBaseDir, every path helper returns null and nothing is written.
     */
    public static void extractAssets(Context context) {

        boolean forceCopy = false;
        AppSettings sp = AppSettings.getInstance();
        // re-extract the built-in assets whenever the stored version differs
        int target = 1820;
        // The new version is stored before any copying starts. The generated-scene set is emptied
        // here so that the filter step further down always re-extracts after a version change.
        if (target != sp.getBuiltinEffectVersion()) {
            forceCopy = true;
            sp.setBuiltinEffectVersion(target);
            HashSet<String> scenes = new HashSet<>();
            sp.setIconGeneratedScenes(scenes);
        }

        // model files;
        if (forceCopy) {
            String[] files = null;
            try {
                files = context.getAssets().list("model");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When a group's listing is null the whole method returns. That skips every later
            // group and also the effectMap setup and the service start.
            if (files == null)
                return;
            try {
                for (String f : files) {
                    if (f.endsWith(".zip")) {
                        // getResourceDir creates the folder before unzip writes into it. For
                        // example, face.zip unpacks into baseDir/model/face.
                        String modelDir = getResourceDir("model", f);
                        if (modelDir != null) {
                            InputStream is = context.getAssets().open("model" + File.separator + f);
                            unzip(is, modelDir);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // reshape files;
            files = null;
            try {
                files = context.getAssets().list("reshape");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files == null)
                return;

            try {
                for (String f : files) {
                    if (f.endsWith(".zip")) {
                        // getResourcePath only builds the path; unzip creates the folder itself.
                        String modelDir = getResourcePath("reshape", f);
                        if (modelDir != null) {
                            InputStream is = context.getAssets().open("reshape" + File.separator + f);
                            unzip(is, modelDir);
                        }
                    }
                }
                // The marker is set only when every reshape zip unpacks without an exception. An
                // exception leaves the loop and skips this call.
                AppSettings sp2 = AppSettings.getInstance();
                sp2.markAssetsReshapeCopyDone();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // music files;
            files = null;
            try {
                files = context.getAssets().list("music");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files == null)
                return;

            for (String f : files) {
                if (f.endsWith(".mp3")) {
                    // Each .mp3 is copied flat into baseDir/music under its asset name. forceCopy
                    // is always true inside this block, so existing files are overwritten.
                    String musicDir = getMusicDir();
                    if (musicDir != null)
                        copyAssetFile(context, "music" + File.separator + f, musicDir + File.separator + f, forceCopy);
                }
            }

            // emoji files;
            String[] emojifiles = null;
            // Each sticker category gets its own emoji/<category> folder. Unlike the other groups,
            // a null listing here moves on to the next category instead of returning.
            for (String cat : StickerCategories.CATEGORY_KEYS) {
                try {
                    emojifiles = context.getAssets().list("emoji" + File.separator + cat);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (emojifiles == null) continue;
                for (String f : emojifiles) {
                    if (f.endsWith(".png")) {
                        String emojiDir = getEmojiDir(cat);
                        if (emojiDir != null)
                            copyAssetFile(context, "emoji" + File.separator + cat + File.separator + f, emojiDir + File.separator + f, forceCopy);
                    }
                }
            }

            // sticker files;
            files = null;
            try {
                files = context.getAssets().list("stickers");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files == null)
                return;

            for (String f : files) {
                if (f.endsWith(".png")) {
                    // A PNG sticker lands in a folder named after it. For example, cat.png is
                    // copied to baseDir/stickers/cat/cat.png.
                    String filepath = getStickerFilePath(f);
                    if (filepath != null)
                        copyAssetFile(context, "stickers" + File.separator + f, filepath, forceCopy);
                } else if (f.endsWith(".zip")) {
                    // Zip stickers are copied as they are, not extracted, to
                    // stickers/<name>/<name>.zip. filepath only serves the null check.
                    String filepath = getResourcePath("stickers", f);
                    String filefolder = getResourceFilePath("stickers", f);
                    if (filepath != null && filefolder != null) {
                        try {
                            copyAssetFile(context, "stickers" + File.separator + f, filefolder, forceCopy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // beauty files;
            files = null;
            try {
                files = context.getAssets().list("beauty");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files == null)
                return;

            for (String f : files) {
                if (f.endsWith(".zip")) {
                    // Each beauty zip unpacks into beauty/<name>. The try sits inside the loop, so
                    // a failure skips only that archive.
                    String modelDir = getResourcePath("beauty", f);
                    if (modelDir != null) {
                        try {
                            InputStream is = context.getAssets().open("beauty" + File.separator + f);
                            unzip(is, modelDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // filter files;
            files = null;
            try {
                files = context.getAssets().list("filter");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (files == null)
                return;

            for (String f : files) {
                // Only the archive whose name ends with the NONE scene's zip name is handled. Any
                // other file in the filter folder is ignored.
                if (f.endsWith(Scene.NONE.getAssetZipName())) {
                    String modelDir = getResourcePath("filter", f);
                    if (modelDir != null) {
                        try {
                            Set<String> scenes = sp.getIconGeneratedScenes();
                            // The scene set gates this step. The folder is cleared and refilled
                            // only while NONE is not recorded, and then a new HashSet with NONE
                            // added is stored. Clearing first matters because unzip does not
                            // overwrite files that already exist.
                            if (!scenes.contains(Scene.NONE.name())) {
                                clearDirectory(new File(modelDir));
                                InputStream is = context.getAssets().open("filter" + File.separator + f);
                                unzip(is, modelDir);
                                HashSet<String> genScenes = new HashSet<>(scenes);
                                genScenes.add(Scene.NONE.name());
                                sp.setIconGeneratedScenes(genScenes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger2.debug(TAG, "filter files success generated: " + Scene.NONE);
                    }
                }
            }
        }

        // Builds one EffectConfig for each portrait filter name and pairs index i with
        // thumbnails[i]. thumbnails therefore needs at least as many entries as
        // portraitFilterNames. Each config points at filter/<NONE zip name without
        // extension>/<filter name>.
        for (int i = 0; i < FilterManager.portraitFilterNames.length; i++) {
            String s = FilterManager.portraitFilterNames[i];
            String modelDir = getResourcePath("filter", Scene.NONE.getAssetZipName()) + File.separator + s;
            EffectConfig effectConfig = new EffectConfig(s, FilterManager.thumbnails[i], modelDir, Scene.PERSON);
            effectMap.put(s, effectConfig);
        }
        Logger2.debug(TAG, "filter files success generated: " + Scene.NONE);

        // The service is started on every call, whether or not any assets were re-extracted.
        context.startService(new Intent(context, FilterIntentService.class));
    }

    /**
     * Makes one thumbnail for each subfolder of filterDir. It draws the background resource
     * offscreen through a lookup filter loaded from that folder's LUT image and saves the result
     * as PNG under thumbnailName. The renderer and pixel buffer are built once and reused, and
     * only the filter changes per folder. An exception stops the remaining folders and skips the
     * teardown at the end.
     */
    public static void generateFilterIcons(Context context, int thumbnailBgId, String filterDir, String thumbnailName) {
        try {
            File root = new File(filterDir);
            File[] files = root.listFiles();
            Bitmap thumbnailBgBitmap = BitmapFactory.decodeResource(context.getResources(), thumbnailBgId);
            GPUImageRenderer filterGroup = new GPUImageRenderer(new GPUImageLookupFilter());

            filterGroup.setImageBitmap(thumbnailBgBitmap, false);
            // The buffer takes the background bitmap's size, so every thumbnail comes out at the
            // background's pixel dimensions.
            PixelBuffer glImageRenderer = new PixelBuffer(thumbnailBgBitmap.getWidth(), thumbnailBgBitmap.getHeight());
            glImageRenderer.setRenderer(filterGroup);

            for (File dir : files) {
                String filterDirName = dir.getName();
                // This metadata folder name is skipped, so it is never treated as a filter.
                if (filterDirName.equals("__MACOSX")) {
                    continue;
                }
                // The LUT sits two levels down and carries the folder's own name. For example, a
                // folder warm needs warm/warm/warm.png.
                File lutFile = new File(dir + File.separator + filterDirName + File.separator + filterDirName + ".png");
                Log.d(TAG, "generateFilterIcons decoding " + lutFile.getAbsolutePath());
                Bitmap lutBitmap = BitmapFactory.decodeFile(lutFile.getAbsolutePath());
                GPUImageLookupFilter gpuImageLookupFilter = new GPUImageLookupFilter(1.0f);
                gpuImageLookupFilter.setBitmap(lutBitmap);

                filterGroup.setFilter(gpuImageLookupFilter);
                File thumbnailFile = new File(dir, thumbnailName);
                Log.d(TAG, "generateFilterIcons saving " + thumbnailFile.getAbsolutePath());
                FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);
                // getBitmap renders with the filter set just above. PNG is lossless, so the
                // quality argument of 100 has no effect.
                glImageRenderer.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();

                // Each filter is destroyed once its thumbnail is saved, because the next folder
                // builds its own.
                gpuImageLookupFilter.destroy();
            }

            filterGroup.deleteImage();
            glImageRenderer.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the directory, or empties it when it is there, so it holds only what comes next.
     */
    public static void prepareDir(File dir) {
        if (dir.exists()) {
            clearDirectory(dir);
        } else {
            dir.mkdirs();
        }
    }

    /**
     * Removes the contents but keeps dir itself. A missing path or a plain file is left as it is.
     */
    public static void clearDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File file : children) {
                    deleteRecursively(file);
                }
            }
        }

    }

    /**
     * Works depth-first. Children are deleted before their folder, because File.delete fails on a
     * folder that still has entries. Missing paths are ignored, and the results of delete are not
     * checked.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if ((file.isFile())) {
                file.delete();
            } else if ((file.isDirectory())) {
                File[] files = file.listFiles();
                if (files != null)
                    for (File d : files) {
                        deleteRecursively(d);
                    }
                file.delete();
            }
        }

    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(String filePath) {
        // The size comes from FileInputStream.available(). A missing path is created as an empty
        // file, and 0 is returned for it.
        long size = 0;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } else {
                file.createNewFile();
                Logger2.error("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Strips the text from the last dot onward, so a.b.zip becomes a.b. It then creates
     * baseDir/subpath/a.b if needed and returns that path. Returns null before initBaseDir.
     */
    public static String getResourceDir(String subpath, String name) {
        if (baseDir == null) {
            return null;
        }

        if (name.contains("."))
            name = name.substring(0, name.lastIndexOf("."));

        File dir = new File(baseDir.getAbsolutePath() + File.separator + subpath
                + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 存放音乐的目录
     */
    public static String getMusicDir() {
        if (baseDir == null) {
            return null;
        }
        File dir = new File(baseDir, "music");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 存放表情的目录
     */
    public static String getEmojiDir(String cat) {
        if (baseDir == null) {
            return null;
        }
        File dir = new File(baseDir, "emoji");
        dir = new File(dir, cat);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Removes every space and adds .mp3, so "My Song" maps to baseDir/music/MySong.mp3. Unlike
     * getMusicDir, it does not create the folder.
     */
    public static String getMusicFilePath(String name) {
        if (baseDir == null) {
            return null;
        }

        name = name.replaceAll(" ", "") + ".mp3";
        File dir = new File(baseDir.getAbsolutePath() + File.separator + "music");
        File file = new File(dir, name);
        return file.getAbsolutePath();
    }

    // return the resource file path name
    public static String getStickerFilePath(String name) {
        // The folder is named after the file without its last extension and is not created here.
        // copyAssetFile makes the parent before it writes.
        if (baseDir == null) {
            return null;
        }
        String dirName = name;
        if (name.contains("."))
            dirName = name.substring(0, name.lastIndexOf("."));

        File dir = new File(baseDir.getAbsolutePath() + File.separator + "stickers"
                + File.separator + dirName);

        File file = new File(dir, name);
        return file.getAbsolutePath();
    }

    /**
     * Takes the du total of the whole stickers folder and subtracts the du totals of the default
     * sticker folders. Both numbers are in du's block units. Either helper returns -1 on an I/O
     * failure, and that -1 goes straight into the difference.
     */
    public static long getStickerCacheSize() {
        if (baseDir == null) {
            return 0;
        }
        File dir = new File(baseDir.getAbsolutePath() + File.separator + "stickers");
        if (dir.exists()) {
            long dirSize = getDirectorySize(dir);
            long baseSize = getTotalSize(DEFAULT_STICKERS);
            return dirSize - baseSize;
        } else {
            return 0;
        }

    }

    /**
     * Runs du -sc on the canonical path and parses the first whitespace-separated token of the
     * first output line, which is that path's own size. Returns -1 when the process or the read
     * throws an IOException.
     */
    public static long getDirectorySize(File dir) {
        try {
            String path = dir.getCanonicalPath();
            Process du = Runtime.getRuntime().exec("/system/bin/du -sc " + path, new String[]{}, Environment.getRootDirectory());

            BufferedReader br = new BufferedReader(new InputStreamReader(du.getInputStream()));
            String[] lastLine = br.readLine().split("\\s+");
            return Long.parseLong(lastLine[0]);

        } catch (IOException e) {
            Log.w(TAG, "Could not find size of directory " + dir.getAbsolutePath(), e);
        }
        return -1;
    }

    /**
     * Starts one du process per name under stickers and adds up the first token of each first
     * line. Any IOException returns -1 for the whole set. baseDir must be set, because it is used
     * here without a null check.
     */
    public static long getTotalSize(String[] fileNames) {
        try {
            File stickerDir = new File(baseDir.getAbsolutePath() + File.separator + "stickers");
            long dirSize = 0;
            for (String fileName : fileNames) {
                String path = new File(stickerDir, fileName).getCanonicalPath();
                Process du = Runtime.getRuntime().exec("/system/bin/du -sc " + path, new String[]{}, Environment.getRootDirectory());

                BufferedReader br = new BufferedReader(new InputStreamReader(du.getInputStream()));
                String[] lastLine = br.readLine().split("\\s+");
                dirSize += Long.parseLong(lastLine[0]);
            }
            return dirSize;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Deletes every entry in stickers whose name is not in DEFAULT_STICKERS, then deletes the
     * OkHttpCache folder under the app cache folder. Without a base folder it returns before both
     * steps, so the HTTP cache is kept as well.
     */
    public static void clearStaleCache() {
        if (baseDir == null) {
            return;
        }
        File dir = new File(baseDir.getAbsolutePath() + File.separator + "stickers");
        if (dir.exists()) {
            if (dir.exists() && dir.isDirectory()) {
                File[] children = dir.listFiles();
                List<String> paths = Arrays.asList(DEFAULT_STICKERS);
                for (File file : children) {
                    if (!paths.contains(file.getName())) {
                        deleteRecursively(file);
                    }
                }
            }
        }

        dir = EyeUApplication.getInstance().getCacheDir();
        File okhttpCache = new File(dir, "OkHttpCache");
        deleteRecursively(okhttpCache);
    }

    /**
     * Gives the same path as getResourceDir but never creates the folder.
     */
    public static String getResourcePath(String subpath, String name) {
        if (baseDir == null) {
            return null;
        }

        if (name.contains("."))
            name = name.substring(0, name.lastIndexOf("."));

        File dir = new File(baseDir.getAbsolutePath() + File.separator + subpath
                + File.separator + name);
        return dir.getAbsolutePath();
    }

    /**
     * Places the file inside a folder named after it without the extension. For example,
     * (stickers, x.zip) gives baseDir/stickers/x/x.zip.
     */
    public static String getResourceFilePath(String subpath, String name) {
        if (baseDir == null) {
            return null;
        }
        String dirName = name;
        if (name.contains(".")) {
            dirName = name.substring(0, name.lastIndexOf("."));
        }

        File dir = new File(baseDir.getAbsolutePath() + File.separator + subpath
                + File.separator + dirName);
        File file = new File(dir, name);
        return file.getAbsolutePath();
    }

    /**
     * Creates the destination's parent folder. It returns true without copying when the file
     * exists and force is false; otherwise it streams the asset in 4 KB chunks. On an IOException
     * the partial destination is deleted and false is returned.
     */
    private static boolean copyAssetFile(Context context, String from, String to, boolean force) {
        File dst = new File(to);
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        Log.d("FileUtils", "copyFileIfNeed " + from + " -> " + to + ", exists=" + dst.exists() + ", force=" + force);
        if (!force && dst.exists())
            return true;

        try {
            InputStream src = context.getApplicationContext().getAssets().open(from);
            if (null == src) {
                Log.e("FileUtils", "the src is not existed");
                return false;
            }

            OutputStream dest = new FileOutputStream(dst);

            byte[] buffer = new byte[4096];
            int nread;
            while ((nread = src.read(buffer)) > 0) {
                dest.write(buffer, 0, nread);
            }
            src.close();
            dest.close();
            return true;
        } catch (IOException e) {
            dst.delete();
            return false;
        }
    }

    /**
     * Makes sure the output path is a folder, replacing a plain file with the same name. It then
     * writes each entry under that folder by its name in the zip. Directory entries lose their
     * trailing slash. File entries that already exist are left alone and their data is skipped, so
     * unzipping over an earlier extraction keeps the old files.
     */
    public static void unzip(InputStream zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(zipFileString);

        File file = new File(outPathString);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                file.mkdirs();
            }
        } else {
            file.mkdirs();
        }

        while (true) {
            ZipEntry zipEntry = inZip.getNextEntry();
            if (zipEntry == null)
                break;
            String szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //get the folder name without the trailing separator
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

            } else {
                // createNewFile needs the parent folder to exist. A file entry that comes before
                // its folder's entry therefore throws, and that ends the extraction.
                File file2 = new File(outPathString + File.separator + szName);
                if (!file2.exists()) {
                    file2.createNewFile();
                    // Open the file and fill it with the ZipStream
                    FileOutputStream fos = new FileOutputStream(file2);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so this loop copies exactly one entry.
                    while ((len = inZip.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }
            }
        }
        inZip.close();
    }

    public static File getVideoDir() {
        return getCameraDir(true);
    }

    public static File getPhotoDir() {
        return getCameraDir(false);
    }

    /**
     * Returns the cached folder for the kind asked for once it is resolved. Otherwise it chooses
     * by Build.BRAND. For the first brand, a top-level external folder with the literal name is
     * used only if it already exists. For the second brand, videos go to DCIM/Video and photos to
     * DCIM itself. Every other case, including the isEmui3 branch, falls back to DCIM/Camera, and
     * the result is then created and cached.
     */
    private static File getCameraDir(boolean isVideo) {
        File saveDir = null;
        if (!isVideo && photoSaveDir != null) {
            return new File(photoSaveDir);
        } else if (isVideo && videoSaveDir != null) {
            return new File(videoSaveDir);
        }
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (Build.BRAND.compareToIgnoreCase("vivo") == 0) {
            File cameraFolder = new File(Environment.getExternalStorageDirectory(), "相机");
            if (cameraFolder.exists())
                saveDir = cameraFolder;
        } else if (Build.BRAND.compareToIgnoreCase("Meizu") == 0) {
            if (isVideo) {
                saveDir = new File(dcimDir, "Video");
            } else {
                saveDir = dcimDir;
            }
        } else if (isEmui3()) {
            // EMUI 3 uses the default camera folder
        }

        if (saveDir == null)
            saveDir = new File(dcimDir, "Camera");
        saveDir.mkdirs();
        if (isVideo) {
            videoSaveDir = saveDir.getAbsolutePath();
        } else {
            photoSaveDir = saveDir.getAbsolutePath();
        }


        return saveDir;
    }

    /**
     * The name joins the fixed prefix and _share_, which gives a double underscore, then a stamp
     * down to milliseconds and .mp4. The file goes under the app-specific Movies folder.
     */
    public static String createVideoSharePath(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US);
        String dateStamp = sdf.format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File file = new File(dir, "eyeu_single_" + "_share_" + dateStamp + ".mp4");
        return file.getAbsolutePath();
    }

    /**
     * Uses the same naming with the caller's prefix, as a .jpg under the app-specific Pictures
     * folder.
     */
    public static String createShareImagePath(Context context, String mediaPrefix) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US);
        String dateStamp = sdf.format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, mediaPrefix + "_share_" + dateStamp + ".jpg");
        return file.getAbsolutePath();
    }

    /**
     * Always under the internal files folder, and created on demand, unlike the two GIF paths
     * below.
     */
    public static String getGifTempDir(Context context) {
        File dir = new File(buildFilesPath(context, null, "imagesForGif"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getLastNormalGifPath(Context context) {
        return buildFilesPath(context, null, "lastNormalGif.gif");
    }

    public static String getLastFastGifPath(Context context) {
        return buildFilesPath(context, null, "lastFastGif.gif");
    }

    // build path.
    private static String buildFilesPath(Context context, String folder, String fileName) {
        final StringBuilder pathBuilder = new StringBuilder();
        final File filesDir = context.getFilesDir();
        if (filesDir != null) {
            pathBuilder.append(filesDir.getAbsolutePath());
            if (folder != null) {
                pathBuilder.append(File.separator).append(folder);
            }
            if (fileName != null) {
                pathBuilder.append(File.separator).append(fileName);
            }
        }
        return pathBuilder.toString();
    }

    /**
     * True only when the property is non-empty and starts with the literal version prefix.
     */
    private static boolean isEmui3() {
        String property = getSystemProperty("ro.build.version.emui");
        return !TextUtils.isEmpty(property) && property.startsWith("EmotionUI_3.");
    }

    /**
     * Runs getprop and returns its first output line, which is null when nothing is printed. If an
     * exception happens before the read, it returns the empty string.
     */
    private static String getSystemProperty(String name) {
        String line = "";
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Adds a slash before .nomedia only when dir does not already end in one. Returns true when
     * the marker exists or was just created. dir must not be empty, because charAt runs outside
     * the try.
     */
    public static boolean createNoMediaFile(String dir) {
        String path = dir;
        if (path.charAt(path.length() - 1) != '/')
            path += "/.nomedia";
        else
            path += ".nomedia";

        File f = new File(path);
        try {
            if (f.exists() || f.createNewFile()) {
                return true;
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e.getStackTrace().toString());
            return false;
        }
        return false;
    }


    /**
     * Get File Extension
     */
    public static String getExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');

            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }
        return path;
    }


    /**
     * Sizes the buffer from available(), reads once, closes the stream and decodes the bytes as
     * GB2312. Returns null if an IOException occurs.
     */
    public static String readStreamAsString(InputStream a_is) {

        String strResult = null;
        try {
            //获取输入流的长度
            byte[] buffer = new byte[a_is.available()];
            //读取输入流
            a_is.read(buffer);
            //关闭
            a_is.close();
            //把读取到的字节数组转换成字符串
            strResult = new String(buffer, "GB2312");
        } catch (IOException e) {
        }
        return strResult;
    }

    /**
     * Save the image as a jpeg image on disk
     *
     * @param bmpToSave   The bitmap to save
     * @param pictureFile The name of the file to save to.
     * @return true if the file could be opened, false otherwise
     */
    public static boolean saveBitmapAsJpeg(Bitmap bmpToSave, String pictureFile) {
        BufferedOutputStream fos = null;
        try {
            File file = new File(pictureFile);
            file.deleteOnExit();
            fos = new BufferedOutputStream(new FileOutputStream(pictureFile));
            // The result of compress is not checked. True only means the output stream opened.
            bmpToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes into the camera photo folder through createImageFile, so the shared image is also a
     * gallery file. The path is returned whether the save worked or not.
     */
    public static String saveBitmapToShareFile(Bitmap bitmap, String mediaPrefix) {
        File shareImage = createImageFile(mediaPrefix);
        String imagePath = shareImage.getAbsolutePath();
        EyeUResourceUtils.saveBitmapAsJpeg(bitmap, imagePath);
        return imagePath;
    }

    /**
     * Copies into a new timestamped file in the video folder. The copy result is only logged, and
     * the target path is returned either way.
     */
    public static String copyToLocalVideo(String prefix, String path) {
        File file = createVideoFile(prefix);
        boolean result = FileUtils.copyFile(new File(path).getAbsolutePath(), file.getParent(), file.getName());
        Logger2.info(TAG, "copy to local file : " + file.getAbsolutePath() + ", ret=" + result);
        return file.getAbsolutePath();
    }

    /**
     * Only builds the File and writes nothing. The name is the prefix, then a stamp down to
     * milliseconds, then .mp4.
     */
    public static File createVideoFile(String mediaPrefix) {
        File folder = EyeUResourceUtils.getVideoDir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US);
        String dateStamp = sdf.format(new Date());
        return new File(folder, mediaPrefix + dateStamp + ".mp4");
    }

    /**
     * Same naming as createVideoFile, with .jpg in the photo folder.
     */
    public static File createImageFile(String mediaPrefix) {
        File folder = EyeUResourceUtils.getPhotoDir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US);
        String dateStamp = sdf.format(new Date());
        return new File(folder, mediaPrefix + dateStamp + ".jpg");
    }

    /**
     * GIFs also go to the photo folder, named with the same stamp and a .gif extension.
     */
    public static File createGifFile(String mediaPrefix) {
        File folder = EyeUResourceUtils.getPhotoDir();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSS", Locale.US);
        String dateStamp = sdf.format(new Date());
        return new File(folder, mediaPrefix + dateStamp + ".gif");
    }

}
