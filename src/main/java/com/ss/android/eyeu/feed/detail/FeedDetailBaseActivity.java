package com.ss.android.eyeu.feed.detail;

import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.base.mvp.MvpFragment;

/**
 * Despite its name this extends MvpFragment, with both type arguments left at their bounds.
 */
public class FeedDetailBaseActivity extends MvpFragment<BasePresenter, BaseScreen2> {
}
