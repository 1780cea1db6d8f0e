/*
 * Static fields that the screens read; the service page's query includes sid, roleName and roleId.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;

/**
 * Role fields and the game's activity, set by the game.
 */
public class StringUtils {
    public static String sid;
    public static String roleName;
    public static String roleId;
    public static Activity gameActivity;
}
