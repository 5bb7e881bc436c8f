/*
 * Fixed set of media workflow states; each one's state() text equals its constant name.
 */
package com.aliyun.vod.common;

public enum MediaWorkflowState {
    Inactive("Inactive"),
    Active("Active"),
    Deleted("Deleted"),
    ;

    private String state;

    private MediaWorkflowState(String state) {
        this.state = state;
    }

    public String state() {
        return state;
    }
}
