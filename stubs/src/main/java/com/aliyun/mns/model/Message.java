package com.aliyun.mns.model;

/**
 * Stand-in for a popped message of the message queue service.
 */
public class Message {
    private final String messageId;
    private final String receiptHandle;
    private final String messageBody;

    public Message(String messageId, String receiptHandle, String messageBody) {
        this.messageId = messageId;
        this.receiptHandle = receiptHandle;
        this.messageBody = messageBody;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReceiptHandle() {
        return receiptHandle;
    }

    public String getMessageBodyAsString() {
        return messageBody;
    }
}
