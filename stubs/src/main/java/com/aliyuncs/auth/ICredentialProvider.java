package com.aliyuncs.auth;

/**
 * Stand-in for the API client's credential source, implemented by callers.
 */
public interface ICredentialProvider {
    Credential fresh();
}
