package im.dacer.androidcharts;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int popup_blue = 0x7f0701a3;
        public static final int popup_green = 0x7f0701a4;
        public static final int popup_red = 0x7f0701a5;
        public static final int popup_white = 0x7f0701a6;

        private drawable() {}
    }
}
