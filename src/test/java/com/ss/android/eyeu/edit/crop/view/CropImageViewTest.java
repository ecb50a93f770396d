/*
 * Tests GestureCropImageView's geometry on a fixed layout: laidOut puts a 300x200 bitmap in a
 * 400x600 view, measured and laid out by hand because no window hosts the view. The tests check
 * the fitted starting crop, a quarter turn that reshapes the crop and can be cut from the view's
 * bitmap, and the zoom limits.
 */
package com.ss.android.eyeu.edit.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.ss.android.eyeu.edit.crop.BitmapCropper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /** A 300x200 image in a 400x600 crop view. */
    static GestureCropImageView laidOut() {
        GestureCropImageView view = new GestureCropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // Measured and laid out explicitly, so the view has its 400x600 size without being
        // attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
        return view;
    }

    @Test
    public void cropStartsAsTheWholeImageFittedAndCentredInTheView() {
        GestureCropImageView view = laidOut();
        // Fitting the width gives scale 400 / 300 = 4/3, so the image is 200 × 4/3 ≈ 266.7 tall;
        // centred in 600 it spans about 166.7 to 433.3, which the view reports as 167 to 433.
        assertEquals(new RectF(0, 167, 400, 433), view.getRelativeCropRect());
        // the image covers the crop: scale 400 / 300
        assertEquals(4 / 3f, view.getCurrentScale(), 0.001f);
    }

    @Test
    public void quarterTurnTurnsTheImageAndTheCropTogether() throws Exception {
        GestureCropImageView view = laidOut();
        // True means the turn was made.
        assertTrue(view.scaleCropRect(90));
        assertEquals(90, view.getCurrentAngle(), 0.01f);
        RectF crop = view.getRelativeCropRect();
        // the crop is now upright, 2:3, grown to fill the view
        assertEquals(400, crop.width(), 2);
        assertEquals(600, crop.height(), 2);
        assertEquals(200, crop.centerX(), 1);
        CropParams params = new CropParams();
        // saveState copies the crop into params, which cropBitmap applies to the view's bitmap;
        // the output must match the crop rect's size to within one pixel.
        view.saveState(params);
        Bitmap cropped = BitmapCropper.cropBitmap(RuntimeEnvironment.getApplication(),
                view.getViewBitmap(), params, false);
        assertEquals(Math.round(crop.width()), cropped.getWidth(), 1);
        assertEquals(Math.round(crop.height()), cropped.getHeight(), 1);
        // turning again goes back; no turn is refused
        assertTrue(view.scaleCropRect(-90));
        assertEquals(0, view.getCurrentAngle(), 0.01f);
        // A turn of zero is refused and reports false.
        assertFalse(view.scaleCropRect(0));
    }

    @Test
    public void zoomStopsAtTenTimesTheFittedScale() {
        GestureCropImageView view = laidOut();
        // (200, 300) is the view's centre; a factor of 100 is clamped to ten times the minimum
        // scale, and the 0.001 factor below is clamped back up to the minimum.
        view.zoomWithinLimits(100, 200, 300);
        assertEquals(view.getMinScale() * 10, view.getCurrentScale(), 0.01f);
        view.zoomWithinLimits(0.001f, 200, 300);
        assertEquals(view.getMinScale(), view.getCurrentScale(), 0.01f);
    }
}
