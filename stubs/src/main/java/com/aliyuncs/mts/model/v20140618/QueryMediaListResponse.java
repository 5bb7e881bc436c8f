/*
 * Holds media records that Gson fills from the stub cloud's data; unlike the SDK's response class,
 * this stub has getters only and no setters.
 */
package com.aliyuncs.mts.model.v20140618;

import java.util.List;

/**
 * Stand-in for the media service's answer to QueryMediaList.
 */
public class QueryMediaListResponse {
    private List<Media> mediaList;

    QueryMediaListResponse(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public static class Media {
        private String mediaId;
        private File file;
        MediaInfo mediaInfo;

        public String getMediaId() {
            return mediaId;
        }

        public File getFile() {
            return file;
        }

        public MediaInfo getMediaInfo() {
            return mediaInfo;
        }

        public static class File {
            private String url;

            public String getURL() {
                return url;
            }
        }

        public static class MediaInfo {
            private Format format;
            private Streams streams;

            public Format getFormat() {
                return format;
            }

            public Streams getStreams() {
                return streams;
            }

            public static class Format {
                private String formatName;
                private String size;
                private String duration;
                private String bitrate;

                public String getFormatName() {
                    return formatName;
                }

                public String getSize() {
                    return size;
                }

                public String getDuration() {
                    return duration;
                }

                public String getBitrate() {
                    return bitrate;
                }
            }

            public static class Streams {
                private List<VideoStream> videoStreamList;

                public List<VideoStream> getVideoStreamList() {
                    return videoStreamList;
                }

                public static class VideoStream {
                    private String width;
                    private String height;

                    public String getWidth() {
                        return width;
                    }

                    public String getHeight() {
                        return height;
                    }
                }
            }
        }
    }
}
