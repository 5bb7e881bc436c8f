/*
 * Records each product's domain for the whole process and ignores region, endpoint name and keys,
 * which the SDK's real profile keeps.
 */
package com.aliyuncs.profile;

import com.aliyuncs.auth.ICredentialProvider;
import com.aliyuncs.exceptions.ClientException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the API client's profile: records the endpoint domain of each product.
 */
public class DefaultProfile {
    private static final Map<String, String> ENDPOINTS = new ConcurrentHashMap<String, String>();

    private DefaultProfile() {
    }

    public static void addEndpoint(String endpointName, String regionId, String product, String domain)
            throws ClientException {
        ENDPOINTS.put(product, domain);
    }

    public static boolean hasEndpoint(String product) {
        return ENDPOINTS.containsKey(product);
    }

    public static DefaultProfile getProfile(String regionId, String accessKeyId, String secret) {
        return new DefaultProfile();
    }

    public static DefaultProfile getProfile(String regionId, ICredentialProvider credentialProvider) {
        return new DefaultProfile();
    }
}
