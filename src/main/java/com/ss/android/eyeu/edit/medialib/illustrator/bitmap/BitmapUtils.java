/*
 * Loads, samples, rotates, scales and saves Android bitmaps. Decoding runs in two passes. A
 * bounds-only decode fills outWidth and outHeight. setSampleOptions then uses
 * calculateInSampleSize to pick a power-of-two subsample and sets densities so the decoder scales
 * the rest of the way, and a second decode returns pixels. rotateBitmap, and scaleBitmapFit when
 * asked, recycle their input, so callers must switch to the returned bitmap.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap loadScaledBitmap(Context context, String path, float scaleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only dimensions are read in this pass, so no pixel memory is allocated and decodeFile
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int widthLimit = windowManager.getDefaultDisplay().getWidth();
        int heightLimit = windowManager.getDefaultDisplay().getWidth();
        // Source size is multiplied by scaleSize before being capped by the display limits, e.g.
        // 3000 px wide at 0.5 asks for 1500, then the smaller of that and the screen width.
        int width = (int) (options.outWidth * scaleSize);
        int height = (int) (options.outHeight * scaleSize);
        options = setSampleOptions(context, options, Math.min(widthLimit, width), Math.min(heightLimit, height));

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (bitmap != null)
            Log.e("xxx", bitmap.getByteCount() + "");

        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap == null)
            return null;

        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // A quarter-turn swaps the output's sides, so the pivot is computed from the rotated
        // dimensions.
        if (rotation == 90 || rotation == 270) {
            int exchange = height;
            height = width;
            width = exchange;
        }

        switch (rotation) {
            case 90:
                matrix.setRotate(90, width/2f, height/2f);
                break;
            case 180:
                matrix.setRotate(180, width/2f, height/2f);
                break;
            case 270:
                matrix.setRotate(270, width/2f, height/2f);
                break;
            // Any angle other than 90, 180 or 270, including 0 and negatives, returns the input
            // untouched and unrecycled.
            default:
                return bitmap;
        }

        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a distinct bitmap came back, so callers must stop using
        // the argument after a rotation.
        if (newBitmap != bitmap)
            bitmap.recycle();

        return newBitmap;
    }

    /**
     * Scales uniformly by the smaller limit ratio so the result fits inside both; heightLimit
     * comes before widthLimit. E.g. 2000x1000 into 1000x1000 gives ratios 0.5 and 1.0, so 0.5 and
     * a 1000x500 result.
     */
    public static Bitmap scaleBitmapFit(Bitmap bitmap, boolean recycle, int heightLimit, int widthLimit) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float widthScaleRatio = 1.f * widthLimit / bitmapWidth;
        float heightScaleRatio = 1.f * heightLimit / bitmapHeight;
        float scaleRatio = Math.min(widthScaleRatio, heightScaleRatio);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        if (recycle)
            bitmap.recycle();

        return newBitmap;
    }

    public static BitmapFactory.Options setSampleOptions(Context context,
                                                         BitmapFactory.Options options,
                                                         int widthLimit, int heightLimit) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int metricDensity = metrics.densityDpi;

        options.inSampleSize = calculateInSampleSize(options, widthLimit, heightLimit);
        double scale;
        // A ratio below 1 makes inDensity smaller than inTargetDensity, so the decoder enlarges,
        // e.g. 800 px against a 1000 limit gives 0.8 and a 1.25x result.
        double scaleW = 1.0 * options.outWidth / options.inSampleSize / widthLimit;
        double scaleH = 1.0 * options.outHeight / options.inSampleSize / heightLimit;
        if (scaleW > scaleH) {
            scale = scaleW;
        } else {
            scale = scaleH;
        }
        options.inScaled = true;
        // Decoding scales the sampled image by inTargetDensity / inDensity, which is 1/scale, e.g. a
        // 4000 px side sampled by 2 against a 1000 limit gives scale 2 and a quarter-size result.
        options.inDensity = (int) (scale * metricDensity);
        options.inTargetDensity = metricDensity;

        // Cleared so the next decode with these options returns pixels rather than only bounds.
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return options;
    }

    /**
     * 计算压缩比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int wWidth, int wHeight) {
        int inSampleSize = 1;
        int width = options.outHeight;
        int height = options.outWidth;

        // The local width holds outHeight and is compared with wHeight, and height holds outWidth
        // against wWidth, so each source side meets its own axis limit.
        if (width > wHeight || height > wWidth) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;

            // Doubling stops once either half side divided by the sample is at most its limit,
            // e.g. 4000x3000 against 1000x1000: halves 2000 and 1500 pass at 1, but 1500/2 = 750
            // fails, giving 2.
            while ((halfWidth / inSampleSize) > wHeight
                    && (halfHeight / inSampleSize) > wWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;
        // Any failure opening or decoding the asset is printed and leaves bitmap null.
        try {
            InputStream is = context.getAssets().open(name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options = setSampleOptions(context, options, 10, 10);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    public static Bitmap scaleBitmapToPair(Bitmap bitmap, Pair<Integer, Integer> size) {
        return scaleBitmapToPairFiltered(bitmap, size, true);
    }

    /**
     * Scales each axis independently to exactly size.first by size.second, so the aspect ratio is
     * not kept; filter selects bilinear filtering, and the input is not recycled.
     */
    public static Bitmap scaleBitmapToPairFiltered(Bitmap bitmap, Pair<Integer, Integer> size, boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthScaleRatio = 1.f * size.first / bitmap.getWidth();
        float heightScaleRatio = 1.f * size.second / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(widthScaleRatio, heightScaleRatio);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, filter);
    }

    public static Bitmap rotateBitmapFree(Bitmap bitmap, int radius) {
        if (radius == 0)
            return bitmap;

        Matrix matrix = new Matrix();
        // The angle is in degrees; createBitmap sizes the result to the rotated bounds, so angles
        // that are not right angles yield a larger bitmap.
        matrix.postRotate(radius);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        // An existing file is deleted first so the write starts from an empty file.
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole JPEG at quality 100 is built in memory before writing, and any alpha is
            // dropped.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bsim = baos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bsim);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
