/*
 * Holds the size, duration, bitrate, container format and dimensions of a file, filled field by
 * field through its setters from a transcoding media-info response. Boxed types let null mean the
 * response did not carry that value.
 */
package com.aliyun.vod.client;

public class MediaInfo {
    /**
     * Width and height are set from the first video stream only.
     */
    private Integer width;
    private Integer height;
    private Long fileSize;
    private Float bitrate;
    private String format;
    private Float duration;

    public Integer width() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer height() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Long fileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Float bitrate() {
        return bitrate;
    }

    public void setBitrate(Float bitrate) {
        this.bitrate = bitrate;
    }

    public String format() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Float duration() {
        return duration;
    }

    public void setDuration(Float duration) {
        this.duration = duration;
    }

}
