// Stand-in for the native facealign face-attribute SDK: its model is not bundled, so no face is
// ever found and the output arrays are left as they are.
package org.facealign;

public class FaceSDK {
    private static final FaceSDK instance = new FaceSDK();

    public static FaceSDK getInstance() {
        return instance;
    }

    public boolean detect(byte[] rgba, int width, int height, float[] age, float[] beauty, int[] gender, int[] expression) {
        return false;
    }
}
