/*
 * Field annotation kept at runtime, carrying two string settings that default to empty when left
 * out.
 */
package com.evravan.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MapProperty {
    String keyName() default "";
    String type() default "";
}
