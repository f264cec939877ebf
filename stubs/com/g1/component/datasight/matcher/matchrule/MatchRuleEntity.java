// Stand-in for the host's rule repository: a match rule as it is stored, its tree as XML.
package com.g1.component.datasight.matcher.matchrule;

import javax.persistence.Id;

public class MatchRuleEntity {

    @Id
    private String name;
    private String ruleXML;
    private boolean readOnly;
    private String createdBy;
    private long createdOn;
    private long lastEdited;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRuleXML() {
        return ruleXML;
    }

    public void setRuleXML(String ruleXML) {
        this.ruleXML = ruleXML;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getLastEdited() {
        return lastEdited;
    }

    public void setLastEdited(long lastEdited) {
        this.lastEdited = lastEdited;
    }
}
