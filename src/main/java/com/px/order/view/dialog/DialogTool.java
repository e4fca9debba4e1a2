/*
 * Static helpers that build the order screen's dialogs. Each helper picks an Android or desktop
 * implementation from UiBuilder.isAndroid and wraps that implementation's view in a
 * ConfirmDialogView, passing the implementation in as the listener. Also builds an image-backed
 * text button.
 */
package com.px.order.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.dialog.android.AndroidEditOrderMemoView;
import com.px.order.view.dialog.android.AndroidEditOrderView;
import com.px.order.view.dialog.android.AndroidTempFoodView;
import com.px.order.view.dialog.android.AndroidWaitFoodView;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.MethodData;
import com.px.order.view.left.OrderLabelView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.view.uis.ConfirmDialogView;

import java.util.List;

/**
 * 对话框工具
 *
 */
public class DialogTool {
	private static final String TAG="DialogTool";
	private static final boolean UI_ANDROID=false;
	public static IView newButton(UiBuilder ui,String text){
		return newButton(ui, text,ui.newScaleFont(16));
	}
	/**
	 * The label sits in a frame over the button image, and the frame is turned into a panel before
	 * the cursor is set.
	 */
	public static IView newButton(UiBuilder ui,String text,Font font){
		ILayout layout=ui.newFrameLayout();
		layout.setBackGroundImage(ui.loadCImage("/img/pay_no.png"));
		layout.add(ui.newLabel(text,font),new LayoutParams(17).setScaleMargins(ui, 20, 6, 20, 6));
		IView ret=layout.toJPanel();
		ret.setCursor(12);
		return ret;
	}
	/**
	 * 整单备注界面 
	 * @param context 界面上下文
	 * @param methodData 备注数据
	 * @param orderListView 在备注完成后要刷新的界面
	 */
	public static void showEditOrderMemoView(PxClientModuleManager context,MethodData methodData,final IOrderListView orderListView){
		IDialog editOrderView;
		if(context.getUiBuilder().isAndroid()){
			editOrderView=new AndroidEditOrderMemoView(context,methodData, orderListView);
		}else{
			editOrderView=new EditOrderMemoView(context,methodData, orderListView);
		}
		// The chosen implementation is passed to showScale as the listener, so it handles the
		// confirm and cancel.
		ConfirmDialogView dialog=new ConfirmDialogView(context.getMainViewModule(), "整 单 备 注",editOrderView.getView()).setHaveSplitLine(false);
		dialog.showScale(600, editOrderView);
	}
	/**
	 * Only the Android view receives orderList; the desktop view gets just the items.
	 */
	public static void showWaitFoodView(PxClientModuleManager context,List<SingleItem> items,PageViewData<OrderLabelView, SingleItem> orderList){
		IDialog dialog;
		if(context.getUiBuilder().isAndroid()){
			dialog=new AndroidWaitFoodView(context,items,orderList);
		}else{
			dialog=new WaitFoodView(context,items);
		}
		new ConfirmDialogView(context.getMainViewModule(), "等 叫", dialog.getView()).showScale(760, 600, dialog);
		// updateView runs only after showScale has shown the dialog.
		dialog.updateView();
	}
	
	/**
	 * 临时菜品界面
	 * @param context
	 * @param orderListView 此单据对应的界面，在操作完后需要刷新界面
	 */
	public static void showTempFoodView(final PxClientModuleManager context,final IOrderListView orderListView){
		IDialog dialog;
		if(context.getUiBuilder().isAndroid()){
			dialog=new AndroidTempFoodView(context,orderListView);
		}else{
			dialog=new TempFoodView(context,orderListView);
		}
		ConfirmDialogView d=new ConfirmDialogView(context.getMainViewModule(), "临时菜", dialog.getView());
		// When the dialog ends, focus returns to the order view's search.
		d.setEndTask(new Runnable(){
			public void run() {
				orderListView.getOrderView().focusSearch();
			}
		});
		d.showScale(760,660,dialog);
		dialog.updateView();
	}
	

	/**
	 * 得到编辑点单的界面
	 * @param data
	 * @param status
	 * @return
	 */
	public static IEditOrderView newEditOrderView(SingleLeftItem data,boolean status){
		// The UiBuilder is taken from the item's context, and status is passed unchanged to
		// whichever implementation is chosen.
		UiBuilder ui=data.getFoodLabelData().getContext().getUiBuilder();
		IEditOrderView ret;
		if(ui.isAndroid()){
			ret=new AndroidEditOrderView(data,status);
		}else{
			ret=new EditOrderView(data,status);
		}
		return ret;
	}

}
