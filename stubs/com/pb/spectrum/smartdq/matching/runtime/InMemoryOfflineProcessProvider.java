// Stand-in for the host's matching runtime (OfflineProcessProvider): runs each task at once and
// in memory, on a file source read as CSV (a header line, then comma-separated values), and
// reports its results, and the state a finished task ends in, back through ProjectConfigProvider.
package com.pb.spectrum.smartdq.matching.runtime;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityExt;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.profiling.api.ProfilingTaskType;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroup;
import com.pb.spectrum.smartdq.consolidation.common.ConsolidationGroupTagged;
import com.pb.spectrum.smartdq.matching.common.ProjectState;
import com.pb.spectrum.smartdq.matching.common.ProjectType;
import com.pb.spectrum.smartdq.matching.common.SmartDQConfigPersistenceResponse;
import com.pb.spectrum.smartdq.matching.common.SmartDQTaskStatusEvent;
import com.pb.spectrum.smartdq.matching.common.TaggedData;
import com.pb.spectrum.smartdq.matching.common.TaggedDataPair;
import com.pb.spectrum.smartdq.matching.common.TrainingException;
import com.pb.spectrum.smartdq.matching.common.columns.ColumnConfiguration;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.common.source.FileSourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.source.SourceConfiguration;
import com.pb.spectrum.smartdq.matching.common.training.ClusterConfiguration;
import com.pb.spectrum.smartdq.matching.config.api.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.runtime.api.ClusterData;
import com.pb.spectrum.smartdq.matching.runtime.api.OfflineProcessProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class InMemoryOfflineProcessProvider implements OfflineProcessProvider {

    private static final String COLLECTION_NUMBER = "CollectionNumber";

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final AtomicLong taskCount = new AtomicLong();
    private final Map<String, SmartDQTaskStatusEvent> tasks = new ConcurrentHashMap<>();
    private final Map<String, Map<String, List<DataMap>>> clusters = new ConcurrentHashMap<>();
    private final Map<String, List<TaggedDataPair>> variations = new ConcurrentHashMap<>();
    private final Map<String, List<ConsolidationGroup>> consolidationGroups = new ConcurrentHashMap<>();
    private final Map<String, List<TaggedData>> taggedData = new ConcurrentHashMap<>();
    private final Map<String, List<ConsolidationGroupTagged>> taggedConsolidationGroups = new ConcurrentHashMap<>();
    private ProjectConfigProvider projectConfigProvider;

    public void setProjectConfigProvider(ProjectConfigProvider projectConfigProvider) {
        this.projectConfigProvider = projectConfigProvider;
    }

    /**
     * Scores each column by the share of its values that look like an Email (has @), a Number
     * (digits only) or Text (the rest).
     */
    @Override
    public String createProfilingResults(String projectID, SourceConfiguration sourceConfiguration) throws TrainingException {
        List<DataMap> records = readRecords(sourceConfiguration);
        Map<String, Map<String, Float>> columnTypes = new LinkedHashMap<>();
        for (DataMap record : records) {
            for (Map.Entry<String, Object> value : record.entrySet()) {
                String text = String.valueOf(value.getValue());
                String type = text.contains("@") ? "Email" : text.matches("\\d+") ? "Number" : "Text";
                columnTypes.computeIfAbsent(value.getKey(), column -> new LinkedHashMap<>()).merge(type, 1f / records.size(), Float::sum);
            }
        }
        String fileName = ((FileSourceConfiguration) sourceConfiguration).getFileName();
        report(projectID, projectConfigProvider.addProfilingInsights(projectID,
                Collections.singletonMap(fileName, Collections.singletonMap(ProfilingTaskType.SemanticAnalysis.name(), columnTypes))));
        report(projectID, projectConfigProvider.updateProjectState(projectID, ProjectState.Profiling));
        return newTask(projectID);
    }

    @Override
    public String createClusters(String projectID, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetails,
                                 ClusterConfiguration clusterConfiguration) throws TrainingException {
        cluster(projectID, readRecords(sourceConfiguration), clusterConfiguration.getColumns());
        return newTask(projectID);
    }

    @Override
    public String createClustersAndVariations(String projectID, SourceConfiguration sourceConfiguration, List<MatchingColumnDetails> matchingColumnDetails,
                                              boolean enableSampling) throws TrainingException {
        cluster(projectID, readRecords(sourceConfiguration), Collections.singletonList(columnNames(matchingColumnDetails).get(0)));
        String taskID = createVariations(projectID, matchingColumnDetails);
        report(projectID, projectConfigProvider.updateProjectState(projectID, ProjectState.Cluster_Variation));
        return taskID;
    }

    /**
     * Pairs the first record of each cluster with each other one.
     */
    @Override
    public String createVariations(String projectID, List<MatchingColumnDetails> matchingColumnDetails) throws TrainingException {
        Map<String, List<DataMap>> projectClusters = clusters.get(projectID);
        if (projectClusters == null) {
            throw new TrainingException(String.format("Project %s has no clusters", projectID));
        }
        List<TaggedDataPair> pairs = new ArrayList<>();
        for (List<DataMap> records : projectClusters.values()) {
            for (DataMap record : records.subList(1, records.size())) {
                TaggedDataPair pair = new TaggedDataPair();
                pair.setRecord1(records.get(0));
                pair.setRecord2(record);
                pairs.add(pair);
            }
        }
        variations.put(projectID, pairs);
        return newTask(projectID);
    }

    @Override
    public String createConsolidationVariations(String projectID, SourceConfiguration sourceConfiguration,
                                                List<MatchingColumnDetails> consolidationColumnDetails) throws TrainingException {
        Map<String, ConsolidationGroup> groups = new LinkedHashMap<>();
        for (DataMap record : readRecords(sourceConfiguration)) {
            String collectionNumber = record.entrySet().stream().filter(value -> value.getKey().equalsIgnoreCase(COLLECTION_NUMBER))
                    .map(value -> String.valueOf(value.getValue())).findFirst().orElse("");
            groups.computeIfAbsent(collectionNumber, number -> {
                ConsolidationGroup group = new ConsolidationGroup();
                group.setCollectionNumber(number);
                group.setRecords(new ArrayList<>());
                return group;
            }).getRecords().add(record);
        }
        consolidationGroups.put(projectID, new ArrayList<>(groups.values()));
        return newTask(projectID);
    }

    /**
     * @return clusters start to end-1; its data is null when the project has no clusters
     */
    @Override
    public ClusterData getCluster(String projectID, int start, int end) {
        ClusterData clusterData = new ClusterData();
        Map<String, List<DataMap>> projectClusters = clusters.get(projectID);
        if (projectClusters != null) {
            Map<String, List<DataMap>> page = new LinkedHashMap<>();
            projectClusters.entrySet().stream().skip(start).limit(Math.max(0, end - start)).forEach(cluster -> page.put(cluster.getKey(), cluster.getValue()));
            clusterData.setData(page);
        }
        return clusterData;
    }

    @Override
    public List<TaggedDataPair> getVariations(String projectID, int start, int end) {
        List<TaggedDataPair> pairs = variations.get(projectID);
        return pairs == null ? null : pairs.stream().skip(start).limit(Math.max(0, end - start)).collect(Collectors.toList());
    }

    @Override
    public List<ConsolidationGroup> getConsolidationVariations(String projectID) {
        return consolidationGroups.get(projectID);
    }

    @Override
    public void saveTaggedData(String projectID, List<TaggedData> taggedDataList) {
        taggedData.put(projectID, taggedDataList);
    }

    @Override
    public void saveConsolidationTaggedData(String projectID, List<ConsolidationGroupTagged> consolidationGroupsTagged) {
        taggedConsolidationGroups.put(projectID, consolidationGroupsTagged);
    }

    /**
     * The rule holds the matching columns on which every pair tagged as a match agrees, all of
     * them when none is; the match key is the first matching column. Without tagged pairs in the
     * call, the saved ones are used.
     */
    @Override
    public String trainModel(String projectID, List<MatchingColumnDetails> matchingColumnDetails, List<TaggedData> taggedDataList) throws TrainingException {
        List<TaggedData> pairs = taggedDataList == null || taggedDataList.isEmpty() ? taggedData.get(projectID) : taggedDataList;
        if (pairs == null) {
            throw new TrainingException(String.format("Project %s has no tagged data to train on", projectID));
        }
        List<String> columns = columnNames(matchingColumnDetails);
        MatchRule matchRule = new MatchRule(projectID);
        for (String column : columns) {
            if (pairs.stream().filter(TaggedData::isMatch).allMatch(pair -> Objects.equals(pair.getRecord1().get(column), pair.getRecord2().get(column)))) {
                matchRule.getChildren().add(new MatchRule(matchRule.getChildren().isEmpty() ? column : "AND " + column));
            }
        }
        MatchRuleEntityExt matchRuleEntityExt = new MatchRuleEntityExt();
        matchRuleEntityExt.setName(projectID);
        matchRuleEntityExt.setMatchRule(matchRule);
        report(projectID, projectConfigProvider.addMatchKeyAndRule(projectID, columns.get(0), toJson(matchRuleEntityExt)));
        return newTask(projectID);
    }

    /**
     * The rule names the merge columns.
     */
    @Override
    public String trainConsolidationModel(String projectID, List<MatchingColumnDetails> consolidationColumnDetails,
                                          List<ConsolidationGroupTagged> consolidationGroups) throws TrainingException {
        BestOfBreedEntity bestOfBreedEntity = new BestOfBreedEntity();
        bestOfBreedEntity.setName(projectID);
        bestOfBreedEntity.setMergeColumns(consolidationColumnDetails.stream().map(MatchingColumnDetails::getColumnConfiguration)
                .filter(column -> column.isMerge() && !column.getName().equalsIgnoreCase(COLLECTION_NUMBER))
                .map(ColumnConfiguration::getName).collect(Collectors.toList()));
        report(projectID, projectConfigProvider.addConsolidationRule(projectID, toJson(bestOfBreedEntity)));
        return newTask(projectID);
    }

    @Override
    public SmartDQTaskStatusEvent getTaskStatus(String taskID) throws TrainingException {
        SmartDQTaskStatusEvent task = tasks.get(taskID);
        if (task == null) {
            throw new TrainingException(String.format("No task %s", taskID));
        }
        return task;
    }

    @Override
    public void cancelProjectTasks(String projectID) throws TrainingException {
        tasks.values().stream().filter(task -> task.getProjectID().equals(projectID)).forEach(task -> task.setStatus("Cancelled"));
        if (projectConfigProvider.cancelProject(projectID) == SmartDQConfigPersistenceResponse.NoProject) {
            throw new TrainingException(String.format("No project %s", projectID));
        }
    }

    @Override
    public void deleteProjectStores(String projectID, ProjectType projectType) {
        tasks.values().removeIf(task -> task.getProjectID().equals(projectID));
        clusters.remove(projectID);
        variations.remove(projectID);
        consolidationGroups.remove(projectID);
        taggedData.remove(projectID);
        taggedConsolidationGroups.remove(projectID);
    }

    private void cluster(String projectID, List<DataMap> records, List<String> columns) throws TrainingException {
        Map<String, List<DataMap>> projectClusters = new LinkedHashMap<>();
        for (DataMap record : records) {
            String key = columns.stream().map(column -> String.valueOf(record.get(column))).collect(Collectors.joining("|"));
            projectClusters.computeIfAbsent(key, k -> new ArrayList<>()).add(record);
        }
        clusters.put(projectID, projectClusters);
        report(projectID, projectConfigProvider.addClusterStats(projectID,
                String.format("{\"clusters\": %d, \"records\": %d}", projectClusters.size(), records.size())));
    }

    private List<DataMap> readRecords(SourceConfiguration sourceConfiguration) throws TrainingException {
        if (!(sourceConfiguration instanceof FileSourceConfiguration)) {
            throw new TrainingException(String.format("Only a file source can be read, not %s", sourceConfiguration.getSourceType()));
        }
        String fileName = ((FileSourceConfiguration) sourceConfiguration).getFileName();
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(fileName));
        } catch (IOException | RuntimeException e) {
            throw new TrainingException(String.format("Can't read %s: %s", fileName, e));
        }
        List<DataMap> records = new ArrayList<>();
        String[] header = lines.isEmpty() ? new String[0] : lines.get(0).split(",", -1);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (!line.trim().isEmpty()) {
                String[] values = line.split(",", -1);
                DataMap record = new DataMap();
                for (int i = 0; i < header.length; i++) {
                    record.put(header[i].trim(), i < values.length ? values[i].trim() : "");
                }
                records.add(record);
            }
        }
        return records;
    }

    private List<String> columnNames(List<MatchingColumnDetails> matchingColumnDetails) {
        return matchingColumnDetails.stream().map(details -> details.getColumnConfiguration().getName()).collect(Collectors.toList());
    }

    private String newTask(String projectID) {
        String taskID = "task-" + taskCount.incrementAndGet();
        tasks.put(taskID, new SmartDQTaskStatusEvent(projectID, taskID, "Completed"));
        return taskID;
    }

    private void report(String projectID, SmartDQConfigPersistenceResponse response) throws TrainingException {
        if (response != SmartDQConfigPersistenceResponse.Success) {
            throw new TrainingException(String.format(response.getDetail(), projectID));
        }
    }

    private String toJson(Object value) throws TrainingException {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new TrainingException(e.getMessage());
        }
    }
}
