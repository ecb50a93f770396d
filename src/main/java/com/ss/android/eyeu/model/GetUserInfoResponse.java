/*
 * User profile reply with id, names, avatar url and the third-party accounts in connects.
 */
package com.ss.android.eyeu.model;

import java.util.List;

public class GetUserInfoResponse {
    public long user_id;
    public String name;
    public String avartar_url;
    public List<ThirdPartyLoginUserInfo> connects;
    public String screen_name;
}
