package com.pb.spectrum.smartdq.matching.runtime.api;

import com.g1.dcg.stage.exceptproc.service.ExceptionManagerException;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;

import java.io.IOException;
import java.util.Map;

/**
 * The exception extractor: reads the exception records that the server's match rules produced
 * and counts them per project and per match rule.
 */
public interface BsmExceptionsExtractorProvider {

    String getExceptionsAndTrainModel(String projectID) throws IOException, ProjectConfigurationException;

    boolean isBSMReachable() throws ExceptionManagerException;

    Map<String, Long> listAllSDQProjectExceptionCounts() throws ProjectConfigurationException, ExceptionManagerException;

    Map<Object, Long> getAllMatchRulesExceptionCount() throws ExceptionManagerException, ProjectConfigurationException;

    Map<Object, Long> getPrepareMatchRulesExceptionCount() throws ExceptionManagerException, ProjectConfigurationException;
}
