// Stand-in for the host's matcher XML model: turns a match rule tree into MatcherSettings.
package com.g1.component.datasight.matcher.xml;

import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.matcher.matchrule.MatchRule;

public class MatchRuleConverter {

    public static MatcherSettings convert(MatchRule matchRule) throws MatchRuleException {
        if (matchRule == null) {
            throw new MatchRuleException("No match rule to convert");
        }
        MatcherSettings matcherSettings = new MatcherSettings(matchRule.getName());
        for (MatchRule child : matchRule.getChildren()) {
            matcherSettings.getChildren().add(convert(child));
        }
        return matcherSettings;
    }
}
