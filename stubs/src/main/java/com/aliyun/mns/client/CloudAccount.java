package com.aliyun.mns.client;

/**
 * Stand-in for the message queue service's account: its endpoint, and clients for it.
 */
public class CloudAccount {
    private final String accountEndpoint;

    public CloudAccount(String accessId, String accessKey, String accountEndpoint, String securityToken) {
        this.accountEndpoint = accountEndpoint;
    }

    public String getAccountEndpoint() {
        return accountEndpoint;
    }

    public MNSClient getMNSClient() {
        return new MNSClient();
    }
}
