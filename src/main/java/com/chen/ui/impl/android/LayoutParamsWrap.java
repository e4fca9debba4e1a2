/*
 * Carries the library's LayoutParams inside an Android ViewGroup.LayoutParams. It copies the width
 * and height into the Android fields and keeps the original object public for later lookup.
 */
package com.chen.ui.impl.android;

import android.view.ViewGroup;

import com.chen.ui.LayoutParams;

public class LayoutParamsWrap extends ViewGroup.LayoutParams {
	private static final String TAG="LayoutParamsWrap";
	public final LayoutParams layoutParams;

	public LayoutParamsWrap(LayoutParams layoutParams) {
		super(layoutParams.width, layoutParams.height);
		this.layoutParams = layoutParams;
	}

	public LayoutParamsWrap(int width, int height) {
		this(new LayoutParams(width, height));
	}

}
