/*
 * Builds the body of the dialog that adds one food to an order, showing only the rows this food
 * needs: price, weight, commission person, specification, practice, remarks and total. The
 * constructor works out the title and calls addInputs, which appends each row and grows
 * dialogHeight to fit. Edit filters and selection callbacks share foodSpecification and
 * foodPractices and keep the price field and total label up to date. When the scale is enabled, a
 * background task reads the scale into the weight field until onClicked sets end. onOk checks the
 * inputs, then builds the SingleItem and hands it to orderView.
 */
package com.px.order.view.dialog.android;

import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.ui.task.SetTextTask;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.set.ElectronicScalesSet;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.data.BaseFoodLabelData;
import com.px.order.view.IOrderView;
import com.px.order.view.dialog.IDialog;
import com.px.order.view.left.SingleItem;
import com.px.ui.PaintSelectViewFactory;
import com.px.view.DicInfoInputView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.List;

public class AndroidFoodInfoInputView implements IDialog {

	private PaintSelectViewFactory factory;

	private static final String TAG="AndroidFoodInfoInputView";
	/**
	 * Starts at a scaled 200 and grows as rows are added: 60 per single-line row, 150 for a
	 * specification or practice grid, and 10 plus three row heights for remarks.
	 */
	private int dialogHeight;
	private PageViewWithButton practice;
	private PageViewWithButton specification;
	private ValidateInput numInput;
	
	private final Font labelFont;
	private ValidateInput priceInput;
	private DicInfoInputView foodMethodInputView;
	private final IOrderView orderView;
	private final BaseFoodLabelData foodLabelData;
	/**
	 * Set by onClicked when the dialog is confirmed or cancelled; the scale-reading loop stops
	 * once it becomes true.
	 */
	private boolean end=false;

	private final String title;
	
	/**
	 * Selected practices. This stays null when the food has neither several practices nor exactly
	 * one; otherwise addPracticeInput or addDefaultPractice creates it before any price is
	 * computed.
	 */
	private List<FoodPractice> foodPractices;
	
	private final IFrameLayout view;
	private UserSelectView userInput;

	private ILabel totalMoney;

	/**
	 * Stays null until the user picks a specification; prices then fall back to
	 * foodLabelData.getOldPrice().
	 */
	private FoodSpecification foodSpecification;
	
	public AndroidFoodInfoInputView(BaseFoodLabelData foodLabelData,
			IOrderView orderView) {
		this.foodLabelData = foodLabelData;
		this.orderView = orderView;
		boolean realTime = foodLabelData.isRealTime();
		// Uses the same test as addInputs, so a commission row is shown exactly when the title
		// says so.
		boolean commission=foodLabelData.getCommission()!=null &&!foodLabelData.getContext().getClientSetModule().getRSet().isSnack();
		boolean weight = foodLabelData.isWeight();
		Food food = foodLabelData.getFood();
		title=getDialogTitle(realTime,commission,weight,
				food.isHaveMultySpecification(),
				food.isHaveMultyPractice());
		UiBuilder ui = foodLabelData.getContext().getUiBuilder();
		// These inputs stay null unless addInputs creates them; later code checks for null before
		// using them.
		userInput=null;
		priceInput=null;
		numInput=null;
		specification=null;
		practice=null;
		dialogHeight = ui.scaleFont(200);
		labelFont=ui.newScaleFont(18);
		ILineLayout inputs = ui.newVerticalLineLayout();
		addInputs(ui,inputs);
		view = ui.newFrameLayout();
		// addInputs runs before the frame is made, so dialogHeight is already final once the
		// constructor returns.
		view.add(inputs, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0,30, 0));
	}

	private void addInputHeight(UiBuilder ui) {
		dialogHeight+=ui.scaleFont(60);
	}

	private void addInputs(UiBuilder ui, ILineLayout inputs) {
		int inputHeight=ui.scaleFont(44);
		// The price row is shown, and is only editable, for real-time foods; other foods with
		// weight, specification or practice choices still show it read-only so recalculated prices
		// can be seen.
		if (foodLabelData.isRealTime() || foodLabelData.isWeight()||foodLabelData.getFood().isHaveMultySpecification()||foodLabelData.getFood().isHaveMultyPractice()) {
			addPriceInput(ui,inputHeight,inputs);
		}
		if(foodLabelData.isWeight()) {
			addNumInput(ui, inputHeight,inputs);
		}
		if(foodLabelData.getCommission()!=null && !foodLabelData.getContext().getClientSetModule().getRSet().isSnack()) {
			addCommisionInput(ui,inputHeight,inputs);
		}
		
		if(foodLabelData.getFood().isHaveMultySpecification()) {
			addSpecificationInput(ui,inputHeight,inputs);
		}
		if(foodLabelData.getFood().isHaveMultyPractice()) {
			addPracticeInput(ui,inputHeight,inputs);
		}else if(foodLabelData.getFood().isHaveOnePractice()) {
			addDefaultPractice();
		}
		if(foodLabelData.getFood().isHaveMultySpecification() || foodLabelData.getFood().isHaveMultyPractice()) {
			addMethodInput(ui,inputHeight,inputs);
		}
		// The total row comes last and only for weighed foods, so totalMoney is non-null only when
		// numInput is non-null too.
		if (foodLabelData.isWeight()) {
			addTotalPrice(ui,inputHeight,inputs);
		}
		
	}

	private void addMethodInput(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		foodMethodInputView = new DicInfoInputView(ui, null, null, null);
		foodMethodInputView.initData(foodLabelData.getContext().getClientDicModule().listDic(4));
		// The remarks area is three rows tall and its label is pinned near the top rather than
		// centred.
		addInput(ui, "备　注　",foodMethodInputView.getView() , inputs, inputHeight*3, new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));
		dialogHeight+=ui.scaleFont(10)+inputHeight*3;
	}

	private void addTotalPrice(UiBuilder ui, int inputHeight, ILineLayout inputs) {
		totalMoney = ui.newLabel(NumTool.intToFloat2(
				foodLabelData.getPrice()), ui.newScaleFont(20));
		addInput(ui,"总　价　",totalMoney,inputs,inputHeight);
		addInputHeight(ui);
	}

	private void addInput(UiBuilder ui, String label, IView input,
			ILineLayout inputs, int inputHeight,LayoutParams labelLayoutParams) {
		ILineLayout layout = ui.newLineLayout();
		ILabel mLabel = ui.newLabel(label,labelFont);
		layout.add(mLabel,labelLayoutParams);
		layout.add(input,new LayoutParams(0, -1).setWeight(1));
		inputs.add(layout, new LayoutParams(-1, inputHeight).setScaleMargins(ui, 0, 5, 0,5));
	}

	private void addPriceInput(UiBuilder ui, int inputHeight,
			ILineLayout inputs) {
		Font font=ui.newScaleFont(20);
		// The extra value passed to ValidateInput is 10 only for real-time foods, the only case
		// where the field can be edited.
		priceInput = new ValidateInput(ui,font, foodLabelData.isRealTime()?10:0,
				ValidateInput.newTextField(ui,font,8194));
		if (!foodLabelData.isRealTime()) {
			priceInput.setEnable(false);
			priceInput.getLayout().setBorder(null);
		}
		priceInput.setText(NumTool.intToFloat2(
				foodLabelData.getPrice()));
		// The filter keeps two decimals up to MAX_MONEY, and each accepted edit recomputes the
		// total from the new price text.
		priceInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY) {
			
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok=super.checkChange(pre,end);
				if (ok)
					updateTotalMoney(null, end);
				return ok;
			}
		});
		addInput(ui,"价　格　",priceInput.getView(),inputs,inputHeight);
		addInputHeight(ui);
	}

	/**
	 * Returns false when nothing was updated, so callers fall back to plain price times quantity.
	 * When a selected practice has add-money type 1, the total comes from SingleOrder.getMoney for
	 * the whole weight, and the price field shows that total divided by the weight. For example, a
	 * total of 30 for 2.5 gives a unit price of 12; with a weight of 0 it shows the base price
	 * instead.
	 */
	private boolean updateWeightMoney(float num) {
		boolean updated=true;
		if (foodLabelData.isWeight() && haveConstAdd()) {
			int price;
			if (foodSpecification == null) {
				price = foodLabelData.getOldPrice();
			} else {
				price = foodSpecification.getPrice();
			}
			float money = SingleOrder.getMoney(foodPractices, price, true, num);
			totalMoney.setText(NumTool.floatString(money));
			if (priceInput != null) {
				if (num > 0)
					priceInput.setText(NumTool.floatString(money / num));
				else
					priceInput.setText(NumTool.intToFloat(price));
			}
		}else {
			updated=false;
		}
		return updated;
	}

	/**
	 * Takes either the new weight text (numStr) or the new price text (priceStr); the other
	 * argument is null. For example, a weight of 2.5 at price 12.00 sets the total label from
	 * floatString(30.0).
	 */
	private void updateTotalMoney(String numStr, String priceStr) {
		if (totalMoney != null) {
			float num, price;
			if (numStr != null) {
				num = NumTool.atof(numStr);
				if ( foodLabelData.isRealTime() && priceInput!=null) {
					price = NumTool.atof(priceInput.getText());
				} else {
					// For foods that are not real-time, the total may be computed per practice;
					// otherwise the unit price comes from getPrice, which is in hundredths, hence
					// the division by 100.
					if(updateWeightMoney(num))
						return;
					price = getPrice() / 100f;
				}
			}else {
				// While per-practice pricing applies, price edits do not change the total; it
				// depends only on weight and selections.
				if(foodLabelData.isWeight() && haveConstAdd()) {
					return;
				}
				// Safe because totalMoney is created only for weighed foods, which always get
				// numInput.
				num=NumTool.atof(numInput.getText());
				price=NumTool.atof(priceStr);
			}
			totalMoney.setText(NumTool.floatString(num*price));
		}
	}

	/**
	 * True when any selected practice has add-money type 1. That switches weighed foods from price
	 * times weight to SingleOrder.getMoney.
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

	private void addNumInput(UiBuilder ui, int inputHeight,
			ILineLayout inputs) {
		ElectronicScalesSet set = foodLabelData.getContext().getDeviceModule().getElectronicScalesSet();
		boolean scales=set.isEnableOnOrder();
		ICheckBox stopRead;
		Font font=ui.newScaleFont(20);
		numInput = new ValidateInput(ui, font, 10, 
				ValidateInput.newTextField(ui,font,8194));
		// Scale-fed values start at zero with three or two decimals to match the scale's
		// precision; manual entry starts at 1.00.
		numInput.setText(scales?
				(set.isAccuraceThree()?"0.000":"0.00"):"1.00");
		numInput.setErrValue(foodLabelData.getUnit());
		numInput.setErrColor(ui.getDefaultLabelColor());
		// Three decimals are accepted only when the scale is enabled and set to three-place
		// precision. Each accepted edit, whether typed or written by the scale task, recomputes
		// the total.
		numInput.setEditFilter(new NumEditFilter(scales && set.isAccuraceThree()?3:2, 0, NumEditFilter.MAX_WEIGHT) {
			
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok=super.checkChange(pre,end);
				if (ok)
					updateTotalMoney(end, null);
				return ok;
			}
		});
		IView input;
		if (scales) {
			ILayout line=ui.newLineLayout();
			// With the scale enabled the field starts read-only. Checking the box pauses reading
			// and makes it editable; unchecking it locks the field again.
			numInput.setEnable(false);
			line.add(numInput.getView(),new LayoutParams(0, -1).setWeight(1));
			stopRead=ui.newCheckBox(inputHeight-ui.scaleFont(20));
			stopRead.setText("停止读取");
			stopRead.setFont(font);
			stopRead.setForeGround(ui.getDefaultLabelColor());
			line.add(stopRead, new LayoutParams(16).setScaleMargins(ui, 10, 0, 0, 0));
			input=line;
			final ICheckBox box=stopRead;
			stopRead.setSelectChangeListener(new SelectChangeListener() {
				
				@Override
				public void onSelectChange(int id, int selectAction) {
					numInput.setEnable(box.isChecked());
				}
			});
		} else {
			stopRead=null;
			input=numInput.getView();
		}
		addInput(ui,"重　量　",input,inputs,inputHeight);
		addInputHeight(ui);
		if (scales) {
			final ICheckBox box=stopRead;
			// poll the scale until the dialog closes, unless reading is paused by the check box
			foodLabelData.getContext().getClientRuntimeModule().excute(new BaseRunTask() {
				
				@Override
				public void subRun() {
					// The buffer is reused and cleared before each read. Only a successful readNum
					// posts text, and it does so through invokeLater so the field is changed on
					// the UI thread. The loop sleeps 400 ms per pass, paused or not.
					StringBuilder sb=new StringBuilder();
					while(!end && !stoped) {
						if(!box.isChecked()) {
							sb.setLength(0);
							if(foodLabelData.getContext().getDeviceModule().readNum(sb, !set.isAccuraceThree())) {
								String data=sb.toString();
								foodLabelData.getContext().getUiBuilder().invokeLater(new SetTextTask(
										numInput.getInput(),data));
							}
						}
						IOTool.safeSleep(400);
					}
				}
				
				@Override
				public String getThreadName() {
					return "读取电子秤数据线程";
				}
			});
			
		}
	}

	private void addCommisionInput(UiBuilder ui, int inputHeight,
			ILineLayout inputs) {
		// The height is added before the row, unlike the other rows; the total is the same either
		// way.
		addInputHeight(ui);
		userInput = new UserSelectView(foodLabelData.getContext());
		addInput(ui,"提成人　",userInput.getView(),inputs,inputHeight);
	}

	/**
	 * Appends optionName only when option is true, putting " / " in front unless it is the first
	 * entry.
	 */
	private void checkOption(StringBuilder sb,boolean option,String optionName) {
		if (option) {
			if (sb.length()>0)
				sb.append(" / ");
			sb.append(optionName);
		}
	}
	
	private String getDialogTitle(boolean realTime,boolean commission,boolean weight,boolean haveMultySpecification,boolean haveMultyPractice) {
		StringBuilder sb = new StringBuilder();
		// All three flags together use one shorter combined label; otherwise each set flag is
		// joined in turn. For example, real-time plus multi-specification gives "时价菜 / 多规格".
		if (realTime && commission && weight) {
			sb.append("时价 / 称重 / 提成");
		}else {
			checkOption(sb,realTime,"时价菜");
			checkOption(sb, weight, "称重菜");
			checkOption(sb, commission, "提成菜");
		}
		checkOption(sb,haveMultySpecification,"多规格");
		checkOption(sb,haveMultyPractice,"多做法");
		return sb.toString();
	}
	
	public String getDialogTitle() {
		return title;
	}

	public int getDialogHeight() {
		return dialogHeight;
	}

	public boolean onOk() {
		boolean submitted = false;
		float num = 1;
		if (foodLabelData.isWeight()) {
			num = NumTool.atof(numInput.getText());
			// Weights below 0.009 are rejected, so 0.005 fails and 0.01 passes.
			if (num < 0.009) {
				foodLabelData.getContext().getMainViewModule().showMessage("菜品重量需大于0");
				return submitted;
			}
		}

		boolean specificationFail;
		if (foodLabelData.getFood().isHaveMultySpecification() && foodSpecification == null) {
			specificationFail = true;
		} else {
			specificationFail = false;
		}

		boolean practiceFail;
		// foodPractices is non-null here because addPracticeInput always creates it for
		// multi-practice foods.
		if (foodLabelData.getFood().isHaveMultyPractice() && foodPractices.isEmpty()) {
			practiceFail = true;
		} else {
			practiceFail = false;
		}

		// Missing specification and missing practice are reported together in one message, and
		// nothing is added in that case.
		if (specificationFail || practiceFail) {
			String err;
			if (specificationFail && practiceFail) {
				err = "未选择菜品规格和菜品做法";
			} else if (specificationFail) {
				err = "未选择菜品规格";
			} else {
				err = "未选择菜品做法";
			}
			foodLabelData.getContext().getMainViewModule().showMessage(err);
		} else {
			// The item is added to the order view first, and its price, specification, practices,
			// commission person, weight and remarks are set afterwards on the same object.
			SingleItem singleItem = foodLabelData.newOrderView();
			orderView.addFood(singleItem, true);
			if (foodLabelData.isRealTime()) {
				singleItem.setPrice(NumTool.floatStringToInt(priceInput.getText()));
			}
			singleItem.setSpecification(foodSpecification);
			// The practice list is copied into an array; null stays null when the food has no
			// practice choices.
			singleItem.setPractice(foodPractices == null ? null
					: foodPractices.toArray(new FoodPractice[foodPractices.size()]));
			if (userInput != null) {
				singleItem.setCommisionNumberId(userInput.getSelectUserId());
			}
			if (foodLabelData.isWeight()) {
				singleItem.setNum(num);
			}
			if (foodMethodInputView!=null) {
				singleItem.setRemarks(foodMethodInputView.getSelectedMethods(), foodMethodInputView.getMethod());
			}
			// Called only after all fields are set, and only on a successful submit.
			foodLabelData.endAddFood();
			submitted=true;
		}
		return submitted;
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		boolean result=true;
		if (ok) {
			if (onOk()) {
				end=true;
			}else {
				result=false;
			}
		}else {
			end=true;
		}
		return result;
	}

	@Override
	public ILayout getView() {
		return view;
	}

	private PageViewWithButton newPageView(
			UiBuilder ui) {
		// A single factory is created lazily and shared by the specification and practice grids.
		if (factory == null) {
			factory = new PaintSelectViewFactory(ui, 120,40,9, 5);
			factory.setScaleBorderSize(4);
		}
		LayoutParams labelParams = new LayoutParams();
		return new PageViewWithButton(ui,"", factory, false, 18,labelParams);
	}

	private void addSpecificationInput(UiBuilder ui, int inputHeight,ILineLayout inputs) {
		specification = newPageView(ui);
		int height=ui.scaleFont(150);
		addInput(ui,"规　格　",specification.getView(),inputs ,height, new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));
		initSpecification(specification);
		dialogHeight+=height;
	}

	private void addDefaultPractice() {
		foodPractices=new ArrayList<FoodPractice>();
		// contains drops repeated practices, so each one is in the list once.
		FoodPractice[] sps=foodLabelData.getFood().getPractices();
		if (sps!=null) {
			for (FoodPractice sp:sps) {
				if(!foodPractices.contains(sp)) {
					foodPractices.add(sp);
				}
			}
		}
	}
	
	private void addPracticeInput(UiBuilder ui,
			int inputHeight, ILineLayout inputs) {
		practice = newPageView(ui);
		foodPractices=new ArrayList<FoodPractice>();
		int height=ui.scaleFont(150);
		addInput(ui,"做　法　",practice.getView(),inputs,height, new LayoutParams().setMargins(0, ui.scaleFont(2), 0, 0));
		initPractice(practice);
		dialogHeight+=height;
	}

	/**
	 * Does nothing for real-time foods, whose price is typed by the user. Otherwise it tries
	 * per-practice weight pricing, using a weight of 1 when there is no weight field, and if that
	 * does not apply it writes getPrice into the price field.
	 */
	private void updatePrice() {
		if (!foodLabelData.isRealTime()) {
			if(priceInput!=null) {
				if(!updateWeightMoney(numInput==null?1:NumTool.atof(numInput.getText()))) {
					int price=getPrice();
					priceInput.setText(NumTool.intToFloat2(price));
				}
			}
		}
	}

	private void initPractice(final PageViewWithButton view) {
		final FoodPractice[] sps=foodLabelData.getFood().getPractices();
		if (sps!=null) {
			BaseSelectItemData[] datas=new BaseSelectItemData[sps.length];
			for (int i = 0; i < datas.length; i++) {
				// Each item toggles fsp in the shared list. Selection is tested with contains, so
				// equal practices show as selected together.
				final FoodPractice fsp=sps[i];
				datas[i]=new BaseSelectItemData() {
					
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
						}else {
							foodPractices.add(fsp);
						}
						if (!foodLabelData.isRealTime())
							updatePrice();
						view.updatePageView();
					}
				};
			}
			view.setDatas(datas,false);
		}
	}
	
	private void initSpecification(final PageViewWithButton view) {
		final FoodSpecification[] sps=foodLabelData.getFood().getSpecifications();
		if (sps!=null) {
			BaseSelectItemData[] datas=new BaseSelectItemData[sps.length];
			for (int i = 0; i < datas.length; i++) {
				// Selection here is by reference: exactly one specification is current, and
				// clicking the current one does nothing.
				final FoodSpecification fsp=sps[i];
				datas[i]=new BaseSelectItemData() {
					
					@Override
					public boolean isSelected() {
						return fsp==foodSpecification;
					}
					
					@Override
					public String getContent() {
						return fsp.getName();
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						if (!isSelected()) {
							foodSpecification=fsp;
							// Called after foodSpecification changes so the price is rebuilt from
							// the new specification's base price.
							updatePrice();
							view.updatePageView();
						}
					}
				};
			}
			view.setDatas(datas,false);
		}
	}
	
	private void addInput(UiBuilder ui, String label, IView input,
			ILineLayout inputs, int inputHeight) {
		addInput(ui,label,input,inputs, inputHeight, new LayoutParams().setGravity(16));
	}
	
	/**
	 * Returns the unit price in hundredths: the chosen specification's price or the food's old
	 * price, adjusted by SingleOrder.getPrice for the selected practices when a practice list
	 * exists.
	 */
	private int getPrice() {
		int oldPrice;
		if (foodSpecification == null) {
			oldPrice = foodLabelData.getOldPrice();
		} else {
			oldPrice = foodSpecification.getPrice();
		}
		return foodPractices!=null? SingleOrder.getPrice(foodPractices, oldPrice, foodLabelData.isWeight(), 1)
				:oldPrice;
	}	
	
	@Override
	public void updateView() {
		// The grids are laid out again only when a specification or practice grid is present.
		if (specification!=null || practice!=null) {
			view.doLayout();
		}
		if (priceInput!=null && priceInput.getInput()!=null) {
			ITextField input=priceInput.getInput();
			// Selects from the start to the current selection end and gives the price field focus,
			// so typing replaces the existing price.
			input.setSelection(0, input.getSelectionEnd());
			input.requestViewFocus();
		}
	}

	@Override
	public void setSelect(int start, int end) {
		// Has no effect when the dialog has no price row.
		if (priceInput!=null && priceInput.getInput()!=null) {
			ITextField input=priceInput.getInput();
			input.setSelection(start, end);
			input.requestViewFocus();
		}
	}
	
}
