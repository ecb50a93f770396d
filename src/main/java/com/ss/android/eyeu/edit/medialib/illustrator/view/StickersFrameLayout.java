/*
 * Builds the three kinds of sticker views the container asks for through createSticker, choosing
 * the view class from the sticker type and filling it from a StickerInfo. Each builder wires
 * corner taps, and for text also double taps, to one StickerListener, passing an integer action
 * code with the sticker. The codes are 3 for the left-top close corner, 2 for a double tap or
 * left-bottom tap on text, and 1 for the image left-bottom corner. Every sticker type handles the
 * close corner the same way: the sticker fades out and is removed only when the fade ends.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.AbsSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.BubbleTextStyle;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.CornerActionStickerView;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.ImageSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.MirrorImageSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.StickerContainerLayout;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.StickerInfo;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.TextBubbleSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.TextSticker;

public class StickersFrameLayout extends StickerContainerLayout {

    public static final String TAG = StickersFrameLayout.class.getName();

    /**
     * Receives the action codes. It is null until setStickerListener is called, and each callback
     * checks for null, so events are dropped until then.
     */
    private StickerListener stickerListener;
    private final Bitmap leftBottomBitmap;
    private final Bitmap rightBottomBitmap;
    private BitmapFactory.Options decodeOptions;

    public StickersFrameLayout(Context context) {
        this(context, null, 0);
    }

    public StickersFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final Bitmap defaultSelectedBottomRightBitmap;
    private final Bitmap flipCornerBitmap;
    private final Bitmap mirrorFrameBitmap;
    private final Bitmap leftTopCancelBtnBitmap;//左上角的关闭按钮

    /**
     * The other constructors end here. The close-corner bitmap is decoded once, so every sticker
     * built by this layout reuses the same Bitmap instance.
     */
    public StickersFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSelectedBottomRightBitmap = null;
        flipCornerBitmap = null;
        mirrorFrameBitmap = null;
        leftTopCancelBtnBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_close_small_black);
        leftBottomBitmap = null;
        rightBottomBitmap = null;
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = false;
        decodeOptions.inPurgeable = true;
    }

    @Override
    protected AbsSticker createSticker(AbsSticker.StickersType type, StickerInfo info) {
        AbsSticker stickerRightNow=null;
        switch (type){
            case IMAGE:
                stickerRightNow = createImageSticker(info);
                break;
            case TEXT:
                stickerRightNow = createTextSticker(info);
                break;
            case TEXT_BUBBLE:
                stickerRightNow = createBubbleSticker(info);
                break;
        }
        return stickerRightNow;
    }

    private AbsSticker createTextSticker(StickerInfo info) {
        if(info==null) return null;

        // Built as CornerActionStickerView but held as TextSticker, so only the TextSticker
        // setters are used here.
        final TextSticker sticker = new CornerActionStickerView(getContext());
        sticker.setText(info.text,true);

        sticker.setCornerListener(AbsSticker.Corner.LEFT_TOP, new AbsSticker.CornerClickListener() {
            @Override
            public void onCornerClick(MotionEvent event) {
                // Fades alpha from 1 to 0 over the animator's default duration. Removal waits for
                // the end of the fade so the fade stays visible.
                ValueAnimator cancellingAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
                cancellingAnim.addUpdateListener(animation -> sticker.setAlpha((Float) animation.getAnimatedValue()));
                cancellingAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is detached before notifyDelete, so the sticker's delete
                        // notification runs after it has left the layout.
                        removeView(sticker);
                        sticker.notifyDelete();
                    }
                });

                cancellingAnim.start();
                // Runs right after start, not after the fade, so the listener gets code 3 while
                // the sticker is still attached and fully opaque.
                if(stickerListener !=null) stickerListener.onStickerAction(3,sticker);
            }
        });
        sticker.setDoubleClickListener(new AbsSticker.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if(stickerListener !=null) stickerListener.onStickerAction(2,sticker);
            }
        });

        // Sends the same code 2 as a double tap, so the listener cannot tell these two gestures
        // apart.
        sticker.setCornerListener(AbsSticker.Corner.LEFT_BOTTOM, new AbsSticker.CornerClickListener() {
            @Override
            public void onCornerClick(MotionEvent event) {
                if(stickerListener !=null) stickerListener.onStickerAction(2,sticker);
            }
        });

        // Info is attached last, after all corner and click listeners are in place.
        sticker.setStickerInfo(info);

        return sticker;
    }

    private AbsSticker createImageSticker(StickerInfo info) {
        if(info==null) return null;

        final ImageSticker sticker = new MirrorImageSticker(getContext());

        sticker.setMiddleBitmap(info.bitmap);
        sticker.setLeftTopBitmap(leftTopCancelBtnBitmap);
        sticker.setRightTopBitmap(flipCornerBitmap);
        sticker.setRightBottomBitmap(mirrorFrameBitmap);
        sticker.setMirror(info.mirrored);
        // When info.visible is false, the left-bottom corner gets neither a bitmap nor a listener,
        // so code 1 is never sent for this sticker.
        if(info.visible)    {
            sticker.setLeftBottomBitmap(leftBottomBitmap);
            sticker.setCornerListener(AbsSticker.Corner.LEFT_BOTTOM, new AbsSticker.CornerClickListener() {
                @Override
                public void onCornerClick(MotionEvent event) {
                    if(stickerListener !=null) stickerListener.onStickerAction(1,sticker);
                }
            });
        }

        // Uses the same fade-then-remove flow as the text sticker and reports code 3 when the fade
        // starts.
        sticker.setCornerListener(AbsSticker.Corner.LEFT_TOP, new AbsSticker.CornerClickListener() {
            @Override
            public void onCornerClick(MotionEvent event) {
                ValueAnimator cancellingAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
                cancellingAnim.addUpdateListener(animation -> sticker.setAlpha((Float) animation.getAnimatedValue()));
                cancellingAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(sticker);
                        sticker.notifyDelete();
                    }
                });

                cancellingAnim.start();
                if(stickerListener !=null) stickerListener.onStickerAction(3,sticker);
            }
        });

        sticker.setStickerInfo(info);

        return sticker;
    }

    private  AbsSticker createBubbleSticker(StickerInfo info){
        if(info==null) return null;

        final TextBubbleSticker sticker = new TextBubbleSticker(getContext());

        sticker.setBubbleBitmap(info.bitmap);
        sticker.setText(info.text);
        sticker.setLeftTopBitmap(leftTopCancelBtnBitmap);
        // info.transform is read without a null check, so bubble info must carry a BubbleTextStyle
        // or this line throws NullPointerException.
        BubbleTextStyle transformHelper = info.transform;
        sticker.setTextPadding(transformHelper.paddingLeft, transformHelper.paddingTop,
                transformHelper.paddingRight, transformHelper.paddingBottom);
        sticker.setTextColor(transformHelper.textColor);

        sticker.setCornerListener(AbsSticker.Corner.LEFT_TOP, new AbsSticker.CornerClickListener() {
            @Override
            public void onCornerClick(MotionEvent event) {
                Logger.d(TAG,"LEFT_TOP");
                // flipped is set before the fade starts, so it is already true during the fade and
                // when the listener gets code 3.
                sticker.flipped=true;
                ValueAnimator cancellingAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
                cancellingAnim.addUpdateListener(animation -> sticker.setAlpha((Float) animation.getAnimatedValue()));
                cancellingAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(sticker);
                        sticker.notifyDelete();
                    }
                });

                cancellingAnim.start();
                if(stickerListener !=null) stickerListener.onStickerAction(3,sticker);
            }
        });

        sticker.setStickerInfo(info);

        return sticker;
    }

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Single callback for every action. type is the code chosen at each call site, and sticker is
     * the view that raised it.
     */
    public interface StickerListener {
        void onStickerAction(int type, AbsSticker sticker);
    }
}
