/*
 * Draws a text sticker either horizontally, one row per newline-separated line, or vertically, one
 * character per row. The text size is a base size multiplied by the sticker's total scale rate on
 * each draw. updateBounds measures the text at scale 1 to size the middle rect, adding 40 px so
 * that 20 px surround it on each side. invalidateSticker flips the orientation, and the setters
 * refresh the metrics and bounds before a redraw.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ss.android.eyeu.R;

public class TextSticker extends AbsSticker {

    private String text;
    private int textSize;
    private int baseTextSize;
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    private float charHeight;
    private float charWidth;
    private boolean vertical;
    private int textColor;
    private Typeface typeface;


    public TextSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onSecondPointerUp();
    }

    /**
     * Runs from the constructor and sets up the paint, the scale limit and the type; the base size
     * comes from a dimension resource.
     */
    private void onSecondPointerUp() {
        mStickersType = StickersType.TEXT;
        baseTextSize = textSize = mResources.getDimensionPixelSize(R.dimen.media_stickers_default_text_size);
        vertical = false;
        setMaxScaleRate(10000);

        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        paint.setStrokeWidth(3f);

        paint.setShadowLayer(5f, 3f, 2f, Color.parseColor("#44000000"));
    }

    /**
     * Each call flips between vertical and horizontal, remeasures at scale 1 and asks the base
     * class to re-initialise on the next draw.
     */
    public void invalidateSticker() {
        vertical = !vertical;
        updateBounds(true);
        setIsInitOnDraw(true);
    }

    /**
     * The first baseline sits one character height below the 20 px padding scaled by the scale
     * rate, moved up by the font's bottom and by 3 px times the scale. Each later character moves
     * down by descent minus ascent.
     */
    private void drawVertical(Canvas canvas, float scale, RectF rect) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float x = rect.centerX();
        float y = rect.top;

        y = y + 20f * scale + charHeight - fontMetrics.bottom;
        y = y - 3f * scale;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            String character = String.valueOf(text.charAt(i));
            canvas.drawText(character, x, y, paint);
            y += paint.descent() - paint.ascent();
        }
    }

    private void drawHorizontal(Canvas canvas, float scale, RectF rect) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float oneLineHeight = fontMetrics.bottom - fontMetrics.top;
        // The expression reduces to (height + lineHeight) / 2, which is the bottom of a line box
        // centred in the rect, and subtracting bottom turns it into a baseline.
        float centerY = (rect.height() - (rect.height() - oneLineHeight) / 2f)
                - fontMetrics.bottom + rect.top;

        centerY = centerY - 3f * scale;
        String[] lines = text.split("\n");
        // With 3 lines of height 60 the first baseline is centerY - 90 + 30 = centerY - 60, so the
        // middle line lands on centerY.
        float y = (centerY - oneLineHeight * (lines.length / 2f)) + (oneLineHeight / 2f);
        for (String line : lines) {
            canvas.drawText(line, rect.centerX(), y, paint);
            y += paint.descent() - paint.ascent();
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float scaleRate = getTotalScaleRate();
        // The stroke width follows the scale so the outline keeps the same visual weight; at scale
        // 2 it is 6 px.
        paint.setStrokeWidth(3f * scaleRate);

        RectF rect = getMiddleRect();

        // The outline is drawn only when both getInfo() and getPosition() return true, using the
        // text paint and its current colour.
        if (getInfo() && getPosition()) {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
            canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);
            canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);
        }

        // The paint is resized on every draw, because updateBounds and setTypeface leave it at the
        // scale-1 size.
        updateTextSize(scaleRate);
        if (vertical) {
            drawVertical(canvas, scaleRate, rect);
        } else {
            drawHorizontal(canvas, scaleRate, rect);
        }
    }

    @Override
    protected float getMiddleRectInitWidth() {
        // The extra 40 px is the 20 px margin on each side that drawVertical offsets by.
        return textBounds.width() + 40;
    }

    @Override
    protected float getMiddleRectInitHeight() {
        return textBounds.height() + 40;
    }

    public String getText() {
        return text;
    }

    /**
     * With sizeChanged false, the current drawn size becomes the new base. Afterwards getScale()
     * runs when getType() returns true; otherwise the sticker is marked to re-initialise on the
     * next draw.
     */
    public void setText(String text, boolean sizeChanged) {
        this.text = text;
        updateBounds(sizeChanged);
        if (getType()) {
            getScale();
        } else {
            setIsInitOnDraw(true);
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * A first call runs even when given null, since the current typeface is only compared once it
     * is set.
     */
    public void setTypeface(Typeface typeface) {
        if (this.typeface == null || !this.typeface.equals(typeface)) {
            this.typeface = typeface;
            this.paint.setTypeface(this.typeface);
            float totalScaleRate = getTotalScaleRate();
            updateTextSize(totalScaleRate);
            // Remeasuring at scale 1 leaves the paint at the base size until drawContent applies
            // the scale again.
            updateBounds(true);
            invalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        if (textColor != this.textColor) {
            this.textColor = textColor;
            paint.setColor(this.textColor);
            invalidate();
        }
    }

    private void updateBounds(boolean sizeChanged) {
        if (sizeChanged) {
            updateTextSize(1.0f);
        } else {
            // With no size change, the scaled size from the last draw becomes the base, and
            // charWidth and charHeight keep their values from the last updateTextSize call.
            baseTextSize = textSize;
        }
        textBounds.left = 0;
        textBounds.top = 0;
        if (vertical) {
            textBounds.right = (int) (textBounds.left + charWidth);
            textBounds.bottom = (int) (textBounds.top + (charHeight * text.length()));
        } else {
            // getTextBounds overwrites all four edges on each line. Only width() and height() are
            // used later, and these come out as maxWidth + 20 and the summed line heights,
            // whatever the last line's left and top were.
            String[] lines = text.split("\n");
            int maxWidth = 0;
            int height = 0;
            for (String line : lines) {
                paint.getTextBounds(line, 0, line.length(), textBounds);
                height += paint.descent() - paint.ascent();
                if (maxWidth < (textBounds.right - textBounds.left)) {
                    maxWidth = textBounds.right - textBounds.left;
                }
                // The reference character's width times the character count acts as a floor, so a
                // line of narrow glyphs still gets width for wide ones.
                if (maxWidth < charWidth * line.length()) {
                    maxWidth = (int)(charWidth * line.length() + 1);
                }
            }
            textBounds.right = maxWidth + textBounds.left + 20;
            textBounds.bottom = textBounds.top + height;
        }
        updateControlRects();
    }

    private void updateTextSize(float scaleRate) {
        // The int cast truncates: a base of 45 at scale 1.5 gives 67.
        textSize = (int) (baseTextSize * scaleRate);
        paint.setTextSize(textSize);
        float[] widths = new float[1];
        // charWidth is the width of one reference CJK character, and charHeight is the full
        // top-to-bottom line height; both size vertical text and give the horizontal width floor.
        paint.getTextWidths("智", widths);
        charWidth = widths[0];
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        charHeight = fontMetrics.bottom - fontMetrics.top;
    }

}
