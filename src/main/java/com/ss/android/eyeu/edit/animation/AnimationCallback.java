package com.ss.android.eyeu.edit.animation;

/**
 * Steps of an EditAnimation. collapse and fadeOut hide the toolbars, which shows a panel: they
 * report onShowStart, onShowEnd and (collapse only) onShowComplete. expand brings the toolbars back,
 * which hides the panel: onHideStart, onHideEnd, onHideComplete.
 */
public interface AnimationCallback {
    void onShowStart();

    void onShowEnd();

    /**
     * Only collapse reports this. A listener that needs the end of a fadeOut must use onShowEnd.
     */
    void onShowComplete();

    void onHideStart();

    void onHideEnd();

    void onHideComplete();
}
