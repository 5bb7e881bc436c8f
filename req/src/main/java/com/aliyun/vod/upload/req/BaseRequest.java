/*
 * Holds the key pair, title and file name of an upload request. The constructor sets all four and
 * the getters only read them back; none of the values is checked.
 */
package com.aliyun.vod.upload.req;

public class BaseRequest {
    private String accessKeyId;
    private String accessKeySecret;
    private String title;
    private String fileName;

    public BaseRequest(String accessKeyId, String accessKeySecret, String title, String fileName) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.title = title;
        this.fileName = fileName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
