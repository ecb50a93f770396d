package com.ss.android.eyeu.edit.music;

import android.app.Activity;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.MusicCloudFileDao;
import com.ss.android.eyeu.model.CloudFile;

import java.util.ArrayList;
import java.util.List;

import rx.c_2;

/**
 * Builds the track list off the main thread and delivers it on the main thread.
 */
public class MusicLoader extends BasePresenter {

  private Activity activity;

  public MusicLoader(Activity activity) {
    this.activity = activity;
  }

  public c_2<List<MusicTrack>> loadTracks() {
    return c_2.a(() -> {
      List<MusicTrack> tracks = null;
      // Offline, or with no cached cloud list, only the bundled default tracks are offered.
      if (NetworkUtils.isNetworkAvailable(activity)) {
        final MusicCloudFileDao musicCloudFileDao =
            (MusicCloudFileDao) DatabaseManager.getInstance().getDao(MusicCloudFileDao.class);
        List<CloudFile> cloud = musicCloudFileDao.getMusicList();
        if (!CollectionUtils.isEmpty(cloud)) {
          tracks = new ArrayList<>();
          MusicTrack.addCloudTracks(activity, tracks, cloud);
        } else {
          tracks = MusicTrack.buildDefaultList(activity);
        }
      } else {
        tracks = MusicTrack.buildDefaultList(activity);
      }
      return tracks;
    })
        .b(rx.d.a_2.b())
        .a(rx.a.b.a_2.a());
  }

  @Override
  public void destroy() {
    // Drops the activity reference; a load still running afterwards would use null.
    activity = null;
  }
}
