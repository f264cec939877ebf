package com.pb.spectrum.smartdq.matching.common;

/**
 * Checked exception for a matching runtime task that can't be started or looked up.
 */
public class TrainingException extends Exception {

    public TrainingException(String message) {
        super(message);
    }
}
