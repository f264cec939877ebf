/*
 * Carries only the key under which a consolidation configuration is stored.
 */
package com.pb.spectrum.smartdq.consolidation.common;

import javax.persistence.Id;

/**
 * The stored consolidation configuration, kept under its key.
 */
public class SmartDQConsolidationConfiguration {

    @Id
    private String consolidationConfigKey;

    public String getConsolidationConfigKey() {
        return consolidationConfigKey;
    }

    public void setConsolidationConfigKey(String consolidationConfigKey) {
        this.consolidationConfigKey = consolidationConfigKey;
    }
}
