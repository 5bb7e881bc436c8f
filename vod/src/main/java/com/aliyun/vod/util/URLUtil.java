package com.aliyun.vod.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class URLUtil {

    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The OSS address of an object, in the shape OSSClientProxy.generateOssUrl builds, which is
     * the URL the media service knows the file under.
     */
    public static String getOSSAddressByTriple(String location, String bucket, String object) {
        return "http://" + bucket + "." + location + ".aliyuncs.com/" + object;
    }
}
