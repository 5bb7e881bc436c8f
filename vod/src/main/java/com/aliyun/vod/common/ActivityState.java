/*
 * Fixed set of activity states; each one's state() text equals its constant name.
 */
package com.aliyun.vod.common;

public enum ActivityState {
    Skipped("Skipped"),
    Running("Running"),
    Success("Success"),
    Fail("Fail"),
    ;

    private String state;

    private ActivityState(String state) {
        this.state = state;
    }

    public String state() {
        return state;
    }
}
