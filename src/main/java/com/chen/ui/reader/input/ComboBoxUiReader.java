/*
 * Builds a combo box around a text view taken from the element's children. newView reads the
 * children in order and keeps the first ITextView, or else makes a "combobox" label with a scaled
 * 14 font. processAttr stores only the icon size, and getView wraps the text view in a CComboBox,
 * or returns null when the argument has no UI context.
 */
package com.chen.ui.reader.input;

import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.context.BaseUiContext;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.NumTool;
import com.px.ui.CComboBox;

public class ComboBoxUiReader extends BaseUiReader{
	private static final String TAG="ComboBoxUiReader";
	private int iconSize;
	private ITextView textView;

	@Override
	protected IView getView(UiReaderArg arg) {
		IView v=null;
		BaseUiContext uiContext=arg.getUiContext();
		if(uiContext!=null) {
			// The CComboBox is stored as its view's tag so code holding only the view can reach
			// it.
			CComboBox comboBox=new CComboBox<>(uiContext, null, this.textView,0, (Painter) null, this.iconSize);
			comboBox.getView().setTag(comboBox);
			v=comboBox.getView();
		}
		return v;
	}
	

	

	@Override
	protected boolean processAttr(IViewReader viewReader,short name, String value,UiReaderArg arg) {
		boolean find=true;
		switch(name) {
		// The number is stored unscaled; the default of 16 set in newView applies when this id is
		// absent.
		case 39 : // iconSize
			this.iconSize=NumTool.atoi(value);
			// falls through
		case 35:
		case 36:
			break;
		default:
			find=false;
		}
		return find;
	}
	
	
	

	@Override
	protected void newView(IViewReader viewReader,IntUiElement uiElement,UiReaderArg arg) {
		this.iconSize=16;
		IntUiElement[] childs=uiElement.getChilds();
		if(childs!=null) {
			int count=childs.length;
			// Children after the first text view are never read, while earlier non-text children
			// are read and dropped.
			for(int i=0;i<count;i++) {
				IView view=viewReader.readView(childs[i], arg);
				if(view!=null && (view instanceof ITextView) ) {
					this.textView=(ITextView) view;
					return;
				}
			}
		}
		this.textView=viewReader.getUi().newLabel("combobox", viewReader.getUi().newScaleFont(14));
	}
	
	@Override
	protected void newView(UiBuilder ui,IntUiElement uiElement) {
	}

	

}
