/*
 * Draws AWT-style shapes, text and images onto an Android Canvas through one shared Paint that
 * carries colour, fill style, typeface, size and bold state from call to call. setColor and
 * setFont change that Paint, so they must come before the draws they should affect, and
 * getFontMetrics reads the same Paint.
 */
package com.chen.awt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Graphics基本类,基于{@link android.graphics.Canvas}和{@link android.graphics.Paint}绘制.
 */
public class Graphics {
    private static final String TAG="Graphics";
    private Font font;
    protected final Canvas canvas;
    private final Paint paint;
    /**
     * Remembers the fake-bold flag last applied, so setFont only touches the paint when a font's
     * boldness differs.
     */
    private boolean bold =false;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint = new Paint();
    }

    public Graphics(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        this.paint = paint;
    }

    public void fillRect(int x, int y, int w, int h) {
       // The style stays FILL for every later call that shares this paint.
       paint.setStyle(Paint.Style.FILL);
       // Width and height become right and bottom edges, so x 10 and w 5 give a right edge of 15.
       canvas.drawRect(x,y,x+w,y+h,paint);
    }

    public void setColor(Color color) {
       paint.setColor(color.getRgb());
    }

    public void setFont(Font font) {
        // A null font is ignored and the paint keeps its previous settings.
        if(font!=null){
            this.font = font;
            Typeface tf=font.getTypeFace();
            if(tf!=null){
                paint.setTypeface(font.getTypeFace());
            }
            paint.setTextSize(font.getSize());
            if(font.isBold()!=bold){
                bold =font.isBold();
                paint.setFakeBoldText(bold);
            }
        }
    }

    public void drawImage(Image img, int x, int y, Object observer) {
       canvas.drawBitmap(img.getBmp(), x, y,null);
    }

    public void drawImage(Image img, int x, int y, int width, int height, Object o) {
       canvas.drawBitmap(img.getBmp(), null, new Rect(x,y,x+width,y+height), null);
    }

    public void drawImage(Image img,
                          int dx1, int dy1, int dx2, int dy2,
                          int sx1, int sy1, int sx2, int sy2,
                          Object observer) {
       canvas.drawBitmap(img.getBmp(),new Rect(sx1, sy1, sx2, sy2), new Rect(dx1, dy1, dx2, dy2), null);
    }

    public FontMetrics getFontMetrics(Font f) {

        // Only the same Font instance reuses the shared paint; any other font gets a fresh Paint
        // with just its size set, without typeface or bold.
        if (f == font) {
            return getFontMetrics();
        } else {
            Paint p=new Paint();
            if(f!=null){
                p.setTextSize(f.getSize());
            }
            return new FontMetrics(p, p.getFontMetricsInt());
        }
    }

    public void drawString(String str, int x, int y) {
       // Treats y as the top of the text: ascent is negative, so y 20 and ascent -10 put the
       // baseline at 30.
       canvas.drawText(str, x, y-paint.ascent(),paint);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public FontMetrics getFontMetrics() {
        return new FontMetrics(paint, paint.getFontMetricsInt());
    }

    public Paint getPaint() {
        return paint;
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1,y1,x2,y2,paint);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // 只支持画整圆
        if(startAngle==0 && arcAngle==360 && width==height){
            // Integer halves apply, so width 7 gives radius 3 and a centre at x+3.
            canvas.drawCircle(x+width/2,y+height/2,width/2,paint);
        }
    }

    public void translate(int x, int y) {
        canvas.translate(x,y);
    }

    public void setAntiAlias(boolean v){
        paint.setAntiAlias(v);
    }

    public void rotate(double toRadians, int px, int py) {
        canvas.rotate((float) toRadians,px,py);
    }
}
