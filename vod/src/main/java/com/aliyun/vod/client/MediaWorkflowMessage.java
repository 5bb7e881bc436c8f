/*
 * Holds one workflow notification message in fields set once by the constructor: type, file URL,
 * receipt handle, message id, workflow name and user data. Accessors expose every field except the
 * message id, which appears only in the JSON text built by toString.
 */
package com.aliyun.vod.client;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.vod.common.MediaWorkflowMessageType;

public class MediaWorkflowMessage {
	private MediaWorkflowMessageType type;
	private String fileURL;
	private String receiptHandle;
	private String messageId;
	private String mediaWorkflowName;
	private String userData;
	
	public MediaWorkflowMessageType type(){
		return type;
	}
	
	public String fileURL(){
		return fileURL;
	}
	
	public String receiptHandle(){
		return receiptHandle;
	}
	
	/**
	 * Returns the workflow name field, despite the accessor's wording.
	 */
	public String messageWorkflowName(){
		return mediaWorkflowName;
	}
	
	public String userData(){
		return userData;
	}

	public MediaWorkflowMessage(MediaWorkflowMessageType type, String fileURL,
			String receiptHandle, String messageId,
			String mediaWorkflowName, String userData) {
		this.type = type;
		this.fileURL = fileURL;
		this.receiptHandle = receiptHandle;
		this.messageId = messageId;
		this.mediaWorkflowName = mediaWorkflowName;
		this.userData = userData;
	}
	
	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", type);
		jsonObject.put("FileURL", fileURL);
		jsonObject.put("MessageId", messageId);
		jsonObject.put("MediaWorkflowName", mediaWorkflowName);
		jsonObject.put("ReceiptHandle", receiptHandle);
		jsonObject.put("UserData", userData);
		return jsonObject.toString();
	}
}
