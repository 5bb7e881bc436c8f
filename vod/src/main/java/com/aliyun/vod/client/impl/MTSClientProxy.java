/*
 * Calls the Mts service in cn-hangzhou through one DefaultAcsClient, built at construction from
 * either fixed keys or a credential provider. Every request takes its security token from
 * getSecurityToken just before it is sent, so in provider mode each call asks the provider for a
 * credential. Queries over id lists are split into slices of at most
 * VODConstants.MAX_BATCH_QUERY_SIZE, sent one after another on a reused request and merged in
 * slice order. The execution listing follows page tokens until the last page. SDK server and
 * client exceptions are rethrown as the VOD ServerException and ClientException with the same
 * code, message and request id.
 */
package com.aliyun.vod.client.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.vod.common.VODConstants;
import com.aliyun.vod.util.StringUtil;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.auth.ICredentialProvider;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsRequest;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse;
import com.aliyuncs.mts.model.v20140618.QueryJobListRequest;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse;
import com.aliyuncs.mts.model.v20140618.QueryMediaListRequest;
import com.aliyuncs.mts.model.v20140618.QueryMediaListResponse;
import com.aliyuncs.mts.model.v20140618.QueryMediaWorkflowExecutionListRequest;
import com.aliyuncs.mts.model.v20140618.QueryMediaWorkflowExecutionListResponse;
import com.aliyuncs.mts.model.v20140618.QueryMediaWorkflowListByNameRequest;
import com.aliyuncs.mts.model.v20140618.QueryMediaWorkflowListByNameResponse;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListRequest;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListResponse;
import com.aliyuncs.mts.model.v20140618.SearchMediaWorkflowRequest;
import com.aliyuncs.mts.model.v20140618.SearchMediaWorkflowResponse;
import com.aliyuncs.profile.DefaultProfile;

import java.util.ArrayList;
import java.util.List;

public class MTSClientProxy {

    private String accessId;
    private String accessKey;
    /**
     * Null when built with the two-key constructor; it is sent as a request token only when no
     * credential provider is set.
     */
    private String accessToken;
    /**
     * When non-null, it takes precedence over the key fields, both for building the profile and
     * for each request's token.
     */
    private ICredentialProvider credentialProvider;
    /**
     * Built once in initClient and never replaced, so every method shares this one client.
     */
    private DefaultAcsClient aliyunClient = null;
    /**
     * REGION, PRODUCT and MTS_ENDPOINT are used together in initClient to register the endpoint
     * the profile resolves to.
     */
    private final String REGION = "cn-hangzhou";
    private final String PRODUCT = "Mts";
    private final String MTS_ENDPOINT = "mts.cn-hangzhou.aliyuncs.com";


    public MTSClientProxy(String accessId, String accessKey) {

        // Delegates with a null token, so requests are sent with a null security token.
        this(accessId, accessKey, null);
    }

    public MTSClientProxy(ICredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
        initClient();
    }

    public MTSClientProxy(String accessId, String accessKey, String accessToken) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.accessToken = accessToken;
        initClient();
    }

    /**
     * The endpoint is registered before the profile is built, so requests for Mts in REGION
     * resolve to MTS_ENDPOINT. A credential provider takes precedence over keys. The profile never
     * receives accessToken; each request gets its token through getSecurityToken instead.
     */
    private void initClient() {
        try {
            DefaultProfile.addEndpoint(REGION, REGION, PRODUCT, MTS_ENDPOINT);

            if (credentialProvider != null) {
                aliyunClient = new DefaultAcsClient(DefaultProfile.getProfile(REGION, credentialProvider));
            } else {
                aliyunClient = new DefaultAcsClient(DefaultProfile.getProfile(REGION, accessId, accessKey));
            }
        } catch (com.aliyuncs.exceptions.ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    public ListMediaWorkflowExecutionsResponse listMediaExecutions(String mediaWorkflowName,
                                                                   String nextPageToken, int maximumPageSize) {
        ListMediaWorkflowExecutionsRequest request = new ListMediaWorkflowExecutionsRequest();
        // Fetches a single page only: the caller continues by passing back the response's next
        // page token. The int size is widened to the long the request takes.
        request.setMaximumPageSize((long) maximumPageSize);
        request.setMediaWorkflowName(mediaWorkflowName);
        request.setNextPageToken(nextPageToken);
        request.setSecurityToken(getSecurityToken());
        try {
            return getAliyunClient().getAcsResponse(request);
        } catch (com.aliyuncs.exceptions.ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    public List<QueryMediaListResponse.Media> queryMediaList(List<String> mediaIds) {
        QueryMediaListRequest request = new QueryMediaListRequest();
        request.setIncludeMediaInfo(true);
        List<QueryMediaListResponse.Media> mediaList = new ArrayList<QueryMediaListResponse.Media>();
        // Sends one request per slice. With a batch size of 10 and 25 ids the slices are [0,10),
        // [10,20) and [20,25). An empty list sends nothing and returns an empty list.
        for (int startIndex = 0; startIndex < mediaIds.size(); startIndex += VODConstants.MAX_BATCH_QUERY_SIZE) {
            // endIndex is the smaller of startIndex plus the batch size and the list size, so the
            // last slice stops at the end of the list.
            int endIndex = (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE < mediaIds.size()) ? (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE) : mediaIds.size();
            // The same request object is reused, and setting the ids and token on each pass
            // overwrites the previous slice's values.
            request.setMediaIds(StringUtil.convertToCommaSplitString(mediaIds.subList(startIndex, endIndex)));
            request.setSecurityToken(getSecurityToken());
            QueryMediaListResponse response = null;
            try {
                response = getAliyunClient().getAcsResponse(request);
            } catch (com.aliyuncs.exceptions.ServerException e) {
                throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            } catch (com.aliyuncs.exceptions.ClientException e) {
                throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            }
            // Slices are appended in order; order within a slice is whatever the service returns.
            mediaList.addAll(response.getMediaList());
        }
        return mediaList;
    }

    private String getSecurityToken() {
        if (credentialProvider != null) {
            // In provider mode each request carries the token of the credential the provider
            // returns at that moment.
            return credentialProvider.fresh().getSecurityToken();
        }
        return accessToken;
    }

    public List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> getMediaWorkflowExecutions(String originalFileURL,
                                                                                                        String mediaWorkflowName) {
        ListMediaWorkflowExecutionsRequest request = new ListMediaWorkflowExecutionsRequest();
        request.setMediaWorkflowName(mediaWorkflowName);
        request.setInputFileURL(originalFileURL);
        // Pages of up to MAX_LIST_SIZE are requested, and every page uses the token read here
        // once, before the loop.
        request.setMaximumPageSize(VODConstants.MAX_LIST_SIZE);
        request.setSecurityToken(getSecurityToken());
        List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList =
            new ArrayList<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution>();
        try {
            do {
                ListMediaWorkflowExecutionsResponse response = getAliyunClient().getAcsResponse(request);
                mediaWorkflowExecutionList.addAll(response.getMediaWorkflowExecutionList());
                // A null next page token marks the last page; any non-null token is set on the
                // same request to fetch the next page.
                if (response.getNextPageToken() == null) {
                    break;
                }
                request.setNextPageToken(response.getNextPageToken());
            }
            while(true);
        } catch (com.aliyuncs.exceptions.ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
        return mediaWorkflowExecutionList;
    }

    /**
     * Requests media info for one id and returns the info of the first entry in the result, or
     * null when no media has that id.
     */
    public QueryMediaListResponse.Media.MediaInfo queryMediaInfoByMediaId(String mediaId) {
        QueryMediaListRequest request = new QueryMediaListRequest();
        request.setMediaIds(mediaId);
        request.setSecurityToken(getSecurityToken());
        request.setIncludeMediaInfo(true);
        try {
            // Uses the aliyunClient field directly; it is the same client getAliyunClient returns.
            QueryMediaListResponse response = aliyunClient.getAcsResponse(request);
            if (response.getMediaList().isEmpty()) {
                return null;
            }
            return response.getMediaList().get(0).getMediaInfo();
        } catch (com.aliyuncs.exceptions.ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    public SearchMediaWorkflowResponse searchMediaWorkflow(SearchMediaWorkflowRequest request) {
        try {
            // The caller's request is changed in place: its token is overwritten before it is
            // sent.
            request.setSecurityToken(getSecurityToken());
            return getAliyunClient().getAcsResponse(request);
        } catch (com.aliyuncs.exceptions.ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    public QueryMediaWorkflowListByNameResponse queryMediaWorkflowByName(QueryMediaWorkflowListByNameRequest request) {
        try {
            // As in searchMediaWorkflow, the caller's request gets its token overwritten here.
            request.setSecurityToken(getSecurityToken());
            return getAliyunClient().getAcsResponse(request);
        } catch (com.aliyuncs.exceptions.ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
        }
    }

    public List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> queryMediaWorkflowExecutions(List<String> runIds) {
        List<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution> mediaWorkflowExecutionList =
            new ArrayList<ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution>();
        QueryMediaWorkflowExecutionListRequest request = new QueryMediaWorkflowExecutionListRequest();
        // Splits runIds into slices the same way queryMediaList does; an empty list returns an
        // empty list without a request.
        for (int startIndex = 0; startIndex < runIds.size(); startIndex += VODConstants.MAX_BATCH_QUERY_SIZE) {
            int endIndex = (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE < runIds.size()) ? (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE) : runIds.size();
            request.setRunIds(StringUtil.convertToCommaSplitString(runIds.subList(startIndex, endIndex)));
            request.setSecurityToken(getSecurityToken());
            QueryMediaWorkflowExecutionListResponse response = null;
            try {
                response = getAliyunClient().getAcsResponse(request);
            } catch (com.aliyuncs.exceptions.ServerException e) {
                throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            } catch (com.aliyuncs.exceptions.ClientException e) {
                throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            }
            for (QueryMediaWorkflowExecutionListResponse.MediaWorkflowExecution mediaWorkflowExecution : response.getMediaWorkflowExecutionList()) {
                // The query response and the list response use different execution types, so a
                // fastjson round trip copies the fields whose JSON names match into the list type.
                ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution convertMediaWorkflowExecution = JSON.toJavaObject(JSONObject.parseObject(
                    JSON.toJSONString(mediaWorkflowExecution)), ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution.class);
                mediaWorkflowExecutionList.add(convertMediaWorkflowExecution);
            }
        }
        return mediaWorkflowExecutionList;
    }

    public List<QuerySnapshotJobListResponse.SnapshotJob> querySnapshotJobs(List<String> jobIds) {

        // Capacity is sized to the id count, and results are appended slice by slice as in
        // queryMediaList.
        List<QuerySnapshotJobListResponse.SnapshotJob> resultList = new ArrayList<QuerySnapshotJobListResponse.SnapshotJob>(jobIds.size());
        QuerySnapshotJobListRequest request = new QuerySnapshotJobListRequest();
        for (int startIndex = 0; startIndex < jobIds.size(); startIndex += VODConstants.MAX_BATCH_QUERY_SIZE) {
            int endIndex = (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE < jobIds.size()) ? (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE) : jobIds.size();
            request.setSnapshotJobIds(StringUtil.convertToCommaSplitString(jobIds.subList(startIndex, endIndex)));
            // The token is fetched again for every slice, so in provider mode each slice asks the
            // provider once.
            request.setSecurityToken(getSecurityToken());
            QuerySnapshotJobListResponse response = null;
            try {
                response = getAliyunClient().getAcsResponse(request);
            } catch (com.aliyuncs.exceptions.ServerException e) {
                throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            } catch (com.aliyuncs.exceptions.ClientException e) {
                throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            }
            resultList.addAll(response.getSnapshotJobList());
        }
        return resultList;
    }

    public List<QueryJobListResponse.Job> queryTranscodeJobs(List<String> jobIds) {

        // Same slicing and merging as querySnapshotJobs, but for transcode jobs.
        List<QueryJobListResponse.Job> resultList = new ArrayList<QueryJobListResponse.Job>(jobIds.size());
        QueryJobListRequest request = new QueryJobListRequest();
        for (int startIndex = 0; startIndex < jobIds.size(); startIndex += VODConstants.MAX_BATCH_QUERY_SIZE) {
            int endIndex = (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE < jobIds.size()) ? (startIndex + VODConstants.MAX_BATCH_QUERY_SIZE) : jobIds.size();
            request.setJobIds(StringUtil.convertToCommaSplitString(jobIds.subList(startIndex, endIndex)));
            request.setSecurityToken(getSecurityToken());
            QueryJobListResponse response = null;
            try {
                response = getAliyunClient().getAcsResponse(request);
            } catch (com.aliyuncs.exceptions.ServerException e) {
                throw new com.aliyun.vod.exception.ServerException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            } catch (com.aliyuncs.exceptions.ClientException e) {
                throw new com.aliyun.vod.exception.ClientException(e.getErrCode(), e.getErrMsg(), e.getRequestId());
            }
            // Each slice's jobs are appended after the previous slice's, keeping slice order.
            resultList.addAll(response.getJobList());
        }
        return resultList;
    }

    private DefaultAcsClient getAliyunClient() {
        // Returns the client built in initClient; this method never rebuilds it.
        return aliyunClient;
    }

}
