/*
 * A View that draws a solid bar or a dashed line across its whole width. With blankWidth below 1
 * it fills everything with penColor, which defaults to opaque black. Otherwise it fills with
 * bkColor, which defaults to white, and then draws pen segments that repeat every penWidth plus
 * blankWidth pixels.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.chen.awt.Color;

public class SplitLine extends View {
    private static final String TAG = "SplitLine";
    private final Paint paint;
    private int penWidth, blankWidth;
    private Color penColor, bkColor;

    public SplitLine(Context context, int penWidth, int blankWidth, Color penColor, Color bkColor) {
        super(context);
        this.penWidth = penWidth;
        this.blankWidth = blankWidth;
        this.penColor = penColor;
        this.bkColor = bkColor;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (blankWidth < 1) {
            paint.setColor(penColor == null ? 0xFF000000 : penColor.getRGB());
            canvas.drawRect(0, 0, w, h, paint);
        } else {
            paint.setColor(bkColor == null ? 0xFFFFFFFF : bkColor.getRgb());
            canvas.drawRect(0, 0, w, h, paint);
            paint.setColor(penColor == null ? 0xFF000000 : penColor.getRgb());
            // Forces at least a one-pixel dash so that each segment is visible. The clamped value
            // is stored back into the field.
            if (penWidth < 1) {
                penWidth = 1;
            }
            // Segments are clipped at the right edge. For example, with width 10, pen 2 and blank
            // 3, the rectangles cover 0–2 and 5–7.
            for (int i = 0; i < w; i += (penWidth + blankWidth)) {
                canvas.drawRect(i, 0, Math.min(i + penWidth, w), h, paint);
            }
        }
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public void setBlankWidth(int blankWidth) {
        this.blankWidth = blankWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always reports 1 by 1 whatever the specs are, so any larger visible size comes from how
        // the parent lays this view out.
        setMeasuredDimension(1, 1);
    }

    public Color getPenColor() {
        return penColor;
    }

    public int getPenWidth() {
        return penWidth;
    }

    public int getBlankWidth() {
        return blankWidth;
    }

    public Color getBkColor() {
        return bkColor;
    }

    public void setPenColor(Color penColor) {
        this.penColor = penColor;
    }

    public void setBkColor(Color bkColor) {
        this.bkColor = bkColor;
    }
}
