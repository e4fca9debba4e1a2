/*
 * Shows a front-desk code payment notice and announces it by voice. The constructor plays the
 * sound at once, mapping the payment type to a sound code. getView builds the panel lazily on its
 * first call and caches it: a fixed-height header with a title and close button, above a body
 * label showing the payment name and amount. The close button carries CMD_CLOSE, so onClick
 * recognises it and closes the owning message view.
 */
package com.px.view.dialog;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.TableCodePayInfo;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * 检测到前台码事件窗口
 */
public class NewTableCodePayEventView implements ClickListener,MessageViewGeter{
	private static final String TAG = "NewTableCodePayEventView";
    private final MessageView messageView;
    private final PxClientModuleManager context;
    private IView view;
    private final TableCodePayInfo tableCodePayInfo;
    private String tableName;
    private static final int CMD_CLOSE = 1;

	/**
	 * @param context
	 * @param messageView
	 * @param tableCodePayInfo
	 */
	public NewTableCodePayEventView(PxClientModuleManager context,MessageView messageView, TableCodePayInfo tableCodePayInfo) {
		super();
		this.messageView = messageView;
		this.context = context;
		this.tableCodePayInfo=tableCodePayInfo;
		// Fixed display name passed to the sound routine along with the sound type.
		tableName="前台码";
		// The sound plays at construction, before getView is ever called, so creating the object
		// announces the payment even if it is never shown.
		playSound();
	}
	@Override
	public IView getView() {
		// The panel is built only once, so later calls return the same layout.
		if (view==null) {
			UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			//up
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xffd3d3e6);
			//down
			IFrameLayout down = ui.newFrameLayout();
			// The header gets a fixed scaled height of 50, while the body has zero base height and
			// weight 1, so it takes all remaining space.
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 15, 0, 15, 0));
			
			Color color = new Color(0xff48465a);
			//标题
			up.add(ui.newScaleLabel("前台码支付消息提醒",color, 22), new LayoutParams(17));
			//关闭
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			// onClick matches this id to close the dialog.
			close.setId(CMD_CLOSE);
			//label
			ILabel label = ui.newLabel(2);
			label.setForeGround(color);
			label.setFont(ui.newScaleFont(1, 22));
			
			// total_fee is in cents and is scaled by 0.01 to yuan, so 1250 becomes 12.5 before
			// formatting.
			label.setText("收到前台码"+tableCodePayInfo.getPayName()+NumTool.floatString(tableCodePayInfo.getTotal_fee()*0.01)+"元");
			down.add(label, new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CLOSE:
			messageView.close();
			break;
		default:
			break;
		}
	}
	//播放语音
	private void playSound() {
		// Sound type stays 0 for any type other than WEIXIN (6) or ALIPAY (7); getType must return
		// non-null because equals is called on it.
		int type = 0;
		String typeStr = tableCodePayInfo.getType();
		if(typeStr.equals("WEIXIN")){
			type=6;
		}else if (typeStr.equals("ALIPAY")) {
			type=7;
		}
		NewCloudPayResultView.playSoundForTableCode(context,tableName,type); 
	}
	
	

}
