/*
 * Presenter type that PhotoShowFragment binds to; it adds nothing to BasePresenter.
 */
package com.ss.android.eyeu.camera.common;

import com.ss.android.eyeu.base.mvp.BasePresenter;

public class PhotoShowController extends BasePresenter {

    public PhotoShowController() {
    }

}
