/*
 * Hosts the bill screen: two tabs in a top bar over a content area showing the bill list or the
 * table-code payment view. onClick recolors the tabs, swaps the content in down through onAction,
 * and moves the highlight under the chosen tab. Each content view is built on first use and then
 * reused. onShow opens the starting tab and listens for client event 306, which reloads the
 * payment view; onClose stops listening.
 */
package com.px.bill.view.list;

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
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.TopRectPainter;

public class NewBillListMainView implements RightViewGeter, ClientEventListener{
	private final ILineLayout mainView;
	private static final String TAG = "NewBillListMainView";
	private static final int CMD_BILL_LIST = 1;
	private static final int CMD_TABLECODE_PAYINFO = 2;
	protected final PxClientModuleManager context;
	private final SimplePreCheckTask task;
	/**
	 * Zero-based index of the tab onShow opens; reLoad passes it to the new instance.
	 */
	protected final int option;
	protected IFrameLayout down;
	private TopRectPainter selectView;
	private IFrameLayout topFrame;
	private BillListTypeView pre;
	private BillListTypeView first;
	private BillListTypeView[] typeViews;
	private final ILayout view;
	public NewBillListMainView(PxClientModuleManager context, SimplePreCheckTask task, int option) {
		super();
		UiBuilder ui = context.getUiBuilder();
		mainView = ui.newVerticalLineLayout();
		view = mainView; 
		this.option = option;
		this.context = context;
		this.task = task;
		initView(option);
	}
	
	public PxClientModuleManager getContext() {
		return context;
	}
	private void initView(int initType) {
		final UiBuilder uiBuilder = context.getUiBuilder();
		addTop(uiBuilder, initType);
		
		down = uiBuilder.newFrameLayout();
		down.setBackGroundColor(0x99FFFFFF);
		
		// Weight 1 lets the content area fill the height left under the top bar.
		mainView.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
	}
	
	private void addTop(UiBuilder ui, int initType) {
		final IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(0x99414259);
		frame.setBorder(selectView = new TopRectPainter(new Color(0xFFEDEDED), new Color(0xFFFD8B19), ui.scaleFont(5), frame));
		topFrame = frame;
		ILineLayout top = ui.newLineLayout();
		frame.add(top, new LayoutParams(-1, -1));
		
		final String[] types = new String[]{"账单","关联账单"};
		final Font font = ui.newScaleFont(18);
		int currentIndex = initType;
		typeViews = new BillListTypeView[types.length];
		for (int i = 0; i < types.length; i++) {
			// Tab ids start at 1, so tab 0 maps to CMD_BILL_LIST and tab 1 to
			// CMD_TABLECODE_PAYINFO; first is set only when initType is 0 or 1.
			BillListTypeView typeView = new BillListTypeView(ui, font, types[i], i+1, this);
			typeViews[i] = typeView;
			top.add(typeView.getView(), new LayoutParams(ui, 120, -1));
			if (i == currentIndex) {
				first = typeView;
			}
		}
		
		mainView.add(frame.toJPanel(),
				new LayoutParams(-1, ui.scaleFont(60)));
	}
	
	/**
	 * If the highlight already starts at selectStartX, its width and margin are just set;
	 * otherwise moveTo gets an animation from the old place and size. Example: x 0 to 120 gives
	 * move 120, a slide from -120 to 0 with overshoot, and for widths 120 to 80 a scale from 1.5
	 * to 1.
	 */
	public void show(int selectStartX, int selectWidth) {
		int x = selectView.getxMargin();
		int width = selectView.getWidth();
		if (x != selectStartX) {
			long animtionTime = 400;
			int move = selectStartX - x;
			TranslateAnimation translateAnimation = new TranslateAnimation(-move, 0, 0, 0);
			translateAnimation.setInterpolator(new OvershootInterpolator());
			// A zero target width counts as 1 to avoid dividing by zero.
			ScaleAnimation scaleAnimation = new ScaleAnimation((float)width / (selectWidth == 0 ? 1 : selectWidth), 1, 1, 1);
			AnimationSet animation = new AnimationSet(false);
			scaleAnimation.setDuration(animtionTime);
			translateAnimation.setDuration(animtionTime);
			animation.addAnimation(translateAnimation);
			animation.addAnimation(scaleAnimation);
			
			selectView.moveTo(context, selectStartX, selectWidth, animation);
		}else {
			selectView.setWidth(selectWidth);
			selectView.setxMargin(selectStartX);
		}
		
	}

	@Override
	public void onShow() {
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		context.getClientEventModule().addListener(306, this);
		onClick(first);
	}

	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(306, this);
		
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		// Acts only on type 306 with a payload, and only once the payment view exists.
		if (data != null) {
			switch (type) {
			case 306:
				if (tableCodePayInfoMainView != null) {
					tableCodePayInfoMainView.reLoadData();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private BillListMainView billListMainView;
	
	/**
	 * Content changes only for a different tab, but the highlight is realigned on each call to the
	 * tab's current x and width.
	 */
	public void onClick(BillListTypeView view) {
		if (pre != view) {
			if (pre != null) {
				pre.setForeground(Color.WHITE);
			}
			view.setForeground(context.getUiBuilder().getDefaultLabelColor());
			pre = view;
			onAction(view.getId());
		}
		
		show(topFrame.getX(view.getView()), view.getView().getWidth());
	}
	private void onAction(int id) {
		down.removeAll();
		switch (id) {
		case CMD_BILL_LIST:
			showBIllListMainView();
			break;
		case CMD_TABLECODE_PAYINFO:
			showTableCodePayInfoMainView();
			break;

		default:
			break;
		}
		// Layout and repaint after the swap make the new content appear.
		down.doLayout();
		down.repaint();
	}
	private void showBIllListMainView(){
		if (billListMainView == null) {
			billListMainView = new BillListMainView(context, task);
		}
		billListMainView.show(down);
	}
	
	private TableCodePayInfoMainView tableCodePayInfoMainView;
	
	protected void showTableCodePayInfoMainView(){
		if (tableCodePayInfoMainView == null) {
			tableCodePayInfoMainView = new TableCodePayInfoMainView(context, task);
		}
		tableCodePayInfoMainView.show(down);
	}
	@Override
	public RightViewGeter reLoad() {
		return new NewBillListMainView(context, task, option);
	}
}
