/*
 * Holds the game id, the logged-in user and the server settings in static fields that the SDK's
 * screens read. showNotice shows the settings' notice in a dialog that has a single OK button.
 */
package com.xy.common.xysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.xy.common.xysdk.data.Settings;
import com.xy.common.xysdk.data.UserInfo;

/**
 * Fields the game sets before it starts the SDK's screens.
 */
public class XYSdk {
    public static String gameId;
    // 当前登录的用户，未登录时为null
    public static UserInfo userInfo;
    public static Settings settings;

    // 在传入的Activity上弹出公告，没有Activity或公告时不处理
    public static void showNotice(Activity activity) {
        // Any missing piece (no activity, no settings, or a null or empty notice) makes this a
        // no-op, so callers can invoke it unconditionally.
        if (activity == null || settings == null || TextUtils.isEmpty(settings.notice)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(settings.notice)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
