/*
 * Callback that receives the whole current practice list after a selection is toggled.
 */
package com.px.order.view.combo.dialog.practice;

import com.px.food.FoodPractice;

import java.util.List;

public interface PracticeChangeListener{
	void onPracticeChanged(List<FoodPractice> practices);
}
