/*
 * Builds the main window's top bar: the hotel name, a clickable user area with avatar and arrow,
 * and three action icons when the showTopAction setting is on. With canMove, dragging the bar
 * moves the main frame. Pressing the user area opens a TopActionView dropdown just below the user
 * name. Setting changes refresh the name labels and post a re-layout to the UI thread, and clicks
 * on the action icons are routed by view id.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MoveFrameWithMouseListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.db.SetChangeListener;
import com.px.client.module.PxClientModuleManager;

public class MainTopView implements SetChangeListener,Runnable,MouseClickListener,ClickListener {
	private static final String TAG="MainTopView";
	private static final int CMD_SET=1;
	private static final int CMD_VIEW=2;
	private static final int CMD_FULL=3;
	private final PxClientModuleManager context;
	private final ILayout layout;
	private final ILabel hotelNameLabel;
	private final ILabel userNameLabel;
	/**
	 * Created on the first press and reused after that.
	 */
	private TopActionView topActionView;
	
	public MainTopView(PxClientModuleManager context,boolean canMove) {
		this.context=context;
		UiBuilder ui=context.getUiBuilder();
		layout=ui.newFrameLayout();
		layout.setBackGroundColor(0);
		if(canMove) {
			// One listener takes both move and click events so the bar can drag the frame.
			MoveFrameWithMouseListener listener=new MoveFrameWithMouseListener(context.getMainViewModule().getFrame());
			layout.setMouseMoveListener(listener);
			layout.setMouseClickListener(listener);
		}
		ILineLayout rightCenter=ui.newLineLayout();
		topActionView=null;
		hotelNameLabel=ui.newBoldLabel(context.getClientSetModule().getHotelName(), Color.WHITE, ui.scaleFont(24));
		userNameLabel=ui.newLabel(context.getClientSetModule().getCurrentUserDisplayName(), new Color(0xccffffff,true), ui.scaleFont(14));
		layout.add(hotelNameLabel,new LayoutParams().setGravity(16));
		int size=ui.scaleFont(32);
		// newLabel gives both icon labels this object as click listener, so pressing them also
		// opens the dropdown.
		rightCenter.add(newLabel(ui,"yonghutouxiang.png"), new LayoutParams(size,size));
		rightCenter.add(this.userNameLabel,new LayoutParams().setGravity(16));
		rightCenter.add(newLabel(ui,"yonghuxiala.png"),new LayoutParams(ui,9, 8).setMargins(ui.scaleWidth(8), 0, 0, 0).setGravity(16));

		//手形光标
		rightCenter.setCursor(12);
		ILayout right=ui.newFrameLayout();
		right.setBackGroundColor(0);
		layout.add(right.toJPanel(), new LayoutParams(-2, -1).setGravity(5).setScaleMargins(ui, 0, 0, 0, 4));
		right.add(rightCenter,new LayoutParams(16).setScaleMargins(ui, 15, 0, 15, 0));
		this.initAction(right);
		if(context.getClientSetModule().getSetDb().get("showTopAction", false)) {
			//再添加三个按钮
			ILayout actions=ui.newLineLayout();
			actions.setBackGroundColor(0);
			int actionSize=ui.scaleFont(32);
			addAction(ui, actions, "/img/top/view.png",CMD_VIEW,actionSize);
			addAction(ui, actions, "/img/top/set.png",CMD_SET,actionSize);
			addAction(ui, actions, "/img/top/full.png",CMD_FULL,actionSize);
			layout.add(actions.toJPanel(),new LayoutParams(17));
		}
	}
	
	private void addAction(UiBuilder ui,ILayout actions,String img,int action,int actionSize) {
		ILayout frame=ui.newFrameLayout();
		frame.setBackGroundImage(img);
		frame.setBackImageMode((byte) 1);
		// The id holds the CMD_ value that onClick(IView) switches on.
		frame.setId(action);
		frame.setOnClickListener(this);
		frame.setCursor(12);
		actions.add(frame.toJPanel(),new LayoutParams(actionSize, actionSize).setScaleMargins(ui, 5, 0, 5, 0));
	}


	private void initAction(ILayout right) {
		right.setMouseClickListener(this);
		this.userNameLabel.setMouseClickListener(this);
		// Registers for setting changes, which then arrive through onSetChange with a change type.
		this.context.getClientSetModule().addSetChangeListener(this);
	}


	@Override
	public void onSetChange(int changeType) {
		switch(changeType) {
			// Type 1 refreshes the hotel name and type 2 the user name; other types are ignored.
			// Each posts run to the UI thread to re-lay out the bar.
			case 1:
				//重新绘制门店的名字
				this.hotelNameLabel.setText(this.context.getClientSetModule().getHotelName());
				this.context.getUiBuilder().invokeLater(this);
				break;
			case 2:
				this.userNameLabel.setText(this.context.getClientSetModule().getCurrentUserDisplayName());
				this.context.getUiBuilder().invokeLater(this);
				break;
		}
	}

	@Override
	public void run() {
		this.layout.doLayout();
	}
	
	private IView newLabel(UiBuilder uiBuilder, String img) {
		ILayout ret=uiBuilder.newLayoutLabel("/img/top/"+img);
		ret.setMouseClickListener(this);
		return ret.toJPanel();
	}

	private void showActionView() {
		Log.d(TAG, "点击用户姓名，显示功能界面");
		if(this.topActionView==null) {
			this.topActionView=new TopActionView(context);
		}
		
		int w=context.getUiBuilder().scaleFont(110);
		int h=this.topActionView.getHeight();
		IFrame frame=this.context.getMainViewModule().getFrame();
		// The dropdown's top margin is the label's y in the frame plus its height plus 2; y 20 and
		// height 24 give 46.
		int y=frame.getY(this.userNameLabel)+this.userNameLabel.getHeight()+2;
		final LayoutParams lp=new LayoutParams(w,h).setMargins(0,y, 10, 0).setGravity(5);
		this.topActionView.showView(lp,false);
		this.topActionView.updateKeyBoardLabel();
		// Outside Android the captured lp's top margin is recomputed on each re-layout of the bar,
		// so the dropdown follows the label's current position.
		if(!this.context.getUiBuilder().isAndroid()) {
			this.layout.setLayoutListener(new LayoutListener() {
				
				@Override
				public void onReLayout() {
					lp.topMargin=frame.getY(userNameLabel)+userNameLabel.getHeight()+2;
				}

				@Override
				public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
				}
				
			});
		}
	}

	/**返回组件的视图
	 * @return
	 */
	public IView getView() {
		return this.layout.toJPanel();
	}

	@Override
	public void onClick(CMouseEvent e) {
	}

	@Override
	public void onPresed(CMouseEvent e) {
		// A press, not a click, on the user area, its icons or the right frame opens the dropdown;
		// the other mouse callbacks do nothing.
		this.showActionView();
	}

	@Override
	public void onReleased(CMouseEvent e) {
	}

	@Override
	public void mouseEntered(CMouseEvent e) {
	}

	@Override
	public void mouseExited(CMouseEvent e) {
	}

	@Override
	public void onCancel(CMouseEvent e) {
	}

	@Override
	public void onClick(IView v) {
		switch(v.getId()) {
			case CMD_SET:
				// The settings action swaps the window content for a new MainView, whose back
				// button later passes null to setFullView.
				this.context.getMainViewModule().setFullView(new MainView(this.context));
				break;
			case CMD_VIEW:
				this.context.getMainViewModule().printLayout();
				break;
			case CMD_FULL:
				this.context.getMainViewModule().switchWindowMode();
				break;
		}
	}
}
