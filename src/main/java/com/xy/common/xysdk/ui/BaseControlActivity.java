/*
 * Both hooks are empty and are never called here; a subclass overrides them and calls them itself,
 * as the privacy page's onCreate does.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;

/**
 * Base of the SDK's screens: initDatas fills the views, setListeners wires them.
 */
public class BaseControlActivity extends Activity {

    public void initDatas() {
    }

    public void setListeners() {
    }
}
