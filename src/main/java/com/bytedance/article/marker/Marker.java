/*
 * Empty marker interface; implementers provide no methods, only the type.
 */
package com.bytedance.article.marker;

public interface Marker {
    /*
        标记接口
     */
}
