package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chen.ui.impl.android.LayoutParamsWrap;

/**
 * Stacks children over each other; each is placed by its own size, margins and gravity.
 */
public class CFrameLayout extends BaseLayout {
	private static final String TAG = "CFrameLayout";

	public CFrameLayout(Context context) {
		super(context);
	}

	private static com.chen.ui.LayoutParams getParams(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		return p instanceof LayoutParamsWrap ? ((LayoutParamsWrap) p).layoutParams : new com.chen.ui.LayoutParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the room handed to children is the size their content takes within the spec, measured
		// first as on a new frame (no limit unless the spec is exact), so the frame follows its
		// content as it grows; with no limit (UNSPECIFIED) it is 0, so they measure by their content
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0;
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			measureContent(width, height);
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : resolveSize(contentWidth, widthMeasureSpec);
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : resolveSize(contentHeight, heightMeasureSpec);
		}
		measureContent(width, height);
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
	}

	private int contentWidth, contentHeight;

	private void measureContent(int width, int height) {
		int w = 0, h = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			com.chen.ui.LayoutParams lp = getParams(child);
			measureChild(child, width, height, lp);
			w = Math.max(w, lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin);
			h = Math.max(h, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
		}
		contentWidth = w;
		contentHeight = h;
	}

	@Override
	protected void syncDoLayout(int x, int y, int width, int height) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			com.chen.ui.LayoutParams lp = getParams(child);
			measureChild(child, width, height, lp);
			int w = lp.width >= 0 ? lp.width : lp.width == com.chen.ui.LayoutParams.MATCH_PARENT
					? width - lp.leftMargin - lp.rightMargin : child.getMeasuredWidth();
			int h = lp.height >= 0 ? lp.height : lp.height == com.chen.ui.LayoutParams.MATCH_PARENT
					? height - lp.topMargin - lp.bottomMargin : child.getMeasuredHeight();
			w = Math.max(0, w);
			h = Math.max(0, h);
			int cx, cy;
			switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				cx = (width - w) / 2;
				break;
			case Gravity.RIGHT:
				cx = width - lp.rightMargin - w;
				break;
			default:
				cx = lp.leftMargin;
			}
			switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				cy = (height - h) / 2;
				break;
			case Gravity.BOTTOM:
				cy = height - lp.bottomMargin - h;
				break;
			default:
				cy = lp.topMargin;
			}
			setChildBounds(child, x + cx, y + cy, w, h);
		}
	}

	@Override
	public String toString() {
		return "CFrameLayout{" + name + '}';
	}
}
