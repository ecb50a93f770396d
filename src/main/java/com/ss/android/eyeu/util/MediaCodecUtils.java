package com.ss.android.eyeu.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecUtils {

  /**
   * The first YUV 4:2:0 layout, planar or semi-planar, that an encoder for the mime type takes;
   * 0 when no encoder takes either.
   */
  public static int findEncoderColorFormat(String mimeType) {
    // The first match in codec list order wins. Planar and semi-planar have equal priority;
    // whichever the encoder lists first is returned.
    for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
      MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
      if (!info.isEncoder()) {
        continue;
      }
      // Matched without regard to case.
      for (String type : info.getSupportedTypes()) {
        if (!type.equalsIgnoreCase(mimeType)) {
          continue;
        }
        for (int format : info.getCapabilitiesForType(type).colorFormats) {
          if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
              || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            return format;
          }
        }
      }
    }
    // Callers must treat 0 as "none found".
    return 0;
  }
}
