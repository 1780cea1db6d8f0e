/*
 * Styles views in code: loads asset images as backgrounds, builds solid-colour GradientDrawables
 * with rounded corners, sets text size and colour, and resizes views. Every dp value is converted
 * to pixels through the display metrics. The drawable builders return the drawable without
 * attaching it, so callers set it as the background themselves. setSize writes into the view's
 * existing layout params.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.common.xysdk.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class ViewStyleUtils {
    // 以assets中的图片作为背景，并把View设为width x height dp
    public static void setBackgroundImage(Context context, View view, int width, int height, String assetName) {
        // A missing or unreadable asset is only logged; the view keeps its old background but is
        // still resized below.
        try (InputStream in = context.getAssets().open(assetName)) {
            view.setBackground(Drawable.createFromStream(in, assetName));
        } catch (IOException e) {
            LogUtils.printLog("ViewStyleUtils", "no asset " + assetName);
        }
        setSize(context, view, width, height);
    }

    public static GradientDrawable createRoundedBackground(Context context, View view, int width, int height,
                                                           int color, int radius) {
        return createCornerBackground(context, view, width, height, color, radius, radius, radius, radius);
    }

    /**
     * Corner radii in dp: top left, top right, bottom left, bottom right. The view is sized only
     * when width and height are above 0.
     */
    public static GradientDrawable createCornerBackground(Context context, View view, int width, int height, int color,
                                                          int topLeft, int topRight, int bottomLeft, int bottomRight) {
        float tl = dp(context, topLeft), tr = dp(context, topRight), bl = dp(context, bottomLeft),
                br = dp(context, bottomRight);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable expects x/y radius pairs clockwise from the top left, so bottom right
        // comes before bottom left, unlike the parameter order. For example, topLeft=8 and
        // bottomLeft=0 at density 1 give {8,8,tr,tr,br,br,0,0}.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        if (width > 0 && height > 0) {
            setSize(context, view, width, height);
        }
        return drawable;
    }

    public static void setTextStyle(TextView textView, int size, int color) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setTextColor(color);
    }

    private static void setSize(Context context, View view, int width, int height) {
        // The view must already have layout params, as an inflated child of a parent does; with
        // none, getLayoutParams returns null and the next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast truncates the pixel value: 320 dp at density 1.5 gives 480, and 3 dp at 1.5
        // gives 4.5, which becomes 4.
        params.width = (int) dp(context, width);
        params.height = (int) dp(context, height);
        view.setLayoutParams(params);
    }

    private static float dp(Context context, int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
