package com.pb.spectrum.smartdq.matching.common;

/**
 * Outcome of saving a trained rule to the rule repository.
 */
public enum ConfigPersistenceResponse {
    CREATED,
    ALREADY_EXISTS,
    OVERWRITTEN,
    READ_ONLY,
    NOPERMISSION
}
