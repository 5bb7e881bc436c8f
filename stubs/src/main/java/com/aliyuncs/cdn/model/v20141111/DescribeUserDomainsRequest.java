package com.aliyuncs.cdn.model.v20141111;

import com.aliyuncs.AcsRequest;
import stubs.Cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CDN service's DescribeUserDomains: one page of the domains with a source that
 * contains the given text.
 */
public class DescribeUserDomainsRequest extends AcsRequest<DescribeUserDomainsResponse> {
    private String sources;
    private Long pageNumber;
    private Long pageSize;

    public DescribeUserDomainsRequest() {
        super("Cdn");
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected DescribeUserDomainsResponse answer(Cloud cloud) {
        List<DescribeUserDomainsResponse.PageData> found = new ArrayList<DescribeUserDomainsResponse.PageData>();
        for (DescribeUserDomainsResponse.PageData domain : cloud.domains) {
            for (String source : domain.getSources()) {
                if (source.contains(sources)) {
                    found.add(domain);
                    break;
                }
            }
        }
        // In this stub, an unset page number or page size throws NullPointerException here,
        // whereas the service falls back to page 1 with 20 domains a page.
        return new DescribeUserDomainsResponse(Cloud.page(found, (pageNumber - 1) * pageSize, pageSize));
    }
}
