package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to QueryMediaWorkflowListByName.
 */
public class QueryMediaWorkflowListByNameResponse {
    private List<MediaWorkflow> mediaWorkflowList;

    QueryMediaWorkflowListByNameResponse(List<MediaWorkflow> mediaWorkflowList) {
        this.mediaWorkflowList = mediaWorkflowList;
    }

    public List<MediaWorkflow> getMediaWorkflowList() {
        return mediaWorkflowList;
    }

    /** The twin of the searched workflow, with the same properties. */
    public static class MediaWorkflow extends SearchMediaWorkflowResponse.MediaWorkflow {
    }
}
