/*
 * Snapshot activity result that adds nothing to OutputBase, passing each constructor's state,
 * failure details or output file straight through.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.ActivityState;

public class SnapshotOutput extends OutputBase {
	protected SnapshotOutput(ActivityState state, String code, String message) {
		super(state, code, message);
	}

	protected SnapshotOutput(ActivityState state) {
		super(state);
	}

	protected SnapshotOutput(ActivityState state, OSSFile outputFile) {
		super(state, outputFile);
	}
}
