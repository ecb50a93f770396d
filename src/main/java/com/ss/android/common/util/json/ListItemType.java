package com.ss.android.common.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Item type of a list field, in place of its generic argument.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ListItemType {
    /**
     * Lets a raw List field, which has no generic argument, still get typed items.
     */
    Class<?> value();
}
