/*
 * Implements VODClient on top of three service proxies that every constructor builds from one set
 * of credentials. The transcoding proxy lists and looks up processed media and workflows, the
 * queue proxy pops and deletes workflow messages, and the storage proxy is only built and exposed.
 * Listing media fetches one page of workflow executions, looks up the source media of all of them
 * in a single query, and joins the two by media id into Media objects that hold a reference back
 * to this client. Workflow details come either from a paged search over active and inactive
 * workflows or from a query by name, and both end in MediaWorkflowInfo.
 */
package com.aliyun.vod.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.mns.model.Message;
import com.aliyun.vod.client.impl.MNSClientProxy;
import com.aliyun.vod.client.impl.MTSClientProxy;
import com.aliyun.vod.client.impl.OSSClientProxy;
import com.aliyun.vod.common.MediaWorkflowState;
import com.aliyun.vod.common.PagingListResult;
import com.aliyun.vod.common.VODConstants;
import com.aliyun.vod.common.VODErrorCode;
import com.aliyun.vod.exception.ClientException;
import com.aliyun.vod.exception.ServerException;
import com.aliyun.vod.util.MessageParseUtil;
import com.aliyun.vod.util.ParameterCheckUtil;
import com.aliyuncs.auth.ICredentialProvider;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse;
import com.aliyuncs.mts.model.v20140618.QueryMediaListResponse;
import com.aliyuncs.mts.model.v20140618.QueryMediaWorkflowListByNameRequest;
import com.aliyuncs.mts.model.v20140618.QueryMediaWorkflowListByNameResponse;
import com.aliyuncs.mts.model.v20140618.SearchMediaWorkflowRequest;
import com.aliyuncs.mts.model.v20140618.SearchMediaWorkflowResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultVODClient implements VODClient {
    /**
     * Set once by whichever constructor runs and shared by every call; the getters at the end hand
     * the same instances out for direct use.
     */
    private MTSClientProxy mtsClientProxy = null;
    private MNSClientProxy mnsClientProxy = null;
    private OSSClientProxy ossClientProxy = null;

    /**
     * Checks both key strings, then builds all three proxies from the same pair.
     */
    public DefaultVODClient(String accessKeyId, String accessKeySecret) {
        ParameterCheckUtil.assertStringParameterValid(accessKeyId, "accessKeyId");
        ParameterCheckUtil.assertStringParameterValid(accessKeySecret, "accessKeySecret");
        mtsClientProxy = new MTSClientProxy(accessKeyId, accessKeySecret);
        mnsClientProxy = new MNSClientProxy(accessKeyId, accessKeySecret);
        ossClientProxy = new OSSClientProxy(accessKeyId, accessKeySecret);
    }

    /**
     * Only the provider's presence is checked; all three proxies share the one provider.
     */
    public DefaultVODClient(ICredentialProvider credentialProvider) {
        ParameterCheckUtil.assertParameterNotNull(credentialProvider, "CredentialProvider");

        mtsClientProxy = new MTSClientProxy(credentialProvider);
        mnsClientProxy = new MNSClientProxy(credentialProvider);
        ossClientProxy = new OSSClientProxy(credentialProvider);
    }

    /**
     * Like the key-pair form, with the token also checked and passed to each proxy.
     */
    public DefaultVODClient(String accessKeyId, String accessKeySecret, String secretToken) {
        ParameterCheckUtil.assertStringParameterValid(accessKeyId, "accessKeyId");
        ParameterCheckUtil.assertStringParameterValid(accessKeySecret, "accessKeySecret");
        ParameterCheckUtil.assertStringParameterValid(secretToken, "secretToken");
        mtsClientProxy = new MTSClientProxy(accessKeyId, accessKeySecret, secretToken);
        mnsClientProxy = new MNSClientProxy(accessKeyId, accessKeySecret, secretToken);
        ossClientProxy = new OSSClientProxy(accessKeyId, accessKeySecret, secretToken);
    }


    @Override
    public PagingListResult<Media> listMedia(String mediaWorkflowName, String nextPageToken) throws ClientException, ServerException {
        // Uses VODConstants.DEFAULT_PAGE_LIST_SIZE as the page size.
        return listMedia(mediaWorkflowName, nextPageToken, VODConstants.DEFAULT_PAGE_LIST_SIZE);
    }

    @Override
    public PagingListResult<Media> listMedia(String mediaWorkflowName, String nextPageToken, int maximumPageSize)
            throws ClientException, ServerException {
        // Validation runs before any remote call, so a rejected argument costs no request.
        checkListMediaParams(mediaWorkflowName, nextPageToken, maximumPageSize);

        ListMediaWorkflowExecutionsResponse response = mtsClientProxy.listMediaExecutions(mediaWorkflowName,
                nextPageToken, maximumPageSize);

        return parseListMediaWorkflowExecutionsResponse(response);
    }

    private void checkListMediaParams(String mediaWorkflowName, String nextPageToken, int maximumPageSize) {
        // nextPageToken is not checked here and goes to the proxy as given.
        ParameterCheckUtil.assertStringParameterValid(mediaWorkflowName, "MediaWorkflowName");
        // Both bounds are inclusive: a size equal to MIN_PAGE_LIST_SIZE or MAX_PAGE_LIST_SIZE
        // passes, and one past either end throws ClientException with
        // INVALID_PARAMETER_OUT_OF_RANGE.
        if (maximumPageSize < VODConstants.MIN_PAGE_LIST_SIZE || maximumPageSize > VODConstants.MAX_PAGE_LIST_SIZE) {
            throw new ClientException(VODErrorCode.INVALID_PARAMETER_OUT_OF_RANGE, String.format("The specified parameter \"%s\" can not be empty",
                    "MaxmumPageSize"));
        }
    }

    /**
     * A page costs two transcoding calls: the executions already fetched, then one media query for
     * their ids. The response's next page token is handed back unchanged for the caller's next
     * listMedia call.
     */
    private PagingListResult<Media> parseListMediaWorkflowExecutionsResponse(ListMediaWorkflowExecutionsResponse response) {
        List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList =
                response.getMediaWorkflowExecutionList();
        Map<String, QueryMediaListResponse.Media> srcMedias = getSrcMediaList(mediaWorkflowExecutionList);
        List<Media> resultMediaList = constructResultMediaList(srcMedias, mediaWorkflowExecutionList);
        return new PagingListResult<Media>(resultMediaList, response.getNextPageToken());
    }

    private Map<String, QueryMediaListResponse.Media> getSrcMediaList(
            List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList) {
        // Ids are deduplicated first, so three executions over two files yield a query for two
        // ids.
        Collection<String> mediaIds = collectMediaIds(mediaWorkflowExecutionList);
        List<QueryMediaListResponse.Media> mediaList = mtsClientProxy.queryMediaList(new ArrayList<String>(mediaIds));
        return constructMediaIdToMediaMap(mediaList);
    }

    private Set<String> collectMediaIds(List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList) {
        Set<String> mediaIds = new HashSet<String>();
        for (ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution mediaWorkflowExecution : mediaWorkflowExecutionList) {
            mediaIds.add(mediaWorkflowExecution.getMediaId());
        }
        return mediaIds;
    }
    private Map<String, QueryMediaListResponse.Media> constructMediaIdToMediaMap(List<QueryMediaListResponse.Media> mediaList) {
        // Keyed by media id for the per-execution lookup; if the query returns one id twice, the
        // later entry wins.
        Map<String, QueryMediaListResponse.Media> mediaIdToMediaMap = new HashMap<String, QueryMediaListResponse.Media>(mediaList.size());
        for (QueryMediaListResponse.Media media : mediaList) {
            mediaIdToMediaMap.put(media.getMediaId(), media);
        }
        return mediaIdToMediaMap;
    }

    /**
     * Each execution gives exactly one Media, in execution order, unless its media is no longer
     * found, e.g. deleted after processing; then it is left out. Two executions of the same file
     * give two Media objects with the same URL and info.
     */
    private List<Media> constructResultMediaList(Map<String, QueryMediaListResponse.Media> srcMedias,
                                                 List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList) {
        List<Media> resultMediaList = new ArrayList<Media>(mediaWorkflowExecutionList.size());
        for (ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution mediaWorkflowExecution : mediaWorkflowExecutionList) {
            QueryMediaListResponse.Media srcMedia = srcMedias.get(mediaWorkflowExecution.getMediaId());
            if (srcMedia == null) {
                continue;
            }
            // Null when the source media carries no info, so the Media then has no MediaInfo.
            MediaInfo mediaInfo = parseMediaInfo(srcMedia.getMediaInfo());
            // Each Media wraps only its own execution, and its URL comes from the source media's
            // file. getMedia differs: it takes the caller's URL and keeps every execution.
            Media media = new Media(this, srcMedia.getFile().getURL(), mediaInfo, Arrays.asList(mediaWorkflowExecution));
            resultMediaList.add(media);
        }
        return resultMediaList;
    }

    /**
     * Finds every execution of the named workflow for the given file, and returns null when there
     * is none.
     */
    @Override
    public Media getMedia(String mediaWorkflowName, String fileURL) {
        checkGetMediaParams(mediaWorkflowName, fileURL);

        List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList =
                mtsClientProxy.getMediaWorkflowExecutions(fileURL, mediaWorkflowName);
        if (mediaWorkflowExecutionList.isEmpty()) {
            return null;
        }
        // Media info is fetched only for the first execution's media id, which is one extra call;
        // the other executions share the returned Media.
        MediaInfo mediaInfo = queryMediaInfoByMediaId(mediaWorkflowExecutionList.get(0).getMediaId());
        // The caller's fileURL is kept as given rather than a URL read back from the service.
        return new Media(this, fileURL, mediaInfo, mediaWorkflowExecutionList);
    }

    private void checkGetMediaParams(String mediaWorkflowName, String fileURL) {
        ParameterCheckUtil.assertStringParameterValid(mediaWorkflowName, "MediaWorkflowName");
        ParameterCheckUtil.assertStringParameterValid(fileURL, "FileURL");
    }

    private MediaInfo queryMediaInfoByMediaId(String mediaId) {
        QueryMediaListResponse.Media.MediaInfo mtsMediaInfo = mtsClientProxy.queryMediaInfoByMediaId(mediaId);
        return parseMediaInfo(mtsMediaInfo);
    }

    private MediaInfo parseMediaInfo(QueryMediaListResponse.Media.MediaInfo srcMediaInfo) {
        // Absent info yields null rather than an empty MediaInfo; absent parts below leave their
        // fields null.
        if (srcMediaInfo == null) {
            return null;
        }
        MediaInfo mediaInfo = new MediaInfo();
        QueryMediaListResponse.Media.MediaInfo.Format format = srcMediaInfo.getFormat();
        if (format != null) {
            mediaInfo.setFormat(format.getFormatName());
            // Values arrive as strings: a size of "1048576" becomes 1048576L, and a duration of
            // "12.5" becomes 12.5f. A non-numeric string throws NumberFormatException.
            mediaInfo.setFileSize(format.getSize() == null ? null : Long.parseLong(format.getSize()));
            mediaInfo.setDuration(format.getDuration() == null ? null : Float.parseFloat(format.getDuration()));
            mediaInfo.setBitrate(format.getBitrate() == null ? null : Float.parseFloat(format.getBitrate()));
        }
        QueryMediaListResponse.Media.MediaInfo.Streams streams = srcMediaInfo.getStreams();
        // Width and height come only from the first video stream. Other streams are ignored, and
        // with no video stream both stay null.
        if (streams != null && streams.getVideoStreamList() != null && !streams.getVideoStreamList().isEmpty()) {
            QueryMediaListResponse.Media.MediaInfo.Streams.VideoStream videoStream = streams.getVideoStreamList().get(0);
            mediaInfo.setHeight(videoStream.getHeight() == null ? null : Integer.parseInt(videoStream.getHeight()));
            mediaInfo.setWidth(videoStream.getWidth() == null ? null: Integer.parseInt(videoStream.getWidth()));
        }
        return mediaInfo;
    }


    @Override
    public List<MediaWorkflowInfo> listMediaWorkflowInfo() {
        // Fetches every page of the search before converting, so the list is complete but costs
        // one call per page.
        List<SearchMediaWorkflowResponse.MediaWorkflow> mediaWorkflowList = getAllNotDeletedMediaWorkflow();
        return convertToMediaWorkflowList(mediaWorkflowList);
    }

    @Override
    public MediaWorkflowInfo getMediaWorkflowInfo(String mediaWorkflowName) {
        // Reads the by-name query response and converts it; an unknown name throws rather than
        // returning null.
        QueryMediaWorkflowListByNameResponse.MediaWorkflow mediaWorkflow = queryMediaWorkflow(mediaWorkflowName);
        return parseMediaWorkflow(mediaWorkflow);
    }

    private QueryMediaWorkflowListByNameResponse.MediaWorkflow queryMediaWorkflow(String mediaWorkflowName) {
        // The name is not checked here; if several workflows come back, only the first is used.
        QueryMediaWorkflowListByNameRequest request = new QueryMediaWorkflowListByNameRequest();
        request.setNames(mediaWorkflowName);
        QueryMediaWorkflowListByNameResponse response = mtsClientProxy.queryMediaWorkflowByName(request);
        // An empty result throws ClientException with NO_SUCH_MEDIAWORKFLOW.
        if (response.getMediaWorkflowList().isEmpty()) {
            throw new ClientException(VODErrorCode.NO_SUCH_MEDIAWORKFLOW, String.format("The MediaWorkflow \"" + mediaWorkflowName + "\" does not exist"));
        }
        return response.getMediaWorkflowList().get(0);
    }

    @Override
    public List<MediaWorkflowMessage> popMessages(String endpoint, String queueName) throws ClientException, ServerException {
        // Uses VODConstants.DEFAULT_MNS_POP_WAIT_SECONDS as the wait.
        return popMessages(endpoint, queueName, VODConstants.DEFAULT_MNS_POP_WAIT_SECONDS);
    }

    @Override
    public List<MediaWorkflowMessage> popMessages(String endpoint, String queueName, int waitSeconds)
            throws ClientException, ServerException {
        checkPopMessagesParams(endpoint, queueName, waitSeconds);

        List<Message> messages = mnsClientProxy.getQueueMessages(endpoint, queueName, waitSeconds);
        return parseMessages(endpoint, queueName, messages);
    }

    private void checkPopMessagesParams(String endpoint, String queueName,  int waitSeconds) {
        ParameterCheckUtil.assertStringParameterValid(queueName, "QueueName");
        ParameterCheckUtil.assertStringParameterValid(endpoint, "Endpoint");
        // The bounds are inclusive, as for the page size: a wait outside MIN_MNS_POP_WAIT_SECONDS
        // to MAX_MNS_POP_WAIT_SECONDS throws ClientException with INVALID_PARAMETER_OUT_OF_RANGE.
        if (waitSeconds < VODConstants.MIN_MNS_POP_WAIT_SECONDS || waitSeconds > VODConstants.MAX_MNS_POP_WAIT_SECONDS) {
            throw new ClientException(VODErrorCode.INVALID_PARAMETER_OUT_OF_RANGE, String.format("The specified parameter \"%s\" can not be empty",
                    "WaitSeconds"));
        }
    }

    private List<MediaWorkflowMessage> parseMessages(String endpoint, String queueName, List<Message> messageList) {
        // A null or empty message list yields an immutable empty list, so callers must not add to
        // it.
        if (messageList == null || messageList.isEmpty()) {
            return Collections.emptyList();
        }
        List<MediaWorkflowMessage> mediaWorkflowMessageList = new ArrayList<MediaWorkflowMessage>();
        for (Message message : messageList) {
            MediaWorkflowMessage mediaWorkflowMessage = MessageParseUtil.parseMessage(message);
            // A message that MessageParseUtil cannot turn into a MediaWorkflowMessage is deleted
            // at once by its receipt handle, one call per message, so later pops do not receive it
            // again. Parsed messages are not deleted here.
            if (mediaWorkflowMessage == null) {
                deleteInvalidMessage(endpoint, queueName, message);
                continue;
            }
            mediaWorkflowMessageList.add(mediaWorkflowMessage);
        }
        return mediaWorkflowMessageList;
    }

    private void deleteInvalidMessage(String endpoint, String queueName, Message message) {
        mnsClientProxy.deleteQueueMessages(endpoint ,queueName, Arrays.asList(message.getReceiptHandle()));
    }

    @Override
    public void deleteQueueMessages(String endpoint, String queueName, List<String> receiptHandles)
            throws ClientException, ServerException {
        checkDeleteQueueMessagesParams(endpoint, queueName, receiptHandles);
        // Validation has already rejected a null list; an empty one returns without a remote call.
        if (receiptHandles.isEmpty()) {
            return;
        }
        mnsClientProxy.deleteQueueMessages(endpoint, queueName, receiptHandles);
    }

    private void checkDeleteQueueMessagesParams(String endpoint, String queueName, List<String> receiptHandles) {
        ParameterCheckUtil.assertStringParameterValid(endpoint, "Endpoint");
        ParameterCheckUtil.assertStringParameterValid(queueName, "QueueName");
        ParameterCheckUtil.assertParameterNotNull(receiptHandles, "ReceiptHandles");
    }



    /**
     * Pages through the search, appending each page in order, until a page comes back empty or the
     * count shows that every result has been seen.
     */
    private List<SearchMediaWorkflowResponse.MediaWorkflow> getAllNotDeletedMediaWorkflow() {
        List<SearchMediaWorkflowResponse.MediaWorkflow> mediaWorkflowList =
                new ArrayList<SearchMediaWorkflowResponse.MediaWorkflow>();
        SearchMediaWorkflowRequest request = new SearchMediaWorkflowRequest();
        request.setPageSize(VODConstants.DEFAULT_SEARCH_PAGE_SIZE);
        // Only workflows whose state is in this comma-separated list are requested, so deleted
        // ones never appear.
        request.setStateList(NOT_DELETED_MEDIA_WORKFLOW_STATES);
        while (true) {
            SearchMediaWorkflowResponse response = mtsClientProxy.searchMediaWorkflow(request);
            // An empty page ends the loop regardless of the total count.
            if (response.getMediaWorkflowList().isEmpty()) {
                return mediaWorkflowList;
            }
            mediaWorkflowList.addAll(response.getMediaWorkflowList());
            if (isSearchCompleted(response)) {
                return mediaWorkflowList;
            }
            // The first request leaves the page number unset, so each next number is the page the
            // response reports, plus one.
            request.setPageNumber(response.getPageNumber() + 1L);
        }
    }

    private boolean isSearchCompleted(SearchMediaWorkflowResponse response) {
        // The search is done once the pages seen cover the total. With 25 results and page size
        // 10, page 1 gives 25 <= 10, which is false; page 2 gives 25 <= 20, false; page 3 gives 25
        // <= 30, true.
        return response.getTotalCount() <= response.getPageNumber() * response.getPageSize();
    }

    private List<MediaWorkflowInfo> convertToMediaWorkflowList(List<SearchMediaWorkflowResponse.MediaWorkflow> mediaWorkflowList) {
        // An empty search gives an immutable empty list.
        if (mediaWorkflowList.isEmpty()) {
            return Collections.emptyList();
        }
        List<MediaWorkflowInfo> resultList = new ArrayList<MediaWorkflowInfo>(mediaWorkflowList.size());
        for (SearchMediaWorkflowResponse.MediaWorkflow mediaWorkflow : mediaWorkflowList) {
            resultList.add(parseMediaWorkflow(mediaWorkflow));
        }
        return resultList;
    }

    /**
     * Search results already have the type that MediaWorkflowInfo's constructor takes.
     */
    private MediaWorkflowInfo parseMediaWorkflow(SearchMediaWorkflowResponse.MediaWorkflow mediaWorkflow) {
        return new MediaWorkflowInfo(mediaWorkflow);
    }

    private MediaWorkflowInfo parseMediaWorkflow(QueryMediaWorkflowListByNameResponse.MediaWorkflow mediaWorkflow) {
        // Converts the by-name model into the search model by writing it to JSON with fastjson and
        // reading it back, so one MediaWorkflowInfo constructor serves both. Properties are
        // matched by name, and any the search model lacks are dropped.
        SearchMediaWorkflowResponse.MediaWorkflow convertedMediaWorkflow = JSON.toJavaObject(JSONObject.parseObject(JSON.toJSONString(mediaWorkflow)),
                SearchMediaWorkflowResponse.MediaWorkflow.class);
        return new MediaWorkflowInfo(convertedMediaWorkflow);
    }

    /**
     * Gives direct access to the proxies this client built; they are the same instances every
     * method here uses.
     */
    public MTSClientProxy getMtsClientProxy() {
        return mtsClientProxy;
    }

    public MNSClientProxy getMnsClientProxy() {
        return mnsClientProxy;
    }

    public OSSClientProxy getOssClientProxy() {
        return ossClientProxy;
    }

    /**
     * Used as the state filter in getAllNotDeletedMediaWorkflow. As a static final field it is set
     * before any instance method runs, even though it is declared last.
     */
    private final static String NOT_DELETED_MEDIA_WORKFLOW_STATES =
            MediaWorkflowState.Active + "," + MediaWorkflowState.Inactive;
}
