/*
 * Reads and deletes messages on a named MNS queue. Each call gets its client from an
 * MNSClientProvider, which rebuilds the client when the endpoint or credentials change. Receiving
 * pops one batch. Deleting first drops duplicate receipt handles and sends the rest in one batch
 * call. MNS service errors are rethrown as the VOD ServerException, and a failed batch delete
 * becomes a VOD ClientException whose message lists each failed handle.
 */
package com.aliyun.vod.client.impl;

import com.aliyun.mns.client.CloudQueue;
import com.aliyun.mns.client.MNSClient;
import com.aliyun.mns.common.BatchDeleteException;
import com.aliyun.mns.common.ServiceException;
import com.aliyun.mns.model.ErrorMessageResult;
import com.aliyun.mns.model.Message;
import com.aliyuncs.auth.ICredentialProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 阿里云MNS
 */
public class MNSClientProxy {

    private MNSClientProvider mnsClientProvider;
    /**
     * Most messages one call can return; a caller that needs more calls getQueueMessages again.
     */
    private final static int BATCH_POP_SIZE = 16;
    public MNSClientProxy(String accessId, String accessKey) {
        this.mnsClientProvider = new MNSClientProvider(accessId, accessKey);
    }

    public MNSClientProxy(String accessId, String accessKey, String accessToken) {
        this.mnsClientProvider = new MNSClientProvider(accessId, accessKey, accessToken);
    }

    public MNSClientProxy(ICredentialProvider credentialProvider) {
        this.mnsClientProvider = new MNSClientProvider(credentialProvider);
    }

    public List<Message> getQueueMessages(String endpoint, String queueName, int waitSeconds) {
        MNSClient mnsClient = mnsClientProvider.getMNSClient(endpoint);
        CloudQueue cloudQueue = mnsClient.getQueueRef(queueName);
        List<Message> messages = null;
        try {
            // Asks for at most BATCH_POP_SIZE messages, waiting up to waitSeconds when the queue
            // is empty.
            messages = cloudQueue.batchPopMessage(BATCH_POP_SIZE, waitSeconds);
        } catch (com.aliyun.vod.exception.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (ServiceException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrorCode(),e.getMessage(),e.getRequestId());
        }
        return messages;
    }

    public void deleteQueueMessages(String endpoint,String queueName, List<String> receiptHandles) {
        try {
            MNSClient mnsClient = mnsClientProvider.getMNSClient(endpoint);
            CloudQueue cloudQueue = mnsClient.getQueueRef(queueName);
            List<String> receiptHandleSet = removeDuplicatedHandles(receiptHandles);
            cloudQueue.batchDeleteMessage(receiptHandleSet);
        } catch (BatchDeleteException e) {
            // Per-handle failures are flattened into the message text, so the caller sees which
            // handles failed and why.
            throw new com.aliyun.vod.exception.ClientException(e.getErrorCode(),parseBatchDeleteExceptionErrorMessage(e),e.getRequestId());
        } catch (com.aliyun.vod.exception.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (ServiceException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrorCode(),e.getMessage(),e.getRequestId());
        }
    }

    private String parseBatchDeleteExceptionErrorMessage(BatchDeleteException e) {
        Map<String, ErrorMessageResult> map = e.getErrorMessages();
        Map<String, String> convertedMap = new HashMap<String, String>(map.size());
        for (Map.Entry<String, ErrorMessageResult> entry: map.entrySet()) {
            // Each failed receipt handle maps to "code,message"; toString then gives text such as
            // {h1=code,message, h2=code,message}.
            convertedMap.put(entry.getKey(), entry.getValue().getErrorCode() + "," + entry.getValue().getErrorMessage());
        }
        return convertedMap.toString();
    }

    private  List<String> removeDuplicatedHandles(List<String> receiptHandles) {
        // Remove duplicated receipt handles
        Set<String> receiptHandleSet = new HashSet<String>(receiptHandles.size());
        for (String handle : receiptHandles) {
            receiptHandleSet.add(handle);
        }
        // Returned order follows the HashSet, not the input: [a, b, a] becomes two handles in no
        // fixed order.
        return new ArrayList<String>(receiptHandleSet);
    }
}
