package com.aliyun.vod.common;

/**
 * Error code and message of a failed activity.
 */
public class FailedInfo {
    private String code;
    private String message;

    public FailedInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
