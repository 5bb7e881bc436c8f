/*
 * Validates method arguments by throwing ClientException, naming the parameter in the message, for
 * null values or, for strings, blank ones.
 */
package com.aliyun.vod.util;

import com.aliyun.vod.exception.ClientException;

import static com.aliyun.vod.common.VODErrorCode.INVALID_PARAMETER_NULL_VALUE;
import static com.aliyun.vod.common.VODErrorCode.InvalidParameter_EMPTY_VALUE;

public final class ParameterCheckUtil {

    public static void assertStringParameterValid(String param, String paramName) {
        // Null is tested first, so it gets INVALID_PARAMETER_NULL_VALUE and never reaches isBlank;
        // blank strings get the separate empty-value code.
        if (param == null) {
            throw new ClientException(INVALID_PARAMETER_NULL_VALUE, String
                    .format("The specified parameter \"%s\" can not be empty", paramName));
        }
        if (StringUtil.isBlank(param)) {
            throw new ClientException(InvalidParameter_EMPTY_VALUE, String
                    .format("The specified parameter \"%s\" can not be empty", paramName));
        }
    }

    public static void assertParameterNotNull(Object param, String paramName) {
        if (param == null) {
            throw new ClientException(INVALID_PARAMETER_NULL_VALUE, String.format(
                    "The specified parameter \"%s\" can not be null", paramName));
        }
    }
}
