/*
 * Dialog for moving a quantity of one ordered item to another table. show() adds two labelled
 * input rows, one for the destination table and one for the quantity, and opens a confirm dialog.
 * Confirming queues this object as a client task. Its doTask sends the source table name, typed
 * destination, detail id and parsed quantity to the server, then reports the outcome as a toast.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;

public class SwitchFoodAction extends FoodAction{
	private final static String TAG = "SwitchFoodAction";
	private ITextField dstTableInput;
	private ITextField numInput;
	public SwitchFoodAction(PxClientModuleManager context,ServerOrder serverOrder,SingleOrderItemData singleOrder,
			ClientTable clientTable) {
		super(context,serverOrder,singleOrder, clientTable);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}
	public void show(){
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		
		dstTableInput = addInput(ui,view,"\u64cd\u4f5c\u684c\u53f0\uff1a"+getDisplayName(),"\u76ee\u6807\u684c\u53f0","");
		// Destination input is limited to 10 characters.
		dstTableInput.setEditFilter(new LengthEditFilter(10));
		
		float num = singleOrder.getNum();
		String numStr = NumTool.floatStringPoint(num);
		// Weighed or temp items keep up to 3 decimals, capped at the full amount. Counted items
		// are truncated by a cast, e.g. 2.0 becomes 2, with whole-number entry capped at 2.
		if(singleOrder.isWeight() || singleOrder.isTemp()){
			numInput = addInput(ui, view, "\u8f6c\u83dc\u5458\u5de5\uff1a"+context.getClientSetModule().getCurrentUserDisplayName(), 
					"\u8f6c\u83dc\u6570\u91cf", numStr);
			numInput.setEditFilter(new NumEditFilter(3,0.0,Float.valueOf(numStr).floatValue()));
		}else{
			int numInt = (int)num;
			numInput = addInput(ui, view, "\u8f6c\u83dc\u5458\u5de5\uff1a"+context.getClientSetModule().getCurrentUserDisplayName(), 
					"\u8f6c\u83dc\u6570\u91cf", String.valueOf(numInt));
			numInput.setEditFilter(new NumEditFilter(0,0.0,numInt));
		}
		IFrameLayout main = ui.newFrameLayout();
		int margin = 30;
		main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, 5));
		
		new ConfirmDialogView(context.getMainViewModule(),"\u8f6c\u3000\u83dc", main)
			.showScale(600, 360, this,singleOrder.getName());
		// Focus starts on the destination field.
		dstTableInput.requestViewFocus();
	}

	@Override
	public int doTask(PxClient pc, int action) {
		// The source here comes from getTableName (the table's name), while the dialog header
		// shows getDisplayName.
		int err = pc.getServiceClient().switchFood(getTableName(), 
				dstTableInput.getText(),singleOrder.getDetailId(),
				NumTool.atof(numInput.getText()),true);
		
		// Outcomes other than no-permission are toasted and reset to 0, so only a no-permission
		// code is returned.
		if(!pc.isNoPermission(err)){
			if(err == 0){
				context.getMainViewModule().showToast("\u8f6c\u83dc\u6210\u529f\uff01");
			}else{
				context.getMainViewModule().showToast("\u8f6c\u83dc\u5931\u8d25\uff0c"+ErrManager.getErrStr(err)+"\uff01");
			}
			err = 0;
		}
		return err;
	}

	/**
	 * Builds one row: a caption takes half the width, and the other half holds a label plus a
	 * bordered, prefilled text field. The row is appended to view and the field is returned so the
	 * caller can attach a filter and read it later.
	 */
	private ITextField addInput(UiBuilder ui,ILineLayout view,String left,String label,String value){
		ITextField ret = ui.newTextField(value);
	
		ILineLayout line = ui.newLineLayout();
		Font font = ui.newScaleFont(22);
		
		line.add(ui.newLabel(left, font),new LayoutParams(0, -2)
				.setGravity(16)
				.setWeight(1));
		
		ILineLayout input = ui.newLineLayout();
		ret.setFont(font);
		ret.setEmptyBackGround(true);
		input.add(ui.newLabel(label, font), new LayoutParams(16));
		
		IFrameLayout frame = ui.newFrameLayout();
		frame.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
		frame.add(ret, new LayoutParams(-1, -2).setGravity(16)
				.setScaleMargins(ui, 5, 0, 0, 0));
		input.add(frame.toJPanel(),new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));
		
		line.add(input,new LayoutParams(0, -1).setWeight(1));
		
		view.add(line, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 10, 0, 10));
		return ret;
	}
}
