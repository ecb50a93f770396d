package im.quar.autolayout;

public final class R {

    public static final class attr {
        public static final int auto_aspectRatio = 2130772204;
    }

    public static final class string {
        public static final int app_name = 2131296521;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903086;
    }

    public static final class styleable {
        public static final int[] AutoLayout_Layout;
        public static final int AutoLayout_Layout_auto_aspectRatio = 0;

        static {
            AutoLayout_Layout = new int[]{R.attr.auto_aspectRatio};
        }
    }
}
