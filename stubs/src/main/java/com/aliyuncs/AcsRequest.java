package com.aliyuncs;

import stubs.Cloud;

/**
 * Stand-in: the base of the request types. Each request answers itself from the stand-in cloud.
 */
public abstract class AcsRequest<T> {
    private final String product;
    private String securityToken;

    protected AcsRequest(String product) {
        this.product = product;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    String getProduct() {
        return product;
    }

    protected abstract T answer(Cloud cloud);
}
