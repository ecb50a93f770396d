package com.ss.android.common.shrink;

/**
 * Marker of the class that CoreThirdLibManager loads by name to reach third-party libraries.
 */
public interface IThirdLibAdapter {
}
