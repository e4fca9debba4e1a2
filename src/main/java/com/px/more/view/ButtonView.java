package com.px.more.view;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class ButtonView implements ViewItem<ButtonData>, ClickListener {

	private static final String TAG = "ButtonView";

	private final ILabel button;

	private ButtonData data;

	private ILabel msgNumLabel;//消息数量
	private IView msgNumPanel;//消息面板

	private final IFrameLayout btnFrameLayout;
	private final IFrameLayout imageButton;

	public ButtonView(UiBuilder ui ) {
		uiBuilder = ui;
		
		btnFrameLayout = ui.newFrameLayout();
		
		imageButton = ui.newFrameLayout();
		
		IFrameLayout msgNumPanelLayout = ui.newFrameLayout();
		msgNumLabel = ui.newScaleLabel(String.valueOf(0), Color.WHITE, 12);
		msgNumLabel.setHorizontalAlignment(0);
		
		msgNumPanelLayout.setBackGroundColor(0x0);
		msgNumPanelLayout.add(msgNumLabel, new LayoutParams(-1, -2).setGravity(16));
		msgNumPanelLayout.setBorder(new CirclePainter(ui, new Color(0xFFC8152D)));
		msgNumPanel = msgNumPanelLayout.toJPanel();
		msgNumPanel.setVisibility(0);
		imageButton.add(msgNumPanel, new LayoutParams(ui, 20, 20).setScaleMargins(ui, 0, 5, 2, 0).setGravity(53));
		
		
		button = ui.newLabel("",ui.newScaleFont(14));
		
		button.setOnClickListener(this);
		button.setCursor(12);
		
		btnFrameLayout.add(button);
		imageButton.add(btnFrameLayout);
	}

	private final UiBuilder uiBuilder;
	
	@Override
	public void bindViewData(ButtonData data) {
		this.data = data;
		button.setIcon(this.data.getIcon());
		updateMsgCount(this.data.getMsgNum());
		imageButton.doLayout();
		imageButton.repaint();
	}

	@Override
	public void onClick(IView view) {
		if(data != null) {
			data.onClick();
		}
	}

	@Override
	public IView getView() {
		return imageButton;
	}

	@Override
	public ButtonData getViewData() {
		return data;
	}
	
	/**
	 * 更新未读信息条数
	 * @param msgNum 未读信息条数
	 */
	private void updateMsgCount(int msgNum) {
		if(msgNum > 0) {
			if (msgNumLabel != null) {	
				msgNumLabel.setText(String.valueOf(msgNum));
				msgNumLabel.setVisibility(0);
			} else {
				
				IFrameLayout msgNumPanelLayout = uiBuilder.newFrameLayout();
				msgNumLabel = uiBuilder.newScaleLabel(String.valueOf(msgNum), Color.WHITE, 12);
				msgNumLabel.setHorizontalAlignment(0);
				
				msgNumPanelLayout.setBackGroundColor(0x0);
				msgNumPanelLayout.add(msgNumLabel, new LayoutParams(-1, -2).setGravity(16));
				msgNumPanelLayout.setBorder(new CirclePainter(uiBuilder, new Color(0xFFC8152D)));
				msgNumPanel = msgNumPanelLayout.toJPanel();
				msgNumPanel.setVisibility(0);
				imageButton.add(msgNumPanel, new LayoutParams(uiBuilder, 20, 20).setScaleMargins(uiBuilder, 0, 5, 2, 0).setGravity(53));
				
			}
		} else {
			if(msgNumPanel != null)
				msgNumPanel.setVisibility(4);
		}
	}
}
