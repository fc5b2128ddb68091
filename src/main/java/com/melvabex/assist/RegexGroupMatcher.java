package com.melvabex.assist;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches a whole input against a pattern and gives its capture groups.
 */
public class RegexGroupMatcher implements Serializable {

    private final Pattern pattern;

    public RegexGroupMatcher(String regex) {
        pattern = Pattern.compile(regex);
    }

    /**
     * The groups 1..n of a whole-input match, or null when the input does not match.
     */
    public String[] matchGroups(String input) {
        if (input == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(input);
        if (!matcher.matches()) {
            return null;
        }
        String[] groups = new String[matcher.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }
}
