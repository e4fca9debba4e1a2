/*
 * Builds a one-line row that shows a dish's chosen preparations, followed by a free-text note in
 * parentheses. It also owns the layout parameters that a parent uses to size this row.
 * setFoodPractice and setMethod both update the row height: it wraps its content, or collapses to
 * 10 when the row has nothing to show.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.food.FoodPractice;

/**
 * 做法与说明
 * 
 */
public class PracticeMethodView {

	/** TAG */
	@SuppressWarnings("unused")
	private static final String TAG = "PracticeMethodView";

	/** panel */
	private final ILayout center;

	/** 做法标签 */
	private final ILabel practiceLabel;
	/** 说明做法标签 */
	private final ILabel methodLabel;

	/** 做法左边框 */
	private final ILabel methodLeft;
	/** 做法右边框 */
	private final ILabel methodRight;

	/** 默认颜色 */
	private final Color labelColor;

	/** 说明做法标签 assist */
	private final LayoutParams methodLayoutParams;

	/**
	 * 
	 * @param ui UiBuilder
	 */
	public PracticeMethodView(UiBuilder ui) {
		super();
		center = ui.newLineLayout();
		labelColor = ui.getDefaultLabelColor();
		// The note label gets weight 1 so it takes the leftover width between the two parenthesis
		// labels.
		methodLabel = newJLabel(ui, "", 3);
		practiceLabel = newJLabel(ui, "", 3);
		center.add(practiceLabel);
		methodLeft = newJLabel(ui, "(", 3);
		center.add(methodLeft);
		center.add(methodLabel, new LayoutParams(0, -2).setWeight(1).setMaxSize(-2, 0));
		methodRight = newJLabel(ui, ")", 3);
		center.add(methodRight);
		// The parentheses start hidden because the note starts empty; setMethod shows them only
		// once there is note text.
		methodRight.setVisibility(4);
		methodLeft.setVisibility(4);
		center.setBackGroundColor(0);
		// The parameters start with a height of 10, which is the collapsed state. The parent reads
		// them through getMethodLayoutParams.
		methodLayoutParams = new LayoutParams(ui, -1, 10).setScaleMargins(ui, 0, 1, 0, 1);
	}

	private ILabel newJLabel(UiBuilder ui, String value, int align) {
		return ui.newLabel(value, ui.newScaleFont(12));
	}

	/**
	 * 获取布局
	 * 
	 * @return ILayout
	 */
	public ILayout getLayout() {
		return center;
	}

	/**
	 * 设置做法
	 * 
	 * @param practices
	 *            FoodPractice[]
	 * @param needSetPractice
	 *            boolean
	 */
	public void setFoodPractice(FoodPractice[] practices, boolean needSetPractice) {
		practiceLabel.setText(FoodPractice.getName(practices));
		// This only ever sets the height to wrap content; collapsing it again is left to
		// setMethod.
		if (practices != null || needSetPractice) {
			methodLayoutParams.height = -2;
			if (needSetPractice && practices == null) {
				// When a preparation is required but none is given, a red warning replaces the
				// empty name.
				practiceLabel.setText(" 未选择做法");
				practiceLabel.setForeGround(Color.RED);
			} else {
				practiceLabel.setForeGround(labelColor);
			}
		}
	}

	/**
	 * 设置做法说明
	 * 
	 * @param newMethod
	 *            String
	 * @return boolean 说明是否有变化
	 */
	public boolean setMethod(String newMethod) {
		boolean ret = false;
		String oldMethod = methodLabel.getText();
		// For example, changing the note from "" to "spicy" shows the parentheses, sets the height
		// to -2 and returns true.
		if (!StringTool.equals(newMethod, oldMethod)) {
			boolean newEmpty = StringTool.isEmpty(newMethod);
			boolean oldEmpty = StringTool.isEmpty(oldMethod);
			methodLabel.setText(newMethod);
			if (newEmpty != oldEmpty) {
				// An empty method with no practice text collapses the row to 10; otherwise the
				// height wraps the content (-2).
				methodLayoutParams.height = newEmpty && StringTool.isEmpty(practiceLabel.getText()) ? 10 : -2;
				methodRight.setVisibility(newEmpty ? 4 : 0);
				methodLeft.setVisibility(newEmpty ?  4 : 0);
			} 
			ret = true;
		}
		return ret;
	}
	

	/**
	 * This returns the same mutable object the setters change, so the parent sees height changes
	 * without a separate notification.
	 */
	public LayoutParams getMethodLayoutParams() {
		return methodLayoutParams;
	}

}
