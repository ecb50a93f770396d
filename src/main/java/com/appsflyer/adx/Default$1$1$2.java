package com.appsflyer.adx;

import android.view.View;

class Default$1$1$2 implements View.OnLongClickListener {

    final Default$1$1 owner;

    Default$1$1$2(Default$1$1 owner) {
        this.owner = owner;
    }

    /**
     * Consumes the long press, so the ad page shows no text selection.
     */
    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the event handled, so no default long-press action follows.
        return true;
    }
}
