/*
 * An activity with no code of its own; all of its behaviour comes from BaseActivity.
 */
package com.ss.android.eyeu.feed.detail;

import com.ss.android.eyeu.base.BaseActivity;

public class FeedDetailActivity extends BaseActivity {
}
