/*
 * Hosts one content view that scrolls vertically under touch, with optional top and bottom views
 * that stay fixed in height position while the content moves between them. Measuring and layout
 * pick one shared width for all three, from explicit layout params, the parent width, or the
 * widest expected child. Layout clamps the stored x and y offsets so the content cannot leave the
 * visible band, then places top, bottom and content with the same horizontal offset. Touch events
 * go through a GestureDetector whose scroll callback adjusts the y offset, which triggers a new
 * layout.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chen.awt.Dimension;
import com.chen.iui.IView;
import com.chen.ui.impl.android.LayoutParamsWrap;
import com.chen.util.Log;

public class ScrollLayout extends BaseLayout implements View.OnTouchListener,GestureDetector.OnGestureListener {
    /*
    如果提供了,topview,bottomview 当滑屏是而固定.
     */

    private static final String TAG = "ScrollLayout";
    /**
     * top and bottom are null when not supplied, and every use checks for that.
     */
    private final IView view, top, bottom;
    private final com.chen.ui.LayoutParams layoutParams;
    private final GestureDetector mGestureDetector;


    private int viewHeight;
    private int viewWidth;

    /**
     * Both offsets are kept at 0 or below by layout: they shift the content up and left from its
     * resting place.
     */
    private int xOff = 0;
    private int yOff = 0;

    public ScrollLayout(final Context context, final IView top, final IView bottom, final IView view, final com.chen.ui.LayoutParams layoutParams) {

        super(context);


        final com.chen.ui.LayoutParams p = layoutParams != null ? layoutParams : new com.chen.ui.LayoutParams();
        this.layoutParams = p;
        this.view = addView(view, p);
        this.top = addView(top, null);
        this.bottom = addView(bottom, null);
        this.mGestureDetector = new GestureDetector(context, this);
        this.setOnTouchListener(this);
        Log.d(TAG, ",,,,");
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = View.MeasureSpec.getSize(widthMeasureSpec);
        final int h = View.MeasureSpec.getSize(heightMeasureSpec);



        final Dimension viewSize = this.view.getExpectedSize();
        final Dimension topSize = top == null ? null : top.getExpectedSize();
        final Dimension bottomSize = bottom == null ? null : bottom.getExpectedSize();
        final int mViewWidth;
        // A positive width param is used as is, MATCH_PARENT takes the parent width, and anything
        // else takes the widest of the children's expected widths and the parent width.
        if (layoutParams.width > 0) {
            mViewWidth = layoutParams.width;
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            mViewWidth = w;
        } else {
            int tw = viewSize.width;
            if (topSize != null) {
                tw = Math.max(tw, topSize.width);
            }

            if (bottomSize != null) {
                tw = Math.max(tw, bottomSize.width);
            }
            tw = Math.max(tw, w);
            mViewWidth = tw;
        }
        // Children get an exact width and a height spec of 0, which is UNSPECIFIED mode, so each
        // measures its own full height.
        final int wp = View.MeasureSpec.makeMeasureSpec(mViewWidth, View.MeasureSpec.EXACTLY);
        if (top != null) {
            top.getContainerView().measure(wp, 0);
        }

        if (bottom != null) {
            bottom.getContainerView().measure(wp, 0);
        }

        view.getContainerView().measure(wp, 0);

        // This layout always takes the size the parent offers; the content may be taller and is
        // reached by scrolling.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void syncDoLayout(int x, int y, int width, int height) {
        final Dimension viewSize = this.view.getExpectedSize();
        final Dimension topSize = top == null ? null : top.getExpectedSize();
        final Dimension bottomSize = bottom == null ? null : bottom.getExpectedSize();
        final int mViewWidth;
        if (layoutParams.width > 0) {
            mViewWidth = layoutParams.width;
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            mViewWidth = width;
        } else {
            int tw = viewSize.width;
            if (topSize != null) {
                tw = Math.max(tw, topSize.width);
            }

            if (bottomSize != null) {
                tw = Math.max(tw, bottomSize.width);
            }
            tw = Math.max(tw, getWidth());
            mViewWidth = tw;
        }


        viewHeight = viewSize.height;
        viewWidth = mViewWidth;


        int y1 = 0;
        int y2 = height;

        // Example: width 300 and content width 500 keep xOff within -200 to 0; content no wider
        // than the view forces xOff to 0.
        xOff = Math.max(width - viewWidth, xOff);
        xOff = Math.min(0, xOff);

        if (topSize != null) {
            y1 = topSize.height;
            setChildBounds(top.getContainerView(), xOff, 0, mViewWidth, y1);
        }

        if (bottomSize != null) {
            final int h = bottomSize.height;
            y2 -= h;
            setChildBounds(bottom.getContainerView(), xOff, y2, mViewWidth, h);
        }

        // Example: height 800 with top and bottom views 100 high gives a band from 100 to 700;
        // content 1000 high allows yOff from 700-100-1000-10 = -410 to 0, leaving a 10 pixel gap
        // below the content at full scroll.
        yOff = Math.max(y2 - y1 - viewHeight - 10, yOff);
        yOff = Math.min(0, yOff);

        // Content is placed below the top view, so yOff 0 shows its first pixel right under the
        // top view.
        setChildBounds(view.getContainerView(), xOff, yOff + y1, mViewWidth, viewHeight);
    }

    private IView addView(final IView view, final com.chen.ui.LayoutParams layoutParams) {
        if (view != null) {
            final View v = view.getContainerView();
            final android.view.ViewGroup.LayoutParams p;

            // Every child is wrapped in LayoutParamsWrap, with default params when none are given.
            p = layoutParams != null ? new LayoutParamsWrap(layoutParams) : new LayoutParamsWrap(new com.chen.ui.LayoutParams());
            super.addView(v, p);
        } else {
            return null;
        }
        return view;
    }


    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getXOff() {
        return xOff;
    }

    public int getYOff() {
        return yOff;
    }

    public int setXOff(final int xOff) {
        if (this.xOff != xOff) {
            this.xOff = xOff;
            // The layout is only requested when the offset actually changes, and the method
            // returns the field as read after doLayout.
            doLayout();
        }
        return this.xOff;
    }

    public int setYOff(final int yOff) {
        if (this.yOff != yOff) {
            this.yOff = yOff;
            doLayout();
        }
        return this.yOff;
    }

    public void addXOff(final int addX) {
        setXOff(xOff + addX);
    }

    public void addYOff(final int addY) {
        setYOff(yOff + addY);
    }

    public void addXOffByRate(final int addX) {
        // The step is a percentage of this view's width: width 400 and addX 25 move by 100 pixels.
        setXOff(xOff + getWidth() * addX / 100);
    }

    public void addYOffByRate(final int addY) {
        setYOff(yOff + getHeight() * addY / 100);
    }


    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event makes onTouch consume it, so the following move events
        // arrive and reach onScroll.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector reports distance as previous position minus current, so negating it
        // moves the content with the finger.
        addYOff((int) -distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed but leave the offsets unchanged, so scrolling has no momentum.
        return true;
    }
}
