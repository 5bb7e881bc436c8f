package com.aliyuncs.exceptions;

/**
 * Stand-in for the API client's checked error.
 */
public class ClientException extends Exception {
    private final String errCode;
    private final String errMsg;
    private final String requestId;

    public ClientException(String errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public ClientException(String errCode, String errMsg, String requestId) {
        super(errCode + " : " + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.requestId = requestId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRequestId() {
        return requestId;
    }
}
