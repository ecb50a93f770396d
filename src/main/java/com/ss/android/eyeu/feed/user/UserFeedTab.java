/*
 * Declares an empty BaseFragment subclass that adds no members of its own.
 */
package com.ss.android.eyeu.feed.user;

import com.ss.android.eyeu.base.mvp.BaseFragment;

public class UserFeedTab extends BaseFragment {
}
