/*
 * Writes the consent flag and the version of the agreement the user accepted into one private
 * preferences file. apply writes them to disk asynchronously.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences getPreferences(Context context) {
        // The agreement test reads this same file name back, so renaming it moves where consent is
        // stored.
        return context.getSharedPreferences("xyyou_sdk", Context.MODE_PRIVATE);
    }

    // 保存是否同意用户协议
    public static void setUserAgreem(Context context, boolean agreed) {
        getPreferences(context).edit().putBoolean("userAgreem", agreed).apply();
    }

    // 保存已同意的协议版本
    public static void setAgreementVersion(Context context, String version) {
        getPreferences(context).edit().putString("agreementVersion", version).apply();
    }
}
