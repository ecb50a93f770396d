package com.ss.android.eyeu.feed.detail;

import com.ss.android.eyeu.base.mvp.MvpFragment;

/**
 * Despite its name this extends MvpFragment, with both type arguments left as Object.
 */
public class FeedDetailBaseActivity extends MvpFragment<Object, Object> {
}
