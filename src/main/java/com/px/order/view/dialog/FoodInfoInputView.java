/*
 * Collects the extra details a dish needs before it joins an order: price for real-time-priced
 * dishes, weight for weighed dishes, a commission person, specification, practices and remarks.
 * The constructor builds the title and lays out only the rows that the food's flags call for,
 * raising dialogHeight for each row. Clicks on the paged lists write into shared fields
 * (foodSpecification, foodPractices, selectedMethods), and the price and weight edit filters
 * recompute the price and total labels. When electronic scales are on, a background task polls the
 * scale until end is set. onClicked runs onOk, which checks the input and builds the order item.
 */
package com.px.order.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.UnitTransfer;
import com.chen.util.thread.BaseRunTask;
import com.px.client.db.IDic;
import com.px.client.set.ElectronicScalesSet;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.data.BaseFoodLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener of the "clear remarks" label in the remarks row.
 */
public class FoodInfoInputView implements IDialog, ClickListener, IDicEditView {

	private static final String TAG = "FoodInfoInputView";
	//添加菜品数据
	private final BaseFoodLabelData foodLabelData;
	/**
	 * Receives the finished item and, in joined-table mode, supplies the table count used for
	 * default weight and money.
	 */
	private final IOrderView orderView;

	//界面属性
	private final String title;
	private final IFrameLayout view;
	/**
	 * Starts at scaled 200; every row adds scaled 60, and the paged list rows add it twice.
	 */
	private int dialogHeight;
	private final Font labelFont;

	//业务属性
	private List<FoodPractice> foodPractices;
	/**
	 * Null until a specification is picked; price lookups then fall back to the food's old price.
	 */
	private FoodSpecification foodSpecification;
	/**
	 * Set by onClicked on a successful OK or on cancel; the scale polling loop reads it as its
	 * stop flag.
	 */
	private boolean end = false;
	/**
	 * Remark dictionary entries toggled in the remarks list; emptied by onClick.
	 */
	private final ArrayList<IDic> selectedMethods = new ArrayList<>();

	private ValidateInput numInput;
	/**
	 * Exists only for weighed dishes; updateTotalMoney does nothing while it is null.
	 */
	private ILabel totalMoney;
	private ValidateInput priceInput;

	//界面组件
	private UserSelectView userInput;
	private PageViewWithButton specification;
	private PageViewWithButton practice;
	private ValidateInput methodInput;
	private PageViewWithButton methodSelect;

	//列表模式界面
	private PaintDicViewFactory factory;

	public FoodInfoInputView(BaseFoodLabelData foodLabelData, IOrderView orderView) {
		this.foodLabelData = foodLabelData;
		this.orderView = orderView;
		boolean realTime = foodLabelData.isRealTime();
		// Commission counts only when commission data exists and getRSet().isSnack() is false;
		// addInputs uses the same test to decide on the commission row.
		boolean commission = foodLabelData.getCommission() != null && !foodLabelData.getContext().getClientSetModule().getRSet().isSnack();
		boolean weight = foodLabelData.isWeight();
		Food food = foodLabelData.getFood();
		title = getDialogTitle(realTime, commission, weight, food.isHaveMultySpecification(), food.isHaveMultyPractice());
		UiBuilder ui = foodLabelData.getContext().getUiBuilder();
		// These stay null unless addInputs builds their row; later code uses null checks to tell
		// which rows exist.
		userInput = null;
		priceInput = null;
		numInput = null;
		specification = null;
		practice = null;
		// Base height before any row is added.
		dialogHeight = ui.scaleFont(200);
		labelFont = ui.newScaleFont(18);
		ILineLayout inputs = ui.newVerticalLineLayout();
		addInputs(ui, inputs);
		view = ui.newFrameLayout();
		view.add(inputs, new LayoutParams(-1, -1)
				.setScaleMargins(ui, 30, 0, 30, 0));
	}

	private void addInputHeight(UiBuilder ui) {
		// Each row adds scaled 60 to the height reported by getDialogHeight.
		dialogHeight += ui.scaleFont(60);
	}

	private void addInputs(UiBuilder ui, ILineLayout inputs) {
		int inputHeight = ui.scaleFont(44);
		// A price row appears for real-time, weighed, multi-specification or multi-practice
		// dishes, but it is editable only for real-time ones.
		if (foodLabelData.isRealTime() || foodLabelData.isWeight()
				|| foodLabelData.getFood().isHaveMultySpecification()
				|| foodLabelData.getFood().isHaveMultyPractice()) {
			addPriceInput(ui, inputHeight, inputs);

		}
		// The weight row must come before the total row, because addTotalPrice reads numInput for
		// its starting value.
		if (foodLabelData.isWeight()) {
			addNumInput(ui, inputHeight, inputs);
		}
		if (foodLabelData.getCommission() != null && !foodLabelData.getContext().getClientSetModule().getRSet().isSnack()) {
			addCommisionInput(ui, inputHeight, inputs);
		}
		if (foodLabelData.getFood().isHaveMultySpecification() || foodLabelData.getFood().isHaveMultyPractice()) {
			if (foodLabelData.getFood().isHaveSpecification()) {
				addSpecificationInput(ui, inputHeight, inputs, foodLabelData.getFood().isHaveOneSpecification());
			}
			if (foodLabelData.getFood().isHavePractice()) {
				addPracticeInput(ui, inputHeight, inputs, foodLabelData.getFood().isHaveOnePractice());
			}
			addRemarksInput(ui, inputHeight, inputs);
		} else {
			// With no multi flags but exactly one practice, that practice goes into foodPractices
			// without any list, so onOk still attaches it.
			if (foodLabelData.getFood().isHaveOnePractice()) {
				addDefaultPractice();
			}
		}
		if (foodLabelData.isWeight()) {
			addTotalPrice(ui, inputHeight, inputs);
		}
	}

	private void addTotalPrice(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		// Starting total is price in hundredths shown as yuan times the default weight, e.g. 1250
		// gives "12.50", and 12.5 × "1.0" shows 12.5.
		totalMoney = ui.newLabel(String.valueOf(NumTool.atof(NumTool.intToFloat2(foodLabelData.getPrice())) * NumTool.atof(numInput.getText())),
				ui.newScaleFont(20));
		addInput(ui, "总　价　", totalMoney, inputs, inputHeight);
		addInputHeight(ui);
	}

	/**
	 * The label keeps its own size and the input takes the rest of the row's width through weight
	 * 1.
	 */
	private void addInput(UiBuilder ui, String label, IView input, ILineLayout inputs, int inputHeight,
						  LayoutParams labelLayoutParams) {
		ILineLayout layout = ui.newLineLayout();
		ILabel mLabel = ui.newLabel(label, labelFont);
		layout.add(mLabel, labelLayoutParams);
		layout.add(input, new LayoutParams(0, -1).setWeight(1));
		inputs.add(layout, new LayoutParams(-1, inputHeight)
				.setScaleMargins(ui, 0, 5, 0, 5));
	}

	private void addPriceInput(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		Font font = ui.newScaleFont(20);
		// The field allows up to 10 characters and shows the price in hundredths as a two-decimal
		// amount.
		priceInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		priceInput.setText(NumTool.intToFloat2(foodLabelData.getPrice()));
		ui.newTextField(NumTool.intToFloat2(foodLabelData.getPrice()));
		if (!foodLabelData.isRealTime()) {
			priceInput.setEnable(false);
		}
		// Accepts at most two decimals up to MAX_MONEY; each accepted edit feeds the new price
		// into the total.
		priceInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY) {

			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if (ok) {
					updateTotalMoney(null, end);
				}
				return ok;
			}

		});
		addInput(ui, "价　格　", priceInput.getView(), inputs, inputHeight);
		addInputHeight(ui);
	}

	/**
	 * Used only for weighed dishes with a practice whose add-money type is 1; the full amount then
	 * comes from SingleOrder.getMoney with the weight and table count, and the price field shows
	 * money per unit. Returns false when it does not apply, so callers fall back to a plain price
	 * × weight.
	 */
	private boolean updateWeightMoney(float num) {
		boolean result = true;
		if (foodLabelData.isWeight() && haveConstAdd()) {
			int price;
			if (foodSpecification == null) {
				price = foodLabelData.getOldPrice();
			} else {
				price = foodSpecification.getPrice();
			}
			float money = SingleOrder.getMoney(foodPractices, price,
					true, num, orderView.isJoinTableOrderView() ? ArrayTool.arrayLength(orderView.getClientTables()) : 1);
			totalMoney.setText(NumTool.floatString(money));
			if (priceInput != null) {
				if (num > 0) {
					// Unit price is derived back from the total; with weight 0 the base price is
					// shown instead to avoid dividing by zero.
					priceInput.setText(NumTool.floatString(money / num));
				} else {
					priceInput.setText(NumTool.intToFloat(price));
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Exactly one argument is non-null: numStr comes from a weight edit, priceStr from a price
	 * edit.
	 */
	private void updateTotalMoney(String numStr, String priceStr) {
		if (totalMoney != null) {
			float num;
			float price;
			if (numStr != null) {
				num = NumTool.atof(numStr);
				// Real-time dishes multiply by the typed price rather than the computed one.
				if (foodLabelData.isRealTime() && priceInput != null) {
					price = NumTool.atof(priceInput.getText());
				} else {
					if (updateWeightMoney(num)) {
						return;
					}
					// Hundredths to yuan, e.g. 1250 gives 12.5; with weight 2 the total shows 25.
					price = getPrice() / 100f;
				}
			} else {
				// Under add-money type 1 the total depends on weight, not on the shown unit price,
				// so price edits leave it unchanged.
				if (foodLabelData.isWeight() && haveConstAdd()) {
					return;
				}
				num = NumTool.atof(numInput.getText());
				price = NumTool.atof(priceStr);
			}
			totalMoney.setText(NumTool.floatString(num * price));
		}
	}

	/**
	 * True when any selected practice has add-money type 1; false when no practice list exists.
	 */
	private boolean haveConstAdd() {
		if (foodPractices != null) {
			for (int i = 0; i < foodPractices.size(); i++) {
				if (foodPractices.get(i).getAddMoneyType() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	private void addNumInput(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		// Default weight is 1, multiplied by the table count in joined-table mode, e.g. 3 tables
		// give "3.0".
		double defaultNum = 1;
		if (orderView.isJoinTableOrderView()) {
			int tableSize = ArrayTool.arrayLength(orderView.getClientTables());
			defaultNum *= (tableSize > 0 ? tableSize : 1);
		}
		final ElectronicScalesSet set = foodLabelData.getContext().getDeviceModule().getElectronicScalesSet();
		final boolean scales = set.isEnableOnOrder();
		Font font = ui.newScaleFont(20);
		numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		// With scales enabled the field starts at zero in the scale's precision instead of the
		// default weight.
		numInput.setText(scales ? (set.isAccuraceThree() ? "0.000" : "0.00") : String.valueOf(defaultNum));
		final String unit = foodLabelData.getUnit();
		// The dish unit is passed as the field's error value, drawn in the normal label colour.
		numInput.setErrValue(unit);
		numInput.setErrColor(ui.getDefaultLabelColor());
		// Three decimals only for a three-decimal scale, otherwise two, capped at MAX_WEIGHT;
		// accepted edits recompute the total.
		numInput.setEditFilter(new NumEditFilter(scales ? (set.isAccuraceThree() ? 3 : 2) : 2, 0, NumEditFilter.MAX_WEIGHT) {

			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if (ok) {
					updateTotalMoney(end, null);
				}
				return ok;
			}

		});
		IView input;
		final ICheckBox stopRead;
		// With scales the field starts disabled; ticking "stop reading" enables manual entry,
		// unticking locks it again.
		if (scales) {
			ILayout line = ui.newLineLayout();
			numInput.setEnable(false);
			line.add(numInput.getView(), new LayoutParams(0, -1).setWeight(1));
			stopRead = ui.newCheckBox(inputHeight - ui.scaleFont(20));
			stopRead.setText("停止读取");
			stopRead.setFont(font);
			stopRead.setForeGround(ui.getDefaultLabelColor());
			line.add(stopRead, new LayoutParams(16).setScaleMargins(ui,
					10, 0, 0, 0));
			input = line;
			final ICheckBox box = stopRead;
			stopRead.setSelectChangeListener(new SelectChangeListener() {

				@Override
				public void onSelectChange(int id, int selectAction) {
					numInput.setEnable(box.isChecked());
				}
			});
		} else {
			stopRead = null;
			input = numInput.getView();
		}
		addInput(ui, "重　量　", input, inputs, inputHeight);
		addInputHeight(ui);

		if (scales) {
			final ICheckBox box = stopRead;
			// Runs on the client runtime module so the UI thread never waits on the scale.
			foodLabelData.getContext().getClientRuntimeModule().excute(new BaseRunTask() {

				@Override
				public void subRun() {
					StringBuilder sb = new StringBuilder();
					// Stops once the dialog closes (end) or the task itself is stopped.
					while (!end && !stoped) {
						// While reading is stopped the loop only sleeps, so a typed weight is not
						// overwritten.
						if (!box.isChecked()) {
							sb.setLength(0);
							boolean isAccuraceThree = set.isAccuraceThree();

							// The second argument is true when the scale is not set to three
							// decimals.
							if (foodLabelData.getContext().getDeviceModule().readNum(sb, !isAccuraceThree)) {
								String weightStr = sb.toString();
								boolean notEmpty = StringTool.isNotEmpty(weightStr);
								if (notEmpty) {
									double weight = Double.valueOf(weightStr);
									// The scale reports kilograms; the value is converted to the
									// dish unit and cut to three or two decimals to match the edit
									// filter.
									double rsWeight = UnitTransfer.kgToUnit(unit, weight);
									StringBuilder sbWeight = new StringBuilder();
									sbWeight.append(rsWeight);
									if (isAccuraceThree) {
										UnitTransfer.keepNum3UnUP(sbWeight);
									} else {
										UnitTransfer.keepNum2(sbWeight);
									}
									numInput.setText(String.valueOf(sbWeight));
								} else {
									// An empty reading is written as is, which clears the field.
									numInput.setText(sb.toString());
								}
							}
						}
						// Polls about five times a second.
						IOTool.safeSleep(200);
					}
				}

				@Override
				public String getThreadName() {
					return "读取电子秤数据线程";
				}
			});
		}
	}

	private void addCommisionInput(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		addInputHeight(ui);
		userInput = new UserSelectView(foodLabelData.getContext());
		addInput(ui, "提成人　", userInput.getView(), inputs, inputHeight);
	}

	/**
	 * Joins enabled option names with " / ", e.g. realTime and weight give "时价菜 / 称重菜".
	 */
	private void checkOption(StringBuilder sb, boolean option, String optionName) {
		if (option) {
			if (sb.length() > 0) {
				sb.append(" / ");
			}
			sb.append(optionName);
		}
	}

	private String getDialogTitle(boolean realTime, boolean commission,
								  boolean weight, boolean haveMultySpecification, boolean haveMultyPractice) {
		StringBuilder sb = new StringBuilder();
		// All three pricing flags together use a single shorter label; specification and practice
		// labels are appended in either case.
		if (realTime && commission && weight) {
			sb.append("时价 / 称重 / 提成");
		} else {
			checkOption(sb, realTime, "时价菜");
			checkOption(sb, weight, "称重菜");
			checkOption(sb, commission, "提成菜");
		}
		checkOption(sb, haveMultySpecification, "多规格");
		checkOption(sb, haveMultyPractice, "多做法");
		return sb.toString();
	}

	public String getDialogTitle() {
		return title;
	}

	public int getDialogHeight() {
		return dialogHeight;
	}

	/**
	 * Returns false to keep the dialog open; each failure first shows a message.
	 */
	public boolean onOk() {
		boolean added = false;
		float num = 1;
		if (foodLabelData.isWeight()) {
			num = NumTool.atof(numInput.getText());
			// Weights below 0.009 count as zero, so a two-decimal value must be at least 0.01.
			if (num < 0.009) {
				foodLabelData.getContext().getMainViewModule().showMessage("菜品重量需大于0");
				return added;
			}
		}
		// A multi-specification dish needs a chosen specification, and a multi-practice dish needs
		// at least one practice.
		boolean specificationFail = foodLabelData.getFood().isHaveMultySpecification() && foodSpecification == null;
		boolean practiceFail = foodLabelData.getFood().isHaveMultyPractice() && foodPractices.isEmpty();
		if (!specificationFail && !practiceFail) {
			SingleItem singleItem = foodLabelData.newOrderView();
			if (foodLabelData.getFood().isHaveMultyPractice() && foodPractices != null && !foodPractices.isEmpty()) {
				singleItem.setPractice(foodPractices.toArray((new FoodPractice[foodPractices.size()])));
			}
			// The item is added to the order first; price, specification, practices, commission,
			// weight and remarks are then set on that same item.
			orderView.addFood(singleItem, true);
			if (foodLabelData.isRealTime()) {
				singleItem.setPrice(NumTool.floatStringToInt(priceInput.getText()));
			}
			singleItem.setSpecification(foodSpecification);
			// Overwrites the earlier practice array with the full list, or null when no practice
			// list was ever made.
			singleItem.setPractice(foodPractices == null ? null : foodPractices.toArray((new FoodPractice[foodPractices.size()])));
			if (userInput != null) {
				singleItem.setCommisionNumberId(userInput.getSelectUserId());
			}
			if (foodLabelData.isWeight()) {
				singleItem.setNum(num);
			}
			String methodText = "";
			if (methodInput != null) {
				methodText = methodInput.getText();
			}
			singleItem.setRemarks(selectedMethods, methodText);
			// Ends the adding flow on the label data only after the item is fully set up.
			foodLabelData.endAddFood();
			added = true;
		} else {
			foodLabelData.getContext().getMainViewModule().showMessage(
					(specificationFail && practiceFail ? "未选择菜品规格和菜品做法" : (specificationFail ? "未选择菜品规格" : "未选择菜品做法")));
		}
		return added;
	}

	@Override
	public boolean onClicked(boolean ok) {
		boolean result = true;
		if (ok) {
			if (onOk()) {
				end = true;
			} else {
				result = false;
			}
		} else {
			end = true;
		}
		return result;
	}

	@Override
	public ILayout getView() {
		return view;
	}


	//分页显示列表模式
	private PageViewWithButton newPageView(UiBuilder ui) {
		// The three lists share one lazily made factory, drawing items at scaled 120×36 with 9/5
		// margins.
		if (this.factory == null) {
			this.factory = new PaintDicViewFactory(ui);
			this.factory.setScaleDefaultSize(120, 36).setScaleMargin(9, 5);
		}
		LayoutParams labelParams = new LayoutParams();
		return new PageViewWithButton<>(ui, "", this.factory, false, 18,labelParams);
	}

	private void addSpecificationInput(UiBuilder ui, int inputHeight,
									   ILineLayout inputs, final boolean isHaveOneSpecification) {

		// The row gets double height so the paged list and its buttons fit, and therefore two
		// height steps.
		specification =  newPageView(ui);
		addInput(ui, "规　格　", specification.getView(),
				inputs, inputHeight*2,new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));//增加空间放下包裹的view

		initSpecification(specification,isHaveOneSpecification);
		addInputHeight(ui);
		addInputHeight(ui);
	}

	private void addDefaultPractice() {
		// Copies the food's practices, skipping duplicates, so the plain (non-list) path still
		// carries a practice.
		foodPractices = new ArrayList<>();
		FoodPractice[] sps = foodLabelData.getFood().getPractices();
		if (sps != null) {
			for (FoodPractice sp : sps) {
				if (!foodPractices.contains(sp)) {
					foodPractices.add(sp);
				}
			}
		}
	}

	private void addPracticeInput(UiBuilder ui, int inputHeight,
								  ILineLayout inputs, final boolean isHaveOnePractice) {
		practice =  newPageView(ui);
		// A fresh list is needed before initPractice, because its items read and change it and a
		// single practice may be preselected there.
		foodPractices = new ArrayList<>();

		addInput(ui, "做　法　", practice.getView(),
				inputs, inputHeight*2,new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));//增加空间放下包裹的view

		initPractice(practice,isHaveOnePractice);
		addInputHeight(ui);
		addInputHeight(ui);
	}

	/**
	 * Below the remark list sits a bar with a "clear remarks" label and a free-text field limited
	 * to 64 characters.
	 */
	private void addRemarksInput(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		ILineLayout center = ui.newVerticalLineLayout();
		Font font = ui.newScaleFont(18);


		methodSelect = newPageView(ui);

		addInput(ui, "备　注　", methodSelect.getView(),
				inputs, inputHeight*2,new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));//增加空间放下包裹的view

		initRemark(methodSelect);

		ILineLayout bottom = ui.newLineLayout();
		ILabel clearMethod = ui.newLabel("清空备注", ui.newScaleFont(16));
		clearMethod.setBackGround(new Color(0xffdedee7));
		clearMethod.setHorizontalAlignment(0);
		bottom.add(clearMethod, new LayoutParams(ui.scaleFont(100), -1));
		// The label's clicks go to onClick, which clears both the typed and the picked remarks.
		clearMethod.setOnClickListener(this);
		ITextField methodText = ui.newTextField("", "输入其他备注");
		methodInput = new ValidateInput(ui, font, 10, methodText);
		methodInput.setEditFilter(new LengthEditFilter(64));
		methodText.setEmptyBackGround(true);
		methodText.setFont(ui.newScaleFont(16));
		bottom.add(methodInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 27, 0, 57, 0));
		center.add(bottom, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 47, 0, 0, 20));
		inputs.add(center, new LayoutParams(-1, -1)
				.setScaleMargins(ui, 30, 0, 30, 0));
		addInputHeight(ui);
		addInputHeight(ui);
	}

	//点击备注栏UI的初始方法
	private void initRemark(PageViewWithButton view) {

		// Each dictionary entry from listDic(4) becomes one toggleable remark item.
		IDic[] methods   = foodLabelData.getContext().getClientDicModule().listDic(4);

		if (methods != null) {
			BaseSelectItemData[] datas = new BaseSelectItemData[methods.length];
			for (int i = 0; i < datas.length; i++) {//备注
				final IDic method = methods[i];
				datas[i] = new BaseSelectItemData() {

					@Override
					public boolean isSelected() {
						// Selection state is kept in selectedMethods, not in the item, so clearing
						// that list unselects every item.
						return selectedMethods.contains(method);
					}

					@Override
					public String getContent() {
						return method.getContent();
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						if (isSelected()) {
							selectedMethods.remove(method);
						} else {
							selectedMethods.add(method);
						}
						view.updatePageView();
					}

				};

			}
			view.setDatas(datas, false);
		}
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 清空备注");
		methodInput.setText("");
		selectedMethods.clear();
		methodSelect.updatePageView();

	}

	/**
	 * Only fixed-price dishes that have a price row change; the add-money path runs first with the
	 * typed weight, or 1 without a weight row, and otherwise getPrice is shown.
	 */
	private void updatePrice() {
		if (!foodLabelData.isRealTime() && priceInput != null) {
			if (!updateWeightMoney(numInput == null ? 1 : NumTool.atof(numInput.getText()))) {
				int price = getPrice();
				priceInput.setText(NumTool.intToFloat2(price));
			}
		}
	}

	/**
	 * Practices are multi-select: each click toggles membership in foodPractices and, for
	 * fixed-price dishes, updates the shown price.
	 */
	private void initPractice(PageViewWithButton view,boolean isHaveOnePractice) {

		FoodPractice[] sps = foodLabelData.getFood().getPractices();

		if (sps != null) {
			BaseSelectItemData[] datas = new BaseSelectItemData[sps.length];
			for (int i = 0; i < datas.length; i++) {
				final FoodPractice fsp = sps[i];
				datas[i] = new BaseSelectItemData() {

					@Override
					public boolean isSelected() {
						return foodPractices.contains(fsp);
					}

					@Override
					public String getContent() {
						return fsp.getName();
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						if (isSelected()) {
							foodPractices.remove(fsp);
						} else {
							foodPractices.add(fsp);
						}
						if (!foodLabelData.isRealTime()) {
							updatePrice();
						}
						view.updatePageView();
					}

				};

			}
			// A single practice is preselected by running its click handler before the items are
			// handed to the view.
			if (isHaveOnePractice) {
				datas[0].onClicked(null);
			}
			view.setDatas(datas, false);
		}
	}


	/**
	 * Specifications are single-select: clicking the current one does nothing, so a choice can be
	 * changed but not cleared.
	 */
	private void initSpecification(PageViewWithButton view,boolean isHaveOneSpecification) {
		//获取原规格
		FoodSpecification[] sps = foodLabelData.getFood().getSpecifications();
		if (sps != null) {
			BaseSelectItemData[] datas = new BaseSelectItemData[sps.length];
			for (int i = 0; i < datas.length; i++) {
				final FoodSpecification fsp = sps[i];
				datas[i]=new BaseSelectItemData() {

					@Override
					public boolean isSelected() {
						// Compared by identity against the array element that was stored on click.
						return fsp == foodSpecification;
					}

					@Override
					public String getContent() {
						return fsp.getName();
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						if (!isSelected()) {
							foodSpecification = fsp;
							updatePrice();
							view.updatePageView();
						}
					}

				};
			}
			// A single specification is chosen at once, which also sets the price field.
			if (isHaveOneSpecification) {
				datas[0].onClicked(null);
			}
			view.setDatas(datas, false);
		}
	}

	private void addInput(UiBuilder ui, String label, IView input, ILineLayout inputs, int inputHeight) {
		// Default label layout for ordinary one-line rows; the list rows pass their own top margin
		// instead.
		addInput(ui, label, input, inputs, inputHeight, new LayoutParams()
				.setGravity(16));
	}

	/**
	 * Result is in hundredths: the specification price, or the old price without one, adjusted by
	 * the practices through SingleOrder.getPrice at a quantity of 1.
	 */
	private int getPrice() {
		int oldPrice;
		if (foodSpecification == null) {
			oldPrice = foodLabelData.getOldPrice();
		} else {
			oldPrice = foodSpecification.getPrice();
		}
		return foodPractices == null ? oldPrice : (SingleOrder.getPrice(foodPractices, oldPrice,
				foodLabelData.isWeight(), 1f));
	}

	@Override
	public List getSelectedMethods() {
		return null;
	}

	@Override
	public void repaint() {

	}

	@Override
	public boolean singleSelect() {
		return false;
	}

	@Override
	public void updatePageView() {

	}

	/**
	 * 选中价格输入框的内容并使其获得焦点
	 */
	public void selecRealTimeFoodPriceInputView() {
		// Does nothing for dishes without a price row; otherwise selects the price text and
		// focuses it so a new price can be typed over it.
		if (priceInput != null && priceInput.getInput() != null) {
			ITextField input = priceInput.getInput();
			input.setSelection(0, input.getSelectionEnd());
			input.requestViewFocus();
		}
	}

	@Override
	public void updateView() {
		selecRealTimeFoodPriceInputView();
	}

	@Override
	public void setSelect(int start, int end) {

	}

}
