/*
 * Builds a read-only summary of a media workflow from a search-result model. Name and state come
 * straight from that model, while the upload bucket, object prefix and queue name are dug out of
 * its topology JSON. Gson parses the topology into Topology, whose Start activity carries two
 * parameters: InputFile, itself a JSON string parsed a second time into
 * MediaWorkflowInputFileConfig, and QueueName. The nested types serve only this parsing.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.MediaWorkflowState;
import com.aliyuncs.mts.model.v20140618.SearchMediaWorkflowResponse;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MediaWorkflowInfo {
    private String uploadBucket;
    private String uploadObjectPrefix;
    private String mediaWorkflowName;
    private String queueName;
    private MediaWorkflowState state;
    private Topology topology;

    public String uploadBucket() {
        return uploadBucket;
    }

    public String uploadObjectPrefix() {
        return uploadObjectPrefix;
    }

    public String mediaWorkflowName() {
        return mediaWorkflowName;
    }

    public MediaWorkflowState state() {
        return state;
    }

    public String queueName() {
        return queueName;
    }

    protected MediaWorkflowInfo(SearchMediaWorkflowResponse.MediaWorkflow mediaWorkflow) {
        Gson gson = new Gson();
        // Gson fills only the Activities map here. The derived input config and queue name stay
        // null until the next call, so that call must run before the getters below.
        this.topology = gson.fromJson(mediaWorkflow.getTopology(), Topology.class);
        topology.parseMediaWorkflowTopologyActivity();

        // Requires a Start activity with an InputFile parameter; otherwise the config stays null
        // and this line throws NullPointerException.
        this.uploadBucket = topology.getMediaWorkflowInputFileConfig().getBucket();
        this.uploadObjectPrefix = topology.getMediaWorkflowInputFileConfig().getObjectPrefix();
        this.mediaWorkflowName = mediaWorkflow.getName();
        // The state string must equal a MediaWorkflowState constant name exactly, or valueOf
        // throws IllegalArgumentException.
        this.state = MediaWorkflowState.valueOf(mediaWorkflow.getState());
        this.queueName = topology.getQueueName();
    }

    /**
     * One activity of the topology. Parameter values are plain strings, so structured settings
     * such as InputFile arrive as JSON text.
     */
    private static class ActivityTemplate {
        @SerializedName("Name")
        private String name;
        @SerializedName("Type")
        private String type;
        @SerializedName("Parameters")
        private Map<String, String> parameters;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Map<String, String> getParameters() {
            return parameters;
        }

        public void setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }
    }

    private static class Topology {
        private static final String START_ACTIVITY_TYPE = "Start";
        private static final String INPUT_FILE_KEY = "InputFile";
        private static final String QUEUE_NAME_KEY = "QueueName";
        @SerializedName("Activities")
        private Map<String, ActivityTemplate> activities;
        /**
         * Set by parseInputAndQueueConfigFromStartActivity from the Start activity's parameters.
         */
        private MediaWorkflowInputFileConfig mediaWorkflowInputFileConfig;
        private String queueName;

        public void parseMediaWorkflowTopologyActivity() {
            parseInputAndQueueConfigFromStartActivity();
        }

        private void parseInputAndQueueConfigFromStartActivity() {
            // Scans activities by type, not by key, and stops at the first Start found in the
            // map's iteration order; with no Start activity, both derived fields stay null.
            for(Map.Entry<String, ActivityTemplate> activityTemplateEntry : activities.entrySet()) {
                if(!START_ACTIVITY_TYPE.equals(activityTemplateEntry.getValue().getType())) {
                    continue;
                }
                Map<String, String> parameters = activityTemplateEntry.getValue().getParameters();
                Gson inputFileConfigJson = new Gson();

                // A missing InputFile key gives null from the map, which Gson turns into a null
                // config; a missing QueueName leaves the queue name null.
                this.mediaWorkflowInputFileConfig = inputFileConfigJson.fromJson(parameters.get(INPUT_FILE_KEY),
                        MediaWorkflowInputFileConfig.class);
                this.queueName = parameters.get(QUEUE_NAME_KEY);
                break;
            }
        }

        public void setActivities(Map<String, ActivityTemplate> activities) {
            this.activities = activities;
        }

        public MediaWorkflowInputFileConfig getMediaWorkflowInputFileConfig() {
            return mediaWorkflowInputFileConfig;
        }

        public String getQueueName() {
            return queueName;
        }
    }

    /**
     * Shape of the InputFile parameter's JSON, with keys Bucket, Location and ObjectPrefix;
     * MediaWorkflowInfo reads only the bucket and prefix.
     */
    private static class MediaWorkflowInputFileConfig {
        @SerializedName("Bucket")
        private String bucket;
        @SerializedName("Location")
        private String location;
        @SerializedName("ObjectPrefix")
        private String objectPrefix;

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getObjectPrefix() {
            return objectPrefix;
        }

        public void setObjectPrefix(String objectPrefix) {
            this.objectPrefix = objectPrefix;
        }
    }
}
