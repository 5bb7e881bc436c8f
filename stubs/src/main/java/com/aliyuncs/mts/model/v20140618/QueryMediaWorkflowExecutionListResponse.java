package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to QueryMediaWorkflowExecutionList.
 */
public class QueryMediaWorkflowExecutionListResponse {
    private List<MediaWorkflowExecution> mediaWorkflowExecutionList;

    QueryMediaWorkflowExecutionListResponse(List<MediaWorkflowExecution> mediaWorkflowExecutionList) {
        this.mediaWorkflowExecutionList = mediaWorkflowExecutionList;
    }

    public List<MediaWorkflowExecution> getMediaWorkflowExecutionList() {
        return mediaWorkflowExecutionList;
    }

    /** The twin of the listed execution, with the same properties. */
    public static class MediaWorkflowExecution extends ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution {
    }
}
