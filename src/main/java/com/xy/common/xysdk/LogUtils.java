/*
 * Writes the message to the Android log at debug level under the given tag.
 */
package com.xy.common.xysdk;

import android.util.Log;

public class LogUtils {
    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
