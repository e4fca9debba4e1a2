/*
 * Builds a panel for choosing practices (做法) for one food item: a title, an integer quantity input
 * and a paged grid of PracticeData entries. The selected practices live in the foodPractices list,
 * which is handed by reference to every PracticeData together with the current change listener.
 * For that reason setPracticeChangeListener has to be called before initData if the entries are to
 * carry it. When the quantity changes, onUpdate rewrites the title and passes the new count to the
 * FoodPracticeSplit, if one is set.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.view.combo.dialog.practice.PracticeChangeListener;
import com.px.order.view.combo.dialog.practice.PracticeData;
import com.px.order.view.combo.dialog.practice.PracticeViewFactory;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.NumInput;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PracticeSelectView implements EditListener {

	private ILayout layout;

	private static final String TAG = "PracticeSelectView";
	private final ILabel title;
	private String foodName;
	/**
	 * The list is final and only ever cleared and refilled, never replaced, so the PracticeData
	 * entries that hold it always see the current selection.
	 */
	private final List<FoodPractice> foodPractices = new ArrayList<FoodPractice>();

	private final IPageView<PaintSelectItemView, SelectItemData> practicesPageView;
	private final NumInput numInput;
	private FoodPracticeSplit foodPracticeSplit;
	private PracticeChangeListener practiceChangeListener;

	/**
	 * labelColor colours the title, the quantity text and the page info; itemWidth and itemHeight
	 * size each practice cell.
	 */
	public PracticeSelectView(final UiBuilder ui, Color labelColor, int itemWidth, int itemHeight) {
		layout = ui.newVerticalLineLayout();
		ILayout up = ui.newLineLayout();
		layout.add(up, new LayoutParams(ui, -1, 30));
		title = ui.newLabel(" ", ui.newScaleFont(1, 16));
		title.setForeGround(labelColor);
		up.add(title, new LayoutParams(0, -2).setGravity(80).setWeight(1));
		ITextField textField = ui.newTextField("");
		textField.addEditListener(this);
		// Typing is turned off. Changes made through NumInput still reach onUpdate through the
		// edit listener registered just above.
		textField.setEditable(false);
		textField.setHorizontalAlignment(0);
		textField.setFont(ui.newScaleFont(16));
		textField.setEmptyBackGround(true);
		textField.setForeGround(labelColor);
		LayoutParams inputLayoutParams = new LayoutParams(ui, 33, 30).setGravity(16)
				.setScaleMargins(ui, 5, 0, 5, 0);
		numInput = new NumInput(ui, textField, inputLayoutParams, true, ui.scaleFont(30), 0, false);
		// The quantity must be a whole number of at least 1; the maximum is set later in initData.
		numInput.setMinValue(1.0);
		numInput.setNumInt(true);
		numInput.getView().setBackGroundColor(0);
		up.add(numInput.getView().toJPanel(), new LayoutParams().setScaleMargins(ui, 10, 0, 0, 0));
		PracticeViewFactory factory = new PracticeViewFactory(ui, itemWidth, itemHeight, 14);
		factory.setScaleMargin(8, 10);
		practicesPageView = ui.newPageView(factory);
		practicesPageView.addMouseWheelListener(new PageMouseWhellListener(practicesPageView));
		practicesPageView.setBackGroundColor(0);
		layout.add(practicesPageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 20, 0, 0));
		ILayout bottom = ui.newFrameLayout();
		PageInfoView bts = new PageInfoView(ui, practicesPageView, true, true, layout, ui.scaleFont(50),
				ui.scaleFont(30));
		bts.getInfo().setForeGround(labelColor);
		bts.getInfo().setFont(ui.newScaleFont(14));
		bottom.add(bts.getView(), new LayoutParams(5));
		practicesPageView.setPageViewListener(bts);
		layout.add(bottom, new LayoutParams(ui, -1, -2).setScaleMargins(ui, 0, 20, 0, 20));

	}

	public ILayout getLayout() {
		return layout;
	}

	public void setLayout(ILayout layout) {
		this.layout = layout;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setFoodInfo(String foodName, int foodNum) {
		this.foodName = foodName;
		this.title.setText("为 \"" + foodName + "\" x" + NumTool.intToFloat(foodNum) + " 选择做法");
	}

	public FoodPractice[] getFoodPractices() {
		// When nothing is selected this returns null rather than an empty array.
		return foodPractices.isEmpty() ? null : foodPractices.toArray(new FoodPractice[foodPractices.size()]);
	}

	public void initData(ComboFoodItemWithNum comboNumItem) {
		Food food = comboNumItem.getFood();
		FoodPractice[] practices = food.getPractices();
		// A food with no practices clears the selection, empties the grid, blanks the title and
		// hides the quantity input.
		if (practices == null || practices.length < 1) {
			foodPractices.clear();
			practicesPageView.setDatas(new SelectItemData[0], false);
			title.setText(" ");
			numInput.getView().setVisibility(4);
		} else {
			numInput.getView().setVisibility(0);
			// Counts are stored times 100, so 300 gives 3 and 150 gives 1 after integer division.
			// Once a split is set, its maximum replaces the item's own count.
			int num = (foodPracticeSplit == null ? comboNumItem.getNum() : foodPracticeSplit.getMaxNum()) / 100;
			// The quantity input is shown only when more than one unit could be split, and that
			// count becomes its upper limit; a count of 1 hides the input.
			if (num > 1) {
				numInput.setMaxValue(num);
				numInput.getView().setVisibility(0);
			} else {
				numInput.getView().setVisibility(4);
			}
			numInput.setValue(String.valueOf(num));
			// The item's current practices are passed in as the starting selection.
			initData(practices, comboNumItem.getPractices(), food, comboNumItem.getSpecification());
		}
	}

	public void initData(FoodPractice[] allPractices, FoodPractice[] selecteds, Food food,
			FoodSpecification specification) {
		// Clearing first keeps the previous food's selections from carrying over into this one.
		foodPractices.clear();
		if (selecteds != null) {
			foodPractices.addAll(Arrays.asList(selecteds));
		}
		initPractice(practicesPageView, allPractices, food, specification);
	}

	private void initPractice(IPageView view, FoodPractice[] allPractices, Food food, FoodSpecification specification) {
		FoodPractice[] sps = allPractices;
		PracticeData[] datas;
		// When allPractices is null, the grid keeps whatever data it showed before.
		if (sps != null) {
			datas = new PracticeData[sps.length];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new PracticeData(view, sps[i], foodPractices, food, specification, practiceChangeListener);
			}
			view.setDatas(datas, false);
		}
	}

	/**
	 * Only the shared list is emptied; the grid is laid out and repainted so that its existing
	 * entries redraw against the empty selection.
	 */
	public void clearPractice() {
		foodPractices.clear();
		practicesPageView.doLayout();
		practicesPageView.repaint();
	}

	@Override
	public void onUpdate(ITextField textField) {
		// getLongValue is scaled by 1000000, so a value of 3 gives 300, the count times 100.
		int newNum = (int) (numInput.getLongValue() / 10000L);
		// The title reuses the foodName from the last setFoodInfo call.
		setFoodInfo(foodName, newNum);
		if (foodPracticeSplit != null) {
			foodPracticeSplit.onSplit(newNum);
		}
	}

	public void setFoodPracticeSplit(FoodPracticeSplit foodPracticeSplit) {
		this.foodPracticeSplit = foodPracticeSplit;
	}

	public void setPracticeChangeListener(PracticeChangeListener practiceChangeListener) {
		this.practiceChangeListener = practiceChangeListener;
	}

}
