/*
 * Builds a dialog where the user picks dishes and combo meals grouped by food type, sets a copy
 * count, and queues label printing. init groups the foods by type name once. Each show rebuilds
 * the layout with one checkbox per type and one per item, indexed by type id. print collects the
 * checked item boxes into fields and queues this object as a client task. doTask later sends those
 * fields to the print client.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.print.view.ScrollMouseWhellListener;
import com.px.print.view.model.PrintModelMainView;
import com.px.print.view.model.ScrollControlView;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrintFoodInfoLabelView implements ClickListener, SelectChangeListener, ClientTask
{
	private static final String TAG = "PrintFoodInfoLabelView";
	
	public static final int CMD_CLOSE = -1;
	public static final int CMD_PRINT = 0;
	
	private final PxClientModuleManager context;
	private final PrintModelMainView printModelMainView;
	private final Food[] foods;
	private final ComboFood[] comboFoods;
	private final UiBuilder ui;
	/**
	 * Type display name to its foods; filled once by init and read by show.
	 */
	private final HashMap<String, ArrayList> foodsMap = new HashMap<>();
	/**
	 * Type id to display name, from dictionary 3; show iterates it, so list order follows HashMap
	 * order.
	 */
	private final HashMap<String, String> foodsTypeMap = new HashMap<>();
	/**
	 * Numeric type id to the item checkboxes under that type; the type checkbox itself is not in
	 * the list.
	 */
	private final HashMap<Integer, ArrayList> checkBoxsMap = new HashMap<>();
	
	private ILayout view;
	private IScrollLayout scroll;
	private ILineLayout mainView;
	private ILineLayout pageView;
	private ScrollControlView scrollControlView;
	
	/**
	 * Written by print and read later by doTask, so a task uses whatever the latest print stored.
	 */
	private Food[] selectedFoods;
	private ComboFood[] selectedCombos;
	
	private ValidateInput numInput;
	private int num = 1;
	private final String defaultNum = "1";
	
	public PrintFoodInfoLabelView(PxClientModuleManager context, PrintModelMainView printModelMainView)
	{
		this.context = context;
		this.printModelMainView = printModelMainView;
		ui = context.getUiBuilder();
		foods = context.getClientFoodModule().getFoods();
		comboFoods = context.getClientFoodModule().getComboFoods();
		init();
	}
	
	private void init()
	{
		// dictionary 3 holds the food types
		IDic[] foodTypes = context.getClientDicModule().listDic(3);
		for(int i=0; i<foodTypes.length; i++)
		{
			IDic idic = foodTypes[i];
			foodsTypeMap.put(idic.getId(), idic.getContent());
		}
		
		for(int i=0; i<foods.length; i++)
		{
			Food food = foods[i];
			String foodType = food.getCommodity().getType();
			// A type id missing from the dictionary gives a null key; those foods are grouped but
			// never shown. Types with the same name share one list.
			String foodTypeStr = foodsTypeMap.get(foodType);
			if(foodsMap.containsKey(foodTypeStr))
			{
				if(foodsMap.get(foodTypeStr)==null)
				{
					ArrayList foodsList = new ArrayList<>();
					foodsList.add(food);
					foodsMap.put(foodTypeStr, foodsList);
				}else
				{
					foodsMap.get(foodTypeStr).add(food);
				}
				
			}else
			{
				ArrayList foodsList = new ArrayList<>();
				foodsList.add(food);
				foodsMap.put(foodTypeStr, foodsList);
			}
			
		}
		
	}

	
	
	/**
	 * Builds a new layout on each call, replacing view and the checkbox map entries for each type.
	 */
	public void show()
	{
		Font font = ui.newFont(14);
		
		view = ui.newVerticalLineLayout();
		IFrameLayout title = ui.newFrameLayout();
		
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		close.setActionCommand(CMD_CLOSE);
		close.setOnClickListener(this);
		title.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
		
		view.add(title.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 20, 0));
		

		ILineLayout numLine = ui.newLineLayout();
		numLine.add(ui.newLabel("打印份数：", font), new LayoutParams(16));
		numInput = new ValidateInput(ui, font, 10,
				ValidateInput.newTextField(ui, font, "每个单品打印份数"));
		// The filter limits the copy count input; print still rejects values below 1.
		numInput.setEditFilter(new NumEditFilter(0, 0.0, 99.0D));
		numLine.add(numInput.getView(), new LayoutParams(ui.scaleFont(180), ui.scaleFont(30))
				.setScaleMargins(ui, 40, 0, 0, 0));
		view.add(numLine.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 20, 0, 0, 0));
		
		view.add(ui.newLabel("选择要打印的菜品：（一次打印过多菜品条码会导致打印机过热，建议一次打印50个。", font),
				new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 0, 0));
		
		mainView = ui.newLineLayout();
		pageView = ui.newVerticalLineLayout();
		Iterator<Map.Entry<String, String>> iter = foodsTypeMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, String> entry = iter.next();
			String id = entry.getKey();
			String content = entry.getValue();
			ICheckBox typeBox = newCheckBox(ui.scaleFont(14), content, ui.newScaleFont(14));
			// The type checkbox id is the parsed type id, which onSelectChange uses to find its
			// item boxes.
			typeBox.setId(NumTool.atoi(id));
			typeBox.setSelectChangeListener(this);
			
			ArrayList<ICheckBox> subBoxs = new ArrayList<>();
			pageView.add(typeBox, new LayoutParams().setScaleMargins(ui, 0, 5, 0, 0));
			// The type named "套餐" lists the combo foods instead of the foods grouped under that
			// name.
			if(StringTool.equals(content, "套餐"))
			{
				if(comboFoods!=null)
				{
					for(int i=0; i<comboFoods.length; i++)
					{
						ComboFood comboFood = comboFoods[i];
						ICheckBox subBox = newCheckBox(ui.scaleFont(14), comboFood.getName(), ui.newScaleFont(14));
						// The tag records whether the box holds a combo or a plain food, so print
						// can sort it.
						subBox.setTag(new MyFood(true).setComboFood(comboFood));
						subBoxs.add(subBox);
						pageView.add(subBox, new LayoutParams().setScaleMargins(ui, 20, 5, 0, 0));
					}
				}
			}else
			{
				ArrayList subFoodsList = foodsMap.get(content);
				if(subFoodsList != null)
				{
					int l = subFoodsList.size();
					for(int i=0; i<l; i++)
					{
						Food food = (Food) subFoodsList.get(i);
						ICheckBox subBox = newCheckBox(ui.scaleFont(14), food.getName(), ui.newScaleFont(14));
						subBox.setTag(new MyFood(false).setFood(food));
						subBoxs.add(subBox);
						pageView.add(subBox, new LayoutParams().setScaleMargins(ui, 20, 5, 0, 0));
					}
				}
			}
			// Two type ids that parse to the same number would leave only the later list.
			checkBoxsMap.put(NumTool.atoi(id), subBoxs);
		}
		scroll = ui.newScrollLayout(null, null, pageView, null);
		ILayout left = ui.newVerticalLineLayout();
		ILayout down = ui.newFrameLayout();
		down.add(scroll.toJPanel(), new LayoutParams(-1, -1));
		
		left.add(down.toJPanel(), new LayoutParams(-1, -1));
		mainView.add(left, new LayoutParams(ui.scaleFont(500), -1).setScaleMargins(ui, 25, 0, 0, 0));
		
		mainView.add((scrollControlView = new ScrollControlView(ui,scroll,
				ui.scaleFont(50),ui.scaleFont(30))).getView(), new LayoutParams(16));
		// The wheel listener gets the control view as well as the scroll.
		scroll.toJPanel().addMouseWheelListener(new ScrollMouseWhellListener(scroll, scrollControlView));
		view.add(mainView, new LayoutParams(-1, ui.scaleFont(378)).setScaleMargins(ui, 0, 10, 0, 20));
		
		ColorPanel button1 = new ColorPanel(ui, "打印", ui.newScaleFont(20), new Color(0xff48465a), 
				new Color(0xfffa8c01), Color.WHITE, Color.WHITE);
		button1.setOnClickListener(this);
		view.add(button1.setId(CMD_PRINT), new LayoutParams(ui, 100, 40).setGravity(1));
		context.getMainViewModule().showCenterDialog(view.toJPanel(), ui.scaleFont(600),
				ui.scaleFont(600));
	}
	
	@Override
	public void onClick(IView view)
	{
		int id = view.getId();
		switch(id)
		{
		case CMD_CLOSE:
			close();
			break;
		case CMD_PRINT:
			print();
			break;
		}
	}
	
	/**
	 * Only valid after show, since view is created there.
	 */
	private void close()
	{
		context.getMainViewModule().closeDialog(view.toJPanel());
	}
	
	private ICheckBox newCheckBox(int size, String text, Font font)
	{
		ICheckBox ret = ui.newCheckBox(size);
		ret.setText(text);
		ret.setFont(font);
		return ret;
	}



	/**
	 * Only type checkboxes get this listener, so toggling a type checks or unchecks all of its
	 * item boxes. selectAction 1 means checked.
	 */
	@Override
	public void onSelectChange(int id, int selectAction)
	{
		ArrayList<ICheckBox> subCheckBoxs = checkBoxsMap.get(id);
		int size = subCheckBoxs==null?0:subCheckBoxs.size();
		for(int i=0; i<size; i++)
		{
			ICheckBox checkBox = subCheckBoxs.get(i);
			checkBox.setChecked(selectAction == 1);
			
		}
	}
	
	private void print()
	{
		String text = numInput.getText();
		// A blank count is reset to "1" and shown in the field; a count that parses below 1 shows
		// a toast and stops.
		if(StringTool.isEmptyOrBlank(text))
		{
			numInput.setText(defaultNum);
			text = defaultNum;
		}else
		{
			if (NumTool.atoi(text) < 1)
			{
				context.getMainViewModule().showToast("打印份数小于1份！");
				return;
			}
		}
		num = NumTool.atoi(text);
		ArrayList<Food> selectFoods = new ArrayList<>();
		ArrayList<ComboFood> selectCombos = new ArrayList<>();
		// Only item boxes are scanned, so a checked type box with no checked items adds nothing.
		Iterator<Map.Entry<Integer, ArrayList>> iter = checkBoxsMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<Integer, ArrayList> entry = iter.next();
			ArrayList<ICheckBox> content = entry.getValue();
			if(content != null)
			{
				int size = content.size();
				for(int i=0; i<size; i++)
				{
					ICheckBox box = content.get(i);
					if(box!=null && box.isChecked())
					{
						MyFood mFood = (MyFood) box.getTag();
						if(mFood.isCombo())
						{
							selectCombos.add(mFood.getComboFood());
						}else
						{
							selectFoods.add(mFood.getFood());
						}
					}
				}
				
			}
			
		}
		// With nothing checked a toast is shown and no task is queued.
		if(selectFoods.size()<1 && selectCombos.size()<1)
		{
			context.getMainViewModule().showToast("未选择任何打印菜品");
			return;
		}
		
		selectedFoods = selectFoods.toArray(new Food[selectFoods.size()]);
		selectedCombos = selectCombos.toArray(new ComboFood[selectCombos.size()]);
		
		// Printing happens later in doTask on the task module, not on this call.
		context.getClientTaskModule().addClientTask(this);
		
	}

	@Override
	public void doTask(PxClient pc)
	{
		// The printer id is read when the task runs, not when print was clicked.
		pc.getPrintClient().printFoodInfoLabel(num, selectedFoods, selectedCombos, printModelMainView.getPrintId());
		
	}
	
	
	/**
	 * Checkbox tag holding either a Food or a ComboFood; combo decides which getter print reads.
	 */
	class MyFood
	{
		private boolean combo;
		private Food food;
		private ComboFood comboFood;
		
		public MyFood(boolean combo)
		{
			this.combo = combo;
		}

		public boolean isCombo()
		{
			return combo;
		}

		public void setCombo(boolean combo)
		{
			this.combo = combo;
		}

		public Food getFood()
		{
			return food;
		}

		public MyFood setFood(Food food)
		{
			this.food = food;
			return this;
		}

		public ComboFood getComboFood()
		{
			return comboFood;
		}

		public MyFood setComboFood(ComboFood comboFood)
		{
			this.comboFood = comboFood;
			return this;
		}
	}
}
