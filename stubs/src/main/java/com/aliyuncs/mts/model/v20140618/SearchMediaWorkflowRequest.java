/*
 * Filters the stub cloud's workflows by the listed states and returns the page starting at
 * (pageNumber - 1) * pageSize, plus the match total.
 */
package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media service's SearchMediaWorkflow: one page of the workflows in the given
 * states, with their total count.
 */
public class SearchMediaWorkflowRequest extends AcsRequest<SearchMediaWorkflowResponse> {
    private Long pageSize;
    private String stateList;
    private Long pageNumber = 1L;

    public SearchMediaWorkflowRequest() {
        super("Mts");
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public void setStateList(String stateList) {
        this.stateList = stateList;
    }

    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    protected SearchMediaWorkflowResponse answer(Cloud cloud) {
        Set<String> states = Cloud.ids(stateList);
        List<SearchMediaWorkflowResponse.MediaWorkflow> found = new ArrayList<SearchMediaWorkflowResponse.MediaWorkflow>();
        for (SearchMediaWorkflowResponse.MediaWorkflow mediaWorkflow : cloud.mediaWorkflows) {
            if (states.contains(mediaWorkflow.getState())) {
                found.add(mediaWorkflow);
            }
        }
        return new SearchMediaWorkflowResponse(Cloud.page(found, (pageNumber - 1) * pageSize, pageSize),
                (long) found.size(), pageNumber, pageSize);
    }
}
