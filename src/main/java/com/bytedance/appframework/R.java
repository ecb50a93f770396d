package com.bytedance.appframework;

public final class R {
    public static final class attr {
        public static final int auto_aspectRatio = 2130772204;
        
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903086;
    }
    public static final class string {
        public static final int app_name = 2131296521;
    }
    public static final class id {
        public static final int content_view_wrapper = 2131755014;
    }
    public static final class styleable {        
        public static final int[] AutoLayout_Layout = new int[]{2130772204};
        public static final int AutoLayout_Layout_auto_aspectRatio = 0;
    }
}
