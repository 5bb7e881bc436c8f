package com.aliyun.oss.common.auth;

/**
 * Stand-in for the object storage client's credentials.
 */
public interface Credentials {
    String getAccessKeyId();

    String getSecretAccessKey();

    String getSecurityToken();
}
