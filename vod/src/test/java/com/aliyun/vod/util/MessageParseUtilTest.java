/*
 * Checks that MessageParseUtil.parseMessage turns a queue message body into a
 * MediaWorkflowMessage, building an OSS file URL from Input.InputFile and returning null for
 * bodies it cannot parse.
 */
package com.aliyun.vod.util;

import com.aliyun.mns.model.Message;
import com.aliyun.vod.client.MediaWorkflowMessage;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageParseUtilTest {
    private static final String INPUT = "\"Input\":{\"InputFile\":{\"Location\":\"oss-cn-beijing\",\"Bucket\":\"b\",\"Object\":\"x/y.mp4\"}}";

    @Test
    public void buildsTheFileUrlFromTheInputFile() {
        MediaWorkflowMessage message = parse("{\"Type\":\"Report\",\"MediaWorkflowExecution\":{\"Name\":\"wf\"," + INPUT + "}}");
        assertEquals("http://b.oss-cn-beijing.aliyuncs.com/x/y.mp4", message.fileURL());
        assertEquals("wf", message.messageWorkflowName());
        assertEquals("handle", message.receiptHandle());
        // A body without UserData gives null rather than an empty string.
        assertNull(message.userData());
    }

    @Test
    public void givesNullForMessagesThatCannotBeParsed() {
        // These bodies are, in order, truncated JSON, a missing Type, an unknown Type, a missing
        // execution, a missing Input and an empty Input.
        String[] bodies = {
            "{\"Type\"",
            "{\"MediaWorkflowExecution\":{\"Name\":\"wf\"," + INPUT + "}}",
            "{\"Type\":\"Done\",\"MediaWorkflowExecution\":{\"Name\":\"wf\"," + INPUT + "}}",
            "{\"Type\":\"Start\"}",
            "{\"Type\":\"Start\",\"MediaWorkflowExecution\":{\"Name\":\"wf\"}}",
            "{\"Type\":\"Start\",\"MediaWorkflowExecution\":{\"Name\":\"wf\",\"Input\":{}}}",
        };
        for (String body : bodies) {
            assertNull(body, parse(body));
        }
    }

    private static MediaWorkflowMessage parse(String body) {
        // The handle passed here becomes the parsed message's receiptHandle.
        return MessageParseUtil.parseMessage(new Message("1", "handle", body));
    }
}
