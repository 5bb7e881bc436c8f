package com.aliyuncs.cdn.model.v20141111;

import java.util.List;

/**
 * Stand-in for the CDN service's answer to DescribeUserDomains.
 */
public class DescribeUserDomainsResponse {
    /**
     * This stub lacks the library's page number, page size and total count.
     */
    private List<PageData> domains;

    DescribeUserDomainsResponse(List<PageData> domains) {
        this.domains = domains;
    }

    public List<PageData> getDomains() {
        return domains;
    }

    public static class PageData {
        private String domainName;
        private String sourceType;
        private List<String> sources;

        public String getDomainName() {
            return domainName;
        }

        public String getSourceType() {
            return sourceType;
        }

        public List<String> getSources() {
            return sources;
        }
    }
}
