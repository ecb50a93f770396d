/*
 * Draws a speech-bubble sticker: the optional bubble bitmap is scaled by the total scale rate and
 * pinned to the middle rect's top-left, then the text is wrapped and centred inside an inner rect,
 * which is the middle rect inset by the padding values times the scale rate. The text size is
 * found by a binary search from 12 up to 99 px that tests whether the wrapped text fits that inner
 * rect. The result is cached in fittedTextSize until setText flags a change, and is stored divided
 * by the scale rate so later draws can multiply it back. Each layout pass also records the line
 * count and the measured text width for callers.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

/**
 * 文字气泡贴纸
 */
public class TextBubbleSticker extends AbsSticker {
    /**
     * Optional background image; when it is null the middle rect falls back to defaultWidth by
     * defaultHeight.
     */
    private Bitmap bubbleBitmap;
    private Matrix matrix = new Matrix();

    public TextBubbleSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
    }

    public TextBubbleSticker(Context context) {
        this(context, null, 0);
    }

    public void setBubbleBitmap(Bitmap bubbleBitmap) {
        this.bubbleBitmap = bubbleBitmap;
    }

    private int paintColor;

    private String text;
    private final TextPaint textPaint = new TextPaint();
    private RectF textRect2 = new RectF();
    /**
     * Set by setText and cleared by drawContent, so the costly size search runs once per text
     * change rather than on every frame.
     */
    private boolean textChanged = false;
    /**
     * Text size at scale 1, kept as an int, so the divide by the scale rate truncates: a 41 px fit
     * at scale 2 becomes 20, which then draws at 40 px.
     */
    private int fittedTextSize;
    private float scaledTextSize;
    /**
     * 12 dp, exposed only through getPadding; the inner text rect uses the four paddingX fields
     * instead.
     */
    private int padding;
    /**
     * Width of the last laid-out text: measureText plus 2 px for a single line, or the layout's
     * ellipsized width when wrapped.
     */
    private int textRealWidth;
    public int defaultWidth;
    public int defaultHeight;
    private TextPaint measurePaint = new TextPaint();
    private RectF measureRect = new RectF();
    private int maxTextSize = 100;
    private int minTextSize = 12;
    private float paddingLeft = 0;
    private float paddingTop = 0;
    private float paddingRight = 0;
    private float paddingBottom = 0;
    public boolean flipped = false;
    /**
     * Written on each layout pass in drawContent and invalidateSticker; getTextRealHeight
     * multiplies it by the drawn text size.
     */
    public int lineCount = 1;

    public void setText(String text) {
        // A null argument always counts as a change; otherwise equal text is ignored, so no refit
        // or redraw happens. The new text is mirrored into mInfo so the sticker info stays in
        // step.
        if (text == null || !text.equals(this.text)) {
            this.text = text;
            textChanged = true;
            invalidate();
            if (mInfo != null) {
                mInfo.text = text;
            }
        }
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paintColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    public int getPaintColor() {
        return paintColor;
    }

    /**
     * These values are in unscaled units and are multiplied by the total scale rate wherever the
     * inner rect is built. Nothing is redrawn here; they take effect on the next draw or fit.
     */
    public void setTextPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom){
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void setStickerInfo(StickerInfo info) {
        // Copies the text without setting textChanged, so the cached fitted size stays in use
        // until the next setText.
        super.setStickerInfo(info);
        text = info.text;
    }

    private void initDefaults(Context context) {
        mStickersType = StickersType.TEXT_BUBBLE;
        // The user can scale the bubble between half size and ten times.
        setMaxScaleRate(10);
        setMinScaleRate(0.5f);
        paintColor = 0xFFFFFFFF;
        textPaint.setColor(paintColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(3f);

        padding = DensityUtils.dpToPx(context, 12);
        defaultWidth = DensityUtils.dpToPx(context, 262);
        defaultHeight = DensityUtils.dpToPx(context, 79);
    }

    private float lineSpacingMultiplier = 1;
    private float lineSpacingExtra = 0;

    // 根据当前缩放计算文字区域（贴纸区域减去内边距）
    private void onSecondPointerUp() {
        // At scale 2 with paddingLeft 10, the text area starts 20 px in from the middle rect's
        // left edge.
        float scaleRate = getTotalScaleRate();
        textRect2.set(mMiddleRect.left + paddingLeft * scaleRate, mMiddleRect.top + paddingTop * scaleRate
                , mMiddleRect.right - paddingRight * scaleRate, mMiddleRect.bottom - paddingBottom * scaleRate);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float scaleRate = getTotalScaleRate();
        // The bubble bitmap is drawn only when copy() returns false or getInfo() returns true; the
        // text below is drawn either way.
        if (!copy() || getInfo()) {
            if (bubbleBitmap != null) {
                RectF middleRect = getMiddleRect();
                matrix.reset();
                matrix.postScale(scaleRate, scaleRate);
                matrix.postTranslate(middleRect.left, middleRect.top);
                canvas.drawBitmap(bubbleBitmap, matrix, null);
            }
        }

        if (text != null) {
            canvas.save();
            onSecondPointerUp();
            // When mHasEditInfo is set, the fitted size is kept as is and the flag is consumed, so
            // only the next refit divides by the scale rate again.
            if (textChanged) {
                textChanged = false;
                fittedTextSize = fitTextSize(minTextSize, maxTextSize);
                if (!mHasEditInfo)
                    fittedTextSize /= scaleRate;
                else
                    mHasEditInfo = false;
            }

            // Scaling the stored size back up keeps the text proportional as the bubble is
            // pinched: with a fitted size of 20, scale 1.5 draws at 30 px.
            scaledTextSize = scaleRate*fittedTextSize;
            textPaint.setTextSize(scaledTextSize);

            // The clip keeps any overflow from spilling outside the bubble's padded area, and the
            // translate makes the layout draw from the inner rect's top-left.
            canvas.clipRect(textRect2);

            canvas.translate(textRect2.left, textRect2.top);

            DynamicLayout staticLayout = new DynamicLayout(text, textPaint, (int) textRect2.width(),
                    Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra, false);
            // The layout is rebuilt on every frame at the current wrapping width, so the line
            // count follows both text and scale changes.
            lineCount = staticLayout.getLineCount();

            if (!TextUtils.isEmpty(text)) {
                // For a single line, measureText gives the true ink width, not the full wrapping
                // width.
                if (lineCount <= 1)
                    textRealWidth = (int) (textPaint.measureText(text) + 2);
                else
                    textRealWidth = staticLayout.getEllipsizedWidth();
            }

            staticLayout.draw(canvas);
            canvas.restore();
        }

    }

    /**
     * Forces a refit outside of drawing, always dividing by the scale rate, whatever mHasEditInfo
     * says. It uses the textRect2 that fitTextSize has just refreshed and updates lineCount and
     * textRealWidth as drawContent does, but draws nothing.
     */
    public void invalidateSticker() {
        float scaleRate = getTotalScaleRate();
        fittedTextSize = fitTextSize(minTextSize, maxTextSize);
        fittedTextSize /= scaleRate;
        scaledTextSize = scaleRate*fittedTextSize;
        textPaint.setTextSize(scaledTextSize);
        DynamicLayout staticLayout = new DynamicLayout(text, textPaint, (int) textRect2.width(),
                Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra, false);
        lineCount = staticLayout.getLineCount();
        if (!TextUtils.isEmpty(text)) {
            if (lineCount <= 1)
                textRealWidth = (int) (textPaint.measureText(text) + 2);
            else
                textRealWidth = staticLayout.getEllipsizedWidth();
        }
    }

    public int getTextRealWidth() {
        return textRealWidth;
    }

    public int getPadding() {
        return padding;
    }

    public int getTextRealHeight() {
        // This estimate counts one text size per line and ignores line spacing: at 40 px with 2
        // lines it returns 80.
        return (int) (scaledTextSize * lineCount);
    }


    private int fitTextSize(int minTextSize, int maxTextSize) {
        onSecondPointerUp();
        return binarySearchTextSize(minTextSize, maxTextSize, textSizeFitter, textRect2);
    }

    /**
     * Lays the text out at testSize inside the available width, then builds a rect from the layout
     * height and the widest line and moves it to the available rect's top-left. It returns 1 when
     * that rect does not fit and -1 when it does. It never returns 0, and it also returns -1 when
     * text is null.
     */
    private final TextSizeFitter textSizeFitter = new TextSizeFitter() {

        @Override
        public int checkFit(int testSize, RectF availableSpace) {
            int result = -1;
            if(text != null) {
                measurePaint.setTextSize(testSize);

                DynamicLayout tester = new DynamicLayout(text, measurePaint, (int) availableSpace.width(),
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
                measureRect.setEmpty();
                // Only the height and the widest line matter, so measureRect starts empty at the
                // origin before it is moved into place.
                measureRect.bottom = tester.getHeight();
                int max_width = -1;
                for (int index = 0; index < tester.getLineCount(); index++) {
                    if (max_width < tester.getLineWidth(index)) {
                        max_width = (int) tester.getLineWidth(index);
                    }
                }
                measureRect.right = max_width;
                measureRect.offsetTo(availableSpace.left, availableSpace.top);
                Logger.d("TextBubbleSticker", "text size is " + testSize);
                Logger.d("TextBubbleSticker", "Tester rect " + measureRect.left + " " + measureRect.top + " " + measureRect.right + " " + measureRect.bottom);
                Logger.d("TextBubbleSticker", "avail rect " + availableSpace.left + " " + availableSpace.top + " " + availableSpace.right + " " + availableSpace.bottom);
                if (!availableSpace.contains(measureRect)) {
                    result = 1;
                }
            }
            return result;
        }
    };

    private interface TextSizeFitter {
        int checkFit(int testSize, RectF availableSpace);
    }

    /**
     * The search runs over lo..hi, with hi set to maxTextSize - 1. Example with sizes up to 30
     * fitting, from 12..99: 55 and 33 overflow, 22, 27 and 30 fit, and 31 overflows, leaving hi 30
     * and returning 30.
     */
    private static int binarySearchTextSize(int minTextSize, int maxTextSize, TextSizeFitter sizeTester, RectF availableSpace) {
        int best = minTextSize;
        int lo = minTextSize;
        int hi = maxTextSize - 1;
        int sizeTest;
        while (lo <= hi) {
            sizeTest = (lo + hi) >>> 1;
            int status = sizeTester.checkFit(sizeTest, availableSpace);
            // On a fit, best takes the old lo before lo moves past the tested size, so a later
            // overflow step is what usually sets the final answer through best = hi.
            if (status < 0) {
                best = lo;
                lo = sizeTest + 1;
            } else if (status > 0) {
                hi = sizeTest - 1;
                best = hi;
            } else {
                return sizeTest;
            }
        }
        Logger.d("TextBubbleSticker", "last best text size is " + best);
        return best;
    }

    @Override
    protected float getMiddleRectInitWidth() {
        // The bubble's natural pixel size, unscaled, seeds the middle rect; the scale rate is
        // applied when drawing.
        return bubbleBitmap == null ? defaultWidth : bubbleBitmap.getWidth();
    }

    @Override
    protected float getMiddleRectInitHeight() {
        return bubbleBitmap == null ? defaultHeight : bubbleBitmap.getHeight();
    }
}
