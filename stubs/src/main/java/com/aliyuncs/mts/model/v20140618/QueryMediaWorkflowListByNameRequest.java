/*
 * Returns the stub cloud's workflows whose name is listed, each copied into the query's twin type
 * through Gson.
 */
package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media service's QueryMediaWorkflowListByName: the workflows of the given names.
 */
public class QueryMediaWorkflowListByNameRequest extends AcsRequest<QueryMediaWorkflowListByNameResponse> {
    private String names;

    public QueryMediaWorkflowListByNameRequest() {
        super("Mts");
    }

    public void setNames(String names) {
        this.names = names;
    }

    @Override
    protected QueryMediaWorkflowListByNameResponse answer(Cloud cloud) {
        Set<String> wanted = Cloud.ids(names);
        List<QueryMediaWorkflowListByNameResponse.MediaWorkflow> found =
                new ArrayList<QueryMediaWorkflowListByNameResponse.MediaWorkflow>();
        for (SearchMediaWorkflowResponse.MediaWorkflow mediaWorkflow : cloud.mediaWorkflows) {
            if (wanted.contains(mediaWorkflow.getName())) {
                found.add(Cloud.copy(mediaWorkflow, QueryMediaWorkflowListByNameResponse.MediaWorkflow.class));
            }
        }
        return new QueryMediaWorkflowListByNameResponse(found);
    }
}
