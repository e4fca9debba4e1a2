/*
 * Posts a text-field update through the builder's invokeLater, so setText runs later on the thread
 * that executes posted work.
 */
package com.chen.iui;

public class UiThreadTool {
	private static final String TAG = "UiThreadTool";

	public static void updateText(UiBuilder ui, final ITextField textField, final String value) {
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				textField.setText(value);
			}
		});
	}

}
