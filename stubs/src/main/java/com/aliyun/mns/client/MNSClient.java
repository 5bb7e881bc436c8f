package com.aliyun.mns.client;

/**
 * Stand-in for the message queue service's client: hands out queues until it is closed.
 */
public class MNSClient {
    private volatile boolean closed;

    MNSClient() {
    }

    public CloudQueue getQueueRef(String queueName) {
        if (closed) {
            throw new IllegalStateException("The client is closed");
        }
        return new CloudQueue(queueName);
    }

    public void close() {
        closed = true;
    }
}
