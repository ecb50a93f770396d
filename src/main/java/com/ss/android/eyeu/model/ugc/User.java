/*
 * Serializable user profile with an identity part (name, id, avatar, login platforms) and a follow
 * part (flags, counts, desc). reset, clone, equals and hashCode deal only with the identity part.
 * The follow fields are often filled in by copying from a Relation.
 */
package com.ss.android.eyeu.model.ugc;

import java.io.Serializable;
import java.util.HashSet;

public class User implements Serializable {

    public String name;

    /**
     * -1 is the starting value and the value reset restores.
     */
    public long user_id = -1;

    public String avatar_url;

    /**
     * Starts as an empty set, so callers can add to it without checking for null.
     */
    public HashSet<String> loginPlatforms = new HashSet<>();

    public int is_following;

    public int fans_count;

    public int followings_count;

    public int is_followed;

    public String desc;

    /**
     * Clears only the identity fields. Follow flags, counts and desc keep their values.
     */
    public void reset() {
        name = "";
        user_id = -1;
        avatar_url = "";
        loginPlatforms.clear();
    }

    /**
     * Copies name, id and avatar, and gives the clone a new set holding the same platforms, so
     * adding to one set does not change the other. Follow fields and desc stay at their defaults
     * in the clone.
     */
    @Override
    public User clone() {
        User clone = new User();
        clone.name = name;
        clone.user_id = user_id;
        clone.avatar_url = avatar_url;
        clone.loginPlatforms = new HashSet<String>();
        clone.loginPlatforms.addAll(loginPlatforms);

        return clone;
    }

    /**
     * Compares id, name, avatar and platform set, with nulls matching nulls. Follow data and desc
     * are ignored. The getClass check makes a subclass instance never equal to a User.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        return user_id == user.user_id
                && (this.name != null ? this.name.equals(user.name) : user.name == null)
                && (avatar_url != null ? avatar_url.equals(user.avatar_url) : user.avatar_url == null)
                && (loginPlatforms != null ? loginPlatforms.equals(user.loginPlatforms) : user.loginPlatforms == null);
    }

    /**
     * Combines the same four fields as equals with multiplier 31, counting a null as 0, so equal
     * users hash alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (int) (user_id ^ (user_id >>> 32));
        result = 31 * result + (avatar_url != null ? avatar_url.hashCode() : 0);
        result = 31 * result + (loginPlatforms != null ? loginPlatforms.hashCode() : 0);
        return result;
    }

    /**
     * Only a value of exactly 1 counts as following. Relation.isFollowing accepts any positive
     * value.
     */
    public boolean isFollowing() {
        return 1 == is_following;
    }

    public boolean isFollowed() {
        return 1 == is_followed;
    }
}
