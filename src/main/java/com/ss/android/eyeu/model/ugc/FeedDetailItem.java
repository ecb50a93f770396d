/*
 * Serializable model of one feed post: text, author, relation, cover, video or image list,
 * timestamps and action counters. The three constants are the values that dongtai_type is compared
 * against. Two posts are equal and hash alike by id alone. getUser copies the relation data onto
 * the author before returning it.
 */
package com.ss.android.eyeu.model.ugc;

import java.io.Serializable;
import java.util.List;

public class FeedDetailItem implements Serializable{
    public static final String VIDEO = "video";
    public static final String MULTI_PIC = "multi_pic";
    public static final String SINGLE_PIC = "single_pic";
    public String title;
    public String content;
    public Image cover_image;
    public User user;
    public Relation relation;
    public String dongtai_type;

    public FeedVideo video;
    public List<Image> images;

    public long create_time;
    public String create_time_tips;
    public FeedDetailAction action;
    public long id;
    public String location;

    /**
     * Equality uses only id, so two copies of the same post with different counters or text are
     * still equal, for example in list lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof FeedDetailItem)) {
            return false;
        }

        FeedDetailItem item = (FeedDetailItem) o;

        return id == item.id;
    }

    /**
     * Folds the 64-bit id into an int by xoring its high and low halves, so posts that equals
     * treats as the same hash the same.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public Image gif_cover_image;

    /**
     * Writes the four follow fields from relation into the stored User object in place, so every
     * holder of that User sees the change. With no relation the user comes back untouched, and
     * with no user the result is null.
     */
    public User getUser() {
        if(user == null){
            return null;
        }else if(relation == null){
            return user;
        }else{
            user.is_following = relation.isFollowing;
            user.is_followed = relation.isFollowed;
            user.followings_count = relation.followingCount;
            user.fans_count = relation.fansCount;
            return user;
        }
    }
}
