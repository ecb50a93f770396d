/*
 * Describes one social platform by its name, icon and label resources, plus mutable per-platform
 * state such as login, selection, expiry and profile fields. Three shared instances are built from
 * the name constants and listed in ALL, which getByName searches.
 */
package com.ss.android.eyeu.social.data;

import android.text.TextUtils;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;

import java.io.Serializable;

/**
 * Class for an social platform item.
 * We have 3 platform:
 * <ul>
 *     <li>Facebook</li>
 *     <li>Twitter</li>
 *     <li>Google</li>
 * </ul>
 */
public class PlatformItem implements Serializable {
    public static final int
            PLAT_ID_FACEBOOK = 11226,
            PLAT_ID_TWITTER = 11227,
            PLAT_ID_GOOGLE = 11228;

    public static final String
            PLAT_NAME_FACEBOOK = "facebook",
            PLAT_NAME_TWITTER = "twitter",
            PLAT_NAME_GOOGLE = "google";

    /**
     * These are single shared objects, so changes to their public mutable fields are seen by every
     * code path that uses the constant.
     */
    public static final PlatformItem
            FACEBOOK = new PlatformItem(PLAT_NAME_FACEBOOK, R.drawable.ic_facebook, R.string.app_facebook),
            TWITTER = new PlatformItem(PLAT_NAME_TWITTER, R.drawable.ic_twitter, R.string.app_twitter),
            GOOGLE = new PlatformItem(PLAT_NAME_GOOGLE, R.drawable.ic_google, R.string.app_google);

    private static final PlatformItem[] ALL = {
            FACEBOOK,
            TWITTER,
            GOOGLE,
    };

    public static PlatformItem getByName(String name) {
        for (PlatformItem pi : ALL) {
            // TextUtils.equals is null-safe, and all three items have non-null names, so a null
            // name matches none of them; the warning is logged and null returned.
            if (TextUtils.equals(pi.mName, name)) return pi;
        }

        Logger.w("PlatformItem", "Could not find platform by name " + name);
        return null;
    }

    public int mResource; // 平台图标
    public final int mVerbose; // 名称

    /**
     * Only mNotTipExpiredTime starts at -1; mExpire and mExpireIn default to 0.
     */
    public long
        mExpire,
        mExpireIn, // 过期时间
        mNotTipExpiredTime = -1;

    public boolean
        mLogin, // 是否登录
        mSelected, // 分享时选中状态
        mPublishSelected, // 发布时选中状态
        mRecommendShowed;
    public final String mName; // 平台名称
    public String
        mNickname, // 别名
        mPlatformUid, // 平台ID
        mAvatar; // 头像图片URL

    /**
     * 构造函数
     * @param name 平台名称
     * @param resource 图片
     * @param verbose 名称字符串资源
     */
    public PlatformItem(String name, int resource, int verbose) {
        mResource = resource;
        mName = name;
        mVerbose = verbose;
        mLogin = false;
        mSelected = false;
        mPublishSelected = false;
        mNickname = "";
        // Unlike the nickname and platform UID, which start as empty strings, the avatar starts as
        // null.
        mAvatar = null;
        mRecommendShowed = false;
        mPlatformUid = "";
    }
}
