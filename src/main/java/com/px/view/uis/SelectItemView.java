/*
 * Shows one selectable item as a frame layout with a centered label, and can be reused by binding
 * different SelectItemData objects. When the data gives its own view, that view fills the frame
 * and the label is hidden. Otherwise the frame background shows the selected, normal or disabled
 * image and the label shows the content. Clicks on the label or the frame go to the bound data's
 * onClicked, with this item passed in.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class SelectItemView implements ViewItem<SelectItemData>,ClickListener{
	private static final String TAG = "SelectItemView";
	private IFrameLayout layout;
	private ILabel label;
	private SelectItemData data;
	private final CImage normal;
	private final CImage selected;
	/**
	 * Kept so the next bind can take it out of the frame when the data's view changes.
	 */
	private IView view;//数据提供的自定义视图
	public SelectItemView(UiBuilder uiBuilder,Font font) {
		this(uiBuilder,font,uiBuilder.loadCImage("/img/foodOperBtn.png"),uiBuilder.loadCImage("/img/foodOperBtn_Pressed.png"));
	}
	public SelectItemView(UiBuilder uiBuilder,Font font,CImage normal,CImage selected) {
		this.label = uiBuilder.newLabel("", font);
		this.normal = normal;
		this.selected = selected;
		this.layout = uiBuilder.newFrameLayout();
		this.layout.setBackImageMode((byte) 1);
		this.layout.add(label,new LayoutParams().setGravity(17));
		this.label.setOnClickListener(this);
		this.layout.setOnClickListener(this);
		layout.setCursor(12);
	}
	@Override
	public void bindViewData(SelectItemData viewData) {
		// The old custom view is remembered so it can be swapped out; binding the same view again
		// leaves the frame unchanged.
		IView old = view;
		this.data = viewData;
		this.view = data.getView();
		if(view!=null) {
			this.label.setVisibility(4);
			if(old!=view) {
				if(old!=null) {
					layout.remove(old);
				}
				layout.add(view,new LayoutParams(-1,-1));
			}
		}else {
			// Going from a custom view back to plain content shows the label again; background and
			// text are refreshed on every plain bind.
			if(old!=null) {
				this.label.setVisibility(0);
				layout.remove(old);
			}
			this.layout.setBackGroundImage(data.isEnable()?(data.isSelected()?selected:normal):data.getDisableImage());
			this.label.setText(data.getContent());
		}
		this.layout.doLayout();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}
	@Override
	public void onClick(IView view) {
		// Needs an earlier bindViewData call, since data is unset until then.
		data.onClicked(this);
	}

	@Override
	public SelectItemData getViewData() {
		return data;
	}

}
