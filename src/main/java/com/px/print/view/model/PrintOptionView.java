/*
 * Builds and drives the settings panel for a print template: a row of page-width buttons, a row of
 * blank-line buttons, a paged grid of template options and, for real type 1, an extra block of
 * duty display buttons. bindData lays out the controls for a PrintModelInfo and queues this object
 * as a client task. doTask then loads the saved PrintModel for the chosen width, copies its
 * option, blank size and fonts into the shared preViewInfo, and returns to the UI thread through
 * run. Every control change writes into preViewInfo and rebinds the attached preview. Snapshots
 * taken after loading or saving let changed() detect unsaved edits, and three bitmasks record, per
 * template type, which width was saved last.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrintOptionView implements SelectChangeListener,ClientTask,Runnable {
	private static final String TAG = "PrintOptionView";
	/**
	 * These constants are positions in the PrintModelInfo option list, not option values. The code
	 * assumes that list has at least four entries whenever real type 1 is shown.
	 */
	private static final int DUTY_SHOW_FOOD_INFO = 0;
	private static final int DUTY_SHOW_BY_CATAGORY = 1;
	private static final int DUTY_SHOW_BY_TYPE = 2;
	private static final int DUTY_SHOW_FOOD_DETAIL = 3;
	/**
	 * Blank-size buttons use action ids of this base plus the line count, so the shared listener
	 * can tell them apart. Subtracting the base recovers 0 to 4; for example, id 1003 means 3
	 * blank lines.
	 */
	private static final int CMD_BLANK_START=1000;
	/**
	 * These are the real types for which bindData passes true to the main view's updateButton.
	 */
	private static final int[] SPECIAL_TYPES = new int[] { 52, 53 };
	private SelectButton showDetailButton;
	/**
	 * This static field is shared by every instance. doTask overwrites it with the option of model
	 * 5 for the current width whenever types 5 or 7 are loaded.
	 */
	public static long FOOD_OPTION = 0;
	/**
	 * This object is the single state shared by all controls and the preview. Every listener
	 * writes into it and then rebinds the preview from it.
	 */
	private final PrintModelPreViewInfo preViewInfo = new PrintModelPreViewInfo();
	private PrintModelPreView preView;
	private final PrintModelMainView printModelMainView;
	private final PxClientModuleManager context;
	private final ILayout view;
	private final ILineLayout pageSizes;
	private final ILineLayout blankSizes;
	private ILayout dutySelectOptions;
	private final SelectButtonGroup pageSizeGroup;
	private final SelectButtonGroup blankSizeGroup;
	/**
	 * Maps a blank line count (0 to 4) to its button, so a loaded or reset blank size can select
	 * the matching button. Keys are the action id minus CMD_BLANK_START.
	 */
	private final HashMap<Integer, SelectButton> blankSizeGroupMap;
	private final SelectButtonGroup typeOptionGroup;
	private SelectButton categoryButton;
	private SelectButton typeButton;
	private final ILabel type;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> optionSelect;
	private LayoutParams optionSelectLayoutParams;
	private SelectButton small;
	private SelectButton big;
	private SelectButton mid;
	/**
	 * These are bitmasks with one bit per template type, marking which page width (58, 76 or 80)
	 * was saved last for that type. A value of -1 means "not yet fetched from the client". doTask
	 * uses it as a trigger to load them once, and bindData ignores them until all three are
	 * loaded.
	 */
	private long lastModify;
	private long lastModify76;
	private long lastModify80;

	public PrintOptionView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
		lastModify=-1;
		lastModify76=-1;
		lastModify80=-1;
		this.context = context;
		this.printModelMainView = printModelMainView;
		ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		pageSizes = ui.newLineLayout();
		blankSizes = ui.newLineLayout();
		pageSizeGroup = new SelectButtonGroup();
		blankSizeGroup = new SelectButtonGroup();
		pageSizeGroup.setSelectChangeListener(this);
		blankSizeGroup.setSelectChangeListener(new SelectChangeListener() {
			@Override
			public void onSelectChange(int id, int selectAction) {
				// Ignores negative results and re-clicks on the current size. Only a real change
				// recomputes the fonts and redraws the preview.
				int blankSize =selectAction-CMD_BLANK_START;
				if (blankSize>=0&&blankSize!=preViewInfo.getBlankSize()) {
					preViewInfo.setBlankSize(blankSize);
					if(null!=preView) {
						PrintModelBuildOption modelOption=preView.updateFonts();
						preViewInfo.setFonts(modelOption.getFonts());
						preView.bindData(preViewInfo);
					}
				}
			}
		});
		blankSizeGroupMap= new HashMap<Integer,SelectButton>();
		// This group only attaches itself to each non-null button, replacing the base addButton.
		// The duty type buttons built by updateDutyOptionView therefore still report their clicks
		// to the listener below.
		typeOptionGroup = new SelectButtonGroup() {
			@Override
			public void addButton(ISelectButton button) {
				if (button != null)
					button.setGroup(this);
			}
		};
		// The action id here is the option value of the clicked type button. It is turned into
		// category/type flags before the option value is recomputed.
		typeOptionGroup.setSelectChangeListener(new SelectChangeListener() {

			@Override
			public void onSelectChange(int id, int selectAction) {
				updateTypeOption(selectAction);
				preViewInfo.updateOption();
				if (null != preView) {
					PrintModelBuildOption modelOption=preView.updateFonts();
					preViewInfo.setFonts(modelOption.getFonts());
					preView.bindData(preViewInfo);
				}
			}
		});
		Font font = ui.newScaleFont(18);
		type = ui.newLabel(" ", font);
		initView(ui);
	}

	/**
	 * Only the value 4096 selects "by category"; any other value selects "by type". This keeps
	 * exactly one of options 1 and 2 selected.
	 */
	private void updateTypeOption(long option) {
		List<PrintModelOption> options = preViewInfo.getPrintModelInfo().getOptions();
		boolean isByCatagory = (4096L == option);
		boolean isByType = !isByCatagory;
		options.get(DUTY_SHOW_BY_CATAGORY).setSelected(isByCatagory);
		options.get(DUTY_SHOW_BY_TYPE).setSelected(isByType);
	}

	/**
	 * Compares the baseline saved by doTask or onModelSaved with the current state. It needs
	 * preView to be set, because preView.isHaveChange is called without a null check.
	 */
	public boolean changed() {
		return this.option != preViewInfo.getOption() || this.preView.isHaveChange() || this.blankSize!=preViewInfo.getBlankSize();
	}

	/**
	 * These hold the baseline option and blank size, taken after the model is loaded or saved.
	 * changed() compares against them.
	 */
	private long option;
	private int blankSize;
	/**
	 * Index i of this array is the label for i blank lines. The labels are added in reverse order,
	 * so "4 行" appears first.
	 */
	private final String[] blankSizeStr=new String[]{"0 行","1 行","2 行","3 行","4 行"};
	/**
	 * Rebuilds both button rows and the option grid for a template. It then queues doTask, which
	 * loads the stored values and finally calls run on the UI thread.
	 */
	public void bindData(PrintModelInfo info) {
		preViewInfo.setPrintModelInfo(info);
		pageSizeGroup.reset();
		pageSizes.removeAll();
		pageSizes.setWeightCount(3);
		String[] sizes = info.getPrintWidths();
		boolean isBy58 = false;
		boolean isBy76 = false;
		boolean isBy80 = false;
		// A saved width is honoured only once all three bitmasks have been loaded. Before that,
		// all three flags stay false and index 0 is used.
		if(this.lastModify!=-1&&this.lastModify76!=-1&&this.lastModify80!=-1) {
			isBy58=isModify(this.lastModify, info.getType());
			isBy76=isModify(this.lastModify76, info.getType());
			isBy80=isModify(this.lastModify80, info.getType());
		}
		
		// Type 32 only chooses between index 0 and index 1. Other types can also use index 2. With
		// no saved bit, both paths fall back to index 0; for example, isBy76 true on a non-32 type
		// selects sizes[2].
		if (info.getType() == 32) {
			int posSize = 0;
			if (isBy58) {
				posSize = 0;
			} else {
				if (isBy80) {
					posSize = 1;
				}
			}
			preViewInfo.setSize(sizes[posSize]);
		} else {
			int posSize = 0;
			if (isBy58) {
				posSize = 0;
			} else {
				if (isBy76) {
					posSize = 2;
				} else {
					if (isBy80) {
						posSize = 1;
					}
				}
			}
			preViewInfo.setSize(sizes[posSize]);
		}
		// Button ids are index plus 1. onSelectChange later uses selectAction - 1 to look up the
		// width string, so the ids must stay in this order.
		for (int i = 0; i < sizes.length; i++) {
			pageSizes.add(newSelectButton(pageSizeGroup, ui, sizes[i], i + 1),
					new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
		}
		type.setText(info.getName());
		pageSizes.doLayout();
		blankSizeGroup.reset();
		blankSizes.removeAll();
		blankSizes.setWeightCount(5);
		// Restores the blank size kept from the last load, then marks nothing. The matching button
		// is only selected later, by doTask or resetModel.
		preViewInfo.setBlankSize(this.blankSize);
		for (int i = blankSizeStr.length-1; i >=0; i--) {
			blankSizes.add(newBlankSizeSelectButton(blankSizeGroup, ui, blankSizeStr[i], i + CMD_BLANK_START),
					new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 10, 0));
		}
		blankSizes.doLayout();
		// Real type 1 shows only the first option in a shorter grid. The other duty options are
		// rendered by updateDutyOptionView instead.
		if (info.getRealType() == 1) {
			List<SelectItemData> datas = getDatas(info.getOptions());
			optionSelect.setDatas(datas.subList(0, 1));
			optionSelectLayoutParams.height = ui.scaleFont(90);
		} else {
			optionSelect.setDatas(getDatas(info.getOptions()));
			optionSelectLayoutParams.height = ui.scaleFont(180);
		}
		printModelMainView.updateButton(ArrayTool.findInt(SPECIAL_TYPES, info.getRealType()) >= 0);
		view.doLayout();
		// Queued after the layout is ready. doTask reads preViewInfo.getPrintModelInfo() and uses
		// the small/mid/big buttons created above.
		this.context.getClientTaskModule().addClientTask(this);
	}

	/**
	 * The map key is the line count (blankSize minus CMD_BLANK_START). A rebind replaces the
	 * earlier entries for 0 to 4.
	 */
	private IView newBlankSizeSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int blankSize) {
		SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), text, blankSize);
		group.addButton(button);
		blankSizeGroupMap.put(blankSize-CMD_BLANK_START, button);
		return button.getView();
	}

	/**
	 * Keeps references to the buttons with ids 1, 2 and 3, so doTask can select them by width. The
	 * button whose text equals the width already put into preViewInfo starts out selected.
	 */
	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int size) {
		SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), text, size);
		group.addButton(button);
		switch (size) {
		case 1:
			small = button;
			break;
		case 2:
			big = button;
			break;
		case 3:
			mid = button;
			break;

		default:
			break;
		}
		if (text.equals(preViewInfo.getSize())) {
			button.setSelected(true);
		}
		return button.getView();
	}

	public void setPreView(PrintModelPreView preView) {
		this.preView = preView;
	}

	/**
	 * Wraps each option as a grid item that reads and toggles the option object itself. Every
	 * option's selection is first cleared, and doTask/run later restore it from the loaded option
	 * value.
	 */
	private List<SelectItemData> getDatas(List<PrintModelOption> options) {
		List<SelectItemData> ret = new ArrayList<SelectItemData>();
		for (int i = 0; i < options.size(); i++) {
			PrintModelOption option = options.get(i);
			option.setSelected(false);
			ret.add(new BaseSelectItemData() {
				@Override
				public boolean isSelected() {
					return option.isSelected();
				}

				@Override
				public String getContent() {
					return option.getOptionName();
				}

				@Override
				public void onClicked(ViewItem<SelectItemData> item) {
					// In real type 1, the single visible item switches the whole duty block.
					// Unselecting it calls updateOption(0), and selecting it builds the block with
					// byRealClick true, which also turns on the detail button.
					if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
						boolean isSelected = option.isSelected();
						if (isSelected) {
							preViewInfo.updateOption(0);
						} else {
							option.setSelected(!isSelected);
						}
						updateDutyOptionView(!isSelected, true);
					} else {
						option.setSelected(!option.isSelected());
					}
					// After any toggle, the item is redrawn and the combined option value is
					// rebuilt from the flags. The preview is then refreshed with new fonts.
					item.bindViewData(this);
					preViewInfo.updateOption();
					if (null != preView) {
						PrintModelBuildOption modelOption=preView.updateFonts();
						preViewInfo.setFonts(modelOption.getFonts());
						preView.bindData(preViewInfo);
					}
				}

			});
		}
		return ret;
	}

	/**
	 * Handles page-width clicks. selectAction is index plus 1, so 2 reads getPrintWidths()[1].
	 * Nothing happens when the width is unchanged. With unsaved edits, the user is asked first:
	 * the switch happens after a save or straight away when declined.
	 */
	public void onSelectChange(int id, int selectAction) {
		final String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[selectAction - 1];
		if (!preViewInfo.getSize().equals(newPageSizeStr)) {
			if (changed()) {
				context.getMainViewModule().showConfirmDialog("提示", "打印模板已修改，保存打印模板？", new ConfirmListener() {
					public boolean onClicked(boolean ok) {
						if (ok) {
							printModelMainView.savePrintModel(new ConfirmListener() {

								@Override
								public boolean onClicked(boolean ok) {
									updateSize(newPageSizeStr);
									return true;
								}
							});
						} else {
							updateSize(newPageSizeStr);
						}
						return true;
					}
				});
			} else {
				updateSize(newPageSizeStr);
			}
		}
	}

	/**
	 * Clearing the change flag and re-queuing this task makes doTask load the stored model for the
	 * new width. It also replaces the current edits and resets the baseline.
	 */
	private void updateSize(String newPageSizeStr) {
		preViewInfo.setSize(newPageSizeStr);
		preView.setHaveChange(false);
		context.getClientTaskModule().addClientTask(this);
	}

	public void resetModel() {
		// Only type 53 also resets the table title, both in the preview source and on the server.
		// This runs as a client task, and the result code is only logged.
		if(this.preViewInfo.getPrintModelInfo().getRealType()==53) {//恢复模板时清除桌号码默认保存的标题
			context.getClientTaskModule().addClientTask(new ClientTask() {
				@Override
				public void doTask(PxClient pc) {
					PrintModelPreView preView=printModelMainView.getModelPreView();
					preView.getClientPrintSource().setTableQtTitle("点餐+支付");
					int err=pc.getRestaurantClient().setTableQtTitle("点餐+支付");
					Log.i(TAG, err==0?"不干胶标签：桌台码恢复默认保存标题成功！":"不干胶标签：桌台码恢复默认保存标题失败,"+ErrManager.getErrStr(err));
				}
			});
		}
		// Restores the default option for the real type and a blank size of 4. The map lookup
		// needs bindData to have created the blank buttons first.
		preViewInfo.setOption(ViewPrintBuilder.getDefaultOption(preViewInfo.getPrintModelInfo().getRealType()));
		preViewInfo.updateOption(preViewInfo.getOption());
		preViewInfo.setFonts(null);
		preViewInfo.setBlankSize(4);
		this.blankSizeGroupMap.get(4).setSelected(true);
		optionSelect.updatePageView();
		// For real type 1, the duty block is rebuilt and shown with byRealClick true, so the
		// detail option ends up selected.
		if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
			if (dutySelectOptions != null) {
				dutySelectOptions.removeAll();
			}
			updateDutyOptionView(true, true);
			view.doLayout();
		}
		if (null != preView) {
			preViewInfo.setFonts(null);
			preView.bindData(preViewInfo);
		}

	}

	private final UiBuilder ui;

	public IView getView() {
		return view;
	}

	public PrintModelInfo getPrintModelInfo() {
		return preViewInfo.getPrintModelInfo();
	}

	private void initView(UiBuilder ui) {
		Font font = ui.newScaleFont(16);
		ILayout typeLine = ui.newLineLayout();
		typeLine.add(
				ui.newSplitLine(3, 2, Color.LIGHT_GRAY),
				new LayoutParams(0, ui.scaleBorder(1)).setWeight(1).setGravity(16));
		typeLine.add(type, new LayoutParams().setScaleMargins(ui, 5, 0, 5, 0));
		typeLine.add(
				ui.newSplitLine(3, 2, Color.LIGHT_GRAY),
				new LayoutParams(0, ui.scaleBorder(1)).setWeight(1).setGravity(16));
		view.add(typeLine, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 20));
		
		view.add(ui.newLabel("打印纸宽度：", font));
		view.add(pageSizes, new LayoutParams(ui,-1, 40).setScaleMargins(ui, 0, 15, 0, 25));
		
		view.add(ui.newLabel("上下留白：", font));
		view.add(blankSizes, new LayoutParams(ui,-1, 40).setScaleMargins(ui, 0, 15, 0, 25));
		
		view.add(ui.newLabel("模板可选项：", font));
		PaintDicViewFactory factory = new PaintDicViewFactory(ui) {

			@Override
			public int getItemHeight(int width, int height) {
				return defaultHeight;
			}

			@Override
			public PaintSelectItemView newView() {
				return new PaintSelectItemView(ui, ui.newScaleFont(16), new Color(0xFF5E5867),
						new Color(0xFFF08914), super.getBorderSize()) {
					public void bindViewData(SelectItemData viewData) {
						super.bindViewData(viewData);
						super.getLabel().setForeGround(Color.WHITE);
					}

					public void paintChildren(Graphics gl, int parentWidth, int parentHeight) {
						super.paintChildren(gl, parentWidth, parentHeight);
						// The check mark is drawn only for selected items with a non-zero size.
						// The image is 30 scaled units square and is pinned to the top-right
						// corner.
						if (parentWidth > 0 && parentHeight > 0 && super.getViewData().isSelected()) {
							gl.drawImage(ui.loadImage("/img/bill/payselect.png", ui.scaleFont(30), ui.scaleFont(30)),
									parentWidth - ui.scaleFont(30), 0, null);
						}
					}
				};
			}
		};
		factory.setScaleDefaultSize(136, 40).setScaleMargin(12, 10);

		optionSelectLayoutParams = new LayoutParams(ui,-1, 90).setScaleMargins(ui, 0, 15, 0, 10);
		optionSelect = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory, true, 18,
				new LayoutParams(0, 0));
		view.add(optionSelect.getView(), optionSelectLayoutParams);
		

	}

	/**
	 * Runs on the UI thread after doTask. It redraws the option grid and preview, then shows the
	 * duty block only if real type 1 has option 0 selected. Otherwise any leftover block is
	 * removed.
	 */
	public void run() {
		optionSelect.updatePageView();
		if (null != preView)
			preView.bindData(preViewInfo);
		if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
			updateDutyOptionView(preViewInfo.getPrintModelInfo().getOptions().get(0).isSelected(), false);
		} else {
			if (dutySelectOptions != null) {
				view.remove(dutySelectOptions);
				dutySelectOptions = null;
				view.doLayout();
			}
		}
	}

	/**
	 * When show is true, the block is rebuilt from option entries 1 to 3. When false, it is
	 * detached. Both paths relayout the whole view.
	 */
	private void updateDutyOptionView(boolean show, boolean byRealClick) {
		PrintModelInfo modelInfo = preViewInfo.getPrintModelInfo();
		if (show) {
			if (dutySelectOptions != null) {
				dutySelectOptions.removeAll();
				view.remove(dutySelectOptions);
			}
			// A new layout is built on each call. The old one is emptied and removed from the view here.
			dutySelectOptions = ui.newVerticalLineLayout();
			ILineLayout typeOptions = ui.newLineLayout();
			int btHeight = 40;
			dutySelectOptions.add(typeOptions, new LayoutParams(ui,-1, btHeight));
			ILineLayout detailOption = ui.newLineLayout();
			dutySelectOptions.add(detailOption, new LayoutParams(ui,170, -1).setScaleMargins(ui, 0, 10, 0, 0));
			List<PrintModelOption> printOptions = modelInfo.getOptions();
			// Indexes 1 and 2 are the category and type options. Each button's action id is the
			// option value, which updateTypeOption compares with 4096.
			for (int i = 1; i < 3; i++) {
				PrintModelOption option = printOptions.get(i);
				SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), option.getOptionName(),
						(int) option.getOptionValue(), ui.newScaleFont(16));
				typeOptions.add(button.getButtonView(),
						new LayoutParams(ui,170, -1).setScaleMargins(ui, 0, 0, 10, 0));
				typeOptionGroup.addButton(button);
				switch (i) {
				case DUTY_SHOW_BY_CATAGORY:
					categoryButton = button;
					if (option.isSelected()) {
						button.setSelected(true);
					}
					break;
				case DUTY_SHOW_BY_TYPE:
					typeButton = button;
					// categoryButton was set in the previous iteration. The type button is
					// selected whenever the category button is not, so exactly one of the two is
					// on.
					if (!categoryButton.isSelected()) {
						typeButton.setSelected(true);
					}
					break;
				}
			}
			// The detail button flips itself on click and mirrors its state into option 3. It then
			// rebuilds the option value and preview without recomputing fonts.
			showDetailButton = new SelectButton(ui, new Color(0xFFED8D03), printOptions.get(3).getOptionName(),
					(int) printOptions.get(3).getOptionValue(), ui.newScaleFont(16)) {

				public void onClick(IView view) {
					super.setSelected(!isSelected());
					preViewInfo.getPrintModelInfo().getOptions().get(3).setSelected(isSelected());
					preViewInfo.updateOption();
					if (null != preView)
						preView.bindData(preViewInfo);
				}
			};
			// One call from false turns the button on. A user click on the duty item, or a stored
			// selection of option 3, therefore shows the detail button selected.
			if (byRealClick || printOptions.get(3).isSelected()) {
				showDetailButton.onClick(getView());
			}
			detailOption.add(showDetailButton.getButtonView(), new LayoutParams(ui,170, btHeight));
			view.add(dutySelectOptions, new LayoutParams(ui,-1, -2).setScaleMargins(ui,0, 0, 0, 30));
		} else {
			if (dutySelectOptions != null) {
				view.remove(dutySelectOptions);
				dutySelectOptions = null;
			}
		}
		view.doLayout();
	}

	/**
	 * Runs as a client task with access to PxClient. On the first run it fetches the three width
	 * bitmasks.
	 */
	public void doTask(PxClient pc) {
		int modelType=preViewInfo.getPrintModelInfo().getRealType();
		// If the saved width differs from the one shown, the matching button is selected on the UI
		// thread and updateSize re-queues this task. The method returns early; because lastModify
		// is no longer -1, the next run goes on to load the model.
		if(this.lastModify==-1) {
			this.lastModify=pc.getPrintClient().getLastModifyPrintModel();
			this.lastModify76=pc.getPrintClient().getLastModifyPrintModel76();
			this.lastModify80=pc.getPrintClient().getLastModifyPrintModel80();
			
			final boolean is58=isModify(this.lastModify,modelType);
			final boolean is76=isModify(this.lastModify76,modelType);
			final boolean is80=isModify(this.lastModify80,modelType);
			if(is58!=preViewInfo.is58()||is76!=preViewInfo.is76()||is80!=preViewInfo.is80()) {
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						if(is58) {
							small.setSelected(true);
							String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[0];
							updateSize(newPageSizeStr);
						}else {
							if(is76) {
								mid.setSelected(true);
								String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[2];
								updateSize(newPageSizeStr);
							}else {
								if(is80) {
									big.setSelected(true);
									String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[1];
									updateSize(newPageSizeStr);
								}else {
									small.setSelected(true);
									String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[0];
									updateSize(newPageSizeStr);
								}
							}
						}
					}
				});
				return;
			}
		}
		// The width is added to the model key as a flag: 1024 for 58, 4096 for 76, and none
		// otherwise. For example, type 7 at width 76 loads model 7|4096.
		int size=0;
		if(this.preViewInfo.is58()) {
			size=1024;
		}else {
			if(this.preViewInfo.is76()) {
				size=4096;
			}
		}
		PrintModel model = pc.getPrintClient().getModel(modelType|size,false);
		if(modelType==7||modelType==5) {
			PrintModel foodModel=pc.getPrintClient().getModel(5|size,false);
			if(null!=foodModel) {
				FOOD_OPTION=foodModel.getOption();
			}
		}
		// With no stored model, defaults are used, as in resetModel. A stored model supplies its
		// option, blank size and fonts.
		if(null==model) {
			preViewInfo.setOption(ViewPrintBuilder.getDefaultOption(preViewInfo.getPrintModelInfo().getRealType()));
			preViewInfo.setBlankSize(4);
			preViewInfo.setFonts(null);
		}else {
			preViewInfo.setOption(model.getOption());
			int blankSize=model.getBlankSize();
			preViewInfo.setBlankSize(blankSize);
			// The blank button is selected on the UI thread. The loop matches the stored count
			// against the map keys; a count outside 0 to 4 selects nothing.
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					Iterator<Map.Entry<Integer, SelectButton>> iter = blankSizeGroupMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, SelectButton> entry = iter.next();
						if(blankSize==entry.getKey()) {
							entry.getValue().setSelected(true);
							break;
						}
					}
				}
			});
			
			preViewInfo.setFonts(model.getViwModel());
		}
		// The values just loaded become the baseline for changed(). The UI refresh in run is then
		// posted.
		preView.setHaveChange(false);
		preViewInfo.updateOption(preViewInfo.getOption());
		this.option=preViewInfo.getOption();
		this.blankSize=preViewInfo.getBlankSize();
		ui.invokeLater(this);
	}

	/**
	 * After a save, the current values become the baseline. The template type is recorded under
	 * the width it was saved at, using codes 1, 2 and 3 from getPrintPageSize.
	 */
	public void onModelSaved() {
		this.option=preViewInfo.getOption();
		this.blankSize=preViewInfo.getBlankSize();
		preView.setHaveChange(false);
		int type=preViewInfo.getPrintModelInfo().getType();
		int pageSize=getPrintPageSize(this.preViewInfo.is58(),this.preViewInfo.is76());
		this.setLastModify(type,pageSize);
	}
	
	public PrintModelPreViewInfo getPreViewInfo() {
		return this.preViewInfo;
	}
	
	/**
	 * Sets the type's bit in the bitmask for code by and clears it in the other two, so at most
	 * one width is marked per type. Codes other than 1 to 3 change nothing.
	 */
	public void setLastModify(int type,int by) {
		switch(by) {
		case 1:
			lastModify=this.addModify(lastModify, type);
			lastModify76=this.delModify(lastModify76, type);
			lastModify80=this.delModify(lastModify80, type);
			break;
		case 2:
			lastModify76=this.addModify(lastModify76, type);
			lastModify=this.delModify(lastModify, type);
			lastModify80=this.delModify(lastModify80, type);
			break;
		case 3:
			lastModify80=this.addModify(lastModify80, type);
			lastModify=this.delModify(lastModify, type);
			lastModify76=this.delModify(lastModify76, type);			
			break;
		}
	}
	
	/**
	 * Sets bit type. For example, type 5 on 0 gives 32. Java uses only the low six bits of the
	 * shift count, so type 64 would map to bit 0.
	 */
	public long addModify(long modify,int type) {
		return (modify|(1L<<type));
	}
	
	/**
	 * XOR flips the type bit, and AND with the original keeps every other bit while dropping that
	 * one. For example, 0b1010 with type 1 gives 0b1000, and 0b1000 with type 1 stays 0b1000.
	 */
	public long delModify(long modify,int type) {
		return (modify&(modify^(1L<<type)));
	}
	
	/**
	 * True only when bit type is set. A mask of -1 reports every type as set, which is why
	 * bindData checks for -1 first.
	 */
	public boolean isModify(long modify,int type) {
		return ((1L<<type)&modify)==1L<<type;
	}
	
	/**
	 * Maps width flags to the codes used by setLastModify: 58 gives 1, 76 gives 2, and anything
	 * else gives 3.
	 */
	public int getPrintPageSize(boolean is58,boolean is76) {
		return (is58?1:(is76?2:3));
	}

}
