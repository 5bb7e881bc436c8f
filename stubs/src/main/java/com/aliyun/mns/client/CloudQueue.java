package com.aliyun.mns.client;

import com.aliyun.mns.common.BatchDeleteException;
import com.aliyun.mns.common.ServiceException;
import com.aliyun.mns.model.ErrorMessageResult;
import com.aliyun.mns.model.Message;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a queue of the message queue service, kept in the stand-in cloud. A popped message
 * is not popped again; it stays known by its receipt handle until it is deleted. Nothing but the
 * data file fills a queue, so a pop returns at once.
 */
public class CloudQueue {
    private final String queueName;

    CloudQueue(String queueName) {
        this.queueName = queueName;
    }

    /**
     * waitSeconds is ignored and batchSize is not capped in this stub. The service instead waits
     * up to waitSeconds on an empty queue and accepts at most 16 messages in a batch.
     */
    public List<Message> batchPopMessage(int batchSize, int waitSeconds) {
        Cloud cloud = Cloud.get();
        synchronized (cloud) {
            List<String> bodies = bodies(cloud);
            List<Message> messages = new ArrayList<Message>();
            while (messages.size() < batchSize && !bodies.isEmpty()) {
                String receiptHandle = UUID.randomUUID().toString();
                cloud.receiptHandles.put(receiptHandle, queueName);
                messages.add(new Message(String.valueOf(++cloud.messageCount), receiptHandle, bodies.remove(0)));
            }
            return messages;
        }
    }

    public void batchDeleteMessage(List<String> receiptHandles) {
        Cloud cloud = Cloud.get();
        synchronized (cloud) {
            bodies(cloud);
            Map<String, ErrorMessageResult> errors = new HashMap<String, ErrorMessageResult>();
            for (String receiptHandle : receiptHandles) {
                if (queueName.equals(cloud.receiptHandles.get(receiptHandle))) {
                    cloud.receiptHandles.remove(receiptHandle);
                } else {
                    errors.put(receiptHandle, new ErrorMessageResult("ReceiptHandleError",
                            "The receipt handle is not valid for queue " + queueName));
                }
            }
            if (!errors.isEmpty()) {
                throw new BatchDeleteException(errors, UUID.randomUUID().toString());
            }
        }
    }

    private List<String> bodies(Cloud cloud) {
        List<String> bodies = cloud.queues.get(queueName);
        if (bodies == null) {
            throw new ServiceException("QueueNotExist", "The queue " + queueName + " does not exist",
                    UUID.randomUUID().toString());
        }
        return bodies;
    }
}
