/*
 * Empty marker type; loaded location adapters are kept only if they implement it.
 */
package com.ss.android.eyeu.location;

public interface LocationDepend {

}
