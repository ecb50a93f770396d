/*
 * Wraps the single user in a profile-page response.
 */
package com.ss.android.eyeu.model.ugc;

public class UserHome {
    public User user;
}
