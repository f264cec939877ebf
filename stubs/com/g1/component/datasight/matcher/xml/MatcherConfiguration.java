// Stand-in for the host's matcher XML model: the document that holds a matcher's settings; its
// class names the root element that UnmarshallUtil.marshall writes.
package com.g1.component.datasight.matcher.xml;

public class MatcherConfiguration {
}
