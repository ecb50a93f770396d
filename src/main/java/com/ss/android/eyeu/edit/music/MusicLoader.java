/*
 * Builds the list of music tracks off the main thread. With a network connection and a non-empty
 * music list from the database, it turns the cloud entries into tracks, which may start downloads
 * and puts the "none" option first. Otherwise it returns the bundled default list. Results arrive
 * on the main thread.
 */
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicLoader extends BasePresenter {

  private Activity activity;

  public MusicLoader(Activity activity) {
    this.activity = activity;
  }

  public Observable<List<MusicTrack>> loadTracks() {
    // fromCallable defers the work, so nothing is read or downloaded until a subscriber
    // subscribes.
    return Observable.fromCallable(() -> {
      List<MusicTrack> tracks = null;
      // When offline, the bundled list is used even if the database holds cloud entries.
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
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void destroy() {
    // Drops the activity reference when the presenter is destroyed.
    activity = null;
  }
}
