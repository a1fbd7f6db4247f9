package com.telrotia.hssdk.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView text with one clickable, coloured part.
 */
public class TextViewUtils {

    /**
     * Sets text on the view; characters start..end are coloured with the colour resource, sized
     * textSizeSp, underlined when asked, and call the listener when tapped.
     */
    public static void setSpan(TextView tv, String text, final boolean underline, int colorResId,
                               int start, int end, int textSizeSp, final View.OnClickListener listener) {
        final int color = tv.getContext().getResources().getColor(colorResId);
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(textSizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }
}
