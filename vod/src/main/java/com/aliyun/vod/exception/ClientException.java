package com.aliyun.vod.exception;

/**
 * Unchecked error raised by the client: a bad parameter, or a failure reported for a request.
 */
public class ClientException extends RuntimeException {
    private String errCode;
    private String errMsg;
    private String requestId;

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
