/*
 * Declares client operations for media listed per workflow, for workflow descriptions, and for a
 * message queue carrying workflow notifications. popMessages returns MediaWorkflowMessage objects,
 * each holding a receipt handle, and deleteQueueMessages takes a list of receipt handles.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.PagingListResult;
import com.aliyun.vod.exception.ClientException;
import com.aliyun.vod.exception.ServerException;

import java.util.List;

public interface VODClient {

	/**
	 * Unlike the overload below, this form takes no page size and leaves it to the implementation.
	 */
	public PagingListResult<Media> listMedia(String mediaWorkflowName, String nextPageToken)
			throws ClientException, ServerException;

	public PagingListResult<Media> listMedia(String mediaWorkflowName, String nextPageToken,
			int maximumPageSize) throws ClientException, ServerException;

	public Media getMedia(String mediaWorkflowName, String fileURL)
			throws ClientException, ServerException;

	public List<MediaWorkflowInfo> listMediaWorkflowInfo()
			throws ClientException, ServerException;

	public MediaWorkflowInfo getMediaWorkflowInfo(String mediaWorkflowName)
			throws ClientException, ServerException;

	/**
	 * The two-argument form leaves the wait to the implementation.
	 */
	public List<MediaWorkflowMessage> popMessages(String endpoint,
			String queueName) throws ClientException, ServerException;

	/**
	 * Same as the two-argument form, but the caller gives the wait in seconds.
	 */
	public List<MediaWorkflowMessage> popMessages(String endpoint,
			String queueName, int waitSeconds) throws ClientException,
			ServerException;

	public void deleteQueueMessages(String endpoint, String queueName,
			List<String> receiptHandles) throws ClientException,
			ServerException;
}
