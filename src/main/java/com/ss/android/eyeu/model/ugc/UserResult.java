/*
 * Gson wrapper that reads one user from the JSON key "user".
 */
package com.ss.android.eyeu.model.ugc;

import com.google.gson.annotations.SerializedName;

public class UserResult {
    @SerializedName("user")
    public User user;
}
