/*
 * Builds and caches an OSS client and a CDN client for one set of credentials. It also turns a
 * bucket and object into a presigned OSS URL, a plain OSS URL or a CDN URL. Credentials come
 * either from a fixed id, key and optional token or from an ICredentialProvider, and a set
 * provider takes precedence. Each client is created lazily on first use under its own lock. The
 * CDN URL needs a domain whose source is the bucket, found through the CDN client; when none
 * matches, NO_CDN_DOMAIN is thrown.
 */
package com.aliyun.vod.client.impl;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.common.auth.Credentials;
import com.aliyun.oss.common.auth.CredentialsProvider;
import com.aliyun.oss.common.auth.DefaultCredentials;
import com.aliyun.vod.common.VODErrorCode;
import com.aliyun.vod.exception.ClientException;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.auth.Credential;
import com.aliyuncs.auth.ICredentialProvider;
import com.aliyuncs.cdn.model.v20141111.DescribeUserDomainsRequest;
import com.aliyuncs.cdn.model.v20141111.DescribeUserDomainsResponse;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.profile.DefaultProfile;

import java.net.URL;
import java.util.Date;

public class OSSClientProxy {
    private String   accessId;
    private String   accessKey;
    private String   accessToken;
    private ICredentialProvider credentialProvider;

    /**
     * Volatile so the unlocked null tests in the getters see a fully built client written by
     * another thread.
     */
    private volatile OSSClient ossClient = null;
    private volatile DefaultAcsClient cdnClient = null;

    private final String REGION = "cn-hangzhou";

    private final String CDN_PRODUCT = "Cdn";

    private final String CDN_ENDPOINT = "cdn.aliyuncs.com";

    public final static String HTTP_PREFIX = "http://";

    private Object ossClientInitLock = new Object();
    private Object cdnClientInitLock = new Object();

    public OSSClientProxy (String accessId, String accessKey){
        this.accessId =accessId;
        this.accessKey = accessKey;
    }
    public OSSClientProxy(ICredentialProvider credentialProvider){
        this.credentialProvider=credentialProvider;
    }

    public OSSClientProxy(String accessId, String accessKey,String accessToken){
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.accessToken = accessToken;
    }

    public String generatePresignedUrl(String location, String bucket,String object){

        // One hour in milliseconds, 60 * 60 * 1000 = 3,600,000, added to the current time to get
        // the link's expiry.
        final long EXPIRE_TIME = 60 * 60 * 1000;
        final Date expiration = new Date((new Date()).getTime() + EXPIRE_TIME);

        // The cached client is reused, so its endpoint comes from the location passed on the call
        // that first built it.
        OSSClient ossClient = getOSSClient(location);
        final URL url = ossClient.generatePresignedUrl(bucket,object,expiration);

        return url.toString();
    }

    public String cdnUrl(String location, String bucket,String object){
        try{
            final String targetCDNDomain = getCDNDomain(bucket);
            return HTTP_PREFIX + targetCDNDomain +
                    "/" + object;
        }  catch (com.aliyuncs.exceptions.ClientException e) {
            // Converts the SDK's checked exception into this library's ClientException, keeping
            // code, message and request id; the NO_CDN_DOMAIN exception from getCDNDomain passes
            // through unchanged.
            throw new ClientException(e.getErrCode(),e.getErrMsg(),e.getRequestId());
        }
    }

    private String getCDNDomain(String bucket) throws com.aliyuncs.exceptions.ClientException {
        DescribeUserDomainsRequest request = new DescribeUserDomainsRequest();
        request.setSources(bucket);
        // Only the first page of at most 200 domains is searched.
        request.setPageNumber(1L);
        request.setPageSize(200L);
        request.setSecurityToken(getSecurityToken());

        DefaultAcsClient client = getCdnClient();
        DescribeUserDomainsResponse response = client.getAcsResponse(request);
        if(!response.getDomains().isEmpty()){
            for(DescribeUserDomainsResponse.PageData pageData : response.getDomains()){
                // A domain matches when its source type is "oss" and the text before the first dot
                // of its first source equals the bucket, e.g. source
                // "media.oss-cn-hangzhou.aliyuncs.com" gives "media".
                if( "oss".equals(pageData.getSourceType()) &&
                        bucket.equals(pageData.getSources().get(0).split("\\.")[0])){
                    return pageData.getDomainName();
                }
            }
        }
        // Reached both when the response lists no domains and when none of them matches.
        throw new ClientException(VODErrorCode.NO_CDN_DOMAIN,
                String.format("The OSS bucket \"%s\" has not been specified any cdn domain", bucket));
    }

    private String getSecurityToken(){
        if(credentialProvider != null){
            // With a provider, fresh() is called on every lookup; otherwise the fixed token is
            // used, which is null for the two-argument constructor.
            return credentialProvider.fresh().getSecurityToken();
        }
        return accessToken;
    }



    public String generateOssUrl(String location, String bucket, String object) {
        if (location.equals("oss-test")) {
            return HTTP_PREFIX + bucket + ".oss-test.vendor-internal.example" + "/" + object;
        }
        return HTTP_PREFIX + bucket + "." + location + ".aliyuncs.com/" + object;
    }

    public OSSClient getOSSClient(String location) {
        // The unlocked test skips the lock once the client exists; the second test under the lock
        // stops two threads that both saw null from building two clients.
        if (ossClient == null) {
            synchronized (ossClientInitLock) {
                if (ossClient == null) {
                    initOSSClient(location);
                }
            }
        }
        return ossClient;
    }

    public DefaultAcsClient getCdnClient() {
        if (cdnClient == null) {
            synchronized (cdnClientInitLock) {
                if (cdnClient == null) {
                    initCDNClient();
                }
            }
        }
        return cdnClient;
    }

    private void initCDNClient() {
        try {
            // The CDN endpoint is registered for the region before the profile is built, so the
            // client's requests go to cdn.aliyuncs.com.
            DefaultProfile.addEndpoint(REGION,REGION,CDN_PRODUCT,CDN_ENDPOINT);
            if(credentialProvider != null){
                cdnClient = new DefaultAcsClient(
                        DefaultProfile.getProfile(REGION, credentialProvider));
            }else{
                cdnClient = new DefaultAcsClient(
                        DefaultProfile.getProfile(REGION, accessId, accessKey));
            }

        } catch (ServerException e) {
            throw new com.aliyun.vod.exception.ServerException(e.getErrCode(),e.getErrMsg(),e.getRequestId());
        } catch (com.aliyuncs.exceptions.ClientException e) {
            throw new ClientException(e.getErrCode(),e.getErrMsg(),e.getRequestId());
        }
    }

    private void initOSSClient(String location) {
        try {
            String endpoint = getTargetOSSEndpoint(location);
            if(credentialProvider==null) {
                ossClient = new OSSClient(endpoint, new CredentialProvider(accessId, accessKey,accessToken));
            }else{
                ossClient = new OSSClient(endpoint, new CredentialProvider(credentialProvider));
            }
        } catch (Exception e) {
            // Any failure while building the OSS client, including a provider whose fresh()
            // throws, becomes a ClientException carrying the original message.
            throw new ClientException(e.getMessage(), "");
        }
    }

    private String getTargetOSSEndpoint(String location) {
        if (location.equals("oss-test")) {
            return "http://oss-test.vendor-internal.example";
        }

        return HTTP_PREFIX + location + ".aliyuncs.com";
    }

    /**
     * Wraps either fixed credentials or an ICredentialProvider in the CredentialsProvider form
     * that OSSClient is constructed with.
     */
    static class CredentialProvider implements CredentialsProvider {
        private volatile Credentials credentials;
        private volatile Credential stsCredential;
        private ICredentialProvider credentialProvider;

        public CredentialProvider(String accessId, String accessKey,String accessToken) {
            this.setCredentials(new DefaultCredentials(accessId, accessKey,accessToken));
        }

        public CredentialProvider(ICredentialProvider credentialProvider) {
            this.credentialProvider = credentialProvider;
            stsCredential=credentialProvider.fresh();
            this.setCredentials(new DefaultCredentials(stsCredential.getAccessKeyId(), stsCredential.getAccessSecret(),stsCredential.getSecurityToken()));
        }

        public void setCredentials(Credentials creds) {
            this.credentials = creds;
        }

        public Credentials getCredentials() {
            // Only provider-backed instances refresh: when the cached STS credential has expired,
            // a new one is fetched and wrapped; otherwise the stored credentials are returned as
            // they are.
            if(credentialProvider!=null &&stsCredential.isExpired()){
                stsCredential=credentialProvider.fresh();
                this.setCredentials(new DefaultCredentials(stsCredential.getAccessKeyId(), stsCredential.getAccessSecret(),stsCredential.getSecurityToken()));
            }
            return this.credentials;
        }
    }

}
