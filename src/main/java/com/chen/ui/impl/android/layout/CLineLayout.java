/*
 * Arranges visible children in one row or column, reading each child's sizing from the
 * com.chen.ui.LayoutParams held inside its LayoutParamsWrap. onMeasure sums child sizes and
 * margins along the orientation axis and keeps the largest size across it; weighted children are
 * then added so every weight unit gets the largest per-unit size seen. syncDoLayout then runs
 * doHLayout or doVLayout. These give fixed and wrap-content children their own size, split the
 * leftover space among weighted children by weight, and place each child by gravity and margins
 * after the running offset.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chen.ui.impl.android.LayoutParamsWrap;
import com.chen.util.Log;

public class CLineLayout extends BaseLayout {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private static final String TAG = "CLineLayout";

	private int mOrientation = HORIZONTAL;
	/**
	 * Floor for the total weight used as the divisor when sharing space; the -1 default is always
	 * below the sum of weights, so the sum is used. With weights 1 and 2 and this set to 4, the
	 * children get 1/4 and 2/4 of the free space and the last quarter stays empty.
	 */
	private int mWeightCount = -1;

	public CLineLayout(Context context) {
		super(context);
	}

	public CLineLayout(Context context, int mOrientation) {
		super(context);
		this.mOrientation = mOrientation;
	}

	/**
	 * Requests a layout only when the value changes; any value other than HORIZONTAL is laid out
	 * as a column.
	 */
	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParamsWrap(LayoutParamsWrap.WRAP_CONTENT, LayoutParamsWrap.WRAP_CONTENT);
	}

	/**
	 * Works in two passes: the first sums the total weight and the width of unweighted children
	 * plus margins (otherWidth), the second sizes and places each child. A child's x is its
	 * gravity offset within the full width plus xoff, the widths and side margins of the children
	 * before it.
	 */
	private void doHLayout(final int width, final int height) {
		final int size = getChildCount();
		int xoff = 0;
		int weightCount = 0;
		int otherWidth = 0;

		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE) continue;
			com.chen.ui.LayoutParams layoutParams = ((LayoutParamsWrap) child.getLayoutParams()).layoutParams;

			// Unweighted children count with their explicit width when it is 0 or more, else with
			// their measured width, MATCH_PARENT included.
			if (layoutParams.weight > 0) {
				weightCount += layoutParams.weight;
			} else if (layoutParams.width >= 0) {
				otherWidth += layoutParams.width;
			} else {
				otherWidth += child.getMeasuredWidth();
			}
			otherWidth += layoutParams.leftMargin + layoutParams.rightMargin;
			// startMargin counts only at child index 0 and endMargin only at the last index; a
			// GONE child at either index is skipped first, so its margin is not counted.
			if (i == 0)
				otherWidth += layoutParams.startMargin;
			if (i == size - 1)
				otherWidth += layoutParams.endMargin;
		}

		if (weightCount < mWeightCount)
			weightCount = mWeightCount;

		int weightUse = 0;
		int widthUse = 0;
		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;

			com.chen.ui.LayoutParams layoutParams = ((LayoutParamsWrap) child.getLayoutParams()).layoutParams;
			if (layoutParams == null) {
				Log.e(TAG, new Exception("layoutParams err"));
				continue;
			}
			measureChild(child, width, height, layoutParams);

			int w = 0, h = 0;
			if (layoutParams.weight > 0) {
				weightUse += layoutParams.weight;
				// The last weighted child takes what the others left, absorbing integer rounding:
				// width 300, otherWidth 60 and weights 1 and 2 give 1*240/3 = 80, then 300-60-80 =
				// 160. If mWeightCount raised weightCount, weightUse never reaches it and each
				// child gets only its rounded share.
				if (weightUse == weightCount)
					w = width - otherWidth - widthUse;
				else {
					w = layoutParams.weight * (width - otherWidth) / weightCount;
					widthUse += w;
				}
			} else {
				if (layoutParams.width >= 0) {
					w = layoutParams.width;
				} else if (layoutParams.width == LayoutParamsWrap.WRAP_CONTENT) {
					w = child.getMeasuredWidth();
				} else if (layoutParams.width == LayoutParamsWrap.MATCH_PARENT) {
					// MATCH_PARENT takes the whole width minus this child's own margins, not the
					// space left after its siblings.
					w = width - layoutParams.leftMargin - layoutParams.rightMargin - layoutParams.startMargin
							- layoutParams.endMargin;
				} else if (layoutParams.width == -5) {
					// width follows the parent's height
					w = height - layoutParams.topMargin - layoutParams.bottomMargin;
				}
			}
			// Two zero specs are, in MeasureSpec encoding, UNSPECIFIED with size 0, so a
			// WRAP_CONTENT maxWidth caps the width at the child's natural width and replaces its
			// earlier measurement.
			if (layoutParams.maxWidth > 0) {
				w = Math.min(w, layoutParams.maxWidth);
			} else if (layoutParams.maxWidth == LayoutParamsWrap.WRAP_CONTENT) {
				child.measure(0, 0);
				w = Math.min(w, child.getMeasuredWidth());
			}

			if (layoutParams.height >= 0) {
				h = layoutParams.height;
			} else if (layoutParams.height == LayoutParamsWrap.WRAP_CONTENT) {
				h = child.getMeasuredHeight();
			} else if (layoutParams.height == LayoutParamsWrap.MATCH_PARENT) {
				h = height - layoutParams.topMargin - layoutParams.bottomMargin;
			}

			if (w < 0)
				w = 0;
			if (h < 0)
				h = 0;

			int cx, cy;
			// Gravity.START and END reduce to LEFT and RIGHT under the mask; LEFT and no gravity
			// use the left margin.
			switch (layoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				// Subtraction binds before the shift, so this is (width - w) / 2 rounded down:
				// width 300 and w 100 give 100, to which xoff is still added.
				cx = width - w >> 1;
				break;
			case Gravity.RIGHT:
				cx = width - layoutParams.rightMargin - w;
				break;
			default:
				cx = layoutParams.leftMargin;
				break;
			}

			switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				cy = height - h >> 1;
				break;
			case Gravity.BOTTOM:
				cy = height - layoutParams.bottomMargin - h;
				break;
			default:
				cy = layoutParams.topMargin;
				break;
			}

			if (i == 0)
				xoff += layoutParams.startMargin;
			cx += xoff;
			if (setChildBounds(child, cx, cy, w, h))
				;

			xoff += layoutParams.leftMargin + w + layoutParams.rightMargin;
		}

	}

	/**
	 * Same scheme as doHLayout but with no measuring call, so it relies on the sizes onMeasure
	 * left; start and end margins play no part here.
	 */
	private void doVLayout(final int width, final int height) {
		final int size = getChildCount();
		int yoff = 0;
		int weightCount = 0;
		int otherHeight = 0;

		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE)
				continue;
			com.chen.ui.LayoutParams layoutParams = ((LayoutParamsWrap) child.getLayoutParams()).layoutParams;

			if (layoutParams.weight > 0) {
				weightCount += layoutParams.weight;
			} else if (layoutParams.height >= 0) {
				otherHeight += layoutParams.height;
			} else {
				otherHeight += child.getMeasuredHeight();
			}
			otherHeight += layoutParams.topMargin + layoutParams.bottomMargin;
		}

		if (weightCount < mWeightCount)
			weightCount = mWeightCount;

		int weightUse = 0;
		int heightUse = 0;

		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;

			com.chen.ui.LayoutParams layoutParams = ((LayoutParamsWrap) child.getLayoutParams()).layoutParams;
			if (layoutParams == null) {
				Log.e(TAG, new Exception("layoutParams err"));
				continue;
			}

			int w = 0, h = 0;
			if (layoutParams.width >= 0) {
				w = layoutParams.width;
			} else if (layoutParams.width == LayoutParamsWrap.WRAP_CONTENT) {
				w = child.getMeasuredWidth();
			} else if (layoutParams.width == LayoutParamsWrap.MATCH_PARENT) {
				w = width - layoutParams.leftMargin - layoutParams.rightMargin;
			}
			if (layoutParams.weight > 0) {
				weightUse += layoutParams.weight;
				if (weightUse == weightCount)
					h = height - otherHeight - heightUse;
				else {
					h = layoutParams.weight * (height - otherHeight) / weightCount;
					heightUse += h;
				}
			} else {
				if (layoutParams.height >= 0) {
					h = layoutParams.height;
				} else if (layoutParams.height == LayoutParamsWrap.MATCH_PARENT) {
					// MATCH_PARENT takes the full height with no margins subtracted; WRAP_CONTENT
					// and other negative heights use the measured height.
					h = height;
				} else if (layoutParams.height == -4) {
					// height follows the parent's width
					h = width;
				} else {
					h = child.getMeasuredHeight();
				}
			}

			if (w < 0)
				w = 0;
			if (h < 0)
				h = 0;

			int cx, cy;
			switch (layoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				cx = width - w >> 1;
				break;
			case Gravity.RIGHT:
				cx = width - layoutParams.rightMargin - w;
				break;
			default:
				cx = layoutParams.leftMargin;
				break;
			}

			switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				cy = height - h >> 1;
				break;
			case Gravity.BOTTOM:
				cy = height - layoutParams.bottomMargin - h;
				break;
			default:
				cy = layoutParams.topMargin;
				break;
			}

			cy += yoff;
			setChildBounds(child, cx, cy, w, h);

			yoff += layoutParams.topMargin + h + layoutParams.bottomMargin;
		}
	}

	/**
	 * Formats a spec for logging: EXACTLY with size 300 gives "(EXACTLY_300)"; an unknown mode
	 * prints as UNSPECIFIED.
	 */
	public static String getSpec(int measureSpec) {
		String s;
		int mspecMode = MeasureSpec.getMode(measureSpec);
		switch (mspecMode) {
		case MeasureSpec.UNSPECIFIED:
			s = "UNSPECIFIED";
			break;
		case MeasureSpec.EXACTLY:
			s = "EXACTLY";
			break;
		case MeasureSpec.AT_MOST:
			s = "AT_MOST";
			break;
		default:
			s = "UNSPECIFIED";
			break;
		}
		int specSize = MeasureSpec.getSize(measureSpec);
		s = "(" + s + "_" + specSize + ")";
		return s;
	}

	/**
	 * AT_MOST yields the smaller of size and spec size, EXACTLY the spec size, anything else the
	 * given size.
	 */
	private int getSize(int size, int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result;
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize;
			} else {
				result = size;
			}
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			result = size;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The desired size is the previous measurement, 0 on a first pass, so under AT_MOST or
		// UNSPECIFIED the bounds handed to measureChild start at 0.
		int thisWidth = getSize(getMeasuredWidth(), widthMeasureSpec);
		int thisHeight = getSize(getMeasuredHeight(), heightMeasureSpec);
		int w = 0, h = 0;
		int weightCount = 0;
		double weightSize = 0;

		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			com.chen.ui.LayoutParams layoutParams = ((LayoutParamsWrap) child.getLayoutParams()).layoutParams;
			measureChild(child, thisWidth, thisHeight, layoutParams);

			int measuredWidth = child.getMeasuredWidth();
			int dHeight = child.getMeasuredHeight();
			if (layoutParams.width >= 0 && layoutParams.weight <= 0)
				measuredWidth = layoutParams.width;
			if (layoutParams.height >= 0 && layoutParams.weight <= 0)
				dHeight = layoutParams.height;

			// weightSize keeps the largest axis size per unit of weight, by integer division: 90
			// wide with weight 3 gives 30, 40 wide with weight 1 gives 40, so weightSize ends at
			// 40.
			if (layoutParams.weight > 0) {
				weightCount += layoutParams.weight;
				int wsize = (mOrientation == HORIZONTAL) ? measuredWidth : dHeight;
				wsize /= layoutParams.weight;
				if (wsize > weightSize)
					weightSize = wsize;
			}
		}
		if (weightCount < mWeightCount)
			weightCount = mWeightCount;

		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			com.chen.ui.LayoutParams layoutParams = ((LayoutParamsWrap) child.getLayoutParams()).layoutParams;
			int dWidth = child.getMeasuredWidth();
			int dHeight = child.getMeasuredHeight();
			if (layoutParams.width >= 0 && layoutParams.weight <= 0)
				dWidth = layoutParams.width;
			if (layoutParams.height >= 0 && layoutParams.weight <= 0)
				dHeight = layoutParams.height;
			else if (layoutParams.height == -4)
				dHeight = MeasureSpec.getSize(widthMeasureSpec);
			// Along the axis weighted children add only their margins, their share coming after
			// the loop; across it the largest size plus margins wins.
			if (mOrientation == HORIZONTAL) {
				if (layoutParams.weight > 0)
					w += layoutParams.leftMargin + layoutParams.rightMargin;
				else if (layoutParams.width == -5) {
					Log.d(TAG, "MATCH_PARENT_HEIGHT h=%d", MeasureSpec.getSize(heightMeasureSpec));
					w += MeasureSpec.getSize(heightMeasureSpec) + layoutParams.leftMargin + layoutParams.rightMargin;
				} else
					w += layoutParams.leftMargin + dWidth + layoutParams.rightMargin;

				if (i == 0)
					w += layoutParams.startMargin;
				if (i == size - 1)
					w += layoutParams.endMargin;
				dHeight += layoutParams.topMargin + layoutParams.bottomMargin;
				if (dHeight > h)
					h = dHeight;
			} else {
				if (layoutParams.weight > 0)
					h += layoutParams.topMargin + layoutParams.bottomMargin;
				else
					h += layoutParams.topMargin + dHeight + layoutParams.bottomMargin;
				if (i == 0)
					h += layoutParams.startMargin;
				if (i == size - 1)
					h += layoutParams.endMargin;

				dWidth += layoutParams.leftMargin + layoutParams.rightMargin;
				if (dWidth > w)
					w = dWidth;
			}
		}

		// Each weight unit gets weightSize: weights 1 and 3 with weightSize 40 add 160.
		if (mOrientation == HORIZONTAL)
			w = (int) (w + weightCount * weightSize);
		else
			h = (int) (h + weightCount * weightSize);

		// resolveSize applies the parent's spec; when that gives width 0 while this view's own
		// width is MATCH_PARENT, the spec size is used instead.
		int realW = resolveSize(w, widthMeasureSpec);
		int realH = resolveSize(h, heightMeasureSpec);

		ViewGroup.LayoutParams mlp = getLayoutParams();
		if (realW == 0 && mlp != null && mlp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			realW = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(realW, realH);
	}

	public int getWeightCount() {
		return mWeightCount;
	}

	public void setWeightCount(int weightCount) {
		this.mWeightCount = weightCount;
	}

	/**
	 * Any Throwable is logged and not rethrown, so children after the failing one are not placed
	 * in this pass.
	 */
	@Override
	protected void syncDoLayout(final int x, final int y, final int width, final int height) {
		try {
			if (mOrientation == HORIZONTAL)
				doHLayout(width, height);
			else
				doVLayout(width, height);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Only LayoutParamsWrap passes, the type every measure and layout pass casts child params to.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParamsWrap;
	}

	@Override
	public String toString() {
		return (mOrientation == HORIZONTAL ? "CLineLayout{" : "CVerticalLineLayout{") + name + '}';
	}
}
