/*
 * Dialog in which the user ticks any combination of small, medium and large sizes. Each row click
 * toggles that size's flag and checkbox icon, then recolours the save button. Save reports the
 * three flags to the ClarityListener and dismisses, but only when at least one size is ticked. The
 * cancel button and a system cancel both report onCancelled. Without a listener the dialog still
 * dismisses; it just reports nothing.
 */
package com.ss.android.eyeu.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;

public class SelectClarityDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks for the outcome. onConfirmed receives the flags in the order small, medium, large.
     */
    public interface ClarityListener {

        public void onCancelled();

        public void onConfirmed(Boolean[] sizes);
    }

    @BindView(R.id.small_layout)
    View mSmallLayout;
    @BindView(R.id.small_text)
    TextView mSmallText;
    @BindView(R.id.small_icon)
    ImageView mSmallIcon;
    @BindView(R.id.medium_layout)
    View mMediumLayout;
    @BindView(R.id.medium_text)
    TextView mMediumText;
    @BindView(R.id.medium_icon)
    ImageView mMediumIcon;
    @BindView(R.id.large_layout)
    View mLargeLayout;
    @BindView(R.id.large_text)
    TextView mLargeText;
    @BindView(R.id.large_icon)
    ImageView mLargeIcon;
    @BindView(R.id.cancel_button)
    TextView mCancelButton;
    @BindView(R.id.save_button)
    TextView mSaveButton;

    protected SelectClarityDialog(Context context) {
        super(context);
    }

    private ClarityListener listener;

    public void setClarityListener(ClarityListener listener) {
        this.listener = listener;
    }

    /**
     * All three flags start false, so nothing is ticked when the dialog first shows.
     */
    private boolean smallSelected;
    private boolean mediumSelected;
    private boolean largeSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_clarity);
        // Binding has to follow setContentView, because the views it looks up exist only after the
        // layout is inflated.
        ButterKnife.bind(this);


        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The centred gravity takes effect through onWindowAttributesChanged, which pushes the
        // changed attributes to the window.
        onWindowAttributesChanged(lp);

        window.setWindowAnimations(R.style.dialog_animstyle);
        window.setBackgroundDrawableResource(R.color.transparent);

        // This fires on a system cancel, such as a back press. The cancel button calls onCancelled
        // itself and then dismiss, which does not trigger this listener, so onCancelled is
        // reported once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != listener) {
                    listener.onCancelled();
                }
            }
        });
        mSmallLayout.setOnClickListener(this);
        mMediumLayout.setOnClickListener(this);
        mLargeLayout.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The three row cases follow the same toggle pattern; only the two buttons end the dialog.
        switch (v.getId()) {
            case R.id.small_layout: {
                if (smallSelected == true) {
                    smallSelected = false;
                    mSmallIcon.setImageResource(R.mipmap.icon_unchecked);
                } else {
                    smallSelected = true;
                    mSmallIcon.setImageResource(R.mipmap.icon_checked);
                }
                updateSaveButton();
                break;
            }
            case R.id.medium_layout: {
                if (mediumSelected == true) {
                    mediumSelected = false;
                    mMediumIcon.setImageResource(R.mipmap.icon_unchecked);
                } else {
                    mediumSelected = true;
                    mMediumIcon.setImageResource(R.mipmap.icon_checked);
                }
                updateSaveButton();
                break;
            }
            case R.id.large_layout: {
                if (largeSelected == true) {
                    largeSelected = false;
                    mLargeIcon.setImageResource(R.mipmap.icon_unchecked);
                } else {
                    largeSelected = true;
                    mLargeIcon.setImageResource(R.mipmap.icon_checked);
                }
                updateSaveButton();
                break;
            }
            case R.id.cancel_button: {
                if (null != listener) {
                    listener.onCancelled();
                }
                dismiss();
                break;
            }
            case R.id.save_button: {
                // Saving needs at least one selected size
                if(smallSelected == true || mediumSelected==true || largeSelected == true) {
                    if (null != listener) {
                        // For example, ticking only medium sends {false, true, false}.
                        listener.onConfirmed(new Boolean[] {smallSelected,mediumSelected,largeSelected});
                    }
                    dismiss();
                }
                // With nothing ticked the tap is ignored and the dialog stays open.
                break;
            }


        }
    }

    /**
     * Uses the same "any ticked" test as save: white means save will act, and the dimmer colour
     * means a tap will be ignored.
     */
    private void updateSaveButton() {
        if(smallSelected == true || mediumSelected==true || largeSelected == true) {
            mSaveButton.setTextColor(0xffffffff);
        } else {
            mSaveButton.setTextColor(getContext().getResources().getColor(R.color.editor_speed_unselected_white));
        }
    }
}
