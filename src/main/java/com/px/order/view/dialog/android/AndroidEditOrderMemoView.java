/*
 * Edits the memo of an order line. A DicInfoInputView is seeded from a MethodData's selected
 * entries and its free-text method, and shown above a button that clears the input. Confirming
 * with OK writes the input's text and selection back into the same MethodData, then calls
 * onMemoChanged on the order list view. A clear click only resets the input view and leaves the
 * data unchanged until confirmation.
 */
package com.px.order.view.dialog.android;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.dialog.DialogTool;
import com.px.order.view.dialog.IDialog;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.MethodData;
import com.px.view.DicInfoInputView;

import java.util.List;

public class AndroidEditOrderMemoView implements ClickListener,IDialog{

	private static final String TAG = "AndroidEditOrderMemoView";
	
	private final DicInfoInputView foodMethodInputView;
	private final IFrameLayout view;
	private final IOrderListView orderListView;
	private final MethodData data;
	
	public AndroidEditOrderMemoView(PxClientModuleManager context, MethodData data,	IOrderListView orderListView) {
		 
		this.orderListView = orderListView;
		this.data = data;
		
		UiBuilder ui = context.getUiBuilder();
		
		// The input is created before initView because initView adds its view to the layout; its
		// choice list is loaded afterwards through initData.
		foodMethodInputView = new DicInfoInputView(ui, data.getSelectedMethods(), data.getMethod(),null);
		view = ui.newFrameLayout();
		
		initView(ui);
		
		foodMethodInputView.initData(context.getClientDicModule().listDic(4));
		
	}
	
	private void initView(UiBuilder ui){
		
		ILineLayout center = ui.newVerticalLineLayout();
		
		IView clearMethod = DialogTool.newButton(ui, "清空备注");
		clearMethod.setOnClickListener(this);
	
	   // The input takes the remaining height through its weight, while the clear button keeps a
	   // fixed scaled height of 40.
	   center.add(foodMethodInputView.getView(),new LayoutParams(LayoutParams.MATCH_PARENT,0).setWeight(2).setScaleMargins(ui, 0,10,0,10));
	   center.add(clearMethod, new LayoutParams(ui,LayoutParams.WRAP_CONTENT, 40).setScaleMargins(ui, 0, 0, 0, 20));
	   
	   view.add(center, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).setScaleMargins(ui, 30,0, 30,0));
	}

	@Override
	public boolean onClicked(boolean clickOK) {
		if(clickOK==true){
			getMethodData(data);
			orderListView.onMemoChanged();
		}
		return true;
	}
	
	
	public void getMethodData(MethodData data){
		data.setMethod(foodMethodInputView.getMethod());
		List<IDic> ms = foodMethodInputView.getSelectedMethods();
		// An empty selection is stored as null, so the data never receives an empty list from this
		// method.
		if (ms == null || ms.isEmpty()) {
			data.setSelectedMethods(null);
		} else {
			data.setSelectedMethods(ms);
		}
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 清空备注");
		foodMethodInputView.clear();
	}

	@Override
	public void setSelect(int selectTypeIndex,
			int selectItemIndex) {
	}
	@Override
	public IFrameLayout getView() {
		return view;
	}

	@Override
	public void updateView() {
		foodMethodInputView.updatePageView();
	}

}
