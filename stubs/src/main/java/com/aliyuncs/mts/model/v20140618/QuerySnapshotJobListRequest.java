/*
 * Returns the stub cloud's snapshot jobs whose id is listed, as the same objects rather than
 * copies.
 */
package com.aliyuncs.mts.model.v20140618;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the media service's QuerySnapshotJobList: the snapshot jobs of the given ids.
 */
public class QuerySnapshotJobListRequest extends AcsRequest<QuerySnapshotJobListResponse> {
    private String snapshotJobIds;

    public QuerySnapshotJobListRequest() {
        super("Mts");
    }

    public void setSnapshotJobIds(String snapshotJobIds) {
        this.snapshotJobIds = snapshotJobIds;
    }

    @Override
    protected QuerySnapshotJobListResponse answer(Cloud cloud) {
        Set<String> ids = Cloud.ids(snapshotJobIds);
        List<QuerySnapshotJobListResponse.SnapshotJob> found = new ArrayList<QuerySnapshotJobListResponse.SnapshotJob>();
        for (QuerySnapshotJobListResponse.SnapshotJob snapshotJob : cloud.snapshotJobs) {
            if (ids.contains(snapshotJob.getId())) {
                found.add(snapshotJob);
            }
        }
        return new QuerySnapshotJobListResponse(found);
    }
}
