package com.ss.android.eyeu.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's file provider (authority "<package>.fileprovider", paths in xml/file_paths): hands
 * other apps content:// uris for media files to share or view.
 */
public class FileUriProvider extends FileProvider {

  public static Uri getUri(Context context, File file) {
    // The authority must match the provider's manifest entry. getUriForFile throws
    // IllegalArgumentException for a file outside the configured paths.
    return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
  }
}
