/*
 * Registers a global-layout listener in its constructor, so after every layout pass it measures
 * how much of the root view lies below the visible window frame. It reports that height on every
 * pass, not only on changes, and drops reports while no listener is set.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Watches its window after every layout and tells the listener whether the soft keyboard shows
 * and how high it is.
 */
public class XY_KeyboardLayout extends RelativeLayout {
    private KeyboardListener keyboardListener;

    public XY_KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int windowHeight = getRootView().getHeight();
                // Example: a root 1920 pixels tall whose visible frame ends at 1200 gives 720,
                // which is above 480, so the keyboard counts as shown; a 126-pixel navigation bar
                // stays below 480 and counts as hidden.
                int softKeyboardHeight = windowHeight - visible.bottom;
                // 被遮住的部分超过窗口的1/4才算键盘弹起，排除导航栏
                boolean isActive = softKeyboardHeight > windowHeight / 4;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(isActive, softKeyboardHeight);
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean isActive, int softKeyboardHeight);
    }
}
