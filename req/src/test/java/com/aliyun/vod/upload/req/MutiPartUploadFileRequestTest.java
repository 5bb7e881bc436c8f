/*
 * Checks that a request built from only keys, title and file name gets one task and parts of
 * 1024*1024 = 1048576 bytes, and returns each constructor argument unchanged.
 */
package com.aliyun.vod.upload.req;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MutiPartUploadFileRequestTest {

    @Test
    public void defaultsToOneTaskOfOneMebibyteParts() {
        MutiPartUploadFileRequest request = new MutiPartUploadFileRequest("id", "secret", "title", "a.mp4");
        assertEquals(1, request.getTaskNum());
        assertEquals(Long.valueOf(1024 * 1024), request.getPartSize());
        assertEquals("id", request.getAccessKeyId());
        assertEquals("secret", request.getAccessKeySecret());
        assertEquals("title", request.getTitle());
        assertEquals("a.mp4", request.getFileName());
    }
}
