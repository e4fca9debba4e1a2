/*
 * Declares the base contract of the view tree: parent and child links, id, tag, name and layout
 * parameters, searches by id or by location, focus, and key, mouse and click listeners. It also
 * declares two sizing paths, an expected size and a measure pass with measured width, height and
 * state. Animations use android.view.animation.
 */
package com.chen.iui;

import android.view.animation.Animation;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.listener.CKeyListener;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewGeter;

import java.util.List;

public interface IView extends IViewGetter, ViewGeter {

	public int SCALE = 1;
	public int REPEAT = 2;

	int getVisibility();

	void setVisibility(final int visible);

	void setFocusable(final boolean focusable);

	void addFocusListener(FocusListener focusListener);

	void setBackGround(Color color);

	void setForeGround(Color color);

	void addMouseWheelListener(MouseWheelListener mouseWeekListener);

	int getLeft();

	int getTop();

	void setMouseMoveListener(MouseMoveListener mouseMoveListener);

	void doLayout();

	int getBackGround();

	int getForeGround();

	boolean requestViewFocus();

	void setMouseClickListener(MouseClickListener mouseClickListener);

	void setKeyListener(CKeyListener keyListener);

	void clearFocus();

	void setCursor(int cursor);

	int getCursor();

	Dimension getExpectedSize();

	Dimension getExpectedSize(Dimension parentDimension);

	int getWidth();

	int getHeight();

	IView findViewByID(final int id);

	/**
	 * Removing a child reports a boolean, unlike ILayout.removeAll, which returns nothing.
	 */
	boolean remove(IView child);

	ILayout getRealLayout();

	void removeAllRecursion();

	List<IView> getSubViews();

	void setOnClickListener(ClickListener clickListener);

	void setPreferredSizeGeter(PreferredSizeGeter preferredSizeGeter);

	void repaint();

	IView findViewByLocation(int x, int y);

	IView getParentView();

	void setParentView(IView parentView);

	Object getTag();

	void setTag(Object content);

	ILayout findLayoutByID(int id);

	void doClick();

	LayoutParams getLayoutParam();

	void setLayoutParam(LayoutParams layoutParam);

	void setName(String tag);

	void startAnimation(Animation animationIn);

	/**
	 * getParent returns a plain Object, unlike getParentView, which returns IView.
	 */
	Object getParent();

	/**
	 * setId returns an IView, so calls can be chained.
	 */
	IView setId(int i);

	int getId();

	void measureSize();

	/**
	 * Takes the width and height specs as ints, in the style of Android's View.measure.
	 */
	void measure(int widthMeasureSpec, int heightMeasureSpec);

	int getMeasuredWidth();

	int getMeasuredHeight();

	int getMeasuredState();
}
