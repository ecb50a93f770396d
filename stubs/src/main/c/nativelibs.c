/*
 * Stand-in for the app's native libraries (libyuv/libnativelibs, libscene_classfication,
 * libeffect/libface_info, libttnativecrash, libdaemon): one library, loaded under each of those
 * names, backing the native methods their Java classes declare.
 *
 * LibYuv's ARGB to I420/NV12 conversions do the real work (BT.601 limited range, chroma from the
 * average of each 2x2 block). Their input is the camera read-back the recorder hands over:
 * Android ARGB_8888 pixels, bytes R, G, B, A in memory. The other LibYuv converters reorder bytes
 * by their names read as memory order (abgr2argb: A,B,G,R to A,R,G,B). The scene, face, crash and
 * daemon functions are plain stand-ins: no model or crash handler is bundled.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>

#define CLAMP(v) ((v) < 0 ? 0 : (v) > 255 ? 255 : (v))

static int rgb_to_y(int r, int g, int b) { return (66 * r + 129 * g + 25 * b + 0x1080) >> 8; }
static int rgb_to_u(int r, int g, int b) { return (112 * b - 74 * g - 38 * r + 0x8080) >> 8; }
static int rgb_to_v(int r, int g, int b) { return (112 * r - 94 * g - 18 * b + 0x8080) >> 8; }

/* Writes the Y plane (w*h) and quarter U and V planes ((w+1)/2 by (h+1)/2) of an RGBA frame. */
static void rgba_to_i420(const unsigned char *rgba, int w, int h,
                         unsigned char *y, unsigned char *u, unsigned char *v) {
    int cw = (w + 1) / 2;
    for (int row = 0; row < h; row++) {
        for (int col = 0; col < w; col++) {
            const unsigned char *p = rgba + 4 * (row * w + col);
            y[row * w + col] = (unsigned char) rgb_to_y(p[0], p[1], p[2]);
        }
    }
    for (int row = 0; row < h; row += 2) {
        for (int col = 0; col < w; col += 2) {
            int r = 0, g = 0, b = 0, n = 0;
            for (int dy = 0; dy < 2 && row + dy < h; dy++) {
                for (int dx = 0; dx < 2 && col + dx < w; dx++) {
                    const unsigned char *p = rgba + 4 * ((row + dy) * w + col + dx);
                    r += p[0];
                    g += p[1];
                    b += p[2];
                    n++;
                }
            }
            r /= n;
            g /= n;
            b /= n;
            u[(row / 2) * cw + col / 2] = (unsigned char) rgb_to_u(r, g, b);
            v[(row / 2) * cw + col / 2] = (unsigned char) rgb_to_v(r, g, b);
        }
    }
}

static int chroma_size(int w, int h) { return ((w + 1) / 2) * ((h + 1) / 2); }

/* I420 frame into data: Y, then U, then V. Returns 0, or -1 when a buffer is too small. */
JNIEXPORT jint JNICALL Java_com_ss_android_nativelibs_LibYuv_argb2yuvi420(JNIEnv *env, jobject thiz,
        jbyteArray data, jbyteArray output, jint w, jint h) {
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < 4 * w * h
            || (*env)->GetArrayLength(env, output) < w * h + 2 * chroma_size(w, h)) {
        return -1;
    }
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    unsigned char *out = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
    rgba_to_i420(in, w, h, out, out + w * h, out + w * h + chroma_size(w, h));
    (*env)->ReleasePrimitiveArrayCritical(env, output, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, data, in, JNI_ABORT);
    return 0;
}

/*
 * NV12 frame into outputy: Y, then U and V interleaved. The planar U and V are made in outputuv
 * first and merged from there. Returns 0, or -1 when a buffer is too small.
 */
JNIEXPORT jint JNICALL Java_com_ss_android_nativelibs_LibYuv_argb2yuv(JNIEnv *env, jobject thiz,
        jbyteArray data, jbyteArray outputy, jbyteArray outputuv, jint w, jint h) {
    int cs = chroma_size(w, h);
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < 4 * w * h
            || (*env)->GetArrayLength(env, outputy) < w * h + 2 * cs
            || (*env)->GetArrayLength(env, outputuv) < 2 * cs) {
        return -1;
    }
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    unsigned char *y = (*env)->GetPrimitiveArrayCritical(env, outputy, NULL);
    unsigned char *uv = (*env)->GetPrimitiveArrayCritical(env, outputuv, NULL);
    rgba_to_i420(in, w, h, y, uv, uv + cs);
    for (int i = 0; i < cs; i++) {
        y[w * h + 2 * i] = uv[i];
        y[w * h + 2 * i + 1] = uv[cs + i];
    }
    (*env)->ReleasePrimitiveArrayCritical(env, outputuv, uv, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, outputy, y, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, data, in, JNI_ABORT);
    return 0;
}

/*
 * Copies height rows of src_stride bytes from the layout named by from into the one named by to,
 * channel by channel; alpha missing from the source becomes 255. Too small a destination leaves it
 * untouched.
 */
static void reorder(JNIEnv *env, jbyteArray src, jbyteArray dst, int stride, int height,
                    const char *from, const char *to) {
    int in_size = (int) strlen(from), out_size = (int) strlen(to);
    int pixels = stride / in_size * height;
    if (stride <= 0 || height <= 0 || (*env)->GetArrayLength(env, src) < stride * height
            || (*env)->GetArrayLength(env, dst) < pixels * out_size) {
        return;
    }
    int map[4];
    for (int c = 0; c < out_size; c++) {
        const char *at = strchr(from, to[c]);
        map[c] = at == NULL ? -1 : (int) (at - from);
    }
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    unsigned char *out = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    for (int row = 0; row < height; row++) {
        for (int col = 0; col < stride / in_size; col++) {
            const unsigned char *p = in + row * stride + col * in_size;
            unsigned char *q = out + (row * (stride / in_size) + col) * out_size;
            for (int c = 0; c < out_size; c++) {
                q[c] = map[c] < 0 ? 255 : p[map[c]];
            }
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, src, in, JNI_ABORT);
}

#define REORDER(name, from, to) \
    JNIEXPORT void JNICALL Java_com_ss_android_nativelibs_LibYuv_##name(JNIEnv *env, jobject thiz, \
            jbyteArray src, jbyteArray dst, jint stride, jint height) { \
        reorder(env, src, dst, stride, height, from, to); \
    }

REORDER(abgr2argb, "abgr", "argb")
REORDER(argb2bgra, "argb", "bgra")
REORDER(bgra2argb, "bgra", "argb")
REORDER(argb2rgb, "argb", "rgb")
REORDER(rgba2argb, "rgba", "argb")
REORDER(argb2rgba, "argb", "rgba")

/* I420 frame of width src_stride into R, G, B, A pixels (the layout argb2yuvi420 reads). */
JNIEXPORT void JNICALL Java_com_ss_android_nativelibs_LibYuv_yuv2argb(JNIEnv *env, jobject thiz,
        jbyteArray src, jbyteArray dst, jint w, jint h) {
    int cs = chroma_size(w, h), cw = (w + 1) / 2;
    if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, src) < w * h + 2 * cs
            || (*env)->GetArrayLength(env, dst) < 4 * w * h) {
        return;
    }
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    unsigned char *out = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    for (int row = 0; row < h; row++) {
        for (int col = 0; col < w; col++) {
            int c = 298 * (in[row * w + col] - 16);
            int d = in[w * h + (row / 2) * cw + col / 2] - 128;
            int e = in[w * h + cs + (row / 2) * cw + col / 2] - 128;
            unsigned char *q = out + 4 * (row * w + col);
            q[0] = (unsigned char) CLAMP((c + 409 * e + 128) >> 8);
            q[1] = (unsigned char) CLAMP((c - 100 * d - 208 * e + 128) >> 8);
            q[2] = (unsigned char) CLAMP((c + 516 * d + 128) >> 8);
            q[3] = 255;
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, src, in, JNI_ABORT);
}

/* Scene classification: no model, so no label is set. */
JNIEXPORT jint JNICALL Java_com_bytedance_cv_cvlibrary_SceneClassfication_nativeInit(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_bytedance_cv_cvlibrary_SceneClassfication_nativeSceneClassfication(JNIEnv *env,
        jobject thiz, jbyteArray data, jint w, jint h, jint rotate, jintArray result) {
    if (data == NULL || result == NULL) {
        return -1;
    }
    jsize labels = (*env)->GetArrayLength(env, result);
    jint *flags = (*env)->GetIntArrayElements(env, result, NULL);
    memset(flags, 0, labels * sizeof(jint));
    (*env)->ReleaseIntArrayElements(env, result, flags, 0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_bytedance_cv_cvlibrary_SceneClassfication_nativeRelease(JNIEnv *env, jobject thiz) {
}

/* Face info: the model directory must exist; no face is ever found (null handle). */
JNIEXPORT jint JNICALL Java_com_ss_android_eyeu_faceInfo_FaceInfoManager_nativeInitFaceDetect(JNIEnv *env,
        jobject thiz, jstring modelDir) {
    const char *path = (*env)->GetStringUTFChars(env, modelDir, NULL);
    struct stat st;
    int ok = stat(path, &st) == 0 && S_ISDIR(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, modelDir, path);
    return ok ? 0 : -1;
}

JNIEXPORT jlong JNICALL Java_com_ss_android_eyeu_faceInfo_FaceInfoManager_nativeGetFaceInfo(JNIEnv *env,
        jobject thiz, jbyteArray data, jint w, jint h) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_ss_android_eyeu_faceInfo_FaceInfoManager_nativeRelease(JNIEnv *env, jobject thiz) {
}

/*
 * Native crash handler: no handler is installed (signals belong to the JVM); registering checks
 * that the crash log's folder is writable.
 */
JNIEXPORT jboolean JNICALL Java_com_bytedance_article_common_nativecrash_NativeCrashInit_Register(JNIEnv *env,
        jclass clazz, jstring path, jstring key) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    char *dir = strdup(file);
    char *slash = strrchr(dir, '/');
    if (slash != NULL) {
        *slash = '\0';
    }
    int ok = access(slash != NULL ? dir : ".", W_OK) == 0;
    free(dir);
    (*env)->ReleaseStringUTFChars(env, path, file);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_bytedance_article_common_nativecrash_NativeCrashInit_makecrash(JNIEnv *env, jclass clazz) {
    abort();
}

JNIEXPORT void JNICALL Java_com_bytedance_article_common_nativecrash_NativeCrashInit_Unregister(JNIEnv *env, jclass clazz) {
}

/* Push daemon: no watcher process is forked. */
JNIEXPORT void JNICALL Java_com_ss_android_push_daemon_nativ_NativeDaemonAPI_doDaemon(JNIEnv *env, jobject thiz,
        jstring first, jstring second, jstring third, jstring fourth) {
}
