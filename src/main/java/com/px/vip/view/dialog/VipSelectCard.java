/*
 * Shows a centred dialog listing the member cards passed in, with the first card's name and phone
 * on top, a paged list of all cards, a card count and a return button. show() builds the parts in
 * order, opens the dialog and only then fills the list through updatePage. viewDown places the
 * pageInfoView created in viewCenter, so it must be built after viewCenter. A click on the return
 * button closes the dialog.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.PageInfoView;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VipSelectCard implements ClickListener {

	private static final String 		TAG					= "VipSelectCard";

	/**
	 * Cards to list; show() reads vips[0] for the name and phone, so the array must hold at least
	 * one card.
	 */
	private final Vip[]						vips;

	private IView					  	view;
	PageInfoView            pageInfoView;

	private final PxClientModuleManager		  context;

	private ILabel				    	labelPageNumber;
	private ILabel				    	labelPageInfo;
	
	private final UiBuilder				ui;
	private IPageView<VipSelectCardItemView, Vip>	items;
	private final int CMD_RETURN		= 0;

	public VipSelectCard(PxClientModuleManager context, Vip[] vips) {

		this.context = context;
		this.ui = context.getUiBuilder();
		this.vips = vips;
	}

	public void show() {

		IFrameLayout layout = ui.newFrameLayout();

		ILineLayout center = ui.newVerticalLineLayout();

		//标题栏
		center.add(viewTitle(), new LayoutParams().setGravity(1));

		//姓名、手机号区域
		center.add(viewUp());

		//滚动区域
		center.add(viewCenter(), new LayoutParams(ui, -1, 160).setScaleMargins(ui, 0, 0, 0, 0));

		//页码区域
		center.add(viewDown());

		//返回按钮区域
		IView buttonReturn = newButton(ui, "/img/pay_yes.png", "返回",ui.newScaleFont(16), Color.WHITE, CMD_RETURN);

		// Return button, fixed at a scaled 170 by 44 and centred, with its action code as id.
		center.add(buttonReturn, new LayoutParams(ui,170,44).setGravity(1)
				.setScaleMargins(ui, 0, 20, 0, 20));

		layout.add(center, new LayoutParams(-1).setScaleMargins(ui, 30, 20, 30, 0));

		view = layout.toJPanel();
		final int w = 600;
		final int h = 380;
		context.getMainViewModule().showCenterDialog(view, ui.scaleFont(w), ui.scaleFont(h));

		// The list is filled after the dialog opens, and updatePage refreshes the main view
		// afterwards.
		updatePage();
	}
	
	//标题栏
	private IView viewTitle(){
		final Font font = ui.newScaleFont(1,24);
		ILayout top = ui.newFrameLayout();
		ILabel lableTitle = ui.newLabel(getTitle(), font);
		top.add(lableTitle);
		return top.toJPanel();
	}
	
	//姓名、手机号区域
	private IView viewUp(){
		Font font = ui.newScaleFont(16);
		ILineLayout up = ui.newLineLayout();
		ILabel labelName = ui.newLabel("姓名："+vips[0].getName(), font);
		ILabel labelPhone = ui.newLabel("手机号："+vips[0].getPhone(), font);
		up.add(labelName, new LayoutParams(ui,180,-2).setScaleMargins(ui,90,10,0,10));
		up.add(labelPhone, new LayoutParams(ui,180,-2).setScaleMargins(ui,40,10,0,10));
		return up.toJPanel();
	}
	
	//滚动区域
	private IView viewCenter(){
		// The factory receives this dialog so each row view can refer back to it.
		items = ui.newPageView(new VipSelectCardViewFactory(context, this));
		pageInfoView = new PageInfoView(ui,items, false, true, null, ui.scaleFont(50), ui.scaleFont(30)){
            
            @Override
            public void onInfoChange() {
            	
                super.onInfoChange();
                
                // Copies the paging text into labelPageInfo, next to the card count.
                VipSelectCard.this.labelPageInfo.setText(getInfo().getText());
            }
            
            @Override
            public void updateInfo(String s){
            	// The paging text is blanked when the list has no items.
            	s = VipSelectCard.this.items.getItemCount() == 0 ? "" : s;
            	getInfo().setText(s);
            }
        };
        
        pageInfoView.setShowButtonAllTime(true);
        items.setPageViewListener(pageInfoView);
        return items.toJPanel();
	}
	
	//页码区域
	private IView viewDown(){
		ILineLayout up = ui.newLineLayout();
		labelPageNumber = ui.newLabel("", ui.newScaleFont(14));
		labelPageInfo = ui.newLabel("", ui.newScaleFont(14));
		up.add(labelPageNumber, new LayoutParams(ui,120,-2).setScaleMargins(ui,10,10,0,0));
		up.add(labelPageInfo, new LayoutParams(ui,40,-2).setScaleMargins(ui, 0,10, 0, 0));
		// The paging control sits to the right of the two labels, pushed over by a scaled left
		// margin of 224.
		up.add(pageInfoView.getView(), new LayoutParams(-2).setScaleMargins(ui, 224,5, 0, 0));
		return up.toJPanel();
	}
	
	/**
	 * Image-backed frame with a centred label; its id carries the action code, and clicks on it
	 * reach onClick.
	 */
	protected IView newButton(final UiBuilder ui, String img, String buttonStr, Font font,Color color, final int action) {

		IFrameLayout fl = ui.newFrameLayout();

		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);

		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeGround(color);

		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);

		fl.setOnClickListener(this);

		return fl.toJPanel();
	}

	public void updatePage() {

		List<Vip> datas = new ArrayList<>();
		datas.addAll(Arrays.asList(vips));
		items.setDatas(datas);

		// E.g. three cards give 共有3张卡; an empty list gives 共有0张卡.
		labelPageNumber.setText("共有" + (datas.isEmpty() ? "0" : datas.size()) + "张卡");

		context.getMainViewModule().updateView();
	}

	private String getTitle() {
		return "已有会员卡信息";
	}

	@Override
	public void onClick(IView view) {
		// Every click closes the dialog; the clicked view's id is not checked.
		close();
	}

	private void close() {
	  
	  Log.d(TAG, "点击 关闭");
      // Closes by the panel reference stored in show(), so show() must have run first.
      context.getMainViewModule().closeDialog(view);
      
      // Leak check runs after the dialog is closed.
      context.checkLeak(this, "已有会员卡信息页面");
	}

}
