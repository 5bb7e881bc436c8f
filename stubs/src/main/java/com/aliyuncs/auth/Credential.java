package com.aliyuncs.auth;

/**
 * Stand-in for the API client's temporary credential: keys, token and the time it expires at.
 */
public class Credential {
    private final String accessKeyId;
    private final String accessSecret;
    private final String securityToken;
    private final long expirationMillis;

    public Credential(String accessKeyId, String accessSecret, String securityToken, long expirationMillis) {
        this.accessKeyId = accessKeyId;
        this.accessSecret = accessSecret;
        this.securityToken = securityToken;
        this.expirationMillis = expirationMillis;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expirationMillis;
    }
}
