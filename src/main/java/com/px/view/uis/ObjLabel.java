/*
 * Pairs a label with a data object. bindViewData stores the object and shows its toString text. A
 * click on the label is passed to an ObjClickListener as this whole ObjLabel, so the handler can
 * read getObj.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ViewItem;

/**
 * 这是一个封装了数据对象的可点击标签
 */
public class ObjLabel<D> implements ViewItem<D>, ClickListener {
	private static final String TAG = "ObjLabel";
	private final ILabel label;
	private D obj;
	private int yMargin;
	private ObjClickListener<ObjLabel<D>> clickListener;// 点击监听者

	public ObjLabel(UiBuilder uiBuilder) {
		// Passes a null font to the two-argument constructor.
		this(uiBuilder, null);
	}

	public ObjLabel(UiBuilder uiBuilder, Font font) {
		this.label = uiBuilder.newLabel("", font);
		label.setOnClickListener(this);
		yMargin = 0;
	}

	public ILabel getLabel() {
		return label;
	}

	public D getObj() {
		return obj;
	}

	@Override
	public void bindViewData(D obj) {
		// A null object is still stored, but the label keeps its previous text.
		this.obj = obj;
		if (this.obj != null) {
			label.setText(this.obj.toString());
		}
	}

	public void setyMargin(int yMargin) {
		this.yMargin = yMargin;
	}

	@Override
	public ILabel getView() {
		return label;
	}

	public void setForeground(Color color) {
		label.setForeGround(color);
	}

	public void setFont(Font font) {
		label.setFont(font);
	}

	public void setOnClickListener(ObjClickListener<ObjLabel<D>> listener) {
		clickListener = listener;
	}

	public int getX() {
		return label.getLeft();
	}

	public int getWidth() {
		return label.getWidth();
	}

	@Override
	public D getViewData() {
		return obj;
	}

	@Override
	public void onClick(IView v) {
		// Clicks that arrive before a listener is set are dropped.
		if (clickListener != null) {
			clickListener.onClick(this);
		}
	}
}
