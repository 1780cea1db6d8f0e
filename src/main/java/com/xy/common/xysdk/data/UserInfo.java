/*
 * Holds a user's id; the support page puts it into its uid query parameter.
 */
package com.xy.common.xysdk.data;

public class UserInfo {
    public String id;
}
