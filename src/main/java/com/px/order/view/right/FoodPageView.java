/*
 * Holds every combo and single food as label data and feeds the page view the subset chosen by the
 * current option, food type and search filter. setFoods and loadFoodData rebuild the list and the
 * id maps used by findFood. onFoodTypeChanged, onFoodSorterChanged and onFilterChanged record the
 * new criterion and rerun run, which filters through loadFood and refreshes the view. The soldOut
 * flag puts the page into stock-marking mode, which hides combos, the temporary food and bulk
 * ordering. Unless an order is in progress, client data events go to a LazyLoading task that
 * refreshes the tiles on the UI thread.
 */
package com.px.order.view.right;

import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientFoodModule;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.order.data.ComboFoodLabelData;
import com.px.order.data.FoodLabelData;
import com.px.order.data.FoodPageViewFactory;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.IOrderView;
import com.px.view.LazyLoading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodPageView implements Runnable, ClientEventListener {
	private static final String TAG = "FoodPageView";
	private final List<FoodLabelData> foodLabelDatas = new ArrayList<FoodLabelData>();
	/**
	 * Lookup maps for findFood, keyed by label id and kept separate by kind, so a combo and a
	 * single food may share an id.
	 */
	private final Map<String, FoodLabelData> foodLabelMap = new HashMap<String, FoodLabelData>(1024);
	private final Map<String, FoodLabelData> comboLabelMap = new HashMap<String, FoodLabelData>(128);
	private final FilterFoodSorter filter;
	private final PxClientModuleManager context;
	private final PageViewData<FoodLabelView, FoodLabelData> pageView;
	/**
	 * Holds one of the TYPE_OPTION constants. It starts at -1, so run loads nothing until
	 * onFoodTypeChanged sets an option.
	 */
	private int option;
	private String currentFoodType;
	/**
	 * Temporary-food label that is created once and reused by every later reload.
	 */
	private FoodLabelData tempFood = null;
	private final boolean soldOut;
	public final static int TYPE_OPTION_ALL = 0;
	public final static int TYPE_OPTION_COMBO = 1;
	public final static int TYPE_OPTION_ACTIVITY = 2;
	public final static int TYPE_OPTION_TYPE = 3;
	private LazyLoading souldOutLazyLoading;
	private PageButtonView pageButtonView;
	/**
	 * While true, dataChanged ignores client events.
	 */
	private boolean orderIng = false;
	private final IOrderView orderView;

	public FoodPageView(PxClientModuleManager context, IOrderView orderView, boolean soldOut) {
		super();
		filter = new FilterFoodSorter(context);
		UiBuilder ui = context.getUiBuilder();
		pageView = PageViewData.newPageView(ui,
				new FoodPageViewFactory(context, soldOut, orderView));
		this.context = context;
		option = -1;
		this.orderView = orderView;
		currentFoodType = "";
		this.soldOut = soldOut;
		if (pageView.isPageView()) {
			pageView.setBackGroundColor(0);
			IPageView<FoodLabelView, FoodLabelData> pv = pageView.getPageView();
			pv.addMouseWheelListener(new PageMouseWhellListener(pv));
		}
	}


	public PageButtonView getPageButtonView() {
		return pageButtonView;
	}


	public void setPageButtonView(PageButtonView pageButtonView) {
		this.pageButtonView = pageButtonView;
		if (pageButtonView != null && pageView.isPageView()) pageButtonView.setPageView(pageView.getPageView());
	}

	/**
	 * Combos are added before single foods, so unsorted pages list combos first. A repeated id
	 * keeps both entries in the list but only the later one in its map.
	 */
	public void setFoods(ComboFood[] comboFoods,
			Food[] foods) {
		foodLabelDatas.clear();
		comboLabelMap.clear();
		foodLabelMap.clear();
		if (comboFoods != null) {
			for (int i = 0;i < comboFoods.length;i++) {
				ComboFoodLabelData data = new ComboFoodLabelData(context, comboFoods[i], orderView);
				foodLabelDatas.add(data);
				comboLabelMap.put(data.getId(), data);
			}
		}
		if (foods != null) {
			for (int i = 0;i < foods.length;i++) {
				SingleFoodLabelData data = new SingleFoodLabelData(context, foods[i], orderView);
				foodLabelDatas.add(data);
				foodLabelMap.put(data.getId(), data);
			}
		}
	} 

	public void listSouldOutFoods(List<FoodLabelData> items) {
		List<FoodLabelData> datas = foodLabelDatas;
		items.clear();
		for (int i = 0;i < datas.size();i++) {
			FoodLabelData labelData = datas.get(i);
			if (labelData.isSoldOut()) items.add(labelData);
		}
	}

	private void loadFood(boolean checkActivity, boolean checkType, boolean checkCombo) {
		List<FoodLabelData> datas = foodLabelDatas;
		List<FoodLabelData> views = new ArrayList<FoodLabelData>(datas.size());
		for (int i = 0;i < datas.size();i++) {
			FoodLabelData labelData = datas.get(i);
			// A label passes when each enabled criterion holds: no combos in sold-out mode, only
			// combos for the combo option, only discounted foods for the activity option, and only
			// single foods of currentFoodType for the type option. The search filter applies in
			// every case.
			if ((
					(!soldOut || !labelData.isCombo())
					&&
					(!checkCombo || labelData.isCombo())
					&&
					(!checkActivity || labelData.getFoodActivityDetail() != null) ////是否打折（活动）
					&&
					(
							!checkType 
							||
							(!labelData.isCombo() && currentFoodType.equals(labelData.getType())) ////菜品的类型 是否是当前选择的 类型
					)
					) 
					&&
					filter.checkFood(labelData)
					) {
				views.add(labelData);
			}
		}
		FoodLabelData temp = getTemp();
		// Sorting uses FilterFoodSorter as the comparator. The temporary food is inserted after
		// sorting, so it always takes the first slot.
		if (filter.needSort() && views.size() > 0) { ////有过滤条件或排序器时排序
			FoodLabelData[] sorted = views.toArray(new FoodLabelData[views.size()]);
			Arrays.sort(sorted, filter);
			if (temp != null) {
				FoodLabelData[] withTemp = new FoodLabelData[sorted.length + 1];
				withTemp[0] = temp;
				System.arraycopy(sorted, 0, withTemp, 1, sorted.length);
				sorted = withTemp;
			}
			pageView.setDatas(sorted, false);
		} else {
			if (temp != null) views.add(0, temp);
			pageView.setDatas(views);
		}
	}

	private FoodLabelData getTemp() {
		FoodLabelData tempFood;
		// The temporary food appears only outside sold-out mode, with the setting on, on the all
		// option and with no search text.
		if (!soldOut && context.getClientSetModule().getRSet().isTempFood()
				&& option == 0 ////全部
				&& !filter.isCheckFilter()) { ////未输入过滤条件
			if (this.tempFood == null) {
				Food food = new Food();
				food.setName("临时菜");
				food.getCommodity().setTemp(true);
				this.tempFood = new SingleFoodLabelData(context, food, orderView);
			}
			tempFood = this.tempFood;
		} else {
			tempFood = null;
		}
		return tempFood;
	}

	public void onFoodTypeChanged(int option, String foodType, boolean force) {
		// A null type is ignored. Otherwise the page reloads when the type or option differs, or
		// when force asks to reload the same selection.
		if (foodType != null && 
				(
						!currentFoodType.equals(foodType)
						||
						this.option != option
						||
						force
				)) {
			currentFoodType = foodType;
			this.option = option;
			reLayout();
		}
	}

	public void onFoodSorterChanged(Comparator<FoodLabelData> foodSorter) {
		if (filter.setFoodSorter(foodSorter)) reLayout();
	}

	private void reLayout() {
		// Posts run to the UI thread rather than running it inline, unlike onFilterChanged, which
		// reloads on the caller's thread.
		context.getUiBuilder().invokeLater(this);
	}

	@Override
	public void run() {
		// Each option maps to one combination of loadFood flags. Any other value, including the
		// initial -1, leaves the data unchanged but still refreshes the view.
		switch (option) {
		case TYPE_OPTION_ALL:
			loadFood(false, false, false);
			break;
		case TYPE_OPTION_COMBO:
			loadFood(false, false, true);
			break;
		case TYPE_OPTION_ACTIVITY:
			loadFood(true, false, false);
			break;
		case TYPE_OPTION_TYPE:
			loadFood(false, true, false);
			break;
		default:
			break;
		}
		if (pageView.isPageView()) context.getMainViewModule().updateView(pageView.getPageView());
		else pageView.notifyDataSetChanged();
	}

	public void onFilterChanged(String filter) {
		if(this.filter.setFilter(filter)) {
			run();
		}
	}

	public void loadFoodData() {
		ClientFoodModule foodModule = context.getClientFoodModule();
		Food[] foods = foodModule.getFoods();
		ComboFood[] combos = foodModule.getComboFoods();
		setFoods(combos, foods);
	}

	public FoodLabelView getFirstFoodView() {
		return pageView.getFistItemView();
	}

	private void updateSoldOut() {
		Log.d(TAG, "updateSoldOut");
		// The refresh runs on the UI thread. In sold-out mode the order totals are recomputed;
		// otherwise the page is only repainted.
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				pageView.notifyDataSetChanged();
				if (soldOut) orderView.updateTotal();
				else pageView.repaint();
			}
		});
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		if (!isOrderIng()) {
			// The lock guards lazy creation of the shared LazyLoading against onClose and
			// concurrent events, so only one instance is made.
			synchronized (this) {
				if (souldOutLazyLoading == null) {
					souldOutLazyLoading = new LazyLoading(100L, new Runnable() {
						@Override
						public void run() {
							updateSoldOut();
						}
					});
					souldOutLazyLoading.setMaxChangeCount(10);
				}
				souldOutLazyLoading.onChange();
			}
		}
	}

	public void onClose() {
		synchronized (this) {
			if (souldOutLazyLoading != null) souldOutLazyLoading.close();
		}
	}


	/**
	 * Returns null for an unknown id. The combo flag selects which map is searched.
	 */
	public FoodLabelData findFood(String foodId, boolean combo) {
		return (combo ? comboLabelMap : foodLabelMap).get(foodId);
	}


	public void prePage() {
		pageView.prePage();
	}


	public void nextPage() {
		pageView.nextPage();
	}


	public void setPageViewListener(PageViewListener pageViewListener) {
		pageView.setPageViewListener(pageViewListener);
	}


	public IView getView() {
		return pageView.toJPanel();
	}


	public void updateFoodsView() {
		pageView.notifyDataSetChanged();
	}


	/**
	 * Each label is added without its own view update, and the totals are recomputed once at the
	 * end. Nothing happens in sold-out mode.
	 */
	public void orderAllFood() {
		if (!soldOut) {
			List<FoodLabelData> datas = foodLabelDatas;
			for (int i = 0;i < datas.size();i++) datas.get(i).onAddFood(false);
			orderView.updateTotal();
		}
	}


	public boolean isOrderIng() {
		return orderIng;
	}


	public void setOrderIng(boolean orderIng) {
		this.orderIng = orderIng;
	}


	public final boolean isPageView() {
		return pageView.isPageView();
	}


	public PageViewData<FoodLabelView, FoodLabelData> getPageView() {
		return pageView;
	}
	
}
