/*
 * Handles clicks on preview labels. A label whose tag holds a ViewPrintElement becomes the
 * selected element in the FontOptionView, which then shows its options next to that label. The
 * label is kept as current so that the preview's hover handler leaves its highlight in place.
 */
package com.px.print.view.model;

import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.util.Log;
import com.px.print.view.model.impl.ViewPrintElement;

public class LabelClickListener implements ClickListener {

	private static final String TAG = "LabelClickListener";
	private final FontOptionView fontOptionView;
	private ILabel current;

	public LabelClickListener(FontOptionView fontOptionView) {
		this.fontOptionView = fontOptionView;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "onClick %s", view);
		Object tag = view.getTag();
		// Views without a tag are ignored, and current stays as it was.
		if (tag != null) {
			ViewPrintElement element;
			element = (ViewPrintElement) tag;

			fontOptionView.setElement(element);
			fontOptionView.onSelect(element);
			current = (ILabel) view;
			fontOptionView.show((ILabel) view, this);

		}
	}

	public ILabel getCurrent() {
		return current;
	}

	public void setCurrent(ILabel current) {
		this.current = current;
	}
}
