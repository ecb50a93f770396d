package com.ss.android.eyeu.share.util;

import android.media.MediaScannerConnection;

import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.EyeUApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies and removes the media files the app makes.
 */
public class FileCopyUtils {

  /**
   * Overwrites dest with the bytes of src.
   */
  public static void copyFile(File src, File dest) throws IOException {
    InputStream in = new FileInputStream(src);
    try {
      // The output stream is opened inside the outer try, so if it cannot be created the input
      // stream is still closed.
      OutputStream out = new FileOutputStream(dest);
      try {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 only at end of stream; only len bytes are written because a read can
        // fill just part of the buffer.
        while ((len = in.read(buffer)) != -1) {
          out.write(buffer, 0, len);
        }
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }

  /**
   * True when the file is gone afterwards, also when there was none.
   */
  public static boolean deleteFile(File file) {
    // A missing file counts as deleted; delete() is called only for a file that exists.
    return !file.exists() || file.delete();
  }

  /**
   * Drops a photo the user discarded.
   */
  public static boolean handlePath(String path) {
    return deleteFile(new File(path));
  }

  /**
   * Copies the image into the camera's photo folder under a new eyeu_ name and lets the media
   * scanner add it, so it shows in the system gallery. Returns the copy, or null when copying
   * failed.
   */
  public static File copyToGallery(String path) {
    // Locale.US keeps the digits in the name ASCII whatever the device language is.
    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    File dest = new File(EyeUResourceUtils.getPhotoDir(), "eyeu_" + timestamp + ".jpg");
    try {
      copyFile(new File(path), dest);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    // The scan runs only after a successful copy; the returned copy is usable before the scan
    // finishes.
    MediaScannerConnection.scanFile(EyeUApplication.getInstance(),
        new String[]{dest.getAbsolutePath()}, null, null);
    return dest;
  }
}
