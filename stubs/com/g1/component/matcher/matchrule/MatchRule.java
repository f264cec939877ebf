// Stand-in for the host's match rule model: a rule tree, each node a name and its children.
package com.g1.component.matcher.matchrule;

import java.util.ArrayList;
import java.util.List;

public class MatchRule {

    private String name;
    private List<MatchRule> children = new ArrayList<>();

    public MatchRule() {
    }

    public MatchRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MatchRule> getChildren() {
        return children;
    }

    public void setChildren(List<MatchRule> children) {
        this.children = children;
    }
}
