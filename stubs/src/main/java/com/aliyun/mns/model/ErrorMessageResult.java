package com.aliyun.mns.model;

/**
 * Stand-in for the message queue service's error on one message of a batch.
 */
public class ErrorMessageResult {
    private final String errorCode;
    private final String errorMessage;

    public ErrorMessageResult(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
