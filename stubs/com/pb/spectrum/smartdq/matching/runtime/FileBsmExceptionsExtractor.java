// Stand-in for the host's exception extractor (BsmExceptionsExtractorProvider): the exception
// records are a JSON list in exceptions.json under the data folder (system property
// smartdq.data.dir, default "data"), each record naming its matchRule; no file, no records.
package com.pb.spectrum.smartdq.matching.runtime;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.exceptproc.service.ExceptionManagerException;
import com.pb.spectrum.smartdq.matching.common.ProjectConfigurationException;
import com.pb.spectrum.smartdq.matching.common.SmartDQProjectEntity;
import com.pb.spectrum.smartdq.matching.config.api.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.runtime.api.BsmExceptionsExtractorProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileBsmExceptionsExtractor implements BsmExceptionsExtractorProvider {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private ProjectConfigProvider projectConfigProvider;

    public void setProjectConfigProvider(ProjectConfigProvider projectConfigProvider) {
        this.projectConfigProvider = projectConfigProvider;
    }

    /**
     * Counts the project's exceptions and records when they were taken.
     */
    @Override
    public String getExceptionsAndTrainModel(String projectID) throws IOException, ProjectConfigurationException {
        long exceptions = count(readExceptions(), projectConfigProvider.listMatchRuleNames(projectID));
        projectConfigProvider.updateProjectExceptionTime(projectID, System.currentTimeMillis());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("projectID", projectID);
        result.put("exceptions", exceptions);
        return objectMapper.writeValueAsString(result);
    }

    @Override
    public boolean isBSMReachable() {
        return true;
    }

    @Override
    public Map<String, Long> listAllSDQProjectExceptionCounts() throws ProjectConfigurationException, ExceptionManagerException {
        List<Map<String, Object>> records = readExceptionRecords();
        Map<String, Long> counts = new LinkedHashMap<>();
        for (Map.Entry<SmartDQProjectEntity, List<String>> project : projectConfigProvider.listAllSDQProjectEntityAndMatchRules().entrySet()) {
            counts.put(project.getKey().getProjectName(), count(records, project.getValue()));
        }
        return counts;
    }

    @Override
    public Map<Object, Long> getAllMatchRulesExceptionCount() throws ExceptionManagerException, ProjectConfigurationException {
        return countPerMatchRule(projectConfigProvider.listAllSDQProjectEntityAndMatchRules());
    }

    @Override
    public Map<Object, Long> getPrepareMatchRulesExceptionCount() throws ExceptionManagerException, ProjectConfigurationException {
        return countPerMatchRule(projectConfigProvider.listAllPrepareMatchRules());
    }

    private Map<Object, Long> countPerMatchRule(Map<SmartDQProjectEntity, List<String>> projectMatchRules) throws ExceptionManagerException {
        List<Map<String, Object>> records = readExceptionRecords();
        Map<Object, Long> counts = new LinkedHashMap<>();
        for (List<String> matchRules : projectMatchRules.values()) {
            for (String matchRule : matchRules) {
                counts.put(matchRule, count(records, Collections.singleton(matchRule)));
            }
        }
        return counts;
    }

    private long count(List<Map<String, Object>> records, Collection<String> matchRules) {
        return records.stream().filter(record -> matchRules.contains(record.get("matchRule"))).count();
    }

    private List<Map<String, Object>> readExceptionRecords() throws ExceptionManagerException {
        try {
            return readExceptions();
        } catch (IOException e) {
            throw new ExceptionManagerException(e);
        }
    }

    private List<Map<String, Object>> readExceptions() throws IOException {
        File file = new File(System.getProperty("smartdq.data.dir", "data"), "exceptions.json");
        return file.isFile() ? objectMapper.readValue(file, new TypeReference<List<Map<String, Object>>>() { }) : new ArrayList<>();
    }
}
