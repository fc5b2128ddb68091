package com.melvabex.assist.ui.cp.rule;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1、验证CharSequence长度是否在指定范围内.
 * 2、CharSequence可以去除起始和结尾的空格后再进行长度验证（默认不去除）
 *
 * 例子:
 *
 * &#064;Length(min = 5, max = 10, messageResId = R.string.invalid_name,
 *  		message = "Name should be min 5 char and max 10 char.")
 * EditText name;
 */
@ValidateUsing(LengthRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Length {

    /**
     * The defaults are the int extremes, so every possible length lies between them when a bound
     * is left unset.
     */
    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;

    boolean trim() default false;

    int sequence() default -1;

    String message() default "Invalid length";

    int messageResId() default -1;
}
