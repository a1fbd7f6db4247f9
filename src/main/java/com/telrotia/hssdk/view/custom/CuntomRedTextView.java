/*
 * Draws a red dot over a TextView's top-right corner: setIsShow stores a flag and invalidates, and
 * onDraw paints the dot after the text whenever the flag is set.
 */
package com.telrotia.hssdk.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws a small red dot at its top-right corner while setIsShow(true).
 */
public class CuntomRedTextView extends TextView {
    private boolean isShow = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CuntomRedTextView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    /**
     * Layout inflation uses the AttributeSet constructor, so it sets the dot colour as well.
     */
    public CuntomRedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShow) {
            // The radius is 4 dp in pixels: at density 2 it is 8 px, and the centre (width - 8, 8)
            // puts the circle flush against the top and right edges.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
