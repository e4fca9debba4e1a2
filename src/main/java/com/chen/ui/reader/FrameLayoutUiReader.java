/*
 * Builds a frame layout and fills it with its child elements. Each child is read through the
 * IViewReader and added with the layout params it received, and a child read as null is skipped.
 */
package com.chen.ui.reader;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public class FrameLayoutUiReader extends LayoutUiReader {
	private static final String TAG = "FrameLayoutUiReader";

	@Override
	protected ILayout getLayout(UiBuilder ui) {
		return ui.newFrameLayout();
	}

	@Override
	protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		ILayout mLayout = getLayout();
		IntUiElement[] childs = uiElement.getChilds();
		if (null != childs) {
			IView view;

			int count = childs.length;

			// Android 上按逆序添加子元素
			if (viewReader.getUi().isAndroid()) {
				for (int i = count - 1; i >= 0; i--) {
					view = viewReader.readView(childs[i], arg);
					if (null != view) {
						// getLayoutParam returns the params BaseUiReader set at the end of
						// readView.
						mLayout.add(view, view.getLayoutParam());
					}
				}
			} else {
				for (int i = 0; i < count; i++) {
					view = viewReader.readView(childs[i], arg);
					if (null != view) {
						mLayout.add(view, view.getLayoutParam());
					}
				}
			}
		}
	}
}
