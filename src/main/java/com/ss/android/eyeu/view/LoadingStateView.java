/*
 * A transparent FrameLayout that shows one of three inflated panels at a time (loading, empty or
 * network error) by switching their visibility. Its views are bound in onFinishInflate, which runs
 * only when this view is inflated from XML. setStateStyle and the show methods need those
 * bindings. Only the network-error state makes the whole view clickable. A tap there switches back
 * to loading and emits on clickSubject so subscribers can retry.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;

import rx.subjects.PublishSubject;

public class LoadingStateView extends FrameLayout {

    @BindView(R.id.layout_empty)
    View mEmptyLayout;
    @BindView(R.id.image_empty)
    ImageView mEmptyImage;
    @BindView(R.id.text_empty)
    TextView mEmptyText;

    @BindView(R.id.layout_network)
    View mNetLayout;
    @BindView(R.id.image_network)
    ImageView mNetImage;
    @BindView(R.id.text_network)
    TextView mNetText;

    @BindView(R.id.layout_loading)
    View mLoadingLayout;
    @BindView(R.id.loading)
    ProgressBar mLoadingProgressBar;
    @BindView(R.id.loading_text)
    TextView mLoadingText;

    /**
     * Emits null once per tap on the network-error view. It never completes, and subscribers must
     * drop their subscriptions themselves.
     */
    public PublishSubject<Void> clickSubject = PublishSubject.create();

    public LoadingStateView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the three panels become direct children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_network_state, this, true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setStateStyle(Context context ,@ColorRes int fontColor, @StringRes int emptyContentTip, @DrawableRes int emptyResource, @StringRes int networkTip, @DrawableRes int networkResource, @DrawableRes int loadingResource) {
        // fontColor is a resource id that is resolved to an actual color here; the one color is
        // applied to all three texts.
        int color = context.getResources().getColor(fontColor);
        mEmptyText.setTextColor(color);
        mNetText.setTextColor(color);
        mLoadingText.setTextColor(color);

        mEmptyImage.setImageResource(emptyResource);
        mEmptyText.setText(emptyContentTip);
        mNetText.setText(networkTip);
        mNetImage.setImageResource(networkResource);
        // Replaces the spinner's indeterminate drawable with the loadingResource drawable.
        mLoadingProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(loadingResource));
    }

    public void showLoading() {
        this.setVisibility(View.VISIBLE);
        this.mLoadingLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.INVISIBLE);
        mNetLayout.setVisibility(View.INVISIBLE);
        // Clears any retry listener left from the error state, so taps while loading do nothing.
        this.setOnClickListener(null);
    }

    public void showEmpty() {
        this.setVisibility(View.VISIBLE);
        this.mEmptyLayout.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.INVISIBLE);
        // Other panels use INVISIBLE rather than GONE, so they keep their space in the frame.
        mLoadingLayout.setVisibility(View.INVISIBLE);
        this.setOnClickListener(null);
    }

    public void showNetworkError() {
        this.setVisibility(View.VISIBLE);
        this.mNetLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mEmptyLayout.setVisibility(View.INVISIBLE);
        // Each tap switches straight to loading, which removes this listener, so a second tap
        // cannot emit again before the state is set back to error.
        this.setOnClickListener(v -> {
            showLoading();
            clickSubject.onNext(null);
        });
    }

    public void hide() {
        // Only the loading panel is reset; the empty and error panels keep their own visibility
        // but are hidden along with this view.
        this.mLoadingLayout.setVisibility(View.INVISIBLE);
        this.setVisibility(View.INVISIBLE);
        this.setOnClickListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens after the children from the XML are added, so ButterKnife can find the
        // panels inflated by initView.
        ButterKnife.bind(this);
    }
}
