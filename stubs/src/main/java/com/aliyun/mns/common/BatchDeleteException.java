package com.aliyun.mns.common;

import com.aliyun.mns.model.ErrorMessageResult;

import java.util.Map;

/**
 * Stand-in for the message queue service's error on a batch delete: the error of each handle that
 * failed.
 */
public class BatchDeleteException extends ServiceException {
    private final Map<String, ErrorMessageResult> errorMessages;

    public BatchDeleteException(Map<String, ErrorMessageResult> errorMessages, String requestId) {
        super("BatchDeleteFail", "Some messages were not deleted", requestId);
        this.errorMessages = errorMessages;
    }

    public Map<String, ErrorMessageResult> getErrorMessages() {
        return errorMessages;
    }
}
