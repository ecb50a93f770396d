/*
 * A bottom-anchored dialog that lists tappable rows built from MenuItem entries. setItems stores
 * the list and listener, and renderItems builds the rows once the content container, the items and
 * the listener all exist, whether that happens in setItems or in onCreate. Tapping a row dismisses
 * the sheet and then reports that item to the listener. For an Activity context, showFromContext
 * shows the dialog without focus at first, so the dialog's decor can take on the host Activity's
 * system UI flags before focus is restored.
 */
package com.ss.android.eyeu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

import java.util.List;

public class BottomSheetDialog extends Dialog {

    /**
     * Linear layout from dialog_bottom_sheet that receives the rows. It is null until onCreate,
     * which is why renderItems skips any earlier call.
     */
    private ViewGroup container;

    private List<MenuItem> items;
    private OnItemSelectedListener listener;

    public BottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Requested before setContentView, because window features can't be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = window.getAttributes();
            // Bottom gravity, together with the full-width layout set in show(), pins the sheet to
            // the lower edge of the screen.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.bottom_sheet_dialog_anim_style);
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_bottom_sheet);
        container = (ViewGroup) findViewById(R.id.layout_bottom_sheet);
        renderItems();
    }

    private void renderItems() {
        // Runs from both onCreate and setItems, so items can be supplied before or after the
        // dialog is created. Rows are appended to the container, and earlier rows are not removed.
        if (container == null || items == null || listener == null) {
            return;
        }
        int size = items.size();
        Context context = getContext();
        int dividerColor = Color.parseColor("#f1f1f1");
        int dividerHeight = DensityUtils.dip2px(context, 1.0f);
        // A row is 56dp tall and a divider 1dp, both converted to pixels for the current density.
        int itemHeight = DensityUtils.dip2px(context, 56.0f);
        for (int i = 0; i < size; i ++) {
            final MenuItem item = items.get(i);
            // Inflated with no parent, so the row's size comes only from the LayoutParams passed
            // to addView.
            ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.item_bottom_sheet, null);
            container.addView(itemLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            ImageView icon = (ImageView) itemLayout.findViewById(R.id.icon);
            // An iconRes of 0, as left by the two-argument MenuItem constructor, hides the icon
            // instead of loading a resource.
            if (item.iconRes != 0) {
                icon.setImageResource(item.iconRes);
            } else {
                icon.setVisibility(View.GONE);
            }
            TextView title = (TextView) itemLayout.findViewById(R.id.txt);
            title.setText(item.label);
            itemLayout.setOnClickListener(v -> {
                // Every selection closes the sheet, and the listener is called only after
                // dismiss() has been requested.
                dismiss();
                listener.onItemSelected(item);
            });
            // Dividers go only between rows: for 3 items the container gets row, divider, row,
            // divider, row.
            if (i != size - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                container.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
            }
        }
    }

    /**
     * Stores both values and tries to render. The listener must be non-null, because renderItems
     * does nothing while it is null.
     */
    public void setItems(List<MenuItem> items, @NonNull OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        renderItems();
    }

    /**
     * For an Activity context, the dialog is shown while it cannot take focus. Its decor's system
     * UI flags are then overwritten with the Activity's current ones, and the flag is cleared so
     * the dialog can receive key input. Dialog.show() calls onStart before it returns, so the
     * copied Activity flags replace the ones onStart just set. Any other context gets a plain
     * show().
     */
    public void showFromContext(Context context) {
        if (context instanceof Activity) {
            // 显示时暂不获取焦点，沿用 Activity 的系统 UI 状态
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            window.getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            show();
        }
    }

    @Override
    public void show() {
        // Width and height are applied after super.show(), so the sheet spans the screen width and
        // its height wraps its rows.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fixed value is applied on API levels strictly between HONEYCOMB and KITKAT. From
        // KITKAT on, the status and navigation bars are hidden in immersive mode and the layout is
        // kept stable.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);

        }
    }
}
