package com.aliyun.vod.exception;

/**
 * Error reported by a remote service, with the service's code, message and request id.
 */
public class ServerException extends ClientException {
    public ServerException(String errCode, String errMsg, String requestId) {
        super(errCode, errMsg, requestId);
    }
}
