/*
 * ButterKnife binding that ButterKnife.bind uses for EffectShowFragment. The constructor looks up
 * four views in the inflated layout, assigns them to the fragment's fields and routes clicks on
 * the error page to onRetryPressed. unbind reverses this by nulling those fields and removing the
 * click listener; it can run once, and a second call throws because target is already null.
 */
package com.ss.android.eyeu.effectStore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.SwipeRefreshView;

public class EffectShowFragment_ViewBinding implements Unbinder {
    private EffectShowFragment target;

    private View errorPageView;

    @UiThread
    public EffectShowFragment_ViewBinding(final EffectShowFragment target,View source){
        this.target = target;
        // A missing id or a wrong view type fails here, and the quoted text names the field in the
        // error.
        target.mSwipeRefreshView = Utils.findRequiredViewAsType(source,
                R.id.swipe_refresh_view, "field 'mSwipeRefreshView'", SwipeRefreshView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source,
                R.id.error_page, "field 'mErrorPage' and method 'onRetryPressed'");
        target.mErrorPage = Utils.castView(view,
                R.id.error_page, "field 'mErrorPage'", RelativeLayout.class);
        // Kept so that unbind can detach the click listener.
        errorPageView = view;
        // Debouncing drops rapid repeat taps, so one tap starts one retry.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryPressed();
            }
        });
        target.mLoading = Utils.findRequiredViewAsType(source,
                R.id.loading, "field 'mLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        EffectShowFragment target = this.target;
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mSwipeRefreshView = null;
        target.mRecyclerView = null;
        target.mErrorPage = null;
        target.mLoading = null;
        // Removing the listener drops the view's reference back to the fragment.
        errorPageView.setOnClickListener(null);
        errorPageView = null;
    }
}
