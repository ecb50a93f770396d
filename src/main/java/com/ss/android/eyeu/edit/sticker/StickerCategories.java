/*
 * Turns sticker sources into titled groups, with one candidate group per entry of CATEGORY_KEYS,
 * built either from cloud records or from per-category local directories. Both builders drop empty
 * categories, so group indexes do not line up with key indexes. Each builder therefore rebuilds
 * the static loadedKeys, which maps each group index back to its key, and sets popularIndex to the
 * group index of key index 4. StickerScreen reads these statics when a sticker is added, so they
 * describe whichever build ran last.
 */
package com.ss.android.eyeu.edit.sticker;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerCategories {

    /**
     * Order matters here. Index 0 is filled by action type rather than by tag, and titles come
     * from R.array.emoji_category at the same index, so that array must have at least this many
     * entries in this order.
     */
    public static String[] CATEGORY_KEYS =
            new String[]{ "recommend", "hot", "new", "hairstyle", "pupil", "dream", "popular", "text", "cartoon", "emoji", "muscle", "tattoo"};

    public static List<String> loadedKeys;

    /**
     * Stays -1 until a build yields a non-empty group for key index 4. A later build in which that
     * group is empty leaves the earlier value in place.
     */
    public static int popularIndex = -1;

    /**
     * 构建在线贴纸分组
     */
    public static List<StickerGroup> buildCloudGroups(final Context context, String actionType, List<CloudFile> list) {
        // ----------- 把List<CloudFile>数据集,构建成List<StickerGroup>
        //  ----- 第0个为默认的,默认推荐
        //  ----- 剩余的n个则为cloudFile中tag动态
        if (TextUtils.isEmpty(actionType)) {
            // An empty action type is replaced by "NONE", so group 0 then holds only items whose
            // action types contain that literal.
            actionType = "NONE";
        }

        loadedKeys = new ArrayList<>();
        // 构建筛选后的列表
        int size = CATEGORY_KEYS.length;
        List<List<StickerItem2>> subGroups = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            subGroups.add(new ArrayList<>());
        }
        final String at = actionType;
        // One item can land in several groups. It joins group 0 when its action types contain the
        // requested one, and each group from index 1 whose key is among its tags. For example,
        // tags {"hot","emoji"} put it in groups 2 and 9.
        for (CloudFile file : list) {
            StickerItem2 item = new StickerItem2(file);

            if (item.actionTypes.contains(at)) {
                subGroups.get(0).add(item);
            }

            for (int i = 1; i < size; i++) {
                if (item.tags.contains(CATEGORY_KEYS[i])) {
                    subGroups.get(i).add(item);
                }
            }
        }

        // 构建标签
        List<StickerGroup> groups = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.emoji_category);

        // 剔除空的组
        for (int i = 0; i < size; i++) {
            List<StickerItem2> tmp = subGroups.get(i);
            if (CollectionUtils.isEmpty(tmp)) {
                continue;
            }
            groups.add(new StickerGroup(titles[i], tmp));

            // Example: if keys 0 and 2 are empty and keys 1, 3 and 4 are not, groups become hot
            // (0), hairstyle (1) and pupil (2), so popularIndex is 2.
            if (i == 4) {
                popularIndex = groups.size() - 1;
            }

            // 记录已加载分组对应的key
            loadedKeys.add(CATEGORY_KEYS[i]);
        }

        return groups;
    }

    public static List<StickerGroup> buildLocalGroups(final Context context) {
        // ----------- 把File数据集,构建成List<StickerGroup>

        List<StickerGroup> groups = new ArrayList<>();
        // 构建筛选后的列表
        String[] titles = context.getResources().getStringArray(R.array.emoji_category);

        loadedKeys = new ArrayList<>();
        int size = CATEGORY_KEYS.length;
        for (int i = 0; i < size; i++) {
            // A category is skipped when it has no directory path, or when its directory is empty
            // or cannot be listed.
            String path = EyeUResourceUtils.getEmojiDir(CATEGORY_KEYS[i]);
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) {
                continue;
            }

            List<StickerItem2> items = new ArrayList<>();
            for (File f : files) {
                // Every file in the directory becomes an item tagged with this key. listFiles
                // promises no order, so item order follows the file system.
                items.add(new StickerItem2(CATEGORY_KEYS[i], f.getAbsolutePath()));
            }

            groups.add(new StickerGroup(titles[i], items));
            if (i == 4) {
                popularIndex = groups.size() - 1;
            }
            loadedKeys.add(CATEGORY_KEYS[i]);
        }

        return groups;
    }

}
