package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to QueryJobList: transcode jobs and their outputs.
 */
public class QueryJobListResponse {
    /**
     * This stub lacks the library's list of requested ids that matched no job.
     */
    private List<Job> jobList;

    QueryJobListResponse(List<Job> jobList) {
        this.jobList = jobList;
    }

    public List<Job> getJobList() {
        return jobList;
    }

    public static class Job {
        private String id;
        private Output output;

        public String getId() {
            return id;
        }

        public Output getOutput() {
            return output;
        }

        public static class Output {
            private OutputFile outputFile;
            private Properties properties;

            public OutputFile getOutputFile() {
                return outputFile;
            }

            public Properties getProperties() {
                return properties;
            }

            public static class OutputFile {
                private String location;
                private String bucket;
                private String object;

                public String getLocation() {
                    return location;
                }

                public String getBucket() {
                    return bucket;
                }

                public String getObject() {
                    return object;
                }
            }

            public static class Properties {
                private Format format;
                private Streams streams;

                public Format getFormat() {
                    return format;
                }

                public Streams getStreams() {
                    return streams;
                }

                /** The same properties as a media's format. */
                public static class Format extends QueryMediaListResponse.Media.MediaInfo.Format {
                }

                public static class Streams {
                    private List<VideoStream> videoStreamList;

                    public List<VideoStream> getVideoStreamList() {
                        return videoStreamList;
                    }

                    /** The same properties as a media's video stream. */
                    public static class VideoStream extends QueryMediaListResponse.Media.MediaInfo.Streams.VideoStream {
                    }
                }
            }
        }
    }
}
