package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media service's QueryJobList: the transcode jobs of the given ids.
 */
public class QueryJobListRequest extends AcsRequest<QueryJobListResponse> {
    private String jobIds;

    public QueryJobListRequest() {
        super("Mts");
    }

    public void setJobIds(String jobIds) {
        this.jobIds = jobIds;
    }

    /**
     * Answers from the stub cloud's jobs rather than the service, splitting ids on bare commas.
     */
    @Override
    protected QueryJobListResponse answer(Cloud cloud) {
        Set<String> ids = Cloud.ids(jobIds);
        List<QueryJobListResponse.Job> found = new ArrayList<QueryJobListResponse.Job>();
        for (QueryJobListResponse.Job job : cloud.jobs) {
            if (ids.contains(job.getId())) {
                found.add(job);
            }
        }
        return new QueryJobListResponse(found);
    }
}
