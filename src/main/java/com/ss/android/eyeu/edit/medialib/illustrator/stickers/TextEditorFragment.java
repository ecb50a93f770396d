/*
 * A full-screen text entry fragment for stickers. It reads the starting text, colour, size,
 * typeface and indicator position from saved state and then from the arguments, then builds an
 * input field that filters characters, plus a colour palette and indicator. It plays a show
 * animation and fades in a dark background. All exit paths go through dismissEditor, which plays
 * the hide animation and then returns the edited text, index, colour and indicator Y as the host
 * activity's result before finishing it. buildResultIntent and animateDismiss let a host read the
 * colour state or run the exit animation without finishing the activity.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.animation.EditIconAnimator;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.utils.ColorPickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字贴纸编辑fragment，以动画形式显示和关闭。
 */
public class TextEditorFragment extends Fragment {

    public static final String TAG = TextEditorFragment.class.getName();

    /**
     * Captured in onAttach; dismissEditor does nothing while it is null.
     */
    private Activity activity;
    private View writerView;
    private View parentView;
    private ImeCloseEditText editText;
    private String initialText = "";
    private boolean multiLine;
    private int textColor;
    private int textSize;
    /**
     * Passed back unchanged in the result, so the caller can match the edit to its source; it is
     * -923 when no index was given.
     */
    private int textIndex;
    private int typefaceId;
    private ColorPickerView colorPickerView;

    // 背景引导区域转场渐变色值
    private int animStart;
    private int animEnd;
    private long animDuration;

    private int colorIndicatorY;
    private View indicatorLayout;
    private CircleImageView indicatorCircle;
    private int editTextOffset;

    private View pickerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // Arguments are read second, so any key present in both Bundles takes its value from the
        // arguments.
        readArguments(savedInstanceState);
        readArguments(getArguments());

    }

    private void readArguments(Bundle in) {
        if (in != null) {
            // Defaults: the colour matches the first palette entry, and a size or typeface of -1
            // means the layout's own value is kept.
            textIndex = in.getInt("text_editor_constants_extra_index", -923);
            initialText = in.getString("text_editor_constants_extra_text");
            multiLine = in.getBoolean("text_editor_constants_extra_multi_line", false);
            textColor = in.getInt("text_editor_constants_extra_text_color",
                    Color.parseColor("#ffff2500"));
            textSize = in.getInt("text_editor_constants_extra_text_size", -1);
            typefaceId = in.getInt("text_editor_constants_extra_text_typeface", -1);
            colorIndicatorY = in.getInt("color_indicator_y", 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.stickers_fragment_edit_text, container, false);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts true. The first layout pass where the window is taller than the root view by
            // over a quarter of its height flips it to false. After that, any pass where the gap
            // drops below a quarter calls dismissEditor. With a 2000 px window the threshold is
            // 500 px: an 800 px keyboard flips the flag, and hiding it closes the editor.
            boolean keyboardOpen = true;

            @Override
            public void onGlobalLayout() {
                // The gap between the window's root view and this fragment's root shows how much
                // space the soft keyboard is taking.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                int contentViewTop = rootView.getRootView().getHeight();

                if (keyboardOpen) {
                    if (heightDiff > contentViewTop / 4) {
                        keyboardOpen = false;
                    }
                }
                else {
                    if (heightDiff < contentViewTop / 4) {
                        if (keyboardOpen) {
                            keyboardOpen = false;
                        }
                        else {
                            dismissEditor();
                        }
                    }
                }
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditor();
            }
        });

        // The post below runs after layout, so the picker's measured height is known; the input is
        // placed below the animator's end offset, the picker and this 60 dp gap.
        editTextOffset = DensityUtils.dpToPx(getContext(), 60);
        colorPickerView = (ColorPickerView) rootView.findViewById(R.id.pickerview);
        initColorPalette();
        editText = (ImeCloseEditText) rootView.findViewById(R.id.essay_stickers_edit_text);
        editText.setCursorVisible(true);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setImeCloseListener(imeCloseListener);
        // Single-line mode shows a Done action, which the editor action listener treats as a
        // request to close; the Next action in multi-line mode is not handled there.
        editText.setImeOptions(multiLine ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        editText.setText(initialText);
        editText.setSingleLine(!multiLine);
        editText.setSelection(initialText.length());
        editText.setTextColor(textColor);

        // The font manager is looked up by class name through reflection. If the class or either
        // method is absent, or the call throws, the exception is printed and the default typeface
        // stays. An empty path also keeps the default.
        if (typefaceId != -1) {
            try {

                Class<?> fontClass = Class.forName("com.ss.android.essay.lib.font.FontDownloadManager");

                Method getInstance = fontClass.getMethod("getInstance", Context.class);
                Object font = getInstance.invoke(null, activity);
                Method getFont = fontClass.getMethod("getDownloadFontFilePath", Integer.TYPE);
                String fontPath = (String)getFont.invoke(font,typefaceId);
                if (!StringUtils2.isEmpty(fontPath)) {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    editText.setTypeface(typeface);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // TextView.setTextSize with one argument treats the value as sp.
        if (textSize > 0) {
            editText.setTextSize(textSize);
        }

        // Filters each insertion. If any character is a surrogate or an other-symbol character,
        // such as an emoji, the whole insertion is dropped. Otherwise only letters, digits and
        // space characters are kept, so typing "a!b" inserts "ab", and a newline is removed as
        // well.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                int keepOriginal = 1;
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        sb.append(c);
                    } else {
                        keepOriginal = 0;
                    }
                }

                // Returning null tells the EditText to accept the source unchanged; only a trimmed
                // result needs a new sequence.
                if (keepOriginal != 0) {
                    return null;
                } else {
                    // Spans from the source are copied onto the filtered text so that styled or
                    // composing input keeps its markup.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
            }

        }});

        pickerLayout = rootView.findViewById(R.id.picker_layout);
        indicatorLayout = rootView.findViewById(R.id.layout_indicator);
        CircleImageView colorCircle = (CircleImageView) rootView.findViewById(R.id.iv_circle_background);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.WHITE);
        colorCircle.setImageDrawable(drawable);

        indicatorCircle = (CircleImageView) rootView.findViewById(R.id.iv_circle_indicator);
        ColorDrawable drawableIndicator = new ColorDrawable();
        drawableIndicator.setColor(textColor);
        indicatorCircle.setImageDrawable(drawableIndicator);
        // The indicator is restored to the Y that the previous session returned in its result, and
        // its circle shows the current text colour.
        indicatorLayout.setY(colorIndicatorY);
        colorPickerView.setIndicator(indicatorLayout, indicatorCircle);

        colorPickerView.post(new Runnable() {
            @Override
            public void run() {
                int offsetY = EditIconAnimator.getInstance(getContext()).getEndOffset()
                    + colorPickerView.getHeight() + editTextOffset;
                editText.setY(offsetY);
            }
        });

        // The chosen colour is stored so that dismissEditor and buildResultIntent report it.
        colorPickerView.setOnColorChangedListener(new ColorPickerView.ColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(TAG, "color = " + color
                        + "newcolorhex = " + Integer.toHexString(color)
                        + "pickerviewHex=" + Integer.toHexString(color));
                textColor = color;
                editText.setTextColor(textColor);
            }
        });
        writerView = rootView.findViewById(R.id.iv_writer);
        parentView = rootView.findViewById(R.id.parent);
        writerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditor();
            }
        });

        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEditor();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The background fades from 0 to 128 over 200 ms with colour "000000", and dismissEditor
        // and animateDismiss run the same fade in reverse.
        animStart = 0;
        animEnd = 128;
        animDuration = 200;
        EditIconAnimator.getInstance(getActivity()).playShowAnimation(writerView, pickerLayout, null);
        EditIconAnimator.getInstance(getActivity()).animateBackgroundColor(animStart, animEnd, "000000", parentView, animDuration);
    }

    private void initColorPalette() {
        // Fifteen ARGB colours in a fixed order; the first equals the default text colour from
        // readArguments.
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(0xffff2500);
        colors.add(0xffff4900);
        colors.add(0xffffa400);
        colors.add(0xfff5ff00);
        colors.add(0xff8fff00);
        colors.add(0xff09ff00);
        colors.add(0xff00ff74);
        colors.add(0xff00fffe);
        colors.add(0xff00a0ff);
        colors.add(0xff0017ff);
        colors.add(0xff2f00ff);
        colors.add(0xff8400ff);
        colors.add(0xffe600ff);
        colors.add(0xffff008a);
        colors.add(0xffff0000);
        colorPickerView.setColorList(colors);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Search and Done close the editor and consume the event; other actions return false
            // so that the default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                dismissEditor();
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Closes the editor when ImeCloseEditText reports through its close callback.
     */
    private final ImeCloseEditText.ImeCloseListener imeCloseListener = new ImeCloseEditText.ImeCloseListener() {
        @Override public void onImeClose() {
            dismissEditor();
        }
    };

    /**
     * The result is built inside onAnimationEnd, so the text and colour are read once the hide
     * animation has finished, not when the close is requested.
     */
    private void dismissEditor() {
        if (activity != null) {
            EditIconAnimator.getInstance(getActivity()).playHideAnimation(writerView, pickerLayout, null, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Intent intent = new Intent();
                    intent.putExtra("text_editor_constants_extra_text", editText.getText().toString());
                    intent.putExtra("text_editor_constants_extra_index", textIndex);
                    intent.putExtra("text_editor_constants_extra_text_color", textColor);
                    intent.putExtra("color_indicator_y", (int)indicatorLayout.getY());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    // Calling this right after finish stops the system exit transition, so only
                    // the fragment's own hide animation is seen.
                    activity.overridePendingTransition(0, 0);
                }
            });
            EditIconAnimator.getInstance(getActivity()).animateBackgroundColor(animEnd, animStart, "000000", parentView, animDuration);
        }
    }

    /**
     * Holds only the colour and the indicator position, with no text or index, for hosts that end
     * the editor on their own.
     */
    public Intent buildResultIntent(){
        Intent intent = new Intent();
        intent.putExtra("text_editor_constants_extra_text_color", textColor);
        intent.putExtra("color_indicator_y", (int)indicatorLayout.getY());
        return intent;
    }

    /**
     * Runs the same hide animation and background fade as dismissEditor, but leaves the result and
     * finishing to the caller's listener.
     */
    public void animateDismiss(Animator.AnimatorListener listener) {
        EditIconAnimator.getInstance(getActivity()).playHideAnimation(writerView, pickerLayout, null, listener);
        EditIconAnimator.getInstance(getActivity()).animateBackgroundColor(animEnd, animStart, "000000", parentView, animDuration);
    }
}
