/*
 * Describes one sticker and where its files live, built either from a bundled name or from a
 * CloudFile record. Download progress is kept as an int status (NOT_DOWNLOADED, DOWNLOADING,
 * DOWNLOAD_ALMOST_SUCCESS, DOWNLOAD_SUCCESS); the almost-success state maps to a smaller "_small"
 * package and directory. When the CloudFile has a downgrade URL, the getters pick the small
 * package for normal use and the full one for preview. getSuitableLocalDir falls back to the
 * CloudFileDao when the in-memory status has not reached a loaded state.
 */
package com.ss.android.eyeu.camera.effect;

import android.text.TextUtils;

import com.bytedance.article.common.utility.Md5Utils;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.model.CloudFile;

import java.io.File;
import java.io.Serializable;

public class Sticker implements Serializable {

    /**
     * The initializer value is always overwritten, because every constructor runs the no-arg one,
     * which sets DOWNLOAD_SUCCESS.
     */
    private int status = NOT_DOWNLOADED;
    /**
     * Progress of the fx_icon and bg_icon images; getFxStickerStatus and getBgIconStatus report
     * success regardless of these when the matching URL is empty.
     */
    public int fxStickerStatus = DOWNLOADING;
    public int bgIconStatus = DOWNLOADING;
    CloudFileDao mEyeuCloudFileDao = (CloudFileDao) DatabaseManager.getInstance().getDao(CloudFileDao.class);
    AppSettings appData = AppSettings.getInstance();
    public String name = "";
    public String type = "";
    public String localDir = "";

    public String localIcon = "";

    public String icon = "";

    public String md5 = "";
    public String smallLocalDir;
    public String smallMd5;
    public String fx_icon;
    public String bg_icon;
    public String actionType;
    public CloudFile cloudFile = null;
    public static int NOT_DOWNLOADED = 0;
    public static int DOWNLOADING = 1;
    public static int DOWNLOAD_ALMOST_SUCCESS = 2;
    public static int DOWNLOAD_SUCCESS = 3;


    public Sticker() {
        this.status = DOWNLOAD_SUCCESS;
        this.actionType = "";
        this.fxStickerStatus = DOWNLOADING;
    }

    /**
     * The md5 comes from the local name.zip, since cloudFile is still null when
     * getDownloadZipPath(false) runs, and the status is then read from AppSettings.
     */
    public Sticker(String name) {
        this();
        this.name = name;
        this.type = "stickers";
        this.localDir = EyeUResourceUtils.getResourcePath("stickers", name);
        this.localIcon = "file://" + EyeUResourceUtils.getStickerFilePath(name + ".png");
        this.icon = "file://" + EyeUResourceUtils.getStickerFilePath(name + ".png");
        this.md5 = Md5Utils.fileMd5(new File(getDownloadZipPath(false)));
        this.cloudFile = null;
        this.status = appData.getStickerStatus(this);
        this.actionType = "";
        this.fxStickerStatus = DOWNLOADING;

    }


    /**
     * The path is split on both the ASCII slash and the full-width slash, and its second segment
     * is the name, e.g. "stickers/cat/x" gives "cat". A null file, null path or fewer than two
     * segments throws IllegalArgumentException. The status from the no-arg constructor is replaced
     * by the file's own download status.
     */
    public Sticker(CloudFile file) throws IllegalArgumentException {
        this();
        if (file == null || file.path == null || file.path.split("[/／]").length < 2) {
            throw new IllegalArgumentException("file is illegal");
        }
        this.name = file.path.split("[/／]")[1];
        this.type = file.type;
        this.localDir = EyeUResourceUtils.getResourcePath("stickers", name);
        this.smallLocalDir = EyeUResourceUtils.getResourcePath("stickers", name + "_small");
        this.smallMd5 = file.down_grade_md5;
        // Empty when no name.png exists locally, so callers fall back to the remote icon.
        this.localIcon = hasLocalIcon() ? "file://" + EyeUResourceUtils.getStickerFilePath(name + ".png") : "";
        this.icon = file.icon;
        this.md5 = file.md5;
        this.cloudFile = file;
        this.status = file.getDownloadStatus();
        this.fx_icon = file.sticker_icon;
        this.bg_icon = file.bg_icon;
        this.actionType = file.action_type;
        this.fxStickerStatus = DOWNLOADING;
        this.bgIconStatus = DOWNLOADING;
    }

    /**
     * Bundled stickers (no cloudFile) always use localDir. For cloud stickers, full success,
     * whether in memory or in the DAO, gives localDir and almost-success gives smallLocalDir. Any
     * other state returns an empty string.
     */
    public String getSuitableLocalDir() {
        if (cloudFile == null) {
            return localDir;
        }

        if (status == DOWNLOAD_SUCCESS || mEyeuCloudFileDao.queryDownloadStatus(this) == DOWNLOAD_SUCCESS) {
            return localDir;
        } else if (status == DOWNLOAD_ALMOST_SUCCESS || mEyeuCloudFileDao.queryDownloadStatus(this) == DOWNLOAD_ALMOST_SUCCESS) {
            return smallLocalDir;
        }
        return "";
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDownloading() {
        return status == DOWNLOADING;
    }

    /**
     * While the camera preview is shown, only full success counts. Otherwise full success or
     * almost-success counts: status ALMOST gives false with the preview and true without it.
     */
    public boolean isDownloaded(boolean isCameraPreviewShown) {
        if (status == DOWNLOAD_SUCCESS || isCameraPreviewShown) {
            return status == DOWNLOAD_SUCCESS;
        }

        return status == DOWNLOAD_ALMOST_SUCCESS;
    }

    /**
     * Counts either the full or the small package as present, independent of preview state.
     */
    public boolean isDownloaded() {
        return status == DOWNLOAD_SUCCESS || status == DOWNLOAD_ALMOST_SUCCESS;
    }

    /**
     * No fx_icon URL means nothing to fetch, so it is reported as already downloaded.
     */
    public int getFxStickerStatus() {
        if (TextUtils.isEmpty(fx_icon)) {
            return DOWNLOAD_SUCCESS;
        }
        return fxStickerStatus;
    }

    public int getBgIconStatus() {
        if (TextUtils.isEmpty(bg_icon)) {
            return DOWNLOAD_SUCCESS;
        }
        return bgIconStatus;
    }

    private boolean hasLocalIcon() {
        boolean localIconExist = false;
        if (!TextUtils.isEmpty(name)) {
            String localPath = EyeUResourceUtils.getStickerFilePath(name + ".png");
            if (!TextUtils.isEmpty(localPath)) {
                localIconExist = new File(localPath).exists();
            }
        }
        return localIconExist;
    }

    /**
     * Only a non-preview request on a cloud sticker with a downgrade URL gets name_small.zip;
     * every other case gets name.zip.
     */
    public String getDownloadZipPath(boolean isPreview) {
        String downloadZipPath = EyeUResourceUtils.getResourceFilePath("stickers", name + ".zip");
        String smallDowngradZipPath = EyeUResourceUtils.getResourceFilePath("stickers", name + "_small.zip");
        if (cloudFile != null && !TextUtils.isEmpty(cloudFile.down_grade_url) && !isPreview) {
            return smallDowngradZipPath;
        }
        return downloadZipPath;
    }

    /**
     * Bundled stickers return the bare name instead of a URL. Without a downgrade URL both modes
     * use the full URL; with one, preview gets the full URL and normal use gets the downgrade URL,
     * matching getDownloadZipPath.
     */
    public String getDownLoadUrl(boolean isPreview) {
        if (cloudFile == null) {
            return name;
        }
        if (TextUtils.isEmpty(cloudFile.down_grade_url)) {
            return cloudFile.url;
        }
        return isPreview ? cloudFile.url : cloudFile.down_grade_url;
    }

    /**
     * Picks the checksum the same way getDownLoadUrl picks the URL, but keys on down_grade_md5
     * rather than down_grade_url.
     */
    public String getDownLoadMd5(boolean isPreview) {
        if (cloudFile == null) {
            return md5;
        }
        if (TextUtils.isEmpty(cloudFile.down_grade_md5)) {
            return cloudFile.md5;
        }
        return isPreview ? cloudFile.md5 : cloudFile.down_grade_md5;
    }
}
