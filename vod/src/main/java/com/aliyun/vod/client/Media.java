/*
 * Represents one processed file: its URL, its parsed MediaInfo and the workflow executions behind
 * it, all fixed at construction by the client. Run ids are pulled from the executions eagerly. The
 * WorkflowExecutionOutput wrappers, each given the client and this Media, are built only on the
 * first call to workflowExecutionOutputs.
 */
package com.aliyun.vod.client;

import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse;

import java.util.ArrayList;
import java.util.List;

public class Media {
    private String fileURL;
    private DefaultVODClient vodClient;
    /**
     * Null until first requested; volatile so that a list assigned on one thread is visible to
     * others.
     */
    private volatile List<WorkflowExecutionOutput> workflowExecutionOutputList;
    private MediaInfo mediaInfo;
    private List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList;
    private List<String> runIds;

    public MediaInfo mediaInfo() {
        return mediaInfo;
    }

    public List<WorkflowExecutionOutput> workflowExecutionOutputs() {
        // No lock is taken, so concurrent first calls may each build a list; every one is
        // complete, and the last assignment stays.
        if(workflowExecutionOutputList == null) {
            initWorkflowExecutionOutputsList();
        }
        return workflowExecutionOutputList;
    }


    public String fileURL() {
        return fileURL;
    }

    protected Media(DefaultVODClient vodClient, String fileURL, MediaInfo mediaInfo,
                    List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList) {
        this.fileURL = fileURL;
        this.vodClient = vodClient;
        this.mediaInfo = mediaInfo;
        this.mediaWorkflowExecutionList = mediaWorkflowExecutionList;
        // Must come after mediaWorkflowExecutionList is assigned, since parseRunIds iterates it.
        this.runIds = parseRunIds();
    }

    private void initWorkflowExecutionOutputsList() {
        // Published only when complete, so a concurrent caller never sees a partial list.
        List<WorkflowExecutionOutput> workflowExecutionOutputList = new ArrayList<WorkflowExecutionOutput>();
        for (ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution mediaWorkflowExecution : mediaWorkflowExecutionList) {
            workflowExecutionOutputList.add(new WorkflowExecutionOutput(vodClient, mediaWorkflowExecution, this));
        }
        this.workflowExecutionOutputList = workflowExecutionOutputList;
    }

    private List<String> parseRunIds() {
        runIds = new ArrayList<String>();
        for (ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution mediaWorkflowExecution : mediaWorkflowExecutionList) {
            runIds.add(mediaWorkflowExecution.getRunId());
        }
        return runIds;
    }

}
