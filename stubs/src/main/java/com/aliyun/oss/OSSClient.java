package com.aliyun.oss;

import com.aliyun.oss.common.auth.Credentials;
import com.aliyun.oss.common.auth.CredentialsProvider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Date;

/**
 * Stand-in for the object storage client: signs URLs for reading an object, with the credentials
 * its provider gives on each call. It sends nothing.
 */
public class OSSClient {
    private final String endpoint;
    private final CredentialsProvider credentialsProvider;

    public OSSClient(String endpoint, CredentialsProvider credentialsProvider) {
        this.endpoint = endpoint;
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * A GET URL on bucket.endpoint-host/key, valid until the expiration, signed with HMAC-SHA1 of
     * the secret over the method, the expiry in epoch seconds and the resource.
     */
    public URL generatePresignedUrl(String bucketName, String key, Date expiration) {
        Credentials credentials = credentialsProvider.getCredentials();
        String expires = String.valueOf(expiration.getTime() / 1000);
        String signature = sign(credentials.getSecretAccessKey(), "GET\n\n\n" + expires + "\n/" + bucketName + "/" + key);
        String query = "Expires=" + encode(expires) + "&OSSAccessKeyId=" + encode(credentials.getAccessKeyId())
                + "&Signature=" + encode(signature);
        String token = credentials.getSecurityToken();
        if (token != null && !token.isEmpty()) {
            query += "&security-token=" + encode(token);
        }
        try {
            // In this stub, an endpoint without a scheme such as http fails here with
            // IllegalArgumentException, whereas the library's client treats it as HTTP.
            URL base = new URL(endpoint);
            return new URL(base.getProtocol(), bucketName + "." + base.getHost(), base.getPort(), "/" + key + "?" + query);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
