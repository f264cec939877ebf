// Stand-in for the host's matcher XML model: a match rule tree as JAXB writes it.
package com.g1.component.datasight.matcher.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class MatcherSettings {

    @XmlAttribute
    private String name;

    @XmlElement(name = "Matcher")
    private List<MatcherSettings> children = new ArrayList<>();

    public MatcherSettings() {
    }

    public MatcherSettings(String name) {
        this.name = name;
    }

    public List<MatcherSettings> getChildren() {
        return children;
    }
}
