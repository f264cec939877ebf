// Stand-in for the host's rule repository: a rule that is missing, already there or read-only.
package com.g1.component.datasight.matcher.matchrule.configuration;

public class MatchRuleConfigurationException extends Exception {

    public MatchRuleConfigurationException(String message) {
        super(message);
    }
}
