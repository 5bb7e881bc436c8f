package com.aliyun.oss.common.auth;

/**
 * Stand-in for the object storage client's credential source.
 */
public interface CredentialsProvider {
    void setCredentials(Credentials creds);

    Credentials getCredentials();
}
