/*
 * Carries one page of workflows, the total match count, and the page number and size that were
 * asked for.
 */
package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to SearchMediaWorkflow: one page of workflows.
 */
public class SearchMediaWorkflowResponse {
    private List<MediaWorkflow> mediaWorkflowList;
    private Long totalCount;
    private Long pageNumber;
    private Long pageSize;

    SearchMediaWorkflowResponse(List<MediaWorkflow> mediaWorkflowList, Long totalCount, Long pageNumber, Long pageSize) {
        this.mediaWorkflowList = mediaWorkflowList;
        this.totalCount = totalCount;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public List<MediaWorkflow> getMediaWorkflowList() {
        return mediaWorkflowList;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public Long getPageNumber() {
        return pageNumber;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public static class MediaWorkflow {
        private String name;
        private String state;
        private String topology;

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public String getTopology() {
            return topology;
        }
    }
}
