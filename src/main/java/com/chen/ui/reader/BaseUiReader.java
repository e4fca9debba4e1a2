/*
 * Turns one IntUiElement into an IView through the fixed sequence in readView. First it resets the
 * per-view fields and lets the subclass create its widget in newView. Then processAttrs feeds
 * every attribute through layout handling, a set of skipped codes, the cursor, id and name fields,
 * the subclass's processAttr and finally the listener reader. Last, it takes the finished view
 * from getView and applies the id, listeners, name, cursor, children and layout params to it.
 */
package com.chen.ui.reader;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.reader.tool.CursorAttr;
import com.chen.ui.reader.tool.LayoutAttr;
import com.chen.util.Log;
import com.chen.util.NumTool;

public abstract class BaseUiReader implements UiReader {
	private static final String TAG = "BaseUiReader";
	private int id;
	private String viewName = null;
	protected int cursor;
	protected final ListenerReader listenerReader = new ListenerReader();

	@Override
	public final IView readView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		LayoutParams lp = new LayoutParams();
		// The per-view fields are reset because one reader instance is reused across readView
		// calls, and a value left from the previous element would otherwise carry over.
		id = 0;
		cursor = -1;
		listenerReader.reset();
		viewName = null;

		// 创建对象
		this.newView(viewReader, uiElement, arg);

		// Attributes run after newView because subclass handlers write into the widget it created;
		// layout attributes go into lp, which is attached only at the end.
		this.processAttrs(viewReader, uiElement, arg, lp);

		IView view = getView(arg);

		// With no view, nothing else is applied and the children are never read.
		if (null == view) {
			return null;
		}

		view.setId(id);

		listenerReader.bindListener(view, arg);

		if (null != viewName) {
			view.setName(viewName);
		}

		// -1 from the reset means no cursor attribute was read, so the view keeps its own cursor.
		if (cursor >= 0) {
			view.setCursor(cursor);
		}

		this.processChilds(viewReader, uiElement, arg);

		view.setLayoutParam(lp);

		return view;
	}

	/**
	 * 处理属性
	 * @param viewReader
	 * @param element
	 * @param arg
	 * @param layoutParams
	 */
	protected void processAttrs(IViewReader viewReader, IntUiElement element, UiReaderArg arg,
			LayoutParams layoutParams) {
		IntUiAttr[] attrs = element.getAttrs();
		if (attrs != null) {
			int count = attrs.length;
			UiBuilder ui = viewReader.getUi();
			for (int i = 0; i < count; i++) {
				IntUiAttr attr = attrs[i];
				short type = attr.getType();
				String value = attr.getValue();
				// A type accepted by LayoutAttr stops here and never reaches the subclass or the
				// listener reader.
				boolean ok = LayoutAttr.processLayoutAttr(ui, layoutParams, type, value);
				if (ok) {
					continue;
				}
				switch (type) {
				case 6:
				case 40:
				case 57:
				case 58:
				case 59:
				case 60:
				case 66:
				case 67:
				case 69:
				case 70:
					// 不处理该属性
					break;
				default:
					switch (type) {
					case 25:
						cursor = CursorAttr.getCursor(value);
						break;
					case 17:
						id = NumTool.atoi(value);
						break;
					case 18:
						viewName = value;
						break;
					default:
						// The subclass gets the first chance and listener types come second; only
						// an attribute both reject is logged, with its name taken from ATTR_NAMES
						// when the code is within that array.
						if (!processAttr(viewReader, type, value, arg)
								&& !listenerReader.processListener(type, value)) {
							Log.d(TAG, "%s process fail attr = {%s[%d]->%s}", this.getClass().getSimpleName(),
									(type >= 0 && type < ATTR_NAMES.length) ? ATTR_NAMES[type] : "", type, value);
						}
						break;
					}
				}
			}
		}
	}

	protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		// 默认无子元素
	}

	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		return false;
	}

	protected void newView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		newView(viewReader.getUi(), uiElement);
	}

	protected abstract void newView(UiBuilder ui, IntUiElement uiElement);

	public static int getNum(UiBuilder ui, String value) {
		return ui.scaleFont(NumTool.atoi(value));
	}

	/**
	 * Unrecognised text falls back to -2, the same result as "wrap_content".
	 */
	public static int processLayoutSize(String value) {
		int i = -2;
		if (value.equals("wrap_content")) {
			i = -2;
		} else if (value.equals("match_parent")) {
			i = -1;
		} else if (value.equals("match_parent_width")) {
			i = -4;
		} else if (value.equals("match_parent_height")) {
			i = -5;
		}

		return i;
	}

	/**
	 * A leading digit or '-' is read as a number and scaled, so "-1" becomes scaleFont(-1) rather
	 * than the "match_parent" constant. Other text goes to processLayoutSize, so "match_parent"
	 * gives -1, and an empty string gives -2.
	 */
	public static int getSize(UiBuilder ui, String value) {
		if (value.length() > 0) {
			char c = value.charAt(0);
			if ((c >= '0' && c <= '9') || c == '-') {
				return ui.scaleFont(NumTool.atoi(value));
			} else {
				return processLayoutSize(value);
			}
		} else {
			return -2;
		}
	}

	public static int getIconSize(UiBuilder ui, String value) {
		return ui.scaleFont(NumTool.atoi(value));
	}

	public static int getBorderSize(UiBuilder ui, String value) {
		return ui.scaleBorder(NumTool.atoi(value));
	}

	public int getId() {
		return id;
	}

	protected abstract IView getView(UiReaderArg arg);

	public String getViewName() {
		return viewName;
	}

}
