// Stand-in for the host's rule repository: a match rule that can't be converted.
package com.g1.component.datasight.matcher.matchrule;

public class MatchRuleException extends Exception {

    public MatchRuleException(String message) {
        super(message);
    }
}
