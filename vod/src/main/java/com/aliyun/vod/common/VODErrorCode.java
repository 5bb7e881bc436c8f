/*
 * Declares error-code strings for the client; getCDNDomain in OSSClientProxy throws a
 * ClientException with NO_CDN_DOMAIN when no OSS-sourced CDN domain matches the bucket.
 */
package com.aliyun.vod.common;

/**
 * Error code strings carried by ClientException.
 */
public interface VODErrorCode {
    public static final String INVALID_PARAMETER_OUT_OF_RANGE      = "InvalidParameter.OutOfRange";
    public static final String INTERNAL_ERROR                      = "InternalError";
    public static final String INVALID_PARAMETER_NULL_VALUE        = "InvalidParameter.NullValue";
    public static final String InvalidParameter_EMPTY_VALUE        = "InvalidParameter.EmptyValue";
    /**
     * Interface fields are implicitly public, static and final, so this entry and the next two are
     * constants even without the final keyword.
     */
    public static String ACCESS_DENIED                             = "AccessDenied";
    public static String NO_CDN_DOMAIN                             = "NoCDNDomain";
    public static String NO_SUCH_MEDIAWORKFLOW                    = "NoSuchMediaWorkflow";
    public static final String INVALID_ACTIVITY_STATE              = "InvalidActivityState";
}
