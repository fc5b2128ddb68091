/*
 * Field annotation kept at runtime that gives a display label and an integer index; TacticsInfo
 * tags its phrase lists with it, and each index matches a getByType case.
 */
package com.melvabex.assist;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Label {
    /**
     * 标签名
     */
    String label();

    /**
     * 标签Id
     */
    int index();
}
