/*
 * Wraps the snapshot jobs of a stub query; each job's output file has the same properties as a
 * transcode job's output file.
 */
package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to QuerySnapshotJobList.
 */
public class QuerySnapshotJobListResponse {
    private List<SnapshotJob> snapshotJobList;

    QuerySnapshotJobListResponse(List<SnapshotJob> snapshotJobList) {
        this.snapshotJobList = snapshotJobList;
    }

    public List<SnapshotJob> getSnapshotJobList() {
        return snapshotJobList;
    }

    public static class SnapshotJob {
        private String id;
        private SnapshotConfig snapshotConfig;

        public String getId() {
            return id;
        }

        public SnapshotConfig getSnapshotConfig() {
            return snapshotConfig;
        }

        public static class SnapshotConfig {
            private OutputFile outputFile;

            public OutputFile getOutputFile() {
                return outputFile;
            }

            /** The same properties as a transcode job's output file. */
            public static class OutputFile extends QueryJobListResponse.Job.Output.OutputFile {
            }
        }
    }
}
