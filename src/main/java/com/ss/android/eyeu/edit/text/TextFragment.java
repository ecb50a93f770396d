/*
 * Hosts the text layer over the edited image. setup stores the size and the two subjects before
 * the view exists; without it, onCreateView removes the fragment and shows nothing. onCreateView
 * builds the swatch row, wires the buttons and sizes the layer. openEditor and onActivityResult
 * share editingSticker across one trip to the editor, which decides whether a result edits an old
 * sticker or adds a new one. apply flattens the stickers into a bitmap and adds to the stats that
 * getTextStats reads and reset clears. While the fragment is shown, the bottom panel follows the
 * host's editor animation.
 */
package com.ss.android.eyeu.edit.text;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.animation.AnimationUpdateListener;
import com.ss.android.eyeu.edit.animation.BottomLayoutListener;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.AbsSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.StickerInfo;
import com.ss.android.eyeu.edit.medialib.illustrator.stickers.TextSticker;
import com.ss.android.eyeu.edit.medialib.illustrator.view.StickersFrameLayout;
import com.ss.android.eyeu.edit.text.view.ColorSelectLayout;

import java.util.HashSet;
import java.util.Set;

import rx.subjects.PublishSubject;

/**
 * Text panel: texts typed in TextEditorActivity are placed as text stickers on a layer the size of
 * the edited image, coloured from the swatch row. Apply hands the layer back as one bitmap through
 * resultSubject; close drops it through closeSubject. setup must run before the view is created.
 */
public class TextFragment extends Fragment {

    /**
     * Checked again in onActivityResult, so results of other requests are ignored.
     */
    private static final int REQUEST_EDIT_TEXT = 1;

    /**
     * Kept so the size can be applied once the layer exists; setContentSize may run before
     * onCreateView.
     */
    private int contentWidth;
    private int contentHeight;
    private PublishSubject<Bitmap> resultSubject;
    private PublishSubject<Void> closeSubject;
    /**
     * Set only by setup; onCreateView refuses to build without it.
     */
    private boolean ready;

    private View bottomLayout;
    private StickersFrameLayout textLayout;
    private ColorSelectLayout colorSelectLayout;
    /**
     * The seven swatch colours in row order; indexOfColor numbers them from 1.
     */
    private int[] colors;
    /**
     * Colour for the next new text; the swatch row and editor results both change it.
     */
    private int textColor;
    /**
     * Picker position handed to the editor and read back, so the editor reopens the picker where
     * it was left; 0 before the first edit.
     */
    private int indicatorY;
    /**
     * The sticker sent to the editor, or null while a new text is being typed.
     */
    private TextSticker editingSticker;

    /**
     * False while the fragment is hidden, so the editor animation leaves the panel alone then.
     */
    private boolean slideEnabled = true;
    private AnimationUpdateListener bottomPanelListener;

    /**
     * Texts applied since the last reset, and the one-based indexes of their colours in the swatch
     * row (-1 for a colour picked in the editor only).
     */
    private int textCount;
    /**
     * reset replaces this set rather than clearing it, so a set already handed out by getTextStats
     * keeps its contents.
     */
    private Set<Integer> usedColors = new HashSet<>();

    public void setup(int width, int height, PublishSubject<Bitmap> resultSubject,
                      PublishSubject<Void> closeSubject) {
        this.contentWidth = width;
        this.contentHeight = height;
        this.resultSubject = resultSubject;
        this.closeSubject = closeSubject;
        this.ready = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without setup the sizes and subjects are missing, so the fragment takes itself out and
        // returns no view.
        if (!ready) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        textLayout = (StickersFrameLayout) rootView.findViewById(R.id.layout_text);
        colorSelectLayout = (ColorSelectLayout) rootView.findViewById(R.id.layout_color_select);

        Resources resources = getResources();
        colors = new int[]{
                resources.getColor(R.color.edit_color_1),
                resources.getColor(R.color.edit_color_2),
                resources.getColor(R.color.edit_color_3),
                resources.getColor(R.color.edit_color_4),
                resources.getColor(R.color.edit_color_5),
                resources.getColor(R.color.edit_color_6),
                resources.getColor(R.color.edit_color_7)
        };
        // The first swatch is the starting colour until the user picks another.
        textColor = colors[0];
        colorSelectLayout.addColorItems(colors, textColor);
        // A swatch colours the selected text and every text added after it.
        colorSelectLayout.setColorSelectLisener((color, position) -> {
            textColor = color;
            View selected = textLayout.getSelectedChild();
            if (selected instanceof TextSticker) {
                ((TextSticker) selected).setTextColor(color);
            }
        });
        // Action 2 is a double tap on a text: it goes back to the editor.
        textLayout.setStickerListener((type, sticker) -> {
            if (type == 2 && sticker instanceof TextSticker) {
                openEditor((TextSticker) sticker);
            }
        });
        // Null marks a new text rather than an edit.
        rootView.findViewById(R.id.tv_add_text).setOnClickListener(v -> openEditor(null));
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            // Stickers are dropped first, so a later show starts with an empty layer.
            textLayout.removeAllViews();
            closeSubject.onNext(null);
        });
        rootView.findViewById(R.id.iv_apply).setOnClickListener(v -> apply());
        // The stored size can only be applied now that textLayout exists.
        setContentSize(contentWidth, contentHeight);

        final int panelHeight = DensityUtils.dp2px(getActivity(), 120);
        bottomPanelListener = new AnimationUpdateListener() {
            @Override
            public void onAnimationProgress(float progress) {
                if (slideEnabled) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // Progress 1 gives a margin of 0, so the panel is fully shown; progress 0
                    // gives -panelHeight, pushing the panel below the edge by its own height; 0.5
                    // hides half of it.
                    layoutParams.bottomMargin = (int) (panelHeight * (progress - 1));
                    bottomLayout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationComplete() {
            }
        };
        // The host must be EditActivity2, or this cast throws; with no helper the panel never
        // slides.
        EditAnimation animation = ((EditActivity2) getActivity()).getEditorHelper();
        if (animation != null) {
            animation.addListener(bottomPanelListener);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        slideEnabled = !hidden;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EditAnimation animation = ((EditActivity2) getActivity()).getEditorHelper();
        // The listener is removed so the animation stops moving bottomLayout after the view is
        // gone; the null check covers the early return in onCreateView.
        if (animation != null && bottomPanelListener != null) {
            animation.removeListener(bottomPanelListener);
        }
        bottomPanelListener = null;
    }

    /**
     * With no text placed, or a layer never laid out, apply behaves like close.
     */
    private void apply() {
        int count = textLayout.getChildCount();
        int width = textLayout.getWidth();
        int height = textLayout.getHeight();
        if (count == 0 || width == 0 || height == 0) {
            textLayout.removeAllViews();
            closeSubject.onNext(null);
            return;
        }
        for (int i = 0; i < count; i++) {
            // This class only adds text stickers to the layer, which this cast relies on.
            TextSticker sticker = (TextSticker) textLayout.getChildAt(i);
            // Not editable, so the frame and the close corner stay out of the bitmap.
            sticker.setIsEditable(false);
            // Counts every applied text; applying three stickers adds 3.
            textCount++;
            // The set drops duplicates: two texts in the second swatch and one in a colour picked
            // only in the editor give {2, -1}.
            usedColors.add(indexOfColor(sticker.getTextColor()));
        }
        // Same size as the layer, and ARGB_8888 keeps the empty parts transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        textLayout.draw(new Canvas(bitmap));
        // Cleared only after drawing, so the bitmap holds every sticker.
        textLayout.removeAllViews();
        resultSubject.onNext(bitmap);
    }

    /**
     * Linear search; colors[2] gives 3 and an unknown colour gives -1.
     */
    private int indexOfColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i + 1;
            }
        }
        return -1;
    }

    private void openEditor(TextSticker sticker) {
        // Remembered until onActivityResult decides whether to edit or add.
        editingSticker = sticker;
        Intent intent = new Intent(getActivity(), TextEditorActivity.class);
        intent.putExtra("text_editor_constants_extra_text", sticker == null ? "" : sticker.getText());
        intent.putExtra("text_editor_constants_extra_text_color",
                sticker == null ? textColor : sticker.getTextColor());
        intent.putExtra("color_indicator_y", indicatorY);
        startActivityForResult(intent, REQUEST_EDIT_TEXT);
    }

    /**
     * A new text becomes a sticker; an edited one takes the new text and colour, and is removed
     * when emptied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT_TEXT || resultCode != Activity.RESULT_OK || data == null) {
            // Cleared on cancel, so a later result is not applied to a stale sticker.
            editingSticker = null;
            return;
        }
        String text = data.getStringExtra("text_editor_constants_extra_text");
        // When an extra is absent, the current value stays as the default.
        textColor = data.getIntExtra("text_editor_constants_extra_text_color", textColor);
        indicatorY = data.getIntExtra("color_indicator_y", indicatorY);
        // Moves the swatch row to the colour chosen in the editor.
        colorSelectLayout.selectColor(textColor);
        if (editingSticker != null) {
            // An emptied sticker is removed; an empty new text adds nothing.
            if (TextUtils.isEmpty(text)) {
                textLayout.removeView(editingSticker);
            } else {
                editingSticker.setText(text, true);
                editingSticker.setTextColor(textColor);
            }
        } else if (!TextUtils.isEmpty(text)) {
            StickerInfo info = new StickerInfo();
            info.text = text;
            // addSticker returns the new view, which for the TEXT type is cast to TextSticker.
            TextSticker sticker =
                    (TextSticker) textLayout.addSticker(AbsSticker.StickersType.TEXT, info);
            sticker.setTextColor(textColor);
        }
        // Cleared once the result is applied, so the next trip starts clean.
        editingSticker = null;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        // Before the view exists the size is only stored and applied later in onCreateView; the
        // layer is centred in its parent.
        if (textLayout != null) {
            textLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
    }

    /**
     * first is the number of texts applied, second the colours they used.
     */
    public Pair<Integer, Set<Integer>> getTextStats() {
        // Gives the live set, not a copy, until the next reset replaces it.
        return new Pair<>(textCount, usedColors);
    }

    public void reset() {
        if (textLayout != null) {
            // textLayout is null until the view is created, so only the counters are reset then.
            textLayout.removeAllViews();
        }
        textCount = 0;
        usedColors = new HashSet<>();
    }

    public void dismiss(BottomLayoutListener listener) {
        // With no editor helper, expand never runs and the listener is never called.
        EditAnimation animation = ((EditActivity2) getActivity()).getEditorHelper();
        if (animation != null) {
            animation.expand(bottomLayout, listener);
        }
    }
}
