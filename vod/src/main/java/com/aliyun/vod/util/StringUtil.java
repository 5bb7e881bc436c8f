/*
 * Offers a blank check that accepts null, and comma joining of string lists.
 */
package com.aliyun.vod.util;

import java.util.List;

public final class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Joins the values with commas, e.g. [a, b, c] gives "a,b,c".
     */
    public static String convertToCommaSplitString(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // A comma goes in only once there is text, so a leading empty value leaves no mark:
            // ["", "b"] gives "b".
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
