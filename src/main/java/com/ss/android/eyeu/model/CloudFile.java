/*
 * Describes a downloadable remote file entry (path, md5, url, icons, content, down_grade_url and
 * down_grade_md5) and is Serializable so it can be stored or passed whole. Besides the fields
 * filled from data, it keeps a download status that starts as Sticker.NOT_DOWNLOADED and changes
 * only through its setter. equals and hashCode compare all 13 public fields and leave the status
 * out.
 */
package com.ss.android.eyeu.model;

import com.ss.android.eyeu.camera.effect.Sticker;

import java.io.Serializable;

public class CloudFile implements Serializable {
    public String path;
    public String md5;
    public int pos;
    public String url;
    public String type;
    public String tag;
    public String icon;
    public String content;
    /**
     * These five strings default to empty rather than null; equals and hashCode still handle null
     * if data sets them so.
     */
    public String action_type = "";
    public String sticker_icon = "";
    public String bg_icon = "";
    public String down_grade_url = "";
    public String down_grade_md5 = "";

    private int downloadStatus = Sticker.NOT_DOWNLOADED;


    /**
     * The status is outside equals and hashCode, so updating it during a download leaves the
     * object's equality and hash unchanged, and it stays findable in a hash-based set or map.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Uses an exact class match, not instanceof, so a subclass instance never equals a plain
        // CloudFile.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CloudFile cloudFile = (CloudFile) o;

        // pos is compared first as the cheapest check; each string pair below treats two nulls as
        // equal and null against non-null as unequal.
        if (pos != cloudFile.pos) return false;
        if (path != null ? !path.equals(cloudFile.path) : cloudFile.path != null) return false;
        if (md5 != null ? !md5.equals(cloudFile.md5) : cloudFile.md5 != null) return false;
        if (url != null ? !url.equals(cloudFile.url) : cloudFile.url != null) return false;
        if (type != null ? !type.equals(cloudFile.type) : cloudFile.type != null) return false;
        if (tag != null ? !tag.equals(cloudFile.tag) : cloudFile.tag != null) return false;
        if (icon != null ? !icon.equals(cloudFile.icon) : cloudFile.icon != null) return false;
        if (content != null ? !content.equals(cloudFile.content) : cloudFile.content != null)
            return false;
        if (action_type != null ? !action_type.equals(cloudFile.action_type) : cloudFile.action_type != null)
            return false;
        if (sticker_icon != null ? !sticker_icon.equals(cloudFile.sticker_icon) : cloudFile.sticker_icon != null)
            return false;
        if (bg_icon != null ? !bg_icon.equals(cloudFile.bg_icon) : cloudFile.bg_icon != null)
            return false;
        if (down_grade_url != null ? !down_grade_url.equals(cloudFile.down_grade_url) : cloudFile.down_grade_url != null)
            return false;
        return down_grade_md5 != null ? down_grade_md5.equals(cloudFile.down_grade_md5) : cloudFile.down_grade_md5 == null;

    }

    @Override
    public int hashCode() {
        // Folds the same 13 fields equals compares, each null as 0, multiplying by 31 between
        // steps so equal objects hash alike; pos sits 8th here though it is compared first in
        // equals, which does not matter since both cover the same set. With every field null and
        // pos 0 the result is 0.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + pos;
        result = 31 * result + (action_type != null ? action_type.hashCode() : 0);
        result = 31 * result + (sticker_icon != null ? sticker_icon.hashCode() : 0);
        result = 31 * result + (bg_icon != null ? bg_icon.hashCode() : 0);
        result = 31 * result + (down_grade_url != null ? down_grade_url.hashCode() : 0);
        result = 31 * result + (down_grade_md5 != null ? down_grade_md5.hashCode() : 0);
        return result;
    }
}
