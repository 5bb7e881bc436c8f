/*
 * Shared limits and defaults for paging, batch queries and MNS pop waits, plus the two fixed
 * strings Snapshot and Transcode. The pop wait values span 1 to 30 seconds, with a default of 1.
 */
package com.aliyun.vod.common;

public final class VODConstants {
    public static final Long      DEFAULT_SEARCH_PAGE_SIZE  = 100L;
    public static final Integer   MAX_BATCH_QUERY_SIZE      = 10;
    public static final Long    MAX_LIST_SIZE               = 100L;
    public static final int     DEFAULT_MNS_POP_WAIT_SECONDS  = 1;
    public static final int     MAX_MNS_POP_WAIT_SECONDS  = 30;
    public static final int     MIN_MNS_POP_WAIT_SECONDS  = 1;

    public static final int DEFAULT_PAGE_LIST_SIZE = 10;
    public static final int MAX_PAGE_LIST_SIZE = 100;
    public static final int MIN_PAGE_LIST_SIZE = 1;

    public static final String SNAPSHOT = "Snapshot";
    public static final String TRANSCODE = "Transcode";
}
