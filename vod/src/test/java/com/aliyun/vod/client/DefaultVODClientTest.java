/*
 * Checks that each DefaultVODClient constructor refuses a null or blank key part, or a null
 * credential provider, with a ClientException of the matching code, and that valid keys give
 * usable proxies.
 */
package com.aliyun.vod.client;

import com.aliyun.vod.common.VODErrorCode;
import com.aliyuncs.auth.ICredentialProvider;
import org.junit.Test;

import static com.aliyun.vod.client.MediaJobsTest.assertClientError;
import static org.junit.Assert.assertNotNull;

public class DefaultVODClientTest {

    @Test
    public void refusesMissingKeyParts() {
        assertRefused(VODErrorCode.INVALID_PARAMETER_NULL_VALUE, null, "secret", "token");
        // A secret of whitespace only counts as empty, not as a value.
        assertRefused(VODErrorCode.InvalidParameter_EMPTY_VALUE, "id", " ", "token");
        assertRefused(VODErrorCode.InvalidParameter_EMPTY_VALUE, "id", "secret", "");
        assertClientError(VODErrorCode.INVALID_PARAMETER_NULL_VALUE, new Runnable() {
            public void run() {
                // The cast selects the credential-provider constructor.
                new DefaultVODClient((ICredentialProvider) null);
            }
        });
    }

    @Test
    public void goodKeysGiveAClient() {
        assertNotNull(new DefaultVODClient("id", "secret").getMtsClientProxy());
        DefaultVODClient client = new DefaultVODClient("id", "secret", "token");
        assertNotNull(client.getMnsClientProxy());
        assertNotNull(client.getOssClientProxy());
    }

    /**
     * Runs the three-argument constructor, the one that takes a token, and expects it to throw
     * with the given code.
     */
    private static void assertRefused(String code, final String accessKeyId, final String accessKeySecret,
                                      final String token) {
        assertClientError(code, new Runnable() {
            public void run() {
                new DefaultVODClient(accessKeyId, accessKeySecret, token);
            }
        });
    }
}
