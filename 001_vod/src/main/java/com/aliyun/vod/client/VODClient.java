package com.aliyun.vod.client;

import com.aliyun.vod.common.PagingListResult;
import com.aliyun.vod.exception.ClientException;
import com.aliyun.vod.exception.ServerException;

import java.util.List;

/**
 * Client contract. Every call can fail with ClientException or ServerException.
 */
public interface VODClient {

	public PagingListResult<Media> listMedia(String bucket, String marker)
			throws ClientException, ServerException;

	public PagingListResult<Media> listMedia(String bucket, String prefix,
			int maxKeys) throws ClientException, ServerException;

	public Media getMedia(String bucket, String fileName)
			throws ClientException, ServerException;

	public List<MediaWorkflowInfo> listMediaWorkflowInfo()
			throws ClientException, ServerException;

	public MediaWorkflowInfo getMediaWorkflowInfo(String mediaWorkflowName)
			throws ClientException, ServerException;

	/**
	 * The two-argument form leaves the number of popped messages to the implementation.
	 */
	public List<MediaWorkflowMessage> popMessages(String queueName,
			String requestID) throws ClientException, ServerException;

	public List<MediaWorkflowMessage> popMessages(String queueName,
			String requestID, int numberOfMessages) throws ClientException,
			ServerException;

	/**
	 * Takes a list so several messages can be removed in one call.
	 */
	public void deleteQueueMessages(String queueName, String requestID,
			List<String> receiptHandles) throws ClientException,
			ServerException;
}
