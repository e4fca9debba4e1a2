/*
 * Places each visible child of the scroll view within the view's own bounds by its FrameLayout
 * gravity and margins, resolving MATCH_PARENT and WRAP_CONTENT itself while explicit sizes pass
 * through unchanged; any failure is logged.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.chen.ui.impl.android.LayoutParamsWrap;
import com.chen.util.Log;

public class CScrollView extends ScrollView {
	private static final String TAG = "CScrollView";
	private static final boolean DEBUG = false;

	public CScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (DEBUG)
			Log.d(TAG, "onLayout(changed=%b,l=%d,t=%d,r=%d,b=%d)", Boolean.valueOf(changed), Integer.valueOf(left),
					Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom));
		try {
			final int count = getChildCount();
			final int width = right - left;
			final int height = bottom - top;

			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE)
					continue;

				// The cast relies on ScrollView being a FrameLayout, whose children carry
				// FrameLayout.LayoutParams.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
				int w = layoutParams.width;
				int h = layoutParams.height;
				if (DEBUG)
					Log.d(TAG, "layoutChild[%d,%d] w=%d(%d-%d) h=%d", Integer.valueOf(layoutParams.leftMargin),
							Integer.valueOf(layoutParams.rightMargin), Integer.valueOf(w), Integer.valueOf(width),
							Integer.valueOf(left + layoutParams.rightMargin), Integer.valueOf(h));
				if (w == LayoutParamsWrap.MATCH_PARENT) {
					w = width - layoutParams.leftMargin - layoutParams.rightMargin;
				} else if (w == LayoutParamsWrap.WRAP_CONTENT) {
					w = child.getMeasuredWidth();
				}
				// MATCH_PARENT uses the scroll view's own height, not its content's, so such a
				// child fills exactly the visible area.
				if (h == LayoutParamsWrap.MATCH_PARENT) {
					h = height - layoutParams.topMargin - layoutParams.bottomMargin;
				} else if (h == LayoutParamsWrap.WRAP_CONTENT) {
					h = child.getMeasuredHeight();
				}

				int childLeft;
				switch (layoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					// This is (width - w) / 2: width 300 and w 200 place the child at 50; START
					// and END reduce to LEFT and RIGHT under the mask.
					childLeft = width - w >> 1;
					break;
				case Gravity.RIGHT:
					childLeft = width - layoutParams.rightMargin - w;
					break;
				default:
					childLeft = layoutParams.leftMargin;
					break;
				}
				int childTop;
				switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					childTop = height - h >> 1;
					break;
				case Gravity.BOTTOM:
					childTop = height - layoutParams.bottomMargin - h;
					break;
				default:
					childTop = layoutParams.topMargin;
					break;
				}
				BaseLayout.setChildBounds(child, childLeft, childTop, w, h);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}
