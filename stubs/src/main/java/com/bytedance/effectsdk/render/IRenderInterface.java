// Stand-in for the effect SDK's IRenderInterface (native GL effect renderer).
package com.bytedance.effectsdk.render;

public interface IRenderInterface {
    int init(String modelDir, String license, int flags);

    int process(int inTexture, int outTexture, int width, int height, RenderManager.Rotation rotation);

    void release();

    void setDeviceRotation(float[] rotation);

    void setFaceBeauty(String beauty, float smooth, float whiten);

    void switchSticker(String stickerDir);

    void setFilter(String filterDir, float intensity);

    int setReshape(String reshapeDir);

    void setReshapeParameter(float[] parameters);
}
