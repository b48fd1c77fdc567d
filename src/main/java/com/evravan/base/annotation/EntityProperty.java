/*
 * Field annotation kept at runtime, so reflection can read its four string settings, each empty
 * unless given.
 */
package com.evravan.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityProperty {
    String columnName() default "";
    String entity() default "";
    String type() default "";
    String keyName() default "";
}
