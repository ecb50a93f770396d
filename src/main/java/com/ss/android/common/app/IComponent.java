package com.ss.android.common.app;

/**
 * Lifecycle state of a screen component, read by ComponentUtil.
 */
public interface IComponent {
    boolean isActive();

    boolean isViewValid();

    boolean isDestroyed();
}
