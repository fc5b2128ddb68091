/*
 * Validates a string's length against a Length annotation's bounds, inclusive at both ends,
 * optionally ignoring surrounding whitespace.
 */
package com.melvabex.assist.ui.cp.rule;

import com.mobsandgeeks.saripaar.AnnotationRule;

/**
 * The saripaar rule for Length: the text's length lies between min and max, counted after
 * trimming when trim is set.
 */
public class LengthRule extends AnnotationRule<Length, String> {

    protected LengthRule(final Length length) {
        super(length);
    }

    @Override
    public boolean isValid(final String text) {
        if (text == null) {
            throw new IllegalArgumentException("'text' cannot be null.");
        }
        // With min 2, max 4 and trim set, "  ab  " counts 2 and passes; counted untrimmed it would
        // be 6 and fail.
        int length = mRuleAnnotation.trim() ? text.trim().length() : text.length();
        return length >= mRuleAnnotation.min() && length <= mRuleAnnotation.max();
    }
}
