/*
 * Holds one page of results together with the token for fetching the next page.
 */
package com.aliyun.vod.common;

import java.util.List;

/**
 * 分页列表结果及下一页Token
 */
public class PagingListResult<T> {

    private List<T> resultList;

    private String  nextPageToken;

    public PagingListResult(List<T> resultList, String nextPageToken) {
        this.resultList = resultList;
        this.nextPageToken = nextPageToken;
    }

    /**
     * A null token marks the last page; any other token means more results follow.
     */
    public boolean isTruncated() {
        return nextPageToken != null;
    }

    public List<T> getResultList() {
        return resultList;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

}
