/*
 * Fixed set of workflow execution states; each one's state() text equals its constant name.
 */
package com.aliyun.vod.common;

public enum WorkflowExecutionState {
    Running("Running"),
    Completed("Completed"),
    Fail("Fail"),
    ;

    private String state;

    private WorkflowExecutionState(String state) {
        this.state = state;
    }

    public String state() {
        return state;
    }
}
