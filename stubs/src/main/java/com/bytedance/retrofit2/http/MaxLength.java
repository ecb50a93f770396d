// Stand-in for the vendor Retrofit fork's @MaxLength (a parameter annotation): the int argument is the longest
// answer (in bytes) the call takes; a longer one fails the call with an IOException.
package com.bytedance.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface MaxLength {
}
