/*
 * Checked exception that adds nothing beyond Exception: each constructor passes its message, cause
 * and suppression or stack-trace flags straight to the superclass. Because it is checked, any
 * method that throws it must declare or handle it.
 */
package com.pb.spectrum.smartdq.matching.config.persistence;

public class SDQProjectMatchRuleRelationException extends Exception {

    public SDQProjectMatchRuleRelationException() {
        super();
    }

    public SDQProjectMatchRuleRelationException(String message) {
        super(message);
    }

    public SDQProjectMatchRuleRelationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SDQProjectMatchRuleRelationException(Throwable cause) {
        super(cause);
    }

    protected SDQProjectMatchRuleRelationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
