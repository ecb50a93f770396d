/*
 * Loads native libraries by name, first from the system library path and, if that fails with
 * UnsatisfiedLinkError, by copying the matching .so out of the app's own APK into a libso folder
 * under the files directory and loading it by absolute path. loadLibrary drives the flow,
 * getLibFile and getLibDir choose the target path, and extractLibrary does the copy, reporting
 * failure as a message string rather than an exception. Loaded names are kept in a static list
 * guarded by the class lock, so repeat calls return true at once.
 */
package com.bytedance.common.utility.nativelib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.common.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {
    /**
     * Names that loaded by either route; only read or changed inside the synchronized loadLibrary.
     */
    private static List<String> loadedLibs = new ArrayList();

    /**
     * Returns false when no target file can be placed, extraction returns a message, System.load
     * fails, or System.loadLibrary throws anything other than UnsatisfiedLinkError; otherwise
     * true.
     */
    public static synchronized boolean loadLibrary(Context context, String str) {
        boolean z = false;
        if (!loadedLibs.contains(str)) {
            try {
                System.loadLibrary(str);
                loadedLibs.add(str);
            } catch (UnsatisfiedLinkError e) {
                File libFile = getLibFile(context, str);
                if (libFile == null) {
                    return false;
                }
                if (libFile.exists()) {
                    // A copy left by an earlier run is removed so the extraction writes a fresh
                    // file from the current APK.
                    libFile.delete();
                }
                String extractLibrary = extractLibrary(context, str, libFile);
                if (extractLibrary != null) {
                    Log.e("loadLibrary", e.getMessage() + "[" + extractLibrary + "]");
                    return false;
                }
                try {
                    System.load(libFile.getAbsolutePath());
                    loadedLibs.add(str);
                } catch (Throwable unused2) {
                    return false;
                }
            } catch (Throwable unused3) {
                return z;
            }
        }
        z = true;
        return z;
    }

    private static File getLibDir(Context context) {
        File file = null;
        // Null here, from a missing context or files dir, makes loadLibrary abandon the fallback.
        if (!(context == null || context.getFilesDir() == null)) {
            file = new File(context.getFilesDir(), "libso");
            if (!file.exists()) {
                FileUtils.mkdirs(file.getAbsolutePath());
            }
        }
        return file;
    }

    private static File getLibFile(Context context, String str) {
        // On Android this turns, for example, "foo" into "libfoo.so", the same file name searched
        // for inside the APK.
        str = System.mapLibraryName(str);
        File libDir = getLibDir(context);
        return libDir != null ? new File(libDir, str) : null;
    }

    private static String extractLibrary(Context context, String str, File file) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            // Opens the installed APK read-only (mode 1 is ZipFile.OPEN_READ).
            zipFile = new ZipFile(new File(context.getApplicationInfo().sourceDir), 1);
            ZipEntry entry = zipFile.getEntry("lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(str));
            if (entry == null) {
                // fall back to the ABI family without its variant suffix
                int indexOf = Build.CPU_ABI.indexOf('-');
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("lib/");
                // For example "armeabi-v7a" has its dash at index 7, giving "lib/armeabi/"; with
                // no dash, or a dash at index 0, the whole ABI string is kept.
                stringBuilder.append(Build.CPU_ABI.substring(0, indexOf > 0 ? indexOf : Build.CPU_ABI.length()));
                stringBuilder.append("/");
                stringBuilder.append(System.mapLibraryName(str));
                str = stringBuilder.toString();
                entry = zipFile.getEntry(str);
                if (entry == null) {
                    return "Library entry not found:" + str;
                }
            }
            file.createNewFile();
            inputStream = zipFile.getInputStream(entry);
            fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[16384];
            while (true) {
                int read = inputStream.read(bArr);
                // read returns -1 at end of stream; a 0 also ends the copy.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            // rwxr-xr-x
            FileUtils.chmod(file.getAbsolutePath(), 493);
            // Null tells loadLibrary the copy succeeded; any thrown error comes back as its
            // message instead.
            return null;
        } catch (Throwable th) {
            return th.getMessage();
        } finally {
            FileUtils.close(fileOutputStream);
            FileUtils.close(inputStream);
            FileUtils.close(zipFile);
        }
    }
}
