package com.ss.android.common.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type the field's JSON value is parsed as, in place of the declared type.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface KeyType {
    /**
     * Must be assignable to the field's declared type, since the parsed value is stored in that
     * field.
     */
    Class<?> value();
}
