package com.aliyun.oss.common.auth;

/**
 * Stand-in for the object storage client's credentials: key id, secret and an optional token.
 */
public class DefaultCredentials implements Credentials {
    private final String accessKeyId;
    private final String secretAccessKey;
    private final String securityToken;

    /**
     * This stub stores null or empty keys, which the library's class rejects with an exception.
     */
    public DefaultCredentials(String accessKeyId, String secretAccessKey, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretAccessKey = secretAccessKey;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
