package com.aliyun.vod.client;

import com.aliyun.vod.common.VODErrorCode;
import com.aliyun.vod.exception.ClientException;
import com.aliyuncs.auth.ICredentialProvider;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class DefaultVODClientTest {

    @Test
    public void refusesMissingKeyParts() {
        assertRefused(VODErrorCode.INVALID_PARAMETER_NULL_VALUE, null, "secret", "token");
        assertRefused(VODErrorCode.InvalidParameter_EMPTY_VALUE, "id", " ", "token");
        assertRefused(VODErrorCode.InvalidParameter_EMPTY_VALUE, "id", "secret", "");
        try {
            new DefaultVODClient((ICredentialProvider) null);
            fail();
        } catch (ClientException e) {
            assertEquals(VODErrorCode.INVALID_PARAMETER_NULL_VALUE, e.getErrCode());
        }
    }

    @Test
    public void goodKeysGiveAClient() {
        assertNotNull(new DefaultVODClient("id", "secret").getMtsClientProxy());
        DefaultVODClient client = new DefaultVODClient("id", "secret", "token");
        assertNotNull(client.getMnsClientProxy());
        assertNotNull(client.getOssClientProxy());
    }

    private static void assertRefused(String code, String accessKeyId, String accessKeySecret, String token) {
        try {
            new DefaultVODClient(accessKeyId, accessKeySecret, token);
            fail();
        } catch (ClientException e) {
            assertEquals(code, e.getErrCode());
        }
    }
}
