/*
 * Builds a tabbed panel with a three-tab strip over a content frame; clicking a tab fills the
 * frame with a lazily made list view. CloudOrderTypeView tabs call back onClick, which recolours
 * the tabs, swaps the content, and animates the underline painter to the chosen tab. onShow
 * registers the event, count and setting listeners and selects the starting tab; onClose removes
 * the same listeners. Incoming events and count changes update only views already created.
 */
package com.px.phone.view;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.SetChangeListener;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.PxClientModuleManager;
import com.px.phone.view.outorder.OutOrderView;
import com.px.phone.view.preordain.PreOrderView;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.TopRectPainter;

public class CloudOrderMainView implements RightViewGeter, ClientEventListener, WebOrderCountChangeListener, SetChangeListener{
	private static final String TAG = "CloudOrderMainView";
	private static final int CMD_PHONE_ORDER = 1; // 手机点餐列表
	private static final int CMD_OUT_ORDER = 2; // 外卖单列表
	private static final int CMD_PRE_ORDER = 3; // 预定单列表
	
	/**
	 * Shared with CloudOrderTypeView callers and subclasses through getContext and the protected
	 * fields, and reused by reLoad to build a fresh copy.
	 */
	protected final PxClientModuleManager context;
	protected IFrameLayout down;
	
	private CloudOrderTypeView first;
	private CloudOrderTypeView pre;
	private final ILineLayout mainView;
	private final ILayout view;
	private IFrameLayout topFrame;
	private TopRectPainter selectView;
	
	protected final int option;
	
	private CloudOrderTypeView[] typeViews;
	
	private PhoneOrderView phoneOrderView;
	protected OutOrderView outOrderView;
	private PreOrderView preOrderView;
	
	public static final long START_DIFF_TIME = 0;
	
	public CloudOrderMainView(PxClientModuleManager context, int option){
		UiBuilder ui = context.getUiBuilder();
		mainView = ui.newVerticalLineLayout();
		view = mainView;
		this.option = option;
		this.context = context;
		initView(option);
		// Runs after initView because onWebOrderCountChange writes into the typeViews array that
		// addTop fills.
		onWebOrderCountChange(context.getClientPhoneOrderModule().getWebOrderCoun());
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	private void initView(int initType) {
		UiBuilder ui = context.getUiBuilder();
		addTop(ui, initType);
		down = ui.newFrameLayout();
		down.setBackGroundColor(0x99ffffff);
		mainView.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
	}

	private void addTop(UiBuilder ui, int initType) {
		IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(0x99412259);
		selectView = new TopRectPainter(new Color(0xffededed), new Color(0xfffd8b19), ui.scaleFont(5), frame);//划线
		frame.setBorder(selectView);
		topFrame = frame;
		ILineLayout filedLayout = ui.newLineLayout();
		frame.add(filedLayout, new LayoutParams(-1, -1));
		String[] titleNames = new String[]{"手机点餐", "手机外卖", "网络预订"};
		Font font = ui.newScaleFont(18);
		// Option 1 starts on the third tab, options 2 to 4 on the second, and any other option on
		// the first; that tab is kept in first and selected in onShow.
		int currentIndex = getCurrentIndex(initType);
		typeViews = new CloudOrderTypeView[titleNames.length];
		for (int i = 0; i < titleNames.length; i++) {
			// Tab ids are i+1, giving 1 to 3, which are the cases onAction switches on.
			CloudOrderTypeView typeView = new CloudOrderTypeView(ui, font, titleNames[i], i+1, this);
			typeViews[i] = typeView;
			filedLayout.add(typeView.getView(), new LayoutParams(ui, 120, -1));
			if(i == currentIndex){
				first = typeView;
			}
		}
		mainView.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
	}
	
	/**
	 * 设置选中项的动画
	 */
	public void show(int selectStartX, int selectWidth) {
		// The painter is moved to the new place and animated back from the old one. From x 0 width
		// 120 to x 120 width 100, diffX is 120, the slide starts at -120 and the scale at 1.2. A
		// zero new width divides by 1; an unchanged x just sets the size.
		int oldX = selectView.getxMargin();
		int oldWidth = selectView.getWidth();
		if (oldX != selectStartX) {
			long animationTime = 400;
			int diffX = selectStartX - oldX;
			TranslateAnimation translateAnimation = new TranslateAnimation(- diffX, 0, 0, 0);
			translateAnimation.setInterpolator(new OvershootInterpolator());
			float scaleX = (float) oldWidth / (selectWidth == 0 ? 1 : selectWidth);
			ScaleAnimation scaleAnimation = new ScaleAnimation(scaleX, 1, 1, 1);
			AnimationSet animation= new AnimationSet(false);
			scaleAnimation.setDuration(animationTime);
			translateAnimation.setDuration(animationTime);
			animation.addAnimation(translateAnimation);
			animation.addAnimation(scaleAnimation);
			selectView.moveTo(context, selectStartX, selectWidth, animation);
		}else{
			selectView.setWidth(selectWidth);
			selectView.setxMargin(selectStartX);
		}
	}
	@Override
	public void onShow() {
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		context.getClientEventModule().addListener(159, this);
		context.getClientEventModule().addListener(132, this);
		context.getClientEventModule().addListener(163, this);
		context.getClientPhoneOrderModule().addWebOrderCountChangeListener(this);
		context.getClientSetModule().addSetChangeListener(this);
		// Each show reselects the starting tab; if it is already the selected one, only the
		// underline is repositioned and the content is left as it is.
		onClick(first);
	}

	@Override
	public void onClose(){
		context.getClientEventModule().removeListener(159, this);
		context.getClientEventModule().removeListener(132, this);
		context.getClientEventModule().removeListener(163, this);
		context.getClientPhoneOrderModule().removeWebOrderCountChangeListener(this);
		context.getClientSetModule().removeSetChangeListener(this);
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void dataChanged(int event, int changeType, int objectId, Saveable data) {
		// Events with null data are ignored, and the cast for event 132 assumes its data is a
		// PreordainInfo.
		if (data != null) {
			switch (event) {
			case 159://手机点餐的业务信息类型
				if (phoneOrderView != null) {
					phoneOrderView.reLoadData();
				}
				break;
			case 132:
				if (preOrderView != null) {
					preOrderView.onOrderChanged(changeType, (PreordainInfo) data);
				}
				break;
			case 163:
				if (outOrderView != null) {
					// Out-order lists reload only for change types 30101 and 30106; other change
					// types under event 163 are dropped.
					if (changeType == 30101 || changeType == 30106) {
						outOrderView.reLoadData();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void onClick(CloudOrderTypeView v) {
		// The content is rebuilt only when the tab actually changes, but the underline is placed
		// again on every click, since the tab's position may be read only after layout.
		if(pre != v){
			if(pre != null){
				pre.setForeground(Color.WHITE);
			}
			v.setForeground(context.getUiBuilder().getDefaultLabelColor());
			pre = v;
			onAction(v.getId());
		}
		int selectStartX = topFrame.getX(v.getView());
		int selectWidth = v.getView().getWidth();
		show(selectStartX, selectWidth);
	}

	private void onAction(int id) {
		// The frame is emptied first; an id outside 1 to 3 leaves it empty.
		down.removeAll();
		switch (id) {
		case 1:
			showPhoneOrderView();
			break;
		case 2:
			showOutOrderView();
			break;
		case 3:
			showPreOrderView();
			break;
		default:
			break;
		}
		down.doLayout();
		down.repaint();
	}
	
	/**
	 * 显示手机点餐的原始订餐
	 */
	private void showPhoneOrderView(){
		// Each list view is made on first use and kept, so switching tabs back shows the same
		// instance instead of a new one.
		if(phoneOrderView == null){
			phoneOrderView = new PhoneOrderView(context);
		}
		phoneOrderView.show(down);
	}

	protected void showOutOrderView(){
		if(outOrderView == null){
			outOrderView = new OutOrderView(context, option);
		}
		outOrderView.show(down);
	}

	private void showPreOrderView(){
		if(preOrderView == null){
			preOrderView = new PreOrderView(context);
		}
		preOrderView.show(down);
	}

	private int getCurrentIndex(int option){
		switch (option) {
		case 1:
			return 2;//网络预定
		case 2:
		case 3:
		case 4:
			return 1;
		}
		return 0;
	}

	@Override
	public final void onWebOrderCountChange(WebOrderCount webOrderCount) {
		if(webOrderCount != null){
			// The indexes follow the title order: 0 phone orders, 1 delivery orders, 2
			// reservations. A null count leaves the badges unchanged.
			typeViews[2].setNum(webOrderCount.getPreOrdainNum());
			typeViews[0].setNum(webOrderCount.getPhoneNum());
			typeViews[1].setNum(webOrderCount.getOutOrderNum());
		}
	}

	@Override
	public RightViewGeter reLoad() {
		return new CloudOrderMainView(context, option);
	}

	@Override
	public void onSetChange(int type) {
		// Only setting type 4 is handled, and only once the out-order view exists; a view made
		// later gets its settings from its own constructor.
		if(type == 4 && outOrderView != null){
			outOrderView.setOutOrderSet(context.getClientSetModule().getOutOrderSet());
		}
	}
}
