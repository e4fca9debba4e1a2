/*
 * One cell of the recommended-skin grid: a thumbnail over a name label, with clicks passed to its
 * SkinData. Hovering highlights unselected items; selected items stay highlighted whatever the
 * mouse does. Thumbnails come through setBackGroundImage, which ignores images for any data other
 * than the one currently bound.
 */
package com.px.view.skin;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class SkinView extends BaseMouseClickListener implements ViewItem<SkinData>{
	private static final String TAG = "SkinView";
	
	private final UiBuilder ui;
	private final ILayout view;
	private final ILayout img;
	private final ILabel  name;
	
	private SkinData data;
	private final Color selectedColor;
	
	public SkinView(UiBuilder ui, Font font, Color borderColer){
		this.ui = ui;
		
		this.view = ui.newVerticalLineLayout();
		
		this.img = ui.newFrameLayout();
		this.img.setBackImageMode((byte) 1);
		// Height 0 with weight 1 lets the image fill all space above the name label.
		this.view.add(this.img.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

		this.name = ui.newLabel("", font);
		this.name.setHorizontalAlignment(0);
		// The label and the container both use this listener, so clicking the name also counts as
		// a click.
		this.name.setMouseClickListener(this);
		this.view.add(this.name, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));
		
		this.view.setMouseClickListener(this);
		
		this.selectedColor = new Color(0xFFF08914);
	}
	
	@Override
	public void bindViewData(SkinData data) {
		this.data = data;
		this.name.setText(data.getName());
		data.loadImage(this.ui, this);
		
		if(data.isSelected()){
			this.onSelected();
		}else{
			this.onUnSelected();
		}
	}

	@Override
	public IView getView() {
		return this.view.toJPanel();
	}

	@Override
	public SkinData getViewData() {
		return this.data;
	}

	@Override
	public void onClick(CMouseEvent e) {
		this.data.onClick();
	}
	
	@Override
	public void mouseEntered(CMouseEvent e) {
		// Hover only changes unselected items, so the selection highlight is never cleared by
		// mouse exit.
		if(!this.data.isSelected()){
			this.onSelected();
		}
	}
	
	@Override
	public void mouseExited(CMouseEvent e) {
		if(!this.data.isSelected()){
			this.onUnSelected();
		}
	}
	
	//选中或鼠标移动到上面
	private void onSelected(){
		this.img.addBorder(this.selectedColor, this.ui.scaleBorder(4));
		this.name.setForeGround(this.selectedColor);
		this.img.repaint();
	}
	
	//移除鼠标
	private void onUnSelected(){
		this.img.setBorder(null);
		this.name.setForeGround(this.ui.getDefaultLabelColor());
		this.img.repaint();
	}
	
	/**
	 * On Android, an image loaded off-thread triggers a page refresh instead of being set here.
	 * Otherwise the image is applied and repainted.
	 */
	public void setBackGroundImage(SkinData data, CImage bi, boolean newThread){
		if(data == this.data){
			if(this.ui.isAndroid() && newThread){
				data.updatePageView();
			}else{
				this.img.setBackGroundImage(bi);
				this.img.repaint();
			}
		}
	}
}
