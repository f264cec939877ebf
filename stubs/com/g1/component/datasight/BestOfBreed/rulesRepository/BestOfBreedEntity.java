// Stand-in for the host's rule repository: a consolidation (best-of-breed) rule naming the columns it merges.
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import java.util.List;
import javax.persistence.Id;

public class BestOfBreedEntity {

    @Id
    private String name;
    private List<String> mergeColumns;
    private String ruleXML;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getMergeColumns() {
        return mergeColumns;
    }

    public void setMergeColumns(List<String> mergeColumns) {
        this.mergeColumns = mergeColumns;
    }

    public String getRuleXML() {
        return ruleXML;
    }

    public void setRuleXML(String ruleXML) {
        this.ruleXML = ruleXML;
    }
}
