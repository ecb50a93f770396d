/*
 * Mirrors a nested settings reply: app, then eyeu_app_setting, which holds five groups of int
 * flags.
 */
package com.ss.android.eyeu.model;

public class TTSettingsResponse {
    /**
     * A flag is reached as app.eyeu_app_setting.group.flag; each level is an object field that
     * stays null unless filled, so check each step.
     */
    public AppSettings app;
    
    public static class AppSettings{
        public EyeuAppSettings eyeu_app_setting;
    }
    
    public static class EyeuAppSettings{
        public FaceDetectTest face_detect_test;
        public FaceSwapTest face_swap;
        public StickerPopUpTest sticker_pop_up;
        public StickerTest sticker_test;
        public UiTest ui_test;
    }

    public static class UiTest{
        public int change_sticker_pos;
        public int fragment;
    }

    public static class StickerTest{
        public int static_sticker;
    }

    public static class FaceDetectTest{
        public int is_lab_face_detect;
    }

    public static class StickerPopUpTest{
        public int is_sticker_pop_up;
    }

    public static class FaceSwapTest{
        public int popup_enable;
        public int face_swap_enable;
    }
}
