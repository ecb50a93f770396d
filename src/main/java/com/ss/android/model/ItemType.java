/*
 * Maps nine item kinds to fixed integer codes from 1 to 9 and back. The public V_ constants are
 * the codes: getValue reads a constant's code and fromValue converts a code into a constant.
 */
package com.ss.android.model;

public enum ItemType {
    IMAGE(ItemType.V_IMAGE),
    VIDEO(ItemType.V_VIDEO),
    ESSAY(ItemType.V_ESSAY),
    ARTICLE(ItemType.V_ARTICLE),
    ACTIVITY(ItemType.V_ACTIVITY),
    TOPIC(ItemType.V_TOPIC),
    ANSWER(ItemType.V_ANSWER),
    QUESTION(ItemType.V_QUESTION),
    UGCVIDEO(ItemType.V_UGCVIDEO);

    /**
     * Set once from the matching V_ constant, so ITEM.getValue() equals ItemType.V_ITEM for every
     * constant.
     */
    final int nativeInt;

    ItemType(int nval) {
        nativeInt = nval;
    }

    public int getValue() {

        return nativeInt;
    }

    /**
     * Round-trips with getValue, so fromValue(VIDEO.getValue()) gives VIDEO; an unmatched code
     * such as 0 or 10 falls through to null, which callers must handle.
     */
    public static ItemType fromValue(int value) {

        switch (value) {
            case V_IMAGE:
                return IMAGE;
            case V_VIDEO:
                return VIDEO;
            case V_ESSAY:
                return ESSAY;
            case V_ARTICLE:
                return ARTICLE;
            case V_ACTIVITY:
                return ACTIVITY;
            case V_TOPIC:
                return TOPIC;
            case V_ANSWER:
                return ANSWER;
            case V_QUESTION:
                return QUESTION;
            case V_UGCVIDEO:
                return UGCVIDEO;
        }
        return null;
    }

    /**
     * These are compile-time int constants, which the switch case labels in fromValue require.
     */
    public static final int V_IMAGE = 1;
    public static final int V_VIDEO = 2;
    public static final int V_ESSAY = 3;
    public static final int V_ARTICLE = 4;
    public static final int V_ACTIVITY = 5;
    public static final int V_TOPIC = 6;
    public static final int V_ANSWER = 7;
    public static final int V_QUESTION = 8;
    public static final int V_UGCVIDEO = 9;
}
