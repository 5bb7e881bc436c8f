/*
 * Turns an MNS message with a JSON body into a MediaWorkflowMessage. It reads the notification
 * Type from the top level, and the input file location, bucket and object, the workflow name and
 * optional UserData from the MediaWorkflowExecution object. Any parsing failure yields null
 * instead of an exception, so callers must check the result for null.
 */
package com.aliyun.vod.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.mns.model.Message;
import com.aliyun.vod.client.MediaWorkflowMessage;
import com.aliyun.vod.common.MediaWorkflowMessageType;

public final class MessageParseUtil {

    static final String TYPE            = "Type";
    static final String WORKFLOW_EXECUTION      = "MediaWorkflowExecution";
    static final String INPUT           = "Input";
    static final String INPUT_FILE            = "InputFile";
    static final String NAME            = "Name";
    static final String BUCKET          = "Bucket";
    static final String OBJECT          = "Object";
    static final String LOCATION        = "Location";
    static final public String USER_DATA = "UserData";

    public static MediaWorkflowMessage parseMessage(Message message) {
        try {
            String data = message.getMessageBodyAsString();

            JSONObject jsonObject = JSON.parseObject(data);
            /* 必填项，获取通知类型 */
            MediaWorkflowMessageType type = MediaWorkflowMessageType.valueOf(jsonObject.getString(TYPE));

            JSONObject workflowExecutionJson = jsonObject.getJSONObject(WORKFLOW_EXECUTION);

            JSONObject inputJson = workflowExecutionJson.getJSONObject(INPUT);
            /* 必填项，获取视频文件地址 */
            String fileURL = getInputFileURL(inputJson);

            String mediaWorkflowName = getMediaWorkflowName(jsonObject);
            /* 可选项，获取用户透传数据 */
            String userData = getUserData(inputJson);

            // Receipt handle and message id come from the MNS message itself, not from its JSON
            // body.
            return new MediaWorkflowMessage(type, fileURL, message.getReceiptHandle(), message.getMessageId(), mediaWorkflowName, userData);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getInputFileURL(JSONObject inputJson) {

        JSONObject inputFileJson = inputJson.getJSONObject(INPUT_FILE);
        return URLUtil.getOSSAddressByTriple(inputFileJson.getString(LOCATION), inputFileJson.getString(BUCKET), inputFileJson.getString(OBJECT));
    }

    private static String getUserData(JSONObject inputJson) {
        return inputJson.getString(USER_DATA);
    }

    private static String getMediaWorkflowName(JSONObject jsonObject) {
        // Reads MediaWorkflowExecution again from the top-level object rather than reusing the one
        // parsed in parseMessage.
        JSONObject workflowExecutionJson = jsonObject.getJSONObject(WORKFLOW_EXECUTION);
        return workflowExecutionJson.getString(NAME);
    }

}
