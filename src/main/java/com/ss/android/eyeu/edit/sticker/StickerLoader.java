/*
 * Loads sticker groups off the main thread and delivers them on the main thread. Cloud groups are
 * used when the network is available and the stored cloud list yields at least one non-empty
 * group. In every other case, local groups are built from the category directories.
 */
package com.ss.android.eyeu.edit.sticker;

import android.app.Activity;

import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.EmojiCloudFileDao;
import com.ss.android.eyeu.model.CloudFile;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StickerLoader extends BasePresenter {

    private Activity activity;

    public StickerLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        // The callable reads this field when it runs on the io thread, not when the observable is
        // created, so a release before then changes what the load sees.
        activity = null;
    }

    public Observable<List<StickerGroup>> loadStickerGroups(String actionType) {
        // fromCallable defers all work until subscription, and each new subscription repeats the
        // database read and the grouping.
        return Observable.fromCallable(() -> {

            // 有网络且在线分组非空时使用在线分组,否则使用本地分组
            if (NetworkUtils.isNetworkAvailable(activity)) {
                EmojiCloudFileDao dao = (EmojiCloudFileDao) DatabaseManager.getInstance().getDao(EmojiCloudFileDao.class);
                List<CloudFile> list = dao.getEmojiList();
                if (!CollectionUtils.isEmpty(list)) {
                    List<StickerGroup> groups = StickerCategories.buildCloudGroups(activity, actionType, list);
                    if (!CollectionUtils.isEmpty(groups)) {
                        return groups;
                    }
                }
            }
            return StickerCategories.buildLocalGroups(activity);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
