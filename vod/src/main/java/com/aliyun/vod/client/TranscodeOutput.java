/*
 * Transcode activity result that extends OutputBase with media details, guarded like the URL
 * accessors so that only a successful result yields them.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.ActivityState;

public class TranscodeOutput extends OutputBase {

	private MediaInfo mediaInfo;

	/**
	 * May be null even on success when the job's properties could not be parsed.
	 */
	public MediaInfo mediaInfo() {
		assertOutputSuccess();
		return mediaInfo;
	}

	protected TranscodeOutput(ActivityState state, String code, String message) {
		super(state, code, message);
	}

	protected TranscodeOutput(ActivityState state) {
		super(state);
	}

	protected TranscodeOutput(ActivityState state, MediaInfo mediaInfo,
			OSSFile outputFile) {
		super(state, outputFile);
		this.mediaInfo = mediaInfo;
	}
}
