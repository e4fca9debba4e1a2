/*
 * Extends AndroidUiBuilder with constructors that pass the given activity, or null, as the first
 * argument and null for the other three.
 */
package com.chen.ui.impl.j2se;

import android.app.Activity;

import com.chen.ui.impl.android.AndroidUiBuilder;

public class JavaUiBuilder extends AndroidUiBuilder {

	private static final String TAG = "JavaUiBuilder";

	public JavaUiBuilder(Thread uiThread) {
		super(null,null,null,null);
	}
	
	public JavaUiBuilder(Activity context) {
		super(context,null,null,null);
	}
	public JavaUiBuilder(Activity context, String normalAssetFont, String boldAssetFont) {
		super(context,null,null,null);
	}
}
