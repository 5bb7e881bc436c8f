/*
 * Two workflow message types, Start and Report, whose type() text equals the constant name.
 */
package com.aliyun.vod.common;

public enum MediaWorkflowMessageType {
    Start("Start"),
    Report("Report"),
    ;

    private String type;

    private MediaWorkflowMessageType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }
}
