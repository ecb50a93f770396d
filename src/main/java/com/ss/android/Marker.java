/*
 * Empty marker interface; implementing it adds no members or behavior.
 */
package com.ss.android;

public interface Marker {
}
