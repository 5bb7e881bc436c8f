/*
 * Hands out one cached MNS client and rebuilds it only when needed. getMNSClient rebuilds when
 * there is no client yet or the endpoint differs from the cached account's. In credential-provider
 * mode it also rebuilds when the stored credential is missing or expired. A rebuild closes the old
 * client, fetches new keys from the provider when in that mode, then builds a new CloudAccount and
 * takes its client. Keys passed to a constructor are reused for every rebuild.
 */
package com.aliyun.vod.client.impl;

import com.aliyun.mns.client.CloudAccount;
import com.aliyun.mns.client.MNSClient;
import com.aliyuncs.auth.Credential;
import com.aliyuncs.auth.ICredentialProvider;

public class MNSClientProvider {

    private ICredentialProvider credentialProvider;

    private String accessId;
    private String accessKey;
    private String accessToken;
    /**
     * True means keys come from credentialProvider and are fetched again on expiry; false means
     * the constructor keys are used as given.
     */
    private boolean isUseCredentialProvider = false;
    private Credential credential;
    private MNSClient mnsClient;
    private CloudAccount cloudAccount;

    private Object cloudAccountInitLock = new Object();
    private Object mnsClientCloseLock = new Object();
    public MNSClientProvider(ICredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
        this.isUseCredentialProvider = true;
    }
    public MNSClientProvider(String accessId, String accessKey) {
        // With no token given, the token is the empty string rather than null.
        this(accessId, accessKey, "");
    }

    public MNSClientProvider(String accessId, String accessKey, String accessToken) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.accessToken = accessToken;
        this.isUseCredentialProvider = false;
    }

    /**
     * Synchronized, so a thread is never handed a client that another thread is closing or has
     * not built yet.
     */
    public synchronized MNSClient getMNSClient(String endpoint) {
        if (isNeedRefreshMNSClient(endpoint)) {
            refreshMNSClient(endpoint);
        }
        return mnsClient;
    }

    private boolean isNeedRefreshMNSClient(String endpoint) {
        // mnsClient is tested first so that isEndpointChanged never reads cloudAccount before one
        // has been built.
        if (mnsClient == null || isEndpointChanged(endpoint)) {
            return true;
        } else {
            if (isUseCredentialProvider) {
                if (credential == null || credential.isExpired()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void refreshMNSClient(String endpoint) {
        // Closing first leaves mnsClient null, which initCloudAccount needs in order to build a
        // new account.
        closeClient();
        if (isUseCredentialProvider) {
            refreshCredential();
        }
        initCloudAccount(endpoint);
        initMNSClient();
    }

    private void refreshCredential() {
        // New keys go into the same fields the fixed-key mode uses, so initCloudAccount reads one
        // set of fields in both modes.
        credential = this.credentialProvider.fresh();
        accessId = credential.getAccessKeyId();
        accessKey = credential.getAccessSecret();
        accessToken = credential.getSecurityToken();
    }

    private boolean isEndpointChanged(String endpoint) {
        // An endpoint that begins with the cached account's endpoint counts as unchanged, so a
        // longer URL sharing that prefix reuses the client.
        return !endpoint.startsWith(cloudAccount.getAccountEndpoint());
    }

    private void initCloudAccount(String endpoint) {
        synchronized(cloudAccountInitLock) {
            if (mnsClient == null) {
                cloudAccount = new CloudAccount(accessId, accessKey, endpoint, accessToken);
            }
        }
    }

    private void initMNSClient() {
        this.mnsClient = cloudAccount.getMNSClient();
    }

    private void closeClient() {
        if (mnsClient != null) {
            synchronized(mnsClientCloseLock) {
                if (mnsClient != null) {
                    mnsClient.close();
                    mnsClient = null;
                }
            }
        }
    }
}
