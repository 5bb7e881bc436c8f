/*
 * Builds one VOD client from the fixed key pair, then for each workflow the client lists prints
 * its settings, handles the messages of its queue, and pages through its media. handleMessages
 * pops from the workflow's queue at QUEUE_ENDPOINT, looks up and prints the media of each message
 * through printMedia and printOutput, and collects the receipt handles. It then deletes those
 * handles in one call after the loop. listMedia feeds the token from each result into the next
 * call until a result comes back with no token. Last, main builds an upload request, but only
 * prints its settings and never sends it.
 */
package com.aliyun.vod.example;

import com.aliyun.vod.client.DefaultVODClient;
import com.aliyun.vod.client.Media;
import com.aliyun.vod.client.MediaInfo;
import com.aliyun.vod.client.MediaWorkflowInfo;
import com.aliyun.vod.client.MediaWorkflowMessage;
import com.aliyun.vod.client.OutputBase;
import com.aliyun.vod.client.WorkflowExecutionOutput;
import com.aliyun.vod.common.PagingListResult;
import com.aliyun.vod.exception.ClientException;
import com.aliyun.vod.upload.req.MutiPartUploadFileRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the workflows, handles the messages of each workflow's queue, lists each workflow's media
 * page by page and builds an upload request.
 */
public class Example {
    private static final String ACCESS_KEY_ID = "example-key-id";
    private static final String ACCESS_KEY_SECRET = "example-key-secret";
    /**
     * Every queue call in handleMessages goes to this one endpoint; only the queue name changes
     * from workflow to workflow.
     */
    private static final String QUEUE_ENDPOINT = "http://your-account.mns.cn-hangzhou.aliyuncs.com";

    public static void main(String[] args) {
        DefaultVODClient client = new DefaultVODClient(ACCESS_KEY_ID, ACCESS_KEY_SECRET);

        for (MediaWorkflowInfo workflow : client.listMediaWorkflowInfo()) {
            System.out.println("Workflow " + workflow.mediaWorkflowName() + ": " + workflow.state()
                    + ", uploads to " + workflow.uploadBucket() + "/" + workflow.uploadObjectPrefix()
                    + ", queue " + workflow.queueName());
            handleMessages(client, workflow.queueName());
            listMedia(client, workflow.mediaWorkflowName());
        }

        // The request is only built and printed. As MutiPartUploadFileRequestTest expects, a
        // request built from these four arguments alone reports 1 task and parts of 1024*1024 =
        // 1048576 bytes.
        MutiPartUploadFileRequest request = new MutiPartUploadFileRequest(ACCESS_KEY_ID, ACCESS_KEY_SECRET,
                "My video", "my-video.mp4");
        System.out.println("Upload request for " + request.getFileName() + " \"" + request.getTitle() + "\": "
                + request.getTaskNum() + " task(s), parts of " + request.getPartSize() + " bytes");
    }

    private static void handleMessages(DefaultVODClient client, String queueName) {
        List<MediaWorkflowMessage> messages = client.popMessages(QUEUE_ENDPOINT, queueName);
        // Handles are gathered so that a single delete after the loop removes every handled
        // message. If a lookup or print throws partway through the loop, the delete is never
        // reached and no handle is deleted.
        List<String> receiptHandles = new ArrayList<String>();
        for (MediaWorkflowMessage message : messages) {
            System.out.println("  Message " + message);
            printMedia(client.getMedia(message.messageWorkflowName(), message.fileURL()));
            receiptHandles.add(message.receiptHandle());
        }
        // This call runs even when the pop returned no messages, so the list of handles may be
        // empty.
        client.deleteQueueMessages(QUEUE_ENDPOINT, queueName, receiptHandles);
        System.out.println("  Deleted " + receiptHandles.size() + " message(s)");
    }

    private static void printMedia(Media media) {
        if (media == null) {
            System.out.println("    No run of this workflow on the file");
            return;
        }
        MediaInfo info = media.mediaInfo();
        // When the media info is null, only the file URL is printed on this line.
        System.out.println("    Media " + media.fileURL() + (info == null ? "" : ": " + info.format() + ", "
                + info.fileSize() + " bytes, " + info.duration() + " s, " + info.bitrate() + " kbps, "
                + info.width() + "x" + info.height()));
        for (WorkflowExecutionOutput run : media.workflowExecutionOutputs()) {
            System.out.println("      Run of " + run.mediaWorkflowName() + ": " + run.state());
            for (OutputBase output : run.transcodeOutputs()) {
                printOutput("Transcode", output);
            }
            for (OutputBase output : run.snapshotOutputs()) {
                printOutput("Snapshot", output);
            }
        }
    }

    private static void printOutput(String kind, OutputBase output) {
        System.out.println("        " + kind + ": " + output.state());
        // The failure info is printed whenever it is present, and before the success check. A
        // failed output therefore shows its code and message and then stops at the return below.
        if (output.failedInfo() != null) {
            System.out.println("          failed: " + output.failedInfo().getCode() + " " + output.failedInfo().getMessage());
        }
        // The storage, presigned and CDN URLs are printed only for successful outputs.
        if (!output.isSuccess()) {
            return;
        }
        System.out.println("          OSS URL:       " + output.ossUrl());
        System.out.println("          presigned URL: " + output.generatePresignedOSSUrl());
        // A ClientException from cdnUrl is caught and its message is printed, so the remaining
        // outputs and runs are still listed.
        try {
            System.out.println("          CDN URL:       " + output.cdnUrl());
        } catch (ClientException e) {
            System.out.println("          CDN URL:       none, " + e.getMessage());
        }
    }

    private static void listMedia(DefaultVODClient client, String mediaWorkflowName) {
        // A null token asks for the first page. Each later call passes the token from the previous
        // result.
        String nextPageToken = null;
        int page = 1;
        // A do-while loop is used because the first page must be fetched before any token exists.
        // The loop ends on the first result whose next token is null. For example, with two media
        // a page and five media, the media print as pages 1, 1, 2, 2, 3 if the third result has no
        // token.
        do {
            PagingListResult<Media> result = client.listMedia(mediaWorkflowName, nextPageToken, 2);
            for (Media media : result.getResultList()) {
                // Only the state of the first run is shown. Each listed media must have at least
                // one run here, or get(0) throws IndexOutOfBoundsException.
                System.out.println("  Page " + page + ": " + media.fileURL() + ", "
                        + media.workflowExecutionOutputs().get(0).state());
            }
            nextPageToken = result.getNextPageToken();
            page++;
        } while (nextPageToken != null);
    }
}
