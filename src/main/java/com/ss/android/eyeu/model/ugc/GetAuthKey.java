/*
 * Holds one authorization key string read from a response.
 */
package com.ss.android.eyeu.model.ugc;

public class GetAuthKey {
    // 授权key
    public String auth_key;
}
