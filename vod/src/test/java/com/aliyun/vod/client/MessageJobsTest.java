/*
 * Tests the VOD client's queue operations against the stubbed cloud: popping media-workflow
 * messages, deleting them by receipt handle, and choosing the queue client. Each test pops from a
 * named queue whose contents the stub defines, checks the parsed fields, and then deletes by
 * receipt handle. After deleting, it checks that the stub's receipt-handle map holds no value for
 * that queue. The tests reuse FILE_A and assertClientError from MediaJobsTest.
 */
package com.aliyun.vod.client;

import com.aliyun.mns.client.MNSClient;
import com.aliyun.vod.client.impl.MNSClientProvider;
import com.aliyun.vod.common.MediaWorkflowMessageType;
import com.aliyun.vod.exception.ClientException;
import com.aliyun.vod.exception.ServerException;
import com.aliyuncs.auth.Credential;
import com.aliyuncs.auth.ICredentialProvider;
import org.junit.Test;
import stubs.Cloud;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.aliyun.vod.client.MediaJobsTest.FILE_A;
import static com.aliyun.vod.client.MediaJobsTest.assertClientError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MessageJobsTest {
    private static final String ENDPOINT = "http://queue.example.com";

    private final DefaultVODClient client = new DefaultVODClient("key-id", "key-secret");

    @Test
    public void popsParsedMessagesAndDeletesTheUnparsable() {
        // The stubbed queue yields only two messages here, and both parse into typed messages.
        List<MediaWorkflowMessage> messages = client.popMessages(ENDPOINT, "pop-queue");
        assertEquals(2, messages.size());
        MediaWorkflowMessage start = messages.get(0);
        assertEquals(MediaWorkflowMessageType.Start, start.type());
        assertEquals("http://in-bucket.oss-cn-hangzhou.aliyuncs.com/upload/b.mp4", start.fileURL());
        assertEquals("wf", start.messageWorkflowName());
        assertEquals("u-b", start.userData());
        // toString must render each of these keys as a quoted JSON field name.
        for (String field : new String[] {"Type", "FileURL", "MessageId", "MediaWorkflowName", "ReceiptHandle", "UserData"}) {
            assertTrue(start.toString().contains("\"" + field + "\""));
        }
        assertEquals(MediaWorkflowMessageType.Report, messages.get(1).type());
        // Once popped, the queue has nothing left to return, even with a 30-second wait, which the
        // client accepts.
        assertTrue(client.popMessages(ENDPOINT, "pop-queue", 30).isEmpty());

        client.deleteQueueMessages(ENDPOINT, "pop-queue", Arrays.asList(start.receiptHandle(), messages.get(1).receiptHandle()));
        // After both handles are deleted, the stub keeps no receipt handle for this queue.
        assertFalse(Cloud.get().receiptHandles.containsValue("pop-queue"));
    }

    @Test
    public void refusesBadPopParameters() {
        // 0 and 31 fall just outside the wait range the client accepts, so it rejects them before
        // any request is sent.
        for (final int waitSeconds : new int[] {0, 31}) {
            assertClientError("InvalidParameter.OutOfRange", new Runnable() {
                public void run() {
                    client.popMessages(ENDPOINT, "pop-queue", waitSeconds);
                }
            });
        }
        try {
            // An unknown queue surfaces as a ServerException carrying the service's error code,
            // not as a ClientException.
            client.popMessages(ENDPOINT, "no-queue");
            fail();
        } catch (ServerException e) {
            assertEquals("QueueNotExist", e.getErrCode());
        }
    }

    @Test
    public void deletesMessagesOnce() {
        List<MediaWorkflowMessage> messages = client.popMessages(ENDPOINT, "delete-queue");
        String handle = messages.get(0).receiptHandle();
        // Passing the same handle twice in one call must not fail.
        client.deleteQueueMessages(ENDPOINT, "delete-queue", Arrays.asList(handle, handle));
        // An empty handle list does not throw, even for a queue that does not exist.
        client.deleteQueueMessages(ENDPOINT, "no-queue", Collections.<String>emptyList());
        assertClientError("InvalidParameter.NullValue", new Runnable() {
            public void run() {
                client.deleteQueueMessages(ENDPOINT, "delete-queue", null);
            }
        });
        try {
            // The first handle was already deleted, so the batch fails. The message starts with a
            // map entry for that handle's error code and text, and it leaves out the handle that
            // was still valid.
            client.deleteQueueMessages(ENDPOINT, "delete-queue", Arrays.asList(handle, messages.get(1).receiptHandle()));
            fail();
        } catch (ClientException e) {
            assertTrue(e.getErrMsg(), e.getErrMsg().startsWith("{" + handle + "=ReceiptHandleError,The receipt handle"));
            assertFalse(e.getErrMsg().contains(messages.get(1).receiptHandle()));
        }
    }

    @Test
    public void reusesTheQueueClientUntilEndpointOrCredentialChanges() {
        MNSClientProvider provider = new MNSClientProvider("key-id", "key-secret");
        MNSClient first = provider.getMNSClient(ENDPOINT);
        // The same endpoint returns the cached instance. A new endpoint builds a new client and
        // closes the old one, so using the old client then throws IllegalStateException.
        assertSame(first, provider.getMNSClient(ENDPOINT));
        assertNotSame(first, provider.getMNSClient("http://other.example.com"));
        try {
            first.getQueueRef("pop-queue");
            fail("the replaced client is closed");
        } catch (IllegalStateException expected) {
        }
        // Credentials valid for an hour keep the cached client, while credentials that have
        // already expired force a new client on every call.
        MNSClientProvider valid = provider(3600000);
        assertSame(valid.getMNSClient(ENDPOINT), valid.getMNSClient(ENDPOINT));
        MNSClientProvider expired = provider(-1);
        assertNotSame(expired.getMNSClient(ENDPOINT), expired.getMNSClient(ENDPOINT));

        // The stub puts a different queue under each endpoint, which shows that popMessages routes
        // by the endpoint it is given.
        assertEquals(1, client.popMessages(ENDPOINT, "provider-queue").size());
        assertTrue(client.popMessages("http://other.example.com", "provider-queue").isEmpty());
    }

    @Test
    public void findsTheMediaOfAReportMessage() {
        MediaWorkflowMessage message = client.popMessages(ENDPOINT, "flow-queue").get(0);
        assertEquals("u-a", message.userData());
        // The message's workflow name and file URL are enough to look the media up again.
        Media media = client.getMedia(message.messageWorkflowName(), message.fileURL());
        assertEquals(FILE_A, media.fileURL());
        assertEquals(2, media.workflowExecutionOutputs().size());
        client.deleteQueueMessages(ENDPOINT, "flow-queue", Arrays.asList(message.receiptHandle()));
        assertFalse(Cloud.get().receiptHandles.containsValue("flow-queue"));
    }

    /**
     * Each fresh() call issues credentials that expire validMillis after that call.
     */
    private static MNSClientProvider provider(final long validMillis) {
        return new MNSClientProvider(new ICredentialProvider() {
            public Credential fresh() {
                return new Credential("sts-id", "sts-secret", "sts-token", System.currentTimeMillis() + validMillis);
            }
        });
    }
}
