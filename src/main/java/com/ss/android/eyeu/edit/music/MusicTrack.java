/*
 * Models one entry in the music list and builds the two track lists. A track is made from a cloud
 * file, from a bundled asset name, or empty for the "none" option. buildDefaultList returns "none"
 * plus three bundled tracks. addCloudTracks adds each cloud track, reuses a local copy whose MD5
 * matches, deletes and downloads a mismatched copy, downloads a missing one, and finally inserts
 * "none" at the front. Download callbacks later fill in localPath and set downloaded.
 */
package com.ss.android.eyeu.edit.music;

import android.content.Context;

import com.bytedance.article.common.utility.Md5Utils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.download.FileDownloader;
import com.ss.android.eyeu.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicTrack {

  public String name;
  public String md5;
  public String url;
  public String localPath;
  public boolean selected;
  /**
   * Holds a string location or a resource id, and is handed to the image loader unchanged.
   */
  public Object icon;
  public boolean downloaded;
  public boolean isAsset;

  public MusicTrack(CloudFile cloudFile) {
    // The name is the second segment of the path split on "/" or the fullwidth slash;
    // "music/Pluto" gives "Pluto". A path with no separator throws ArrayIndexOutOfBoundsException.
    name = cloudFile.path.split("/|\uff0f")[1];
    md5 = cloudFile.md5;
    url = cloudFile.url;
    selected = false;
    icon = cloudFile.icon;
    downloaded = false;
    isAsset = false;
  }

  public MusicTrack(String localName) {
    name = localName;
    icon = "file:///android_asset/music/" + localName + ".png";
    localPath = "music/" + localName + ".mp3";
    downloaded = true;
    selected = false;
    isAsset = true;
  }

  /**
   * Used for the "none" entry, whose fields are set by addNoneOption.
   */
  public MusicTrack() {}

  public static List<MusicTrack> buildDefaultList(Context context) {
    List<MusicTrack> tracks = new ArrayList<>();
    addNoneOption(context, tracks);
    tracks.add(new MusicTrack("Anemone"));
    tracks.add(new MusicTrack("Pluto"));
    tracks.add(new MusicTrack("Sorry"));
    return tracks;
  }

  /**
   * Inserts at index 0 a selected, downloaded entry with no local path, so choosing it stops any
   * preview rather than playing one.
   */
  public static void addNoneOption(Context context, List<MusicTrack> tracks) {
    MusicTrack none = new MusicTrack();
    none.name = context.getString(R.string.editor_none);
    none.icon = R.mipmap.ic_none_music;
    none.selected = true;
    none.downloaded = true;
    tracks.add(0, none);
  }

  public static void addCloudTracks(
      Context context,
      List<MusicTrack> tracks,
      final List<CloudFile> cloudTracks
  ) {
    for (CloudFile cloudFile : cloudTracks) {
      FileDownloader downloader = FileDownloader.getInstance();
      final MusicTrack musicTrack = new MusicTrack(cloudFile);
      // Each cloud track is listed before its file is checked, so an undownloaded track still
      // appears but only shows a toast when tapped.
      tracks.add(musicTrack);
      String musicPath = EyeUResourceUtils.getMusicFilePath(musicTrack.name);
      // With no local path available, the track stays undownloaded and no download starts.
      if (musicPath == null) {
        continue;
      }
      File localFile = new File(musicPath);
      if (localFile.exists()) {
        String localMd5 = Md5Utils.fileMd5(localFile);
        // A local copy whose MD5 differs from the cloud value is deleted and downloaded again.
        if (!cloudFile.md5.equals(localMd5)) {
          localFile.delete();
          downloader.download(
              context,
              EyeUResourceUtils.getMusicFilePath(musicTrack.name),
              cloudFile.url,
              cloudFile.md5,
              new FileDownloader.DownloadListener() {
                @Override
                public void onSuccess(String url) {
                  // The callback only updates the track's fields; the list shows the change the
                  // next time the row is bound.
                  musicTrack.localPath = url;
                  musicTrack.downloaded = true;
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onProgress(float progress) {

                }
              },
              "music"
          );
        } else {
          // A matching local copy is used as is, without downloading.
          musicTrack.localPath = musicPath;
          musicTrack.downloaded = true;
        }
      } else {
        /** 文件在本地不存在，尝试下载 **/
        downloader.download(
            context,
            EyeUResourceUtils.getMusicFilePath(musicTrack.name),
            cloudFile.url,
            cloudFile.md5,
            new FileDownloader.DownloadListener() {
              @Override
              public void onSuccess(String url) {
                musicTrack.localPath = url;
                musicTrack.downloaded = true;
              }

              @Override
              public void onError(Exception e) {

              }

              @Override
              public void onProgress(float progress) {

              }
            },
            "music"
        );
      }
    }
    // "none" is inserted at the front after the loop, so every cloud track sits one position after
    // its place in the cloud list.
    addNoneOption(context, tracks);
  }
}
