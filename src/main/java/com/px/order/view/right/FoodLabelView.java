/*
 * Renders one food tile with name, price and stock text over a background image chosen by the
 * factory, and turns a click into adding the food to the order. bindViewData fills the labels and
 * registers the tile as the data's change listener, so foodInfoChanged rebinds the tile when a
 * food with the same id changes. The factory's isSouldOut flag switches the tile into a mode where
 * clicks toggle the sold-out mark instead of ordering. A food counts as exhausted only when it is
 * marked sold out and its remaining amount is zero or less; a positive remaining amount means
 * limited stock.
 */
package com.px.order.view.right;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.order.data.FoodChangeListener;
import com.px.order.data.FoodLabelData;
import com.px.order.data.FoodPageViewFactory;

public class FoodLabelView implements ViewItem<FoodLabelData>, Painter, FoodChangeListener {
	private static final String TAG = "FoodLabelView";
	private FoodLabelData foodLabelData;
	private final IFrameLayout frame;
	private final ILabel name;
	private final ILabel price;
	private final ILabel soldOut;
	private final FoodPageViewFactory foodPageViewFactory;
	private final UiBuilder ui;
	private final LayoutParams nameLayoutParams;
	private final int imgRight;

	public FoodLabelView(FoodPageViewFactory foodPageViewFactory) {
		super();
		this.foodPageViewFactory = foodPageViewFactory;
		this.ui = foodPageViewFactory.getContext().getUiBuilder();
		frame = ui.newFrameLayout();
		frame.setBackGroundColor(0);
		frame.setBorder(this);
		name = ui.newLabel(2);
		name.setFont(foodPageViewFactory.getNameFont());
		nameLayoutParams = new LayoutParams(-1,
				-2).
				setScaleMargins(ui, 5, 5, 40, 0);
		frame.add(name, nameLayoutParams);
		price = ui.newLabel("", foodPageViewFactory.getPriceFont());
		price.setForeGround(Color.WHITE);
		frame.add(price, new LayoutParams(85).setScaleMargins(ui, 0, 0, 2, 5));
		soldOut = ui.newLabel("", foodPageViewFactory.getSoldOutFont());
		soldOut.setForeGround(foodPageViewFactory.getSoldOutColor());
		frame.add(soldOut, new LayoutParams(83).setScaleMargins(ui, 5, 0, 0, 5));
		// On desktop the action runs on press, but on Android it runs on full click, so each
		// platform calls click once per tap.
		frame.setMouseClickListener(new BaseMouseClickListener() {
			@Override
			public void onPresed(CMouseEvent event) {
				if (!FoodLabelView.this.ui.isAndroid()) {
					click();
				}
			}
			@Override
			public void onClick(CMouseEvent event) {
				if (FoodLabelView.this.ui.isAndroid()) {
					click();
				}
			}
		});
		frame.setCursor(12);
		// Horizontal offset of the option image from the tile's right edge, scaled like a font
		// size.
		imgRight = ui.scaleFont(36);
	}

	/**
	 * Returns empty text when the food is not marked sold out, a fixed sold-out text when the
	 * remaining amount is zero or less, and otherwise the remaining amount formatted by
	 * intToFloat2.
	 */
	private String getSoldOutLabel() {
		String label;
		if (foodLabelData.isSoldOut()) {
			int remain = foodLabelData.getSoldOutRemain();
			if (remain <= 0) {
				label = "已售完";
			} else label = "剩" + NumTool.intToFloat2(remain) + "份";
		} else label = "";
		return label;
	}

	public FoodLabelData getFood() {
		return foodLabelData;
	}

	public void onAddFood(boolean updateView) {
		foodLabelData.onAddFood(updateView);
	}


	@Override
	public void bindViewData(FoodLabelData viewData) {
		foodLabelData = viewData;
		if (viewData != null) {
			viewData.setFoodChangeListener(this);
			boolean isSoldOut = isSoldOut();

			name.setText(viewData.getName());
			// In sold-out mode the name colour follows the mark alone, so a limited-stock food
			// also gets the sold-out colour. In order mode only exhausted foods get it.
			if (foodPageViewFactory.isSouldOut()) {
				name.setForeGround(viewData.isSoldOut() ? foodPageViewFactory.getSoldOutNameColor() : ui.getDefaultLabelColor());
			} else {
				name.setForeGround(isSoldOut ? foodPageViewFactory.getSoldOutNameColor() : ui.getDefaultLabelColor());
			}
			BufferedImage optionImg = foodPageViewFactory.getOptionImage(foodLabelData);
			// Reserves right margin for the option image only when one exists, before doLayout
			// applies it.
			nameLayoutParams.rightMargin = ui.scaleFont(optionImg == null ? 4 : 40);
			price.setText("￥ " + NumTool.intToFloat2(foodLabelData.getPrice()));
			soldOut.setText(getSoldOutLabel());
			frame.doLayout();
		}
	}

	private boolean isSoldOut() {
		return foodLabelData.isSoldOut() && foodLabelData.getSoldOutRemain() <= 0;
	}

	/**
	 * Join-table orders need enough remaining stock for every joined table. With a join table size
	 * of 3, a marked food needs a remaining amount of at least 300.
	 */
	public boolean canAddFood() {
		return !isSoldOut() &&
				(!foodPageViewFactory.isJoinTableOrderView()
						||
						!foodLabelData.isSoldOut()
						||
						foodLabelData.getSoldOutRemain() >= foodPageViewFactory.getJoinTableSize() * 100);
	}


	@Override
	public IView getView() {
		return frame.toJPanel();
	}


	@Override
	public FoodLabelData getViewData() {
		return foodLabelData;
	}


	@Override
	public void paintChildren(Graphics gl, int w, int h) {
		gl.setAntiAlias(true);
		boolean isSoldOut = isSoldOut();
		// Exhausted foods use the sold-out image. Otherwise the normal image is used when the food
		// is unmarked (sold-out mode) or not yet ordered (order mode), and the ordered image is
		// used in the other cases.
		gl.drawImage(
				isSoldOut ? foodPageViewFactory.getSoldOuted(w, h) :
					(foodPageViewFactory.isSouldOut() ?
							!foodLabelData.isSoldOut() : !foodLabelData.haveOrdered()) ?
									foodPageViewFactory.getNormal(w, h) :
										foodPageViewFactory.getHaved(w, h),
										0, 0, null);
		BufferedImage optionImg = foodPageViewFactory.getOptionImage(foodLabelData);
		if (optionImg != null) {
			gl.drawImage(optionImg, w - imgRight, 0, null);
		}
	}

	private void click() {
		Log.d(TAG, "点击%s %s", foodLabelData.isCombo() ? "套餐" : "菜品", foodLabelData.getName());
		if (foodPageViewFactory.isSouldOut()) {
			foodLabelData.onAddSouldOut(true);
		} else if (!isSoldOut()){
			// Same stock rule as canAddFood: a toast is shown instead of adding when the remaining
			// amount cannot cover all joined tables.
			if (foodPageViewFactory.isJoinTableOrderView() && foodLabelData.isSoldOut() &&
					foodLabelData.getSoldOutRemain() < foodPageViewFactory.getJoinTableSize() * 100) {
				foodPageViewFactory.getContext().getMainViewModule().showToast("已超出估清数量！");
			} else onAddFood(true);
		}
	}

	@Override
	public void foodInfoChanged(FoodLabelData data) {
		// Only data with this tile's id rebinds the tile, and the incoming object then replaces
		// the current one.
		if (data.getId().equals(foodLabelData.getId())) bindViewData(data);
	}
}
