/*
 * Edits the memo of a combo sub-item, using a paged grid of memo dictionary entries and a
 * free-text field limited to 64 characters. Chosen entries go into a local list seeded from the
 * item's current methods, so the item is not touched until the dialog is confirmed. On confirm,
 * the item's MethodData is created if it is absent, filled with the text and the selections, and
 * the item's row and total are refreshed. The clear label empties both the text and the
 * selections.
 */
package com.px.order.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.px.client.db.IDic;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.view.left.MethodData;
import com.px.order.view.left.SubComboItem;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 套菜子菜编辑界面
 */
public class ComboItemEditView  implements ClickListener,IDicEditView,ConfirmListener{
	private static final String TAG="ComboItemEditView";
	private final SubComboItem data;
	private PageViewWithButton methodSelect;
	private final ILineLayout view;
	private LayoutParams memoLayoutParams;
	private ValidateInput methodInput;
	private final UiBuilder ui;
	/**
	 * Working list of selected memo entries. getSelectedMethods returns this list itself, not a
	 * copy.
	 */
	private final ArrayList<IDic> selectedMethods;

	public ComboItemEditView(SubComboItem data) {
		this.data = data;
		ui= data.getComboLeftItem().getFoodLabelData().getContext().getUiBuilder();
		view=ui.newVerticalLineLayout();
		selectedMethods =new ArrayList<IDic>();
		// The elements are copied into a new list, so a cancel leaves the item's stored selection
		// as it was.
		List<IDic> oldMethods=data.getSelectedMethods();
		if(oldMethods!=null){
			selectedMethods.addAll(oldMethods);
		}
		initView(ui);
		initData(ui);
	}
	private void initView(UiBuilder ui) {
		ILineLayout center=ui.newVerticalLineLayout();
		Font font=ui.newScaleFont(18);
		SimpleViewFactory<PaintSelectItemView>factory=new PaintDicViewFactory(ui);
		memoLayoutParams=new LayoutParams(-1,ui.scaleFont(120)).setScaleMargins(ui, 0, 10, 0, 10);
		methodSelect = new PageViewWithButton(ui,"备 注",factory);
		center.add(methodSelect.getView(), memoLayoutParams);
		ILineLayout bottom=ui.newLineLayout();
		ILabel clearMethod=ui.newLabel("清空备注", ui.newScaleFont(16));
		clearMethod.setBackGround(new Color(-2171161));
		clearMethod.setHorizontalAlignment(0);
		bottom.add(clearMethod,new LayoutParams(ui.scaleFont(100),-1));
		clearMethod.setOnClickListener(this);
		ITextField methodText=ui.newTextField(data.getMethod(), "输入其他备注");
		methodInput=new ValidateInput(ui, font, 10, methodText);
		methodInput.setEditFilter(new LengthEditFilter(64));
		methodText.setEmptyBackGround(true);
		methodText.setFont(ui.newScaleFont(16));
		bottom.add(methodInput.getView(),new LayoutParams(0,-1).setWeight(1).setScaleMargins(ui, 15, 0, 50, 0));
		center.add(bottom,new LayoutParams(-1,ui.scaleFont(40)).setScaleMargins(ui, 47, 0, 0, 20));
		view.add(center,new LayoutParams(-1,-1).setScaleMargins(ui, 30, 0, 30, 0));
	}
	private void initData(UiBuilder ui) {
		List<DicLabelData> datas=new ArrayList<DicLabelData>();
		// 4: 菜品备注字典类型
		IDic[] methods=data.getComboLeftItem().getFoodLabelData().getContext().getClientDicModule().listDic(4);
		if(methods!=null){
			for(int i=0;i<methods.length;i++){
				// Each tile receives this view as its IDicEditView.
				DicLabelData d=new DicLabelData(methods[i],this);
				datas.add(d);
			}
		}
		// The data is set and the page redrawn in a task handed to ui.invokeLater, not directly
		// inside the constructor.
		Runnable task=new Runnable(){
			public void run() {
				methodSelect.setDatas(datas);
				methodSelect.updatePageView();
			}};
		ui.invokeLater(task);
		int i=datas.size();
		if(i==0){
			i=1;
		}else{
			i=i/4+(i%4==0?0:1);
		}
	}
	
	/**
	 * Clears the text and the selections together, then redraws the grid so the tiles lose their
	 * selected state.
	 */
	public void onClick(IView view) {
		Log.d(TAG,"点击 清空备注");
		methodInput.setText("");
		selectedMethods.clear();
		methodSelect.updatePageView();
	}
	public ILineLayout getView() {
		return view;
	}
	
	
	/**
	 * Always returns true, so either button closes the dialog. A cancel discards the edits.
	 */
	public boolean onClicked(boolean ok) {
		if(ok){
			MethodData methodData= data.getMethodData();
			if(methodData==null){
				methodData=new MethodData();
				data.setMethodData(methodData);
			}
			methodData.setMethod(methodInput.getText());	//修改自定义
			// An empty selection is stored as null. Otherwise the live selectedMethods list itself
			// is handed to MethodData.
			if(selectedMethods==null || selectedMethods.isEmpty()){	//不选择
				methodData.setSelectedMethods(null);
			}else{
				methodData.setSelectedMethods(selectedMethods);
			}
			data.getComboItemView().updateMethod(data.getAllMethod(),true);
			data.getComboItemView().updateTotal();
		}
		return true;
	}
	public List getSelectedMethods() {
		return selectedMethods;
	}
	public void repaint() {
		view.repaint();
	}
	public boolean singleSelect() {
		return false;
	}
	public void updatePageView() {
		methodSelect.updatePageView();
	}
}
