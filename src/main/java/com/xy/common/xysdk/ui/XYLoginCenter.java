/*
 * Gives the screens read access to the user held in XYSdk.userInfo.
 */
package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.UserInfo;

public class XYLoginCenter {
    // 当前登录的用户，未登录时为null
    public static UserInfo getUser() {
        return XYSdk.userInfo;
    }
}
