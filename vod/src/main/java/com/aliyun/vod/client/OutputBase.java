/*
 * Base class for one workflow activity's result, pairing its state with either failure details or
 * an output file. Callers check state() or isSuccess() first, because the URL accessors call
 * assertOutputSuccess, which turns a Fail, Running or Skipped state into a ClientException before
 * the output file is touched.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.ActivityState;
import com.aliyun.vod.common.FailedInfo;
import com.aliyun.vod.common.VODErrorCode;
import com.aliyun.vod.exception.ClientException;

public class OutputBase {
	private FailedInfo failedInfo;
	private ActivityState state;
	private OSSFile outputFile;

	protected OutputBase(ActivityState state, String code, String message) {
		this.failedInfo = new FailedInfo(code, message);
		this.state = state;
	}

	protected OutputBase(ActivityState state) {
		this.state = state;
	}

	protected OutputBase(ActivityState state, OSSFile outputFile) {
		this.state = state;
		this.outputFile = outputFile;
	}

	protected void assertOutputSuccess() {
		// Reads failedInfo, which only the constructor taking a code and message sets; any state
		// other than the three checked here, such as Success, passes silently.
		if (state == ActivityState.Fail) {
			throw new ClientException(VODErrorCode.INVALID_ACTIVITY_STATE,
					"The Activity is Failed, errorCode is + "
							+ failedInfo.getCode() + ", message is "
							+ failedInfo.getMessage());
		} else if (state == ActivityState.Running
				|| state == ActivityState.Skipped) {
			throw new ClientException(VODErrorCode.INVALID_ACTIVITY_STATE,
					"The Activity's is " + state + " and has no output");
		}
	}

	public FailedInfo failedInfo() {
		return failedInfo;
	}

	public ActivityState state() {
		return state;
	}

	public boolean isSuccess() {
		return state == ActivityState.Success;
	}

	public String ossUrl() {
		assertOutputSuccess();
		// outputFile comes only from the state-and-file constructor, which the workflow code uses
		// for successful activities.
		return outputFile.ossUrl();
	}

	public String generatePresignedOSSUrl() {
		assertOutputSuccess();
		return outputFile.generatePresignedUrl();
	}

	public String cdnUrl() {
		assertOutputSuccess();
		return outputFile.cdnUrl();
	}
}
