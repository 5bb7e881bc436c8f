package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to ListMediaWorkflowExecutions: one page of executions.
 */
public class ListMediaWorkflowExecutionsResponse {
    private List<MediaWorkflowExecution> mediaWorkflowExecutionList;
    private String nextPageToken;

    /**
     * Only the stubs build this response, through this package-private constructor or Gson; unlike
     * the SDK's class, it has no setters.
     */
    ListMediaWorkflowExecutionsResponse(List<MediaWorkflowExecution> mediaWorkflowExecutionList, String nextPageToken) {
        this.mediaWorkflowExecutionList = mediaWorkflowExecutionList;
        this.nextPageToken = nextPageToken;
    }

    public List<MediaWorkflowExecution> getMediaWorkflowExecutionList() {
        return mediaWorkflowExecutionList;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public static class MediaWorkflowExecution {
        private String runId;
        private String mediaId;
        private String name;
        private String state;
        private List<Activity> activityList;

        public String getRunId() {
            return runId;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public List<Activity> getActivityList() {
            return activityList;
        }

        public static class Activity {
            private String type;
            private String state;
            private String jobId;
            private String code;
            private String message;

            public String getType() {
                return type;
            }

            public String getState() {
                return state;
            }

            public String getJobId() {
                return jobId;
            }

            public String getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
