package com.aliyuncs;

import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.profile.DefaultProfile;
import stubs.Cloud;

/**
 * Stand-in for the services' API client: answers the requests of a product whose endpoint was
 * recorded, from the stand-in cloud.
 */
public class DefaultAcsClient {

    public DefaultAcsClient(DefaultProfile profile) {
    }

    public <T> T getAcsResponse(AcsRequest<T> request) throws ServerException, ClientException {
        if (!DefaultProfile.hasEndpoint(request.getProduct())) {
            throw new ClientException("SDK.InvalidRegionId", "Can not find endpoint to access " + request.getProduct());
        }
        return request.answer(Cloud.get());
    }
}
