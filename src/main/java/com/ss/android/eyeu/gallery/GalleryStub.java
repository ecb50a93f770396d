/*
 * An empty public class with no fields, constructors or methods.
 */
package com.ss.android.eyeu.gallery;

public class GalleryStub {
}
