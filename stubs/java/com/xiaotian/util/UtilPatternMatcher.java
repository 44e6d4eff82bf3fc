// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import java.util.regex.Pattern;

public class UtilPatternMatcher {

    public UtilPatternMatcher() {
    }

    /** True when the whole input matches the regex. */
    public boolean match(String regex, String input) {
        return Pattern.matches(regex, input);
    }
}
