package com.ss.android.common.app;

/**
 * Holds strong references for as long as the component lives.
 */
public interface IStrongRefContainer {
    <T> T putToStrongRefContainer(T ref);

    <T> void removeFromStrongRefContainer(T ref);
}
