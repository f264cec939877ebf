/*
 * Converts source configurations to and from JSON with Jackson, and wraps every failure in
 * ProjectConfigurationException. Serialising checks the configuration's own source type before
 * writing. Deserialising is given the SourceType separately and uses it to choose the concrete
 * class to build. A configuration written by convertToString can therefore be read back only if
 * the caller passes the same type alongside the string.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.source.ConnectionSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceType;

import java.io.IOException;

public class SourceConfigConverter {

    public static String convertToString(final SourceConfiguration sourceConfiguration) throws ProjectConfigurationException {
        // Only file and connection types are written, which are the two types
        // convertToConfiguration can read back; any other type is rejected before any JSON is
        // produced.
        if (!sourceConfiguration.getSourceType().equals(SourceType.file)
                && !sourceConfiguration.getSourceType().equals(SourceType.connection)) {
            throw new ProjectConfigurationException("Unknown source type");
        }
        final ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.writeValueAsString(sourceConfiguration);
        } catch (JsonProcessingException e) {
            throw new ProjectConfigurationException(e);
        }
    }

    public static SourceConfiguration convertToConfiguration(final SourceType sourceType, final String sourceConfig) throws ProjectConfigurationException {
        final ObjectMapper objectMapper = new ObjectMapper();
        try {
            final SourceConfiguration sourceConfiguration;
            // The caller's sourceType alone picks the target class, so file JSON passed with the
            // connection type is read as ConnectionSourceConfiguration, and under Jackson's
            // defaults any unknown properties make readValue fail.
            switch (sourceType) {
                case file:
                    sourceConfiguration = objectMapper.readValue(sourceConfig, FileSourceConfiguration.class);
                    break;
                case connection:
                    sourceConfiguration = objectMapper.readValue(sourceConfig, ConnectionSourceConfiguration.class);
                    break;
                default:
                    throw new ProjectConfigurationException("Unknown source type");
            }
            return sourceConfiguration;

        } catch (IOException e) {
            // JsonProcessingException extends IOException, so malformed JSON and mapping errors
            // both end up wrapped here.
            throw new ProjectConfigurationException(e);
        }
    }

}
