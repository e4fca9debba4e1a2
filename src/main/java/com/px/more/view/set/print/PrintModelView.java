/*
 * Renders one template row: labelSize text labels placed by columnInfos, then a delete button and
 * an edit button in the next column, above a thin split line. bindViewData fills the labels from
 * PrintModelData.loadDatas. Button clicks are routed by their action ids to the bound data's
 * onDelete or onEdit.
 */
package com.px.more.view.set.print;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ViewItem;

import java.util.List;

public class PrintModelView implements ViewItem<PrintModelData> , ClickListener{
	private static final int CMD_DELETE = 1;
	private static final int CMD_EDIT = 2;
	private static final String TAG = "PrintModelView";
	private final ILineLayout view;
	private final ILabel[] labels;
	private PrintModelData data;
	/**
	 * columnInfos needs at least labelSize + 1 entries, one for each label and one more for the
	 * button column.
	 */
	public PrintModelView(UiBuilder ui, Font labelFont, int labelSize,List<ColumnInfo> columnInfos) {
		this.view = ui.newVerticalLineLayout();
		
		ILineLayout up = ui.newLineLayout();
		this.labels = new ILabel[labelSize];
		for(int i=0;i<labelSize;i++){
			ILabel label = ui.newLabel(3);
			labels[i]=label;
			label.setFont(labelFont);
			IFrameLayout frame = ui.newFrameLayout();
			frame.add(label, new LayoutParams(17));
			up.add(frame, columnInfos.get(i).newLayoutParams(-1).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
		}
		
		PressButton deleteButton = new PressButton(ui,new Color(-1209085), "删除",CMD_DELETE);
		PressButton editButton = new PressButton(ui,new Color(-1209085), "编辑",CMD_EDIT);
		deleteButton.setClickListener(this);
		editButton.setClickListener(this);
		ILayout manager = ui.newLineLayout();
		manager.add(deleteButton.getView(), new LayoutParams(0,-1).setWeight(1));
		manager.add(editButton.getView(), new LayoutParams(0,-1).setScaleMargins(ui, 10, 0, 0, 0).setWeight(1));
		up.add(manager, columnInfos.get(labelSize).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5, 8));
		
		
		
		this.view.add(up, new LayoutParams(-1,0).setWeight(1));
		this.view.add(ui.newSplitLine(10, 0, Color.GRAY), new LayoutParams(-1,1));
		this.view.toJPanel();
	}

	@Override
	public void bindViewData(PrintModelData viewData) {
		this.data = viewData;
		// Only as many labels as both arrays cover are set, so a shorter data array leaves the
		// remaining labels with their previous text.
		String[] datas = viewData.loadDatas();
		if(datas != null){
			int end = Math.min(labels.length, datas.length);
			for(int i=0;i<end;i++){
				labels[i].setText(datas[i]);
			}
		}
		view.doLayout();		
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public PrintModelData getViewData() {
		return data;
	}
	
	/**
	 * The clicked view's id is the action code given to its PressButton; handling a click needs
	 * bindViewData to have set data first.
	 */
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
	        case CMD_DELETE:
	        	data.onDelete();
	        	break;
	        case CMD_EDIT:
	        	data.onEdit();
	          break;
		}
	}
	
}
