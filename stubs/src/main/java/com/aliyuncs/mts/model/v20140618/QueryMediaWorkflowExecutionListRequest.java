/*
 * Returns the stub cloud's executions whose run id is listed, each copied into the query's twin
 * type through Gson.
 */
package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media service's QueryMediaWorkflowExecutionList: the executions of the given
 * run ids.
 */
public class QueryMediaWorkflowExecutionListRequest extends AcsRequest<QueryMediaWorkflowExecutionListResponse> {
    private String runIds;

    public QueryMediaWorkflowExecutionListRequest() {
        super("Mts");
    }

    public void setRunIds(String runIds) {
        this.runIds = runIds;
    }

    @Override
    protected QueryMediaWorkflowExecutionListResponse answer(Cloud cloud) {
        Set<String> ids = Cloud.ids(runIds);
        List<QueryMediaWorkflowExecutionListResponse.MediaWorkflowExecution> found =
                new ArrayList<QueryMediaWorkflowExecutionListResponse.MediaWorkflowExecution>();
        for (ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution execution : cloud.executions) {
            if (ids.contains(execution.getRunId())) {
                found.add(Cloud.copy(execution, QueryMediaWorkflowExecutionListResponse.MediaWorkflowExecution.class));
            }
        }
        return new QueryMediaWorkflowExecutionListResponse(found);
    }
}
