package com.aliyun.mns.common;

/**
 * Stand-in for the message queue service's error, with its code and request id.
 */
public class ServiceException extends RuntimeException {
    private final String errorCode;
    private final String requestId;

    public ServiceException(String errorCode, String message, String requestId) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
