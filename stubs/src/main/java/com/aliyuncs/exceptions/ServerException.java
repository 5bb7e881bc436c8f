package com.aliyuncs.exceptions;

/**
 * Stand-in for the API client's error reported by a service.
 */
public class ServerException extends ClientException {
    public ServerException(String errCode, String errMsg, String requestId) {
        super(errCode, errMsg, requestId);
    }
}
