package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chen.iui.listener.LayoutListener;
import com.chen.ui.impl.android.LayoutParamsWrap;
import com.chen.util.Log;

/**
 * Base of the kit's Android layouts: a subclass places its children itself in
 * {@link #syncDoLayout(int, int, int, int)}, with coordinates relative to this view, through
 * {@link #setChildBounds(View, int, int, int, int)}. Children carry {@link LayoutParamsWrap}.
 */
public abstract class BaseLayout extends ViewGroup {
	private static final String TAG = "BaseLayout";
	protected String name = "";
	private LayoutListener layoutListener;

	public BaseLayout(Context context) {
		super(context);
	}

	protected abstract void syncDoLayout(int x, int y, int width, int height);

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		syncDoLayout(0, 0, r - l, b - t);
		LayoutListener listener = layoutListener;
		if (listener != null) {
			listener.onReLayout();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		LayoutListener listener = layoutListener;
		if (listener != null) {
			listener.onSizeChange(oldw, oldh, w, h);
		}
	}

	/**
	 * Places the children again at the current size, then asks for a full pass so that changed
	 * sizes are measured too. Must run on the UI thread.
	 */
	public void doLayout() {
		try {
			syncDoLayout(0, 0, getWidth(), getHeight());
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Measures the child to exactly w x h and lays it out at x,y.
	 *
	 * @return true when the child's bounds changed
	 */
	public static boolean setChildBounds(View child, int x, int y, int w, int h) {
		if (child.isLayoutRequested() || child.getMeasuredWidth() != w || child.getMeasuredHeight() != h) {
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		boolean changed = child.getLeft() != x || child.getTop() != y || child.getWidth() != w || child.getHeight() != h;
		child.layout(x, y, x + w, y + h);
		return changed;
	}

	/**
	 * Measures a child inside width x height (0 for unknown) by its layout params: a fixed size is
	 * exact, MATCH_PARENT takes the room left by the margins, anything else wraps its content
	 * within that room. A weighted child's size 0 is its share, known only at layout: it wraps too.
	 */
	protected void measureChild(View child, int width, int height, com.chen.ui.LayoutParams lp) {
		if (lp == null) {
			child.measure(0, 0);
			return;
		}
		int wrap = com.chen.ui.LayoutParams.WRAP_CONTENT;
		child.measure(getChildSpec(width, lp.leftMargin + lp.rightMargin, lp.weight > 0 && lp.width == 0 ? wrap : lp.width),
				getChildSpec(height, lp.topMargin + lp.bottomMargin, lp.weight > 0 && lp.height == 0 ? wrap : lp.height));
	}

	private static int getChildSpec(int parentSize, int margins, int size) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (parentSize <= 0) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int room = Math.max(0, parentSize - margins);
		return MeasureSpec.makeMeasureSpec(room, size == com.chen.ui.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParamsWrap(com.chen.ui.LayoutParams.WRAP_CONTENT, com.chen.ui.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParamsWrap ? p : new LayoutParamsWrap(p.width, p.height);
	}

	/**
	 * Null params mean the child's kit params were changed in place: only a new pass is needed.
	 */
	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		if (params != null) {
			super.updateViewLayout(view, params);
		} else {
			view.requestLayout();
			requestLayout();
		}
	}

	/**
	 * Swaps the child at index with the one before it.
	 */
	public void moveUp(int index) {
		if (index > 0 && index < getChildCount()) {
			View v = getChildAt(index);
			removeViewAt(index);
			addView(v, index - 1, v.getLayoutParams());
		}
	}

	public void setLayoutListener(LayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	public void setName(String name) {
		if (name != null) {
			this.name = name;
		}
	}

	public String getName() {
		return name;
	}
}
