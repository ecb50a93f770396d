/*
 * One linked third-party account: platform, ids, screen name, image url and expiry, with
 * expire_time as text and expire_in as a long.
 */
package com.ss.android.eyeu.model;

public class ThirdPartyLoginUserInfo {
    public String user_id;
    public String profile_image_url;
    public String platform;
    public String expire_time;
    public String platform_screen_name;
    public long expire_in;
    public String platform_uid;
}
