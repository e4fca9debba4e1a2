/*
 * Shows a shift's business figures as ten text labels, arranged in rows of four, four and two
 * inside a vertical layout. The constructor creates the labels once with empty text. Each
 * updateInfo(DutyInfo) call rewrites all ten texts from the given record. It also switches the
 * visibility state of the last label, the food total, depending on whether the record's take-out
 * amount counts as money.
 */
package com.px.duty.view;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.duty.DutyInfo;

/**
 * 营业情况
 */
public class DutyInfoView {
	private static final String TAG = "DutyInfoView";
	
	private final IFrameLayout view;
	
	/**
	 * The index order matches the infos array in updateInfo, so slot i always shows entry i; slot
	 * 9 is also held as foodTotalLabel.
	 */
	private final ILabel[] labels;//10个
	private final ILabel foodTotalLabel;
	
	public DutyInfoView(UiBuilder ui){
		view = ui.newFrameLayout();
		view.setBackGroundColor(0x99FFFFFF);
		ILineLayout center = ui.newVerticalLineLayout(); 
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 40, 14, 20, 14));
		
		labels = new ILabel[10];
		ILineLayout line = center;
		Font font = ui.newScaleFont(18);
		for(int i=0; i < labels.length; i++){
			// A new row starts at indexes 0, 4 and 8, so ten labels give rows of 4, 4 and 2, and
			// each row gets the same vertical weight.
			if(i % 4 == 0){
				line = ui.newLineLayout();
				center.add(line, new LayoutParams(-1, 0).setWeight(1));
			}
			labels[i] = ui.newLabel("", font);
			line.add(labels[i], new LayoutParams(0, -2).setGravity(16).setWeight(1));
		}
		foodTotalLabel = labels[9];//菜品合计
	}
	public IView getView(){
		return view.toJPanel();
	}
	
	public void updateInfo(DutyInfo di){
		// Two entries are derived rather than copied: the wipe amount is the sum of two getters,
		// and the service charge is divided by 100 before formatting, e.g. 1250 is formatted as
		// 12.5.
		String[] infos = {
				"消费单数 " + di.getTableCount(),
				"单均消费 ￥" + NumTool.floatString(di.getMoneyPerOrder()),
				"消费人数 " + di.getPeopleCount(),
				"人均消费 ￥" + NumTool.floatString(di.getMoneyPerPeople()),
				
				"赠送金额 ￥" + NumTool.floatString(di.getGiftMoney()),
				"折扣金额 ￥" + NumTool.floatString(di.getDiscountMoney()),
				"抹零金额 ￥" + NumTool.floatString(di.getWipeMoney()+di.getWipeMethodWipe()),
				"服务费 　￥" + NumTool.floatString(di.getServiceCharge()/100.0),
				
				"免单金额 ￥" + NumTool.floatString(di.getFreeMoney()),
				"菜品合计 ￥" + NumTool.floatString(di.getFoodRealMoney())
		};
		// infos must have exactly labels.length entries; an extra entry without a larger labels
		// array would throw ArrayIndexOutOfBoundsException.
		for(int i=0; i < infos.length; i++){
			this.labels[i].setText(infos[i]);
		}
		
		//有外卖金额时菜品合计使用另一种可见状态
		foodTotalLabel.setVisibility(!NumTool.haveMoney(di.getOutNeedMoney())? 0 : 4);
	}

}
