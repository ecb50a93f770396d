package com.bytedance.article.common.utility;

public final class R {
    public static final class string {
        public static final int hours_ago=0x7f090172;
        public static final int just_now=0x7f090189;
        public static final int minutes_ago=0x7f0901a0;
    }
}
