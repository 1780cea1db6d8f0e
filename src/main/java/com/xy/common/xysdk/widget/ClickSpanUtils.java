/*
 * Wraps the text in a SpannableString with up to two ClickableSpans that share one click listener,
 * each drawing its own colour and underline setting. It then puts the text on the TextView with
 * LinkMovementMethod so touches reach the spans.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickSpanUtils {
    /**
     * Sets the text with up to two clickable ranges, [start, end) and [start2, end2), each in its
     * own colour and underlined or not; an empty range adds nothing. Both call the listener.
     */
    public static void setClickableSpan(Context context, TextView textView, String text,
                                        boolean underline, int color, int start, int end,
                                        int color2, boolean underline2, int start2, int end2,
                                        View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        addSpan(spannable, underline, color, start, end, listener);
        addSpan(spannable, underline2, color2, start2, end2, listener);
        textView.setText(spannable);
        // 链接需要响应点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void addSpan(SpannableString spannable, final boolean underline, final int color,
                                int start, int end, final View.OnClickListener listener) {
        // A start that is not below end, such as start=end=0, adds no span; indices outside the
        // text make setSpan throw.
        if (start >= end) {
            return;
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span. The listener
        // must be non-null, since onClick calls it directly.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link styling, so the colour and underline come from the
                // arguments rather than from the TextView's link colour.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
