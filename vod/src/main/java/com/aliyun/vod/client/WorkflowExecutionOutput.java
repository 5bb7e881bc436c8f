/*
 * Wraps one listed workflow execution and builds its transcode and snapshot results lazily. Each
 * list is built on first request by scanning the execution's activities of that type. Failed,
 * running and skipped activities become outputs directly. Successful ones are gathered by job id
 * and fetched in one batch through the client's MTS proxy, and the job records supply the output
 * file and, for transcodes, parsed media details. Each list is published once under its own lock
 * and then reused.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.ActivityState;
import com.aliyun.vod.common.VODConstants;
import com.aliyun.vod.common.WorkflowExecutionState;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution;
import com.aliyuncs.mts.model.v20140618.ListMediaWorkflowExecutionsResponse.MediaWorkflowExecution.Activity;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse.Job;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse.Job.Output.Properties;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse.Job.Output.Properties.Format;
import com.aliyuncs.mts.model.v20140618.QueryJobListResponse.Job.Output.Properties.Streams;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListResponse;
import com.aliyuncs.mts.model.v20140618.QuerySnapshotJobListResponse.SnapshotJob;

import java.util.ArrayList;
import java.util.List;

public class WorkflowExecutionOutput {

	/**
	 * Volatile so that the unlocked null checks in the accessors see a list only after the locked
	 * initialiser has assigned it in full.
	 */
	private volatile List<TranscodeOutput> transcodeOutputs;
	private volatile List<SnapshotOutput> snapshotOutputs;

	private WorkflowExecutionState state;
	private Media media;
	private DefaultVODClient vodClient;

	private MediaWorkflowExecution mediaWorkflowExecution;

	/**
	 * Separate locks let the transcode and snapshot lists be built at the same time without
	 * blocking each other.
	 */
	private Object transcodeOutputsInitLock = new Object();
	private Object snapshotOutputsInitLock = new Object();

	protected WorkflowExecutionOutput(DefaultVODClient vodClient,
			MediaWorkflowExecution mediaWorkflowExecution, Media media) {
		this.vodClient = vodClient;
		this.media = media;
		this.mediaWorkflowExecution = mediaWorkflowExecution;
		// Enum.valueOf needs the execution's state string to match a constant name exactly;
		// otherwise construction throws IllegalArgumentException.
		this.state = WorkflowExecutionState.valueOf(mediaWorkflowExecution
				.getState());
	}

	public List<TranscodeOutput> transcodeOutputs() {
		// Null means not yet built; after a successful initialisation, the same list instance is
		// returned on every call.
		if (transcodeOutputs == null) {
			initTranscodeOutputs();
		}
		return transcodeOutputs;

	}

	public List<SnapshotOutput> snapshotOutputs() {
		if (snapshotOutputs == null) {
			initSnapshotOutputs();
		}
		return snapshotOutputs;
	}

	public String mediaWorkflowName() {
		return mediaWorkflowExecution.getName();
	}

	public String fileURL() {
		return media.fileURL();
	}

	public WorkflowExecutionState state() {
		return state;
	}

	private void initTranscodeOutputs() {
		synchronized (transcodeOutputsInitLock) {
			// Checked again under the lock because another thread may have finished the list while
			// this one waited.
			if (transcodeOutputs != null) {
				return;
			}
			List<String> successJobIds = new ArrayList<String>();
			// Filled locally and published only when complete, so other callers never see a partial
			// list and a failed query leaves the field null for the next call to retry.
			List<TranscodeOutput> transcodeOutputs = new ArrayList<TranscodeOutput>();
			for (Activity activity : mediaWorkflowExecution.getActivityList()) {
				// Activities of other types are ignored, as are transcode activities in any state
				// not matched below.
				if (VODConstants.TRANSCODE.equals(activity.getType())) {
					if (ActivityState.Fail.state().equals(activity.getState())) {
						transcodeOutputs.add(new TranscodeOutput(
								ActivityState.Fail, activity.getCode(),
								activity.getMessage()));
					} else if (ActivityState.Running.state().equals(
							activity.getState())) {
						transcodeOutputs.add(new TranscodeOutput(
								ActivityState.Running));
					} else if (ActivityState.Skipped.state().equals(
							activity.getState())) {
						transcodeOutputs.add(new TranscodeOutput(
								ActivityState.Skipped));
					} else if (ActivityState.Success.state().equals(
							activity.getState())) {
						// Successful activities produce no output yet; their job ids are batched
						// so that one query covers all of them.
						successJobIds.add(activity.getJobId());
					}
				}
			}
			// The remote query is skipped when nothing succeeded. Successes are appended last, so
			// the list holds the non-success outputs in activity order, then the successes in the
			// order the query returns jobs.
			if (!successJobIds.isEmpty()) {
				transcodeOutputs.addAll(querySuccessTranscodeOutputs(successJobIds));
			}
			this.transcodeOutputs = transcodeOutputs;
		}
	}

	private List<TranscodeOutput> querySuccessTranscodeOutputs(
			List<String> jobIds) {
		List<Job> jobList = vodClient.getMtsClientProxy().queryTranscodeJobs(
				jobIds);
		// Builds one output per returned job, so a job id the query does not return gets no entry.
		List<TranscodeOutput> resultList = new ArrayList<TranscodeOutput>(jobList.size());
		for (Job job : jobList) {
			OSSFile outputFile = parseOutputFile(job);
			MediaInfo mediaInfo = parseMediaInfo(job);
			resultList.add(new TranscodeOutput(ActivityState.Success, mediaInfo, outputFile));
		}
		return resultList;
	}

	private OSSFile parseOutputFile(Job job) {
		QueryJobListResponse.Job.Output.OutputFile outputFile = job.getOutput().getOutputFile();
		return new OSSFile(vodClient, outputFile.getLocation(),
				outputFile.getBucket(), outputFile.getObject());
	}

	/**
	 * Returns null when properties are absent or any number is missing or fails to parse,
	 * discarding fields already set. For example, bitrate "1000.5" becomes 1000.5f, while a
	 * non-numeric size makes the whole result null.
	 */
	private MediaInfo parseMediaInfo(Job job) {
		try {
			Properties properties = job.getOutput().getProperties();
			if (properties == null) {
				return null;
			}
			Format format = properties.getFormat();
			Streams streams = properties.getStreams();
			MediaInfo mediaInfo = new MediaInfo();
			// Without a format block, size, bitrate, format name and duration stay at MediaInfo's
			// defaults, while the dimensions may still be filled.
			if (format != null) {
				mediaInfo.setBitrate(Float.valueOf(format.getBitrate()));
				mediaInfo.setFileSize(Long.valueOf(format.getSize()));
				mediaInfo.setFormat(format.getFormatName());
				mediaInfo.setDuration(Float.valueOf(format.getDuration()));
			}
			if (streams != null && streams.getVideoStreamList() != null && !streams.getVideoStreamList().isEmpty()) {
				// Only the first video stream is read; with streams of 1280x720 and 640x360, the
				// result records width 1280 and height 720.
				Streams.VideoStream videoStream = streams.getVideoStreamList().get(0);
				mediaInfo.setHeight(Integer.valueOf(videoStream.getHeight()));
				mediaInfo.setWidth(Integer.valueOf(videoStream.getWidth()));
			}
			return mediaInfo;
		} catch (NumberFormatException e) {
			return null;
		} catch (NullPointerException e) {
			// Float.valueOf throws this for a missing value, where Long and Integer throw
			// NumberFormatException.
			return null;
		}
	}

	private void initSnapshotOutputs() {
		synchronized (snapshotOutputsInitLock) {
			// Uses the same double-checked pattern as the transcode list, applied to snapshot
			// activities under its own lock.
			if (snapshotOutputs != null) {
				return;
			}
			List<String> successJobIds = new ArrayList<String>();
			List<SnapshotOutput> snapshotOutputs = new ArrayList<SnapshotOutput>();
			for (Activity activity : mediaWorkflowExecution.getActivityList()) {
				if (VODConstants.SNAPSHOT.equals(activity.getType())) {
					if (ActivityState.Fail.state().equals(activity.getState())) {
						snapshotOutputs.add(new SnapshotOutput(
								ActivityState.Fail, activity.getCode(),
								activity.getMessage()));
					} else if (ActivityState.Running.state().equals(
							activity.getState())) {
						snapshotOutputs.add(new SnapshotOutput(
								ActivityState.Running));
					} else if (ActivityState.Skipped.state().equals(
							activity.getState())) {
						snapshotOutputs.add(new SnapshotOutput(
								ActivityState.Skipped));
					} else if (ActivityState.Success.state().equals(
							activity.getState())) {
						successJobIds.add(activity.getJobId());
					}
				}
			}
			if (!successJobIds.isEmpty()) {
				// As with transcodes, successes follow the other states, and each returned
				// snapshot job becomes one output.
				snapshotOutputs.addAll(querySuccessSnapshotOutput(successJobIds));
			}
			this.snapshotOutputs = snapshotOutputs;
		}
	}

	private List<SnapshotOutput> querySuccessSnapshotOutput(List<String> jobIds) {
		List<SnapshotJob> snapshotJobList = vodClient.getMtsClientProxy()
				.querySnapshotJobs(jobIds);
		List<SnapshotOutput> resultList = new ArrayList<SnapshotOutput>(snapshotJobList.size());
		for (SnapshotJob snapshotJob : snapshotJobList) {
			// Snapshot jobs carry no media properties, so each success holds only its output file.
			OSSFile outputFile = parseOutputFile(snapshotJob);
			resultList.add(new SnapshotOutput(ActivityState.Success, outputFile));
		}
		return resultList;
	}

	private OSSFile parseOutputFile(SnapshotJob job) {
		// Snapshot jobs keep their output file inside the snapshot configuration, whereas
		// transcode jobs keep it under the job's output.
		QuerySnapshotJobListResponse.SnapshotJob.SnapshotConfig.OutputFile outputFile = job.getSnapshotConfig().getOutputFile();
		return new OSSFile(vodClient, outputFile.getLocation(),
				outputFile.getBucket(), outputFile.getObject());
	}
}
