/*
 * Describes one sticker, built in one of two ways. From a cloud record, its action types and tags
 * are split from comma-separated strings. From a local file in a category directory, it is tagged
 * with that category key and marked as loaded directly.
 */
package com.ss.android.eyeu.edit.sticker;

import com.ss.android.eyeu.model.CloudFile;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class StickerItem2 {
    public String path;
    public String md5;
    public String url;

    // tags
    public boolean inUse;
    /**
     * Only the cloud constructor fills this set. Local items keep it empty, so they never match an
     * action type.
     */
    public Set<String> actionTypes = new HashSet<>();
    public Set<String> tags = new HashSet<>();

    public String icon;

    // 是否是本地文件
    public boolean fromLocalFile;
    // 是否已经直接加载到了本地
    public boolean loadedDirectly;

    public boolean selected;
    public String localPath;

    public StickerItem2(CloudFile cloudFile) {

        this.path = cloudFile.path;
        this.md5 = cloudFile.md5;
        this.url = cloudFile.url;

        this.inUse = false;
        this.icon = cloudFile.icon;

        this.fromLocalFile = false;
        this.loadedDirectly = false;
        this.selected = false;

        // A value without commas becomes one entry. Otherwise each comma-separated piece is added
        // as it is, without trimming, so "a, b" yields "a" and " b".
        if (!cloudFile.action_type.contains(",")) {
            actionTypes.add(cloudFile.action_type);
        } else {
            String[] actions = cloudFile.action_type.split(",");
            for (String s : actions) {
                actionTypes.add(s);
            }
        }

        if (!cloudFile.tag.contains(",")) {
            tags.add(cloudFile.tag);
        } else {
            String[] tags = cloudFile.tag.split(",");
            for (String s : tags) {
                this.tags.add(s);
            }
        }
    }

    public StickerItem2(String key, String path) {
        this.path = new File(path).getName();
        this.icon = "file://" + path;

        this.localPath = path;

        this.fromLocalFile = true;
        this.inUse = false;
        this.loadedDirectly = true;
        this.selected = false;

        this.tags.add(key);
    }
}
