package com.chen.ui.impl.android;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.PreferredSizeGeter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CKeyListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.listener.ClickMouseListener;
import com.chen.ui.impl.android.listener.MKeyListener;

import java.util.Collections;
import java.util.List;

/**
 * IView over one Android view (not a layout), given by {@link #getContainerView()}. It has no
 * children: id searches end here.
 */
public abstract class ViewWrap implements IView {
    protected final UiBuilder uiBuilder;
    protected ClickMouseListener mActionListener;
    protected MKeyListener mKeyListener;
    private IView parent;
    private Object tag;
    private LayoutParams layoutParams;
    private PreferredSizeGeter sizeGeter;
    private Font font;
    private int cursor;

    public ViewWrap(UiBuilder uiBuilder) {
        this.uiBuilder = uiBuilder;
    }

    public UiBuilder getUiBuilder() {
        return uiBuilder;
    }

    /**
     * Font size is in pixels, as Graphics paints it.
     */
    protected void setFont(TextView view, Font font) {
        if (font != null) {
            this.font = font;
            if (font.getTypeFace() != null) {
                view.setTypeface(font.getTypeFace());
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getSize());
        }
    }

    public Font getFont() {
        return font;
    }

    /**
     * Alignment is kept as the view lays its content out, unless a subclass applies it.
     */
    public void setHorizontalAlignment(int alignment) {
    }

    public void setVerticalAlignment(int alignment) {
    }

    public void setEnable(boolean enable) {
        getContainerView().setEnabled(enable);
    }

    public boolean isEnable() {
        return getContainerView().isEnabled();
    }

    @Override
    public int getVisibility() {
        return getContainerView().getVisibility();
    }

    @Override
    public void setVisibility(int visible) {
        getContainerView().setVisibility(visible);
    }

    @Override
    public void setFocusable(boolean focusable) {
        getContainerView().setFocusable(focusable);
    }

    @Override
    public void addFocusListener(FocusListener focusListener) {
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            getContainerView().setBackgroundColor(color.getRgb());
        }
    }

    @Override
    public void setForeGround(Color color) {
    }

    @Override
    public int getBackGround() {
        Drawable d = getContainerView().getBackground();
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }

    @Override
    public int getForeGround() {
        View v = getContainerView();
        return v instanceof TextView ? ((TextView) v).getCurrentTextColor() : 0;
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
    }

    @Override
    public int getLeft() {
        return getContainerView().getLeft();
    }

    @Override
    public int getTop() {
        return getContainerView().getTop();
    }

    @Override
    public int getWidth() {
        return getContainerView().getWidth();
    }

    @Override
    public int getHeight() {
        return getContainerView().getHeight();
    }

    @Override
    public void doLayout() {
        ViewTask.runTask(uiBuilder, getContainerView(), ViewTask.ACTION_LAYOUT);
    }

    @Override
    public void repaint() {
        ViewTask.runTask(uiBuilder, getContainerView(), ViewTask.ACTION_REPAINT);
    }

    @Override
    public boolean requestViewFocus() {
        return getContainerView().requestFocus();
    }

    @Override
    public void clearFocus() {
        getContainerView().clearFocus();
    }

    /**
     * Click, move and mouse listeners share one ClickMouseListener, as in LayoutWrap.
     */
    @Override
    public void setOnClickListener(ClickListener listener) {
        if (mActionListener != null) {
            mActionListener.setClickListener(listener);
        } else if (listener != null) {
            mActionListener = new ClickMouseListener(this, listener);
            getContainerView().setOnTouchListener(mActionListener);
        }
    }

    @Override
    public void setMouseMoveListener(MouseMoveListener listener) {
        if (mActionListener != null) {
            mActionListener.setMoveListener(listener);
        } else if (listener != null) {
            mActionListener = new ClickMouseListener(this, listener);
            getContainerView().setOnTouchListener(mActionListener);
        }
    }

    @Override
    public void setMouseClickListener(MouseClickListener listener) {
        if (mActionListener != null) {
            mActionListener.setMouseListener(listener);
        } else if (listener != null) {
            mActionListener = new ClickMouseListener(this, listener);
            getContainerView().setOnTouchListener(mActionListener);
        }
    }

    @Override
    public void setKeyListener(CKeyListener keyListener) {
        if (mKeyListener != null) {
            mKeyListener.setKeyListener(keyListener);
        } else if (keyListener != null) {
            mKeyListener = new MKeyListener(this, keyListener);
            getContainerView().setOnKeyListener(mKeyListener);
        }
    }

    @Override
    public void doClick() {
        ClickMouseListener listener = mActionListener;
        if (listener != null) {
            ClickListener cl = listener.getClickListener();
            if (cl != null) {
                cl.onClick(this);
            }
            MouseClickListener ms = listener.getMouseListener();
            if (ms != null) {
                CMouseEvent event = new CMouseEvent(this, 1, 0, 0);
                ms.onPresed(event);
                ms.onReleased(event);
                ms.onClick(event);
            }
        } else {
            getContainerView().performClick();
        }
    }

    @Override
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    @Override
    public void setPreferredSizeGeter(PreferredSizeGeter preferredSizeGeter) {
        this.sizeGeter = preferredSizeGeter;
    }

    /**
     * The preferred size given by a PreferredSizeGeter, otherwise the unconstrained measured size.
     */
    @Override
    public Dimension getExpectedSize() {
        return getExpectedSize(null);
    }

    @Override
    public Dimension getExpectedSize(Dimension d) {
        if (sizeGeter != null) {
            return sizeGeter.getPreferredSize();
        }
        View view = getContainerView();
        view.measure(0, 0);
        if (d == null) {
            return new Dimension(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        d.width = view.getMeasuredWidth();
        d.height = view.getMeasuredHeight();
        return d;
    }

    @Override
    public IView findViewByID(int id) {
        return getId() == id ? this : null;
    }

    @Override
    public ILayout findLayoutByID(int id) {
        return null;
    }

    @Override
    public boolean remove(IView child) {
        return false;
    }

    @Override
    public ILayout getRealLayout() {
        return null;
    }

    @Override
    public void removeAllRecursion() {
    }

    @Override
    public List<IView> getSubViews() {
        return Collections.emptyList();
    }

    @Override
    public IView findViewByLocation(int x, int y) {
        return this;
    }

    @Override
    public IView getParentView() {
        return parent;
    }

    @Override
    public void setParentView(IView parentView) {
        this.parent = parentView;
    }

    @Override
    public Object getParent() {
        return parent;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public LayoutParams getLayoutParam() {
        return layoutParams;
    }

    @Override
    public void setLayoutParam(LayoutParams layoutParam) {
        this.layoutParams = layoutParam;
    }

    @Override
    public void setName(String name) {
        getContainerView().setContentDescription(name);
    }

    @Override
    public void startAnimation(Animation animation) {
        getContainerView().startAnimation(animation);
    }

    @Override
    public IView setId(int id) {
        getContainerView().setId(id);
        return this;
    }

    @Override
    public int getId() {
        return getContainerView().getId();
    }

    @Override
    public void measureSize() {
        getContainerView().measure(0, 0);
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        getContainerView().measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getMeasuredWidth() {
        return getContainerView().getMeasuredWidth();
    }

    @Override
    public int getMeasuredHeight() {
        return getContainerView().getMeasuredHeight();
    }

    @Override
    public int getMeasuredState() {
        return getContainerView().getMeasuredState();
    }

    @Override
    public IView getIView() {
        return this;
    }

    @Override
    public boolean isLayout() {
        return false;
    }

    @Override
    public Object getLayoutView() {
        return null;
    }

    @Override
    public abstract View getContainerView();

    @Override
    public Object getViewObject() {
        return getContainerView();
    }
}
