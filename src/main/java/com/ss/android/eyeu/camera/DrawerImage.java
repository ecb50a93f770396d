/*
 * A FrameLayout whose child image and title views are bound by ButterKnife once inflation
 * finishes, letting callers shift the image vertically without moving the title.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;

public class DrawerImage extends FrameLayout {
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.title)
    TextView title;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must wait until onFinishInflate, because the children with ids image and title
        // exist only after the layout's children are added; before this both fields are null.
        ButterKnife.bind(this);
    }

    public void setImageTranslationY(float translationY) {
        image.setTranslationY(translationY);
    }

    public DrawerImage(Context context) {
        super(context);
    }

    public DrawerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
