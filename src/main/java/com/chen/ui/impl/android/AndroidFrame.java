/*
 * Emulates a desktop window as a FrameLayout child of a given parent, placed by its layout params.
 * The same params object passed to addView holds the window's position, as left and top margins,
 * and its size. setBounds writes these values and asks the parent for a new layout, while getX,
 * getY, getWidth and getHeight read them back. Each added view fills the whole frame, and the
 * private getX and getY walk a view's parents to find its offset inside the frame. The frame
 * starts hidden until setVisible(true), and many window operations are empty.
 */
package com.chen.ui.impl.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.chen.awt.event.WindowListener;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrame;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public class AndroidFrame implements IFrame {
    private static final String TAG = "AndroidFrame";

    private final FrameLayout frame, parent;
    private final FrameLayout.LayoutParams layoutParams;
    private final UiBuilder uiBuilder;

    public AndroidFrame(FrameLayout parent, UiBuilder uiBuilder, IFrame owner) {
        this(parent, uiBuilder);
        // The owner is not used; this variant only makes the frame focusable.
        frame.setFocusable(true);
    }

    public AndroidFrame(FrameLayout parent, UiBuilder uiBuilder) {
        this.parent = parent;
        this.uiBuilder = uiBuilder;
        frame = new FrameLayout(parent.getContext());
        frame.setBackgroundColor(Color.RED);
        frame.setVisibility(View.GONE);
        // The window is 200 by 200 at the top-left corner until setBounds changes it.
        layoutParams = new FrameLayout.LayoutParams(200, 200);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        parent.addView(frame, layoutParams);
    }

    private View getContainer(IView view) {
        return view == null ? null : view.getContainerView();
    }

    @Override
    public void add(IView view) {
        // -1 is MATCH_PARENT, so each added view fills the frame and several added views overlap.
        frame.addView(getContainer(view), new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setIconImage(BufferedImage bufferedImage) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.width = width;
        layoutParams.height = height;
        // These are the frame's live params, so a relayout of the parent is enough to move and
        // resize it.
        parent.requestLayout();
    }

    @Override
    public void setVisible(boolean visible) {
        frame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void repaint() {
        uiBuilder.invokeLater(new ViewTask(frame, 1));
    }

    @Override
    public void setAlwaysOnTop(boolean alwaysOnTop) {

    }

    @Override
    public void setDefaultCloseOperation(int opration) {

    }

    @Override
    public void setUndecorated(boolean undecorated) {

    }

    @Override
    public void remove(IView view) {
        frame.removeView(getContainer(view));
    }

    @Override
    public void dispose() {
        parent.removeView(frame);
    }

    @Override
    public void setExtendedState(int extendedState) {
        // Only the value 1 acts, moving the whole activity task to the background; the parent's
        // context must be an Activity.
        if (1 == extendedState) {
            ((Activity) parent.getContext()).moveTaskToBack(true);
        }
    }

    /**
     * 获取当前窗口的x坐标
     */
    @Override
    public int getX() {
        return layoutParams.leftMargin;
    }

    /**
     * 获取当前窗口的y坐标
     */
    @Override
    public int getY() {
        return layoutParams.topMargin;
    }

    @Override
    public void addWindowListener(WindowListener listener) {

    }

    @Override
    public Object getImpl() {
        return frame;
    }

    @Override
    public void setResizable(boolean resizable) {

    }

    /**
     * Sums each left edge up the parent chain until the frame is reached; if the view is not
     * inside the frame, the walk stops at the first parent that is not a View.
     */
    private int getX(View view) {
        int ret = 0;
        View end = frame;
        while (view != null && view != end) {
            ret += view.getLeft();
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View) {
                view = (View) vp;
            } else
                break;
        }
        return ret;
    }

    private int getY(View view) {
        int ret = 0;
        View end = frame;
        while (view != null && view != end) {
            // Subtracts each view's vertical scroll, so scrolled-away content moves the result up.
            // For example, a view with top 30 in a container at top 100 that is scrolled by 40
            // gives 30 + (100 - 40) = 90.
            ret += view.getTop() - view.getScrollY();
            ViewParent vp = view.getParent();
            if (vp != null && vp instanceof View) {
                view = (View) vp;
            } else
                break;
        }
        return ret;
    }

    /**
     * 获取视图在当前窗口中的x坐标
     */
    @Override
    public int getX(IView view) {
        if (view != null) {
            View v = view.getContainerView();
            return getX(v);
        } else {
            // A null view counts as sitting at the frame's origin.
            return 0;
        }
    }

    /**
     * 获取视图在当前窗口中的y坐标
     */
    @Override
    public int getY(IView view) {
        if (view != null) {
            View v = view.getContainerView();
            return getY(v);
        } else {
            return 0;
        }
    }

    @Override
    public void setMinSize(int width, int height) {

    }

    @Override
    public void setWindowOpacity(float opacity) {

    }

    @Override
    public void setLocation(int x, int y) {

    }

    /**
     * 获取当前窗口高度
     */
    @Override
    public int getHeight() {
        return layoutParams.height;
    }

    /**
     * 获取当前窗口宽度
     */
    @Override
    public int getWidth() {
        return layoutParams.width;
    }

    @Override
    public void setNoTask() {

    }
}
