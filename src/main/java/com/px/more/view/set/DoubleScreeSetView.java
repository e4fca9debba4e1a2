/*
 * Builds the settings page for the second screen. The left side previews a sample order, its
 * totals and an image slideshow, and the same slot can instead show a full-size slideshow for the
 * non-ordering period; the right side holds the controls. Each control writes into the shared
 * ClientLocalSet, saves it through the client set module, and pushes it to the main view's double
 * screen when one exists. Two pairs of display flags are mirrored in boolean fields and in the
 * settings, with one flag of each pair set and the other cleared. A download button queues
 * DownPicTask, which polls the server and reports progress on labels. showOn must run before any
 * callback or onClose, because they use the views and players it creates.
 */
package com.px.more.view.set;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.file.FileChooserDialog;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ImagePlayer;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.task.SetTextTask;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.client.LocalSetClient;
import com.px.client.PxClient;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.FindFileTool;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.more.view.set.screen.DoubleScreenProcessView;
import com.px.more.view.set.screen.FoodOrderView;
import com.px.bill.view.left.ScreenSingleOrderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 双屏参数设置视图
 */
public class DoubleScreeSetView implements BottomView,SelectChangeListener,ClickListener,FileChooserListener{
    private static final String TAG = "DoubleScreeSetView"; 
    private final MoreMainView moreMainView;
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final ClientLocalSet localSet;
    /**
     * Created lazily by getFileChooser and reused on later calls; foodFileChooser follows the same
     * pattern through getFoodFileChooser.
     */
    private IFileChooser fileChooser;
    private IFileChooser foodFileChooser;
    /**
     * Selection codes: 100/101 come from the double-screen yes/no group and 1 to 5 from the
     * switch-time group. Because the values do not overlap, a single switch in onSelectChange
     * serves both groups.
     */
    private static final int DOUBLE_SCREEN_TRUE=100;
    private static final int DOUBLE_SCREEN_FALSE=101;
    private static final int SWITCH_TIME_2=1;
    private static final int SWITCH_TIME_4=2;
    private static final int SWITCH_TIME_8=3;
    private static final int SWITCH_TIME_12=4;
    private static final int SWITCH_TIME_15=5;
    /**
     * Click ids dispatched by onClick: 6 for the folder button, 103 for the download icon and 104
     * to 107 for the four display-mode buttons. The labels created in newButton carry these ids.
     */
    private static final int CMD_SELECT_AD_DIR=6;
    private static final int CMD_DOWNFOODPIC=103;
    private static final int CMD_DYNAMIC_IMG = 104;
	private static final int CMD_TURN_IMG=105;
	private static final int CMD_UNORDER_DYNAMIC_IMG = 106;
	private static final int CMD_UNORDER_TURN_IMG=107;

	//是否动态点菜
	boolean dynamicImg = false;
	//是否轮播图片
	boolean turnImg=true;
	//是否非点餐时段动态图片选择
	boolean unOrderDynamicImg=false;
	//非点餐时段轮播图片选择
	boolean unOrderTurnImg=true;
	//产品选择
	FoodOrderView foodOrderViewNew;
	/**
	 * topLayout (order-time preview) and unOrderView (non-order full-screen preview) are stacked
	 * in the same frame. onClick swaps their visibility values to show the one that matches the
	 * mode just chosen.
	 */
	ILayout topLayout;
	ILayout unOrderView;
	/**
	 * Full-size preview frame and its player, used for the non-ordering period; updateFullSet and
	 * unOrderDyamicOrderImg refill or reset them.
	 */
	private IFrameLayout fullPlay;
	private ImagePlayer fullPlayer;
	/**
	 * Vertical block holding the three amount rows; initFoodData calls doLayout on it after the
	 * labels are given new text.
	 */
	ILineLayout price;
    /**
     * Caches the module manager, UI builder and the single ClientLocalSet instance. Every later
     * change mutates this same object before saving it.
     */
    public DoubleScreeSetView(MoreMainView moreMainView){
    	this.moreMainView=moreMainView;
    	context=moreMainView.getContext();
    	ui = moreMainView.getContext().getUiBuilder();
    	localSet=moreMainView.getContext().getClientSetModule().getLocalSet();
    }

	@Override
	public String getTitle() {
		return "双屏参数设置";
	}
	
	private ClientLocalSet getLocalSet(){
		return localSet;
	}
	
    /**
     * Clickable download image with id CMD_DOWNFOODPIC, built in newDownIView.
     */
    ILayout downIcon;

	/**
	 * Builds the whole page into bottom. The left column stacks the order preview and the hint
	 * text, the right column comes from initDown, and sample data fills the preview last.
	 */
	@Override
	public void showOn(final IFrameLayout bottom) {
		ILineLayout mainView=ui.newLineLayout();
		ILayout orderLayout=ui.newFrameLayout();
		ILineLayout view=ui.newVerticalLineLayout();
		
		// initTop builds the product list, the slideshow player and the totals. They must exist
		// before initDown, because newPicShowArea may start the player through showTrunImg.
		topLayout=ui.newFrameLayout();
		ILineLayout top=ui.newLineLayout();
		initTop(ui,top);
		top.setBackGroundColor(new Color(237,237,237).getRGB());
		topLayout.add(top, new LayoutParams(ui.scaleWidth(510),ui.scaleHeight(385)).setScaleMargins(ui,0, 0, 10, 20));
		
		// The order-time preview and the full-screen preview are added to orderLayout at the same
		// scaled size, so they overlap in one slot.
		orderLayout.add(topLayout.toJPanel(), new LayoutParams(ui.scaleWidth(510),ui.scaleHeight(385)).setScaleMargins(ui, 0, 0, 10, 20));
		unOrderView=ui.newFrameLayout();
		IView fullPlayView=initFullPlayer(ui);
		
		unOrderView.add(fullPlayView, new LayoutParams(-1, -1));
		orderLayout.add(unOrderView.toJPanel(), new LayoutParams(ui.scaleWidth(510),ui.scaleHeight(385)).setScaleMargins(ui, 0, 0, 10, 20));
		view.add(orderLayout.toJPanel(),new LayoutParams(ui.scaleWidth(510),ui.scaleHeight(385)).setScaleMargins(ui,0,0,10,20));
		//右边内容布局
		LayoutParams leftLayoutparams=new LayoutParams(-2,-1);	
		
		//提示信息
		ILineLayout down=ui.newLineLayout();
		ILayout left=newShowFont2(ui);
		// Hint text from newShowFont2 sits under the preview.
		view.add(down,new LayoutParams(ui,-2,80).setGravity(3).setScaleMargins(ui,0,1,0,10));
		down.add(left,leftLayoutparams);
		mainView.add(view);
		//本地设置信息
		initDown(ui,mainView);
		bottom.add(mainView,new LayoutParams(17));
		
		// Sample order data can only be applied now, once foodOrderViewNew, the amount labels and
		// price exist.
		initFoodData();
	}
	/**
	 * Places the product list on the left and, on the right, the slideshow (255 scaled high) above
	 * the totals block (130 scaled high).
	 */
	public void initTop(UiBuilder ui,ILineLayout top){
		IView foodView=initUpScreen(ui);
		top.add(foodView, new LayoutParams(ui.scaleWidth(233),ui.scaleHeight(385)).setScaleMargins(ui, 0, 0, 10, 0));
		ILineLayout pic=ui.newVerticalLineLayout();
		IView picview=initPicUp(ui);
		ILayout aountDown=initAcountDown(ui);
		pic.add(picview, new LayoutParams(ui.scaleWidth(270),ui.scaleHeight(255)).setScaleMargins(ui,0,0,0,10));
		pic.add(aountDown, new LayoutParams(ui.scaleWidth(270),ui.scaleHeight(130)));
		top.add(pic,new LayoutParams(ui.scaleWidth(270),ui.scaleHeight(323)));
	}
	
	/**
	 * Asks the host view to display this page, which in turn leads to showOn.
	 */
	public void show(){
		moreMainView.showBottomView(this);
	}
	
	/**
	 * 初始化上面产品信息
	 * @param ui
	 * @return
	 */
	private IView initUpScreen(UiBuilder ui){
		foodOrderViewNew=new FoodOrderView(ui);
		return foodOrderViewNew.getView();
	}
	
	/**
	 * Rebuilds the sample order, then copies its items into the product view and its three amounts
	 * into the labels. With the sample values this shows totals 18888, 8 and 18880, each formatted
	 * by NumTool.floatString.
	 */
	public void initFoodData(){
		initFood();
		if(orderFoodInfo != null){
			foodOrderViewNew.updateOrderFoodInfo(orderFoodInfo);
			priceTotalLabel.setText(NumTool.floatString(orderFoodInfo.getNeedMoney()));
			discountMoneyLabel.setText(NumTool.floatString(orderFoodInfo.getDiscountMoney()));
			realMoneyLabel.setText(NumTool.floatString(orderFoodInfo.getRealMoney()));
			price.doLayout();
		}
	}
	
	/**
	 * Amount labels filled by initFoodData; each starts as "0.00" in initAcountDown.
	 */
	private ILabel realMoneyLabel;
	private ILabel discountMoneyLabel;
	private ILabel priceTotalLabel;
	private Color moneyColor;
	/**
	 * Preview slideshow frame and the player that draws into it; updateSet, playerImg and onClose
	 * act on player.
	 */
	private IFrameLayout rightPlay;
	private ImagePlayer player;
	private ILayout doubleScreenBk;
	/**
	 * Download status widgets. DownPicTask writes to downPicInfoIng and downdate and lays out
	 * downPicFrameLayout again.
	 */
	private IFrameLayout downPicFrameLayout;
	private ILabel downdate;
	private ILabel downPicInfoIng;
	/**
	 * Rows and bordered button frames of the two display-mode choices; the border helpers and
	 * repaint calls act on these.
	 */
	private ILayout picShow;
	private ILayout dynamicIView;
	private ILayout turnImgIView;
	private ILayout unOrderPicShow;
	private ILayout unOrderDynamicIView;
	private ILayout unOrderTurnImgIView;
	
	/**
	 * Builds the order-time slideshow: a frame showing the default background image, registered
	 * with a new ImagePlayer that starts from the same image.
	 */
	private IView initPicUp(UiBuilder ui){
		//轮播界面
		String defaultImage="/img/more/double_back_ground.png";
		ILayout up=ui.newLineLayout();
		ILayout picLayout=ui.newFrameLayout();
		picLayout.setBackGroundColor(-4868681);
		
		doubleScreenBk=ui.newFrameLayout();
		doubleScreenBk.setBackImageMode((byte)1);
		doubleScreenBk.setBackGroundImage(defaultImage);
		rightPlay=ui.newFrameLayout();
		rightPlay.setBackImageMode((byte)1);
		rightPlay.setBackGroundImage(defaultImage);
		rightPlay.setVisibility(0);
		// The player is only filled and started later, by updateSet.
		player=new ImagePlayer(ui, defaultImage);
		player.add(rightPlay);
		picLayout.add(rightPlay.toJPanel(), new LayoutParams(-1,-1));
		up.add(picLayout.toJPanel(), new LayoutParams(-1,-1).setScaleMargins(ui,0,0,0,0));
		return up;
	}
	
	/**
	 * Same structure as initPicUp but for fullPlay/fullPlayer, the non-ordering full-screen
	 * preview.
	 */
	private IView initFullPlayer(UiBuilder ui){
		//轮播界面
		String defaultImage="/img/more/double_back_ground.png";
		ILayout up=ui.newLineLayout();
		ILayout picLayout=ui.newFrameLayout();
		picLayout.setBackGroundColor(-4868681);
		fullPlay=ui.newFrameLayout();
		fullPlay.setBackImageMode((byte)1);
		fullPlay.setBackGroundImage(defaultImage);
		fullPlay.setVisibility(0);
		fullPlayer=new ImagePlayer(ui, defaultImage);
		fullPlayer.add(fullPlay);
		picLayout.add(fullPlay.toJPanel(), new LayoutParams(-1,-1));
		up.add(picLayout.toJPanel(), new LayoutParams(-1,-1).setScaleMargins(ui,0,0,0,0));
		return up;
	}
	
	/**
	 * 实收结算
	 * @param ui
	 * @return
	 */
	public ILayout initAcountDown(UiBuilder ui){
		// Builds three amount rows separated by thin lines: total, discount and amount due. The
		// amount-due row uses moneyColor and a larger font to stand out.
		ILayout acount=ui.newVerticalLineLayout();
		moneyColor=new Color(250,140,0);
		priceTotalLabel=ui.newScaleBoldLabel("0.00", new Color(62,60,74), 12);
		discountMoneyLabel=ui.newScaleBoldLabel("0.00", new Color(62,60,74), 12);
		// Only this label uses moneyColor, matching the larger currency symbol of the last row.
		realMoneyLabel=ui.newScaleBoldLabel("0.00", moneyColor, 20);
		realMoneyLabel.setForeGround(moneyColor);
		Font labelFont=ui.newScaleFont(11);
		price=ui.newVerticalLineLayout();
		addLine(labelFont, "消费合计:", ui.newScaleBoldLabel("¥", new Color(62,60,74),10), priceTotalLabel, price, 30, ui);
		price.add(ui.newSplitLine(1, 0, new Color(233,233,233)),new LayoutParams(-1,1).setScaleMargins(ui, 20, 0, 20, 0));
		addLine(labelFont, "优惠金额:", ui.newScaleBoldLabel("¥", new Color(62,60,74),10), discountMoneyLabel, price, 30, ui);
		price.add(ui.newSplitLine(1, 0, new Color(233,233,233)),new LayoutParams(-1,1).setScaleMargins(ui, 20, 0, 20, 0));
		// The amount-due row is 57 scaled high against 30 for the other rows, to fit the 20-size
		// text.
		addLine(labelFont, "应付金额:", ui.newScaleBoldLabel("¥", moneyColor,20), realMoneyLabel, price, 57, ui);
		
		acount.add(price.toJPanel(),new LayoutParams(-1,-1));
		return acount;
		
	}
	
	/**
	 * Adds one horizontal row to view: caption, currency symbol, then the amount label. The row
	 * height is ui.scaleHeight(addHeight) and fills the width.
	 */
	private void addLine(Font labelFont,String leftLabel,ILabel symbolView,ILabel momeyView,ILineLayout view,int addHeight,UiBuilder ui){
		ILayout left=ui.newLineLayout();
		left.add(ui.newLabel(leftLabel,labelFont),new LayoutParams(16).setScaleMargins(ui,20,0,0,0));
		left.add(symbolView,new LayoutParams(16).setScaleMargins(ui,16,0,0,0));
		left.add(momeyView,new LayoutParams(16).setScaleMargins(ui,1,0,0,0));
		view.add(left,new LayoutParams(-1,ui.scaleHeight(addHeight)));
		
		
	}

	/**
	 * 本地双屏设置项
	 * @param ui
	 * @param view
	 */
	
	private void initDown(UiBuilder ui,ILineLayout view){
		// Stacks the local settings rows in this order: double-screen switch, order-time display
		// mode, non-order display mode, slideshow folder, switch time and download.
		LayoutParams leftLayoutparams=new LayoutParams(-2,-1);
		ILayout bottom=ui.newVerticalLineLayout();
		view.add(bottom);
		//开启双屏
		
		Font font = ui.newScaleFont(16);
		ILineLayout up=ui.newLineLayout();
		int boolWidth = ui.scaleFont(130);
		// The yes/no group starts from localSet.isDoubleScreen(); choices arrive in onSelectChange
		// as DOUBLE_SCREEN_TRUE or DOUBLE_SCREEN_FALSE.
		IView left = newBoolInput(ui, "开启双屏", boolWidth, DOUBLE_SCREEN_TRUE, DOUBLE_SCREEN_FALSE, localSet.isDoubleScreen());
		// Built here but placed in the fifth row (picShowArea), after the folder row.
		IView right = newTimeInput(ui, font, localSet);
		bottom.add(up,new LayoutParams(ui,-2,40));
		up.add(left,leftLayoutparams);
		
		ILineLayout orderPic=ui.newLineLayout();
		// Also normalizes the order-time flags in localSet and may start the preview player.
		left =newPicShowArea(ui, font, localSet);
		bottom.add(orderPic,new LayoutParams(ui,-2,40).setScaleMargins(ui,0,20,0,10));
		orderPic.add(left, leftLayoutparams);
		
		ILineLayout unOrderPic = ui.newLineLayout();
		left =newUnOrderPicShowArea(ui, font, localSet);
		bottom.add(unOrderPic, new LayoutParams(ui,-2,40).setScaleMargins(ui,0,20,0,10));
		unOrderPic.add(left, leftLayoutparams);
		
		ILineLayout center=ui.newLineLayout();
		left = newAdDirInput(ui, font, localSet);
		bottom.add(center, new LayoutParams(ui,-2,40).setScaleMargins(ui,0,20,0,1));
		center.add(left, leftLayoutparams);
		
		ILineLayout picShowArea=ui.newLineLayout();
		bottom.add(picShowArea,new LayoutParams(ui,-2,40).setScaleMargins(ui,0,20,0,10));
		picShowArea.add(right,leftLayoutparams);
		
		// right is reused for the download row.
		right = newDownIView(ui, font, localSet);
		ILineLayout picDown=ui.newLineLayout();
		bottom.add(picDown,new LayoutParams(ui,-2,55).setScaleMargins(ui,0,20,0,10));
		picDown.add(right,leftLayoutparams);
	}
	
	
	
	 /**
	  * Builds the download row: a clickable icon, then a frame with the status line and the date
	  * line. Both lines start from values saved in the settings by an earlier okClose.
	  */
	 private IView newDownIView(UiBuilder ui, Font labelFont, ClientLocalSet set) {
			ILayout downViewShow=ui.newLineLayout();
			
			String imgdownData = set.getImageDownData();
			String imgdownState=set.getImageDownStateInfo();
			int btWidth = ui.scaleFont(132);
			int btHeight = ui.scaleFont(42);
			downdate=ui.newScaleLabel(imgdownData, Color.GRAY, 14);
			downPicInfoIng=ui.newScaleLabel(imgdownState, Color.GRAY, 14);
			//下载按钮
			downIcon = ui.newLayoutLabel("/img/more/downfoodpic.png");
			downIcon.setId(CMD_DOWNFOODPIC);
			downIcon.setCursor(12);
			downIcon.setOnClickListener(this);
			
			ILineLayout downData = ui.newLineLayout();
			downData.addView(ui.newScaleLabel("图片下载日期:", Color.GRAY, 14), new LayoutParams(ui, -2, -2));
			downData.addView(downdate, new LayoutParams(ui, ui.scaleWidth(143), -2));
			
			ILineLayout downState = ui.newLineLayout();
			downState.addView(ui.newScaleLabel("下载状态:", Color.GRAY, 14), new LayoutParams(ui, -2, -2));
			downState.addView(downPicInfoIng, new LayoutParams(ui, ui.scaleWidth(143), -2));
			
			// Status and date are placed in one frame with different gravity values, so they share
			// the height of the button.
			downPicFrameLayout = ui.newFrameLayout();
			downPicFrameLayout.addView(downState, new LayoutParams(ui, -2, -2).setGravity(48));
			downPicFrameLayout.addView(downData, new LayoutParams(ui, -2, -2).setGravity(80));
			downViewShow.add(downIcon.toJPanel(),new LayoutParams(btWidth, btHeight));
			downViewShow.add(downPicFrameLayout, new LayoutParams(ui.scaleFont(230), btHeight).setScaleMargins(ui, 5, 0, 0, 0));
			return downViewShow;
		}

	/**
	 * Builds the hint text. The suggested image size is read at run time from
	 * AndroidWrapTool.getSecondScreenSize.
	 */
	private ILineLayout newShowFont2(UiBuilder ui){
		ILineLayout up=ui.newLineLayout();
		ILayout right=ui.newVerticalLineLayout();
		up.add(right,new LayoutParams(ui, 370, -2).setGravity(80));
		
		right.add(ui.newScaleLabel("提示：", Color.GRAY, 15), new LayoutParams(ui, 295, -2).setScaleMargins(ui, 0, 0, 0, 6));
		right.add(ui.newScaleLabel("轮播图片：支持图片格式：JPG、PNG、BMP、JPEG；", Color.GRAY, 15), new LayoutParams(ui, 500, -2).setScaleMargins(ui, 0, 0, 0, 6));
		Dimension secondSize=AndroidWrapTool.getSecondScreenSize();
		right.add(ui.newScaleLabel("建议大小"+secondSize.width+"x"+secondSize.height+"。", Color.GRAY, 15), new LayoutParams(ui, 500, -2).setScaleMargins(ui, 75, 0, 0, 6));
		
		return up;
	}
	
	/**
	 * Shortcut that uses "是"/"否" as the two button texts.
	 */
	private IView newBoolInput(UiBuilder ui,String label,int width,int trueCmd,int falseCmd,boolean isTrue) {
		return newBoolInput(ui,label, "是", "否", width, trueCmd, falseCmd, isTrue);
	}
	
	/**
	 * Builds a caption plus two mutually exclusive SelectButtons sharing one group. trueCmd and
	 * falseCmd become the selectAction values seen by onSelectChange.
	 */
	private IView newBoolInput(UiBuilder ui,String label,String trueLabel,String falseLabel,int width,int trueCmd,int falseCmd,boolean isTrue) {
		ILayout line = ui.newLineLayout();
		
		ILayout right = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		// The listener is attached before the buttons are added, unlike in newTimeInput, so it is
		// already in place when newSelectButton presets a selection.
		group.setSelectChangeListener(this);
		
		// SelectButtonGroup.addButton selects the first button added, so the true button starts
		// selected; the false button is preselected instead when isTrue is false.
		right.add(newSelectButton(group,ui, trueLabel, trueCmd, false,  16), new LayoutParams(width,-1).setScaleMargins(ui, 0, 0, 30, 0));
		right.add(newSelectButton(group,ui, falseLabel, falseCmd, !isTrue,  16), new LayoutParams(width,-1));
		
		// Caption is 82 scaled wide and centered by gravity 16, matching the captions of the other
		// rows.
		line.add(ui.newLabel(label, ui.newScaleFont(16)), new LayoutParams(ui,82, -2).setScaleMargins(ui, 0, 20, 0, 0).setGravity(16));
		line.add(right, new LayoutParams(-2,-1));
		return line;
	}
	/**
	 * 双屏播放图
	 * @param set
	 */
	private void updateSet(ClientLocalSet set){
		// Reloads the order-time preview. The player is cleared, takes the saved switch time as
		// its speed, and is refilled from the slideshow folder and run only when isOrderFood is
		// set and the folder is non-empty; otherwise it stays empty.
		player.clearImage();
		player.setSpeed(set.getSwitchImageTime());
		if(set.isOrderFood()){
			String dir = set.getAdImageDir();
			if(StringTool.isNotEmpty(dir)){
				player.addFiles(FindFileTool.findImages(context.getUiBuilder().isAndroid(),dir));
				// The player is handed to the runtime module to run, rather than being run on the
				// calling thread.
				context.getClientRuntimeModule().excute(player);
			}
		}
	}
	
	/**
	 * Non-order counterpart of updateSet: the slideshow source is chosen by the non-order flags.
	 */
	private void updateFullSet(ClientLocalSet set){
		fullPlayer.clearImage();
		fullPlayer.setSpeed(set.getSwitchImageTime());
		// unOrderFood uses the slideshow folder, otherwise unOrderDynamicOrderImg uses the food
		// image folder. When both flags are false, or the chosen folder is empty, the player stays
		// cleared.
		if(set.isUnOrderFood()){
			String dir = set.getAdImageDir();
			if(StringTool.isNotEmpty(dir)){
				fullPlayer.addFiles(FindFileTool.findImages(context.getUiBuilder().isAndroid(),dir));
				context.getClientRuntimeModule().excute(fullPlayer);
			}
		}else if(set.isUnOrderDynamicOrderImg()){
			String dir = set.getFoodImageDir();
			if(StringTool.isNotEmpty(dir)){
				fullPlayer.addFiles(FindFileTool.findImages(context.getUiBuilder().isAndroid(),dir));
				context.getClientRuntimeModule().excute(fullPlayer);
			}
		}
	}
	
	/**
	 * Only acts for true: empties the preview player and restores the default background image.
	 */
	private void playerImg(boolean bool){
		if(bool){
			player.clearImage();
			rightPlay.setBackGroundImage("/img/more/double_back_ground.png");
			rightPlay.repaint();
		}
	}
	
	/**
	 * Only acts for true, by rebuilding the preview from localSet.
	 */
	private void showTrunImg(boolean bool){
		if(bool){
			updateSet(localSet);
		}
	}
	/**
	 * 选择变化监听 前台修改
	 */
	@Override
	public void onSelectChange(int id, int selectAction) {
		// Routes group selections. The yes/no codes turn the double screen on or off, and each
		// time code maps to a period in milliseconds, for example SWITCH_TIME_8 (3) to 8000.
		switch (selectAction) {
		case DOUBLE_SCREEN_TRUE:
			// The same call with the first argument false turns it off.
			context.getMainViewModule().enableDoubleScreen(true, true); //打开双屏
			break;
		case DOUBLE_SCREEN_FALSE:
			context.getMainViewModule().enableDoubleScreen(false, true);
			break;
		// Values reach changeSwitchTime, which ignores a period equal to the one already saved.
		case SWITCH_TIME_2:
			changeSwitchTime(2000);
			break;
		case SWITCH_TIME_4:
			changeSwitchTime(4000);
			break;
		case SWITCH_TIME_8:
			changeSwitchTime(8000);
			break;
		case SWITCH_TIME_12:
			changeSwitchTime(12000);
			break;
		case SWITCH_TIME_15:
			changeSwitchTime(15000);
			break;
		}
	}
	/**
	 * 选择轮播图片路径
	 * @param ui
	 * @param labelFont
	 * @param set
	 * @return
	 */
	private IView newAdDirInput(UiBuilder ui,Font labelFont,ClientLocalSet set) {
		// Builds the folder row: a caption, a text field showing the saved slideshow folder, and a
		// button that opens the folder chooser.
		ILayout inputs=ui.newLineLayout();
		inputs.add(ui.newLabel("轮播图片", labelFont),new LayoutParams(ui,82, -2).setGravity(16));
		
		ILayout bk=ui.newFrameLayout();
		bk.setBackGroundColor(-855638017);
		
		String dir = set.getAdImageDir();
		// A folder that was never set shows as an empty field instead of passing null to the text
		// field.
		if(dir == null){
			dir = "";
		}
		adDirInput=ui.newTextField(dir);
		adDirInput.setEmptyBackGround(true);
		adDirInput.setFont(labelFont);
		bk.add(adDirInput,new LayoutParams(-1, -1).setScaleMargins(ui, 3,1,0,1));
		
		inputs.add(bk.toJPanel(),new LayoutParams(ui.scaleFont(200),-1));
		
		// The click reaches onClick as CMD_SELECT_AD_DIR.
		PressButton selectAdDir = new PressButton(ui, new Color(-1209085), "选择文件夹", CMD_SELECT_AD_DIR, 15);
		selectAdDir.setClickListener(this);
		inputs.add(selectAdDir.getView(),new LayoutParams(ui.scaleFont(88),-1));
		return inputs;
	}
	
	/**
	 * Shows the chosen folder; onFileChooseEnd writes it after a new folder is picked.
	 */
	private ITextField adDirInput;
	
	/**
	 * 切换图片时间
	 * @param ui
	 * @param labelFont
	 * @param localSet
	 * @return
	 */
	private IView newTimeInput(UiBuilder ui,Font labelFont,ClientLocalSet localSet){
		// Builds the switch-time row with five buttons in one group. The button whose millisecond
		// value equals the saved time is preselected.
		ILayout inputs=ui.newLineLayout();
		SelectButtonGroup group=new SelectButtonGroup();
		
		int btWidth = ui.scaleFont(50);
		int btHeight = ui.scaleFont(40);
		ILineLayout timeLayout = ui.newVerticalLineLayout();
		timeLayout.add(ui.newLabel("轮播图片", labelFont), new LayoutParams(ui, 64, -2));
		timeLayout.add(ui.newLabel("切换时间", labelFont), new LayoutParams(ui, 64, -2));
		inputs.add(timeLayout, new LayoutParams(ui, 84, -2).setGravity(16));
		
		// A saved time that matches none of 2000, 4000, 8000, 12000 or 15000, such as 3000, leaves
		// every button unselected.
		long time = localSet.getSwitchImageTime();
		inputs.add(newSelectButton(group, ui, "2S", SWITCH_TIME_2, time == 2000L, 18), new LayoutParams(btWidth, btHeight));
		inputs.add(newSelectButton(group, ui, "4S", SWITCH_TIME_4, time == 4000L, 18), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
		inputs.add(newSelectButton(group, ui, "8S", SWITCH_TIME_8, time == 8000L, 18), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
		inputs.add(newSelectButton(group, ui, "12S", SWITCH_TIME_12, time == 12000L, 18), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
		inputs.add(newSelectButton(group, ui, "15S", SWITCH_TIME_15, time == 15000L, 18), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
		
		// Attached after the preset selection, so the group has no listener while newSelectButton
		// makes that selection.
		group.setSelectChangeListener(this);
		return inputs;
	}
	
	/**
	 * 选择点餐动态图片还是轮播图片
	 * @param ui
	 * @param labelFont
	 * @param set
	 * @return
	 */
	private IView newPicShowArea(UiBuilder ui,Font labelFont,ClientLocalSet set) {
		// Builds the order-time mode row with the slideshow button first and the food-image button
		// second; the current choice gets the thick border.
		picShow=ui.newLineLayout();
		
		int btWidth = ui.scaleFont(132);
		int btHeight = ui.scaleFont(42);
		ILineLayout timeLayout = ui.newVerticalLineLayout();
		timeLayout.add(ui.newLabel("点餐时段图", labelFont), new LayoutParams(ui, 80, -2));
		timeLayout.add(ui.newLabel("片区播放", labelFont), new LayoutParams(ui, 80, -2));
		picShow.add(timeLayout, new LayoutParams(ui, 84, -2).setGravity(16));
		
		// dynamicImg takes the stored value before the pair is normalized below; that step changes
		// only orderFood.
		dynamicImg= set.isDynamicOrderImg();
		//如果两个参数一样则设置一个
		if(set.isOrderFood()==set.isDynamicOrderImg()){
			// Forces the two flags to differ. Both false makes orderFood true, and both true makes
			// orderFood false with the dynamic flag kept true. The change is made on the in-memory
			// settings and is not saved here.
			set.setOrderFood(!set.isDynamicOrderImg());
		}
		// turnImg is read after normalization, so it is always the opposite of dynamicImg.
		turnImg= set.isOrderFood();
		
		dynamicIView=newButton(ui, "菜品图片", CMD_DYNAMIC_IMG, dynamicImg, 15);
		turnImgIView = newButton(ui, "轮播图片", CMD_TURN_IMG, turnImg, 15);
		picShow.add(turnImgIView.toJPanel(), new LayoutParams(btWidth, btHeight ));
		picShow.add(dynamicIView.toJPanel(), new LayoutParams(btWidth, btHeight ).setScaleMargins(ui, 30, 0, 0, 0));
		// With slideshow mode active, the preview player starts at once from the saved folder.
		showTrunImg(turnImg);
	
		return picShow;
	}
	
	
	
	private IView newUnOrderPicShowArea(UiBuilder ui, Font labelFont, ClientLocalSet set) {
		// Same as newPicShowArea for the non-ordering period, with a default-image choice in place
		// of food images. No preview is started here.
		unOrderPicShow=ui.newLineLayout();
		
		int btWidth = ui.scaleFont(132);
		int btHeight = ui.scaleFont(42);
		ILineLayout timeLayout = ui.newVerticalLineLayout();
		timeLayout.add(ui.newLabel("非点餐时段", labelFont), new LayoutParams(ui, 80, -2));
		timeLayout.add(ui.newLabel("全屏播放", labelFont), new LayoutParams(ui, 80, -2));
		unOrderPicShow.add(timeLayout, new LayoutParams(ui, 84, -2).setGravity(16));
		
		unOrderDynamicImg = set.isUnOrderDynamicOrderImg();
		//如果两个参数一样则设置一个
		if(set.isUnOrderFood()==set.isUnOrderDynamicOrderImg()){
			// Same normalization: equal non-order flags leave unOrderFood set to the opposite of
			// unOrderDynamicOrderImg.
			set.setUnOrderFood(!set.isUnOrderDynamicOrderImg());
		}
		unOrderTurnImg = set.isUnOrderFood();
		
		unOrderDynamicIView=newButton(ui, "默认图片", CMD_UNORDER_DYNAMIC_IMG, unOrderDynamicImg, 15);
		unOrderTurnImgIView = newButton(ui, "轮播图片", CMD_UNORDER_TURN_IMG, unOrderTurnImg, 15);
		unOrderPicShow.add(unOrderTurnImgIView.toJPanel(), new LayoutParams(btWidth, btHeight ));
		unOrderPicShow.add(unOrderDynamicIView.toJPanel(), new LayoutParams(btWidth, btHeight ).setScaleMargins(ui, 30, 0, 0, 0));
		// fullPlayer stays empty until a non-order button is clicked.
		return unOrderPicShow;
	}
	
	
	
	/**
	 * 新建按钮
	 * @param ui
	 * @param text
	 * @param action
	 * @param selected
	 * @return
	 */
	private ILayout newButton(UiBuilder ui,String text, int action, boolean selected, int textsize){
		// Builds a clickable label inside a frame filled with the button color. The label receives
		// the click, and onClick reads its id.
		ILabel label = ui.newScaleLabel(text, Color.WHITE, 16);
		label.setHorizontalAlignment(0);
		label.setOnClickListener(this);
		// The label, not only the frame, must carry the action, because onClick dispatches on the
		// clicked view's id.
		label.setId(action);
		label.setFont(ui.newScaleFont(textsize));
		ILayout frameLayout = ui.newFrameLayout();
		frameLayout.addView(label, new LayoutParams(-1, -1));
		frameLayout.setId(action);
		frameLayout.setBackGroundColor(-10594201);
		if(selected){
			// The selection is drawn only as a scaled border of 6; later changes are made by the
			// border helpers, not by rebuilding the button.
			frameLayout.addBorder(new Color(-1209085), ui.scaleBorder(6));
		}
		return frameLayout;
	}
	
	private IView newSelectButton(SelectButtonGroup group,UiBuilder ui,String text,int action,boolean selected,int textsize) {
		// Builds a grouped select button with the given action code, colors, scaled font and
		// scaled border.
		SelectButton button = new SelectButton(ui, new Color(-1209085), text, action, -10594201, Color.WHITE, ui.newScaleFont(textsize), ui.scaleBorder(6));
		group.addButton(button);
		if(selected){
			button.setSelected(true);
			// A preset selection is announced to the group, so it records this button as the
			// chosen one.
			group.onSelectChange(button);
		}
		return button.getView();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(IView view) {
		// Dispatches clicks by view id. The four display-mode cases change the settings, push them
		// to the double screen and swap the preview layer.
		switch (view.getId()) {
		case CMD_SELECT_AD_DIR:
			selectAdDir();
			break;
		case CMD_DOWNFOODPIC:
			downFoodPic();
			break;
		case CMD_DYNAMIC_IMG:// 菜品图片
			// Returns early when food images are already chosen; otherwise it saves the flags and
			// clears the preview.
			dyamicOrderImg();
			// Settings are pushed without starting the double-screen player, since food-image mode
			// has no slideshow to run.
			updateDoubleSet(false);
			topLayout.setVisibility(0);
			unOrderView.setVisibility(4);
			break;
		case CMD_TURN_IMG:// 轮播图片
			// Saves slideshow mode; updateDoubleScreenSet then reloads the flags and restarts the
			// preview from the folder.
			setLocalClientTrunImg();
			updateDoubleScreenSet();
			// The double-screen player is started only when turnImg ended up true.
			updateDoubleSet(turnImg);
			topLayout.setVisibility(0);
			unOrderView.setVisibility(4);
			break;
		case CMD_UNORDER_DYNAMIC_IMG:// 非时段默认图片
			// Saves default-image mode and resets the full-screen preview to the default image.
			unOrderDyamicOrderImg();
			updateDoubleSet(false);
			topLayout.setVisibility(4);
			unOrderView.setVisibility(0);
			break;
		case CMD_UNORDER_TURN_IMG:
			// After saving, both fields are read again from the settings, so they match what was
			// stored even if the method returned early.
			setLocalClientUnOrderTrunImg();
			ClientLocalSet set=getLocalSet();
			// The fields are refreshed here because setLocalClientUnOrderTrunImg may leave them
			// unchanged when its early return is taken.
			unOrderTurnImg=set.isUnOrderFood();
			unOrderDynamicImg=set.isUnOrderDynamicOrderImg();
			if(unOrderTurnImg){
				updateFullSet(set);
			}
			Log.i(TAG, "updateDoubleScreenSet 轮播图片:"+unOrderTurnImg+"，动态点餐图:"+unOrderDynamicImg);
			// Starts the double-screen player only in slideshow mode.
			updateDoubleSet(unOrderTurnImg);
			topLayout.setVisibility(4);
			unOrderView.setVisibility(0);

			break;
	}

    
}
	/**
	 * 更新双屏显示
	 * @param bool 是否启动播放
	 */
	private void updateDoubleSet(boolean bool) {
		// Pushes the current settings to the main view's double screen and, for true, runs its
		// player on the runtime module. Nothing happens when getDoubleScreen returns null.
		IDoubleScreen doubleScreen=moreMainView.getContext().getMainViewModule().getDoubleScreen();
    	if(doubleScreen!=null){
    		doubleScreen.updateSet(getLocalSet());
    		if(bool){
    			context.getClientRuntimeModule().excute(doubleScreen.getPlayer());
    		}
    	}

	}
	

    public IFileChooser getFileChooser() {
        // Created on the first call and returned again on later calls.
        if (fileChooser == null) {
            fileChooser = moreMainView.getContext().getUiBuilder().newFileChooser();
        }
        return fileChooser;
    }
    
    public IFileChooser getFoodFileChooser(){
        if (foodFileChooser == null) {
        	foodFileChooser = moreMainView.getContext().getUiBuilder().newFileChooser();
        }
        return foodFileChooser;
    }

	/**
	 * 关闭
	 */
	@Override
	public void onClose() {
		// Stops both preview players; both exist only after showOn has run.
		player.stop();
		fullPlayer.stop();
	}

	/**
	 * 路径选择完成
	 */
	@Override
	public void onFileChooseEnd(File dir) {
		// Ignores a null result or a path that is not a directory. The folder is saved and pushed
		// only when its absolute path differs from the stored one, so choosing the same folder
		// again changes nothing.
		if(dir != null && dir.isDirectory()){
			String path = dir.getAbsolutePath();
			if(!path.equals(localSet.getAdImageDir())){
				localSet.setAdImageDir(path);
				adDirInput.setText(path);
				// Saves before notifying the double screen, so both hold the same folder.
				moreMainView.getContext().getClientSetModule().setLocalSet(localSet);
				IDoubleScreen doubleScreen=moreMainView.getContext().getMainViewModule().getDoubleScreen();
		    	if(doubleScreen!=null){
		    		doubleScreen.updateSet(localSet);
		    	}
				// Rebuilds the order-time preview; it fills from the new folder only when
				// isOrderFood is set.
				updateSet(localSet);
			}
		}
		
	}
    /**
     * 选择广告目录
     */
	private void selectAdDir() {
		// Opens the chooser with this view as the listener, so the result arrives in
		// onFileChooseEnd.
		new FileChooserDialog(context).show(true, false, this);
	}
	/**
	 * 动态点餐菜品图片
	 */
	private void dyamicOrderImg(){
		// Does nothing when food images are already chosen. Otherwise the field is set true and,
		// when the saved flag was false, the pair is flipped: dynamic true and orderFood false.
		if(dynamicImg) {return;}
		
		dynamicImg=!dynamicImg;

		ClientLocalSet set=getLocalSet();
		boolean dynamicOrderImg = set.isDynamicOrderImg();
		Log.i(TAG, "dyamicOrderImg 动态点餐菜品图片 选择的值："+dynamicImg+"，old值："+dynamicOrderImg+"  判断："+(dynamicImg != dynamicOrderImg));
		// Example: saved dynamic=false and orderFood=true. The click gives dynamicImg=true, which
		// differs, so orderFood becomes false, turnImg becomes false and the settings are saved.
		if(dynamicImg != dynamicOrderImg){
			set.setDynamicOrderImg(dynamicImg);
			// Keeps the pair mutually exclusive in the saved settings, not only in the fields.
			set.setOrderFood(!dynamicImg);
			turnImg=dynamicImg?false:true;
			context.getClientSetModule().setLocalSet(set);
			updateDyamicImgBorder(dynamicImg);
			// With turnImg now false, this empties the preview player and restores the default
			// image.
			updateDoubleScreenSet();
			picShow.repaint();
			}
		}
	
	/**
     * 非点餐时段图片选择
     */
	private void unOrderDyamicOrderImg(){
		// Non-order version of dyamicOrderImg. It returns early when default images are already
		// chosen and otherwise flips the stored pair.
		if(unOrderDynamicImg) return;
		
		unOrderDynamicImg=!unOrderDynamicImg;

		ClientLocalSet set=getLocalSet();
		boolean dynamicOrderImg = set.isUnOrderDynamicOrderImg();
		Log.i(TAG, "dyamicOrderImg 动态点餐菜品图片 选择的值："+unOrderDynamicImg+"，old值："+dynamicOrderImg+"  判断："+(unOrderDynamicImg != dynamicOrderImg));
		// Only a real change is saved and redrawn. Example: saved unOrderDynamic=false, so the
		// flag becomes true and unOrderFood becomes false.
		if(unOrderDynamicImg != dynamicOrderImg){
			set.setUnOrderDynamicOrderImg(unOrderDynamicImg);
			set.setUnOrderFood(!unOrderDynamicImg);
			unOrderTurnImg=unOrderDynamicImg?false:true;
			context.getClientSetModule().setLocalSet(set);
			updateunOrderDyamicImgBorder(unOrderDynamicImg);
			
			// The full-screen preview is emptied and shows the default background, since
			// default-image mode plays no slideshow.
			fullPlayer.clearImage();
			fullPlay.setBackGroundImage("/img/more/double_back_ground.png");
			fullPlay.repaint();
			
			unOrderPicShow.repaint();
		    }
		}

	
	/**
	 * 设置轮播图片
	 */
	private void setLocalClientTrunImg(){
		// Mirror of dyamicOrderImg for slideshow mode. It returns early when slideshow is already
		// chosen; otherwise it sets orderFood true and dynamic false when the saved value differs.
		if(turnImg) return;
		
		turnImg=!turnImg;

		ClientLocalSet set=getLocalSet();
		boolean oldTrunImg = set.isOrderFood();
		Log.i(TAG, "setLocalClientTrunImg 轮播图片 选择的值："+turnImg+"，old值："+oldTrunImg+"  判断："+(turnImg != oldTrunImg));
		// The preview player is not restarted here; the CMD_TURN_IMG case calls
		// updateDoubleScreenSet afterwards for that.
		if(turnImg != oldTrunImg){
			set.setOrderFood(turnImg);
			set.setDynamicOrderImg(!turnImg);
			dynamicImg=turnImg?false:true;
			context.getClientSetModule().setLocalSet(set);
			updateTrunViewBorder(turnImg);
			picShow.repaint();
		    }
		}
	
	
	private void setLocalClientUnOrderTrunImg(){
		// Mirror for the non-order slideshow. It returns early when already chosen; otherwise it
		// sets unOrderFood true and unOrderDynamicOrderImg false, saves them, and moves the
		// border.
		if(unOrderTurnImg) return;
		
		unOrderTurnImg=!unOrderTurnImg;

		ClientLocalSet set=getLocalSet();
		boolean oldTrunImg = set.isUnOrderFood();
		Log.i(TAG, "setLocalClientTrunImg 轮播图片 选择的值："+unOrderTurnImg+"，old值："+oldTrunImg+"  判断："+(unOrderTurnImg != oldTrunImg));
		// The CMD_UNORDER_TURN_IMG case refills fullPlayer after this returns.
		if(unOrderTurnImg != oldTrunImg){
			set.setUnOrderFood(unOrderTurnImg);
			set.setUnOrderDynamicOrderImg(!unOrderTurnImg);
			unOrderDynamicImg=unOrderTurnImg?false:true;
			context.getClientSetModule().setLocalSet(set);
			updateUnOrderTrunViewBorder(unOrderTurnImg);
			unOrderPicShow.repaint();
		}
	}

	/**
	 * 更新双屏设置
	 */
	public void updateDoubleScreenSet() {
		// Reloads both order-time fields from the settings, then starts the preview from the
		// folder when slideshow mode is set, or empties it and shows the default image when it is
		// not.
		ClientLocalSet set=getLocalSet();
		turnImg= set.isOrderFood();
		dynamicImg = set.isDynamicOrderImg();
		if(turnImg){
			showTrunImg(turnImg);
		}else{playerImg(true);}
		Log.i(TAG, "updateDoubleScreenSet 轮播图片:"+turnImg+"，动态点餐图:"+dynamicImg);
	}
	
	/**
	 * For true, puts the thick border on the food-image button and removes it from the slideshow
	 * button; for false, only the food-image border is removed.
	 */
	private void updateDyamicImgBorder(boolean bool){
		if(bool){
			dynamicIView.addBorder(new Color(-1209085), ui.scaleBorder(6));
			// A null color with a zero scaled width clears the border.
			turnImgIView.addBorder(null, ui.scaleBorder(0));
		}else{
			dynamicIView.addBorder(null, ui.scaleBorder(0));
		}
	}
	
	/**
	 * Same border swap for the non-order pair of buttons.
	 */
	private void updateunOrderDyamicImgBorder(boolean bool){
		if(bool){
			unOrderDynamicIView.addBorder(new Color(-1209085), ui.scaleBorder(6));
			unOrderTurnImgIView.addBorder(null, ui.scaleBorder(0));
		}else{
			unOrderDynamicIView.addBorder(null, ui.scaleBorder(0));
		}
	}
	
	/**
	 * For true, puts the border on the slideshow button and clears it from the food-image button.
	 */
	private void updateTrunViewBorder(boolean bool){
		if(bool){
			turnImgIView.addBorder(new Color(-1209085), ui.scaleBorder(6));
			dynamicIView.addBorder(null, ui.scaleBorder(0));
		}else{
			turnImgIView.addBorder(null, ui.scaleBorder(0));
		}
	}
	
	/**
	 * Same as updateTrunViewBorder for the non-order buttons.
	 */
	private void updateUnOrderTrunViewBorder(boolean bool){
		if(bool){
			unOrderTurnImgIView.addBorder(new Color(-1209085), ui.scaleBorder(6));
			unOrderDynamicIView.addBorder(null, ui.scaleBorder(0));
		}else{
			unOrderTurnImgIView.addBorder(null, ui.scaleBorder(0));
		}
	}
    
    private void changeSwitchTime(int time){
    	// Only a new period is saved. It is then pushed to the double screen if one exists, and
    	// the preview player is rebuilt only when isOrderFood is set, so a running full-screen
    	// preview keeps its old speed.
    	if(localSet.getSwitchImageTime() != time){
			localSet.setSwitchImageTime(time);
			moreMainView.getContext().getClientSetModule().setLocalSet(localSet);
			IDoubleScreen doubleScreen=moreMainView.getContext().getMainViewModule().getDoubleScreen();
	    	if(doubleScreen!=null){
	    		doubleScreen.updateSet(localSet);
	    	}
			// updateSet reads the new speed from localSet.
			if(localSet.isOrderFood()){
			updateSet(localSet);
	    	}
    	}
    }
    
    /**
	 * 订单数据模拟
	 */
	private OrderFoodInfo orderFoodInfo;

	/**
	 * Fills orderFoodInfo with the fixed sample rows. The object is reused and its food list
	 * cleared first, so repeated calls do not add duplicate items.
	 */
	private void initFood(){
		if(orderFoodInfo == null){
			orderFoodInfo=new OrderFoodInfo();
		}
		// Clearing before adding keeps the list at the ten rows of getFoodData.
		orderFoodInfo.getFoods().clear();
		List<ScreenSingleOrderItem> screendatas = new ArrayList<ScreenSingleOrderItem>();
		Object[][] foods = getFoodData();
		orderFoodInfo.getNeedMoney();
		for (int i = 0; i < foods.length; i ++) {
			ScreenSingleOrderItem orderItem=new ScreenSingleOrderItem();
			Object[] obj = foods[i];
			//名称，金额，数量，是否实际菜品，实际名称
			orderItem.setName(String.valueOf(obj[0]));
			orderItem.setMoney(String.valueOf(obj[1]));
			// Each row stores its values as strings. Quantity "1" parses to 1.0f and
			// "true"/"false" parse to the realItem flag.
			orderItem.setNum(Float.parseFloat(String.valueOf(obj[2])));
			orderItem.setRealItem(Boolean.parseBoolean(String.valueOf(obj[3])));
			orderItem.setRealName(String.valueOf(obj[4]));
			
			screendatas.add(orderItem);
		}
		// Fixed sample amounts: 18888 minus the discount of 8 gives the 18880 set as the real
		// money.
		orderFoodInfo.setNeedMoney(18888);
		orderFoodInfo.setDiscountMoney(8);
		orderFoodInfo.setRealMoney(18880);
		
		orderFoodInfo.getFoods().addAll(screendatas);
		
	}
	/**
	 * Sample rows of name, amount, quantity, real-item flag and display name. Rows marked false
	 * have amount "0" and a numbered display name such as "1 红烧肉×1", and follow the set meal row.
	 */
	private Object[][] getFoodData(){
		Object[][] foods = {{"鱼香肉丝", "38.00", "1", "true", "鱼香肉丝"}, 
				{"红烧肉套餐", "68.00", "1", "true", "红烧肉套餐" },
				{"红烧肉", "0", "1", "false", "1 红烧肉×1" }, 
				{"凉拌海带丝", "0", "1", "false", "2 凉拌海带丝×1"},
				{"可乐", "0", "1", "false", "3 可乐×1"},
				{"米饭", "0", "1", "false", "4 米饭×1"},
				{"水煮肉", "68.00", "1", "true", "水煮肉"},
				{"一品鲜羊肉拼盘(大份)", "88.00", "1", "true", "一品鲜羊肉拼盘(大份)"},
				{"土豆烧牛肉", "58.00", "1", "true", "土豆烧牛肉"},
				{"普山贡茶", "899.00", "1", "true", "普山供茶"}
		};
		return foods;
	}
	
	/**
	 * 下载图片
	 */
	private void downFoodPic(){
		// Clears both status labels before queuing a new DownPicTask; each click queues another
		// task.
		downPicInfoIng.setText("");
		downdate.setText("");
		// The task runs through the client task module, which calls doTask with a PxClient or
		// null.
		context.getClientTaskModule().addClientTask(new DownPicTask());
	}
	
	/**
	 * Background task that asks the server to download food pictures, polls its progress, and on
	 * success saves the result time and state into the settings.
	 */
	class DownPicTask extends BaseRunTask implements PermissionClientTask{

		@Override
		protected void subRun() {
			
		}

		@Override
		public int doTask(PxClient pc, int action) {
			// Returns 0 when pc is null, after showing a connection-failure message; otherwise it
			// returns the code from exeDown.
			int err = 0;
			if(pc != null){
				err = exeDown(pc);
			}else{
				updateState("连接服务器失败");
			}
			return err;
		}

		@Override
		public void onCancelUpgradePermission(int action) {
			
		}
		
		/**
		 * Updates the status label through ui.invokeLater, then lays out the download frame again
		 * if it has been built.
		 */
		private void updateState(final String state){
			context.getUiBuilder().invokeLater(new Runnable() {
				
				@Override
				public void run() {
					downPicInfoIng.setText(state);
					// downPicFrameLayout is only built once newDownIView has run.
					if(downPicFrameLayout != null){
						downPicFrameLayout.doLayout();
					}
				}
			});
		}
		
		public int exeDown(PxClient pc){
			// Starts the download with downFoodPic. A zero result leads to polling; a non-zero
			// result shows a failure message unless pc.isNoPermission reports a permission error,
			// in which case nothing is shown here.
			stoped = false;
			LocalSetClient localSetClient = pc.getLocalSetClient();
			// 0 means the server accepted the request.
			int err = localSetClient.downFoodPic();
			if(err == 0){
				// Polls the server every 100 ms until a finish or error state returns; stoped is
				// set false on entry and is not changed inside this loop, so leaving it depends on
				// the server reporting finish, a non-zero error code or a failed state request.
				while(!stoped){
					// Each cycle fetches the state array, then checks pc.getState(); a non-zero
					// value there ends the loop with a failure message.
					String[] state = localSetClient.getDownState();
					err = pc.getState();
					if(err == 0){
						// Arrays that are null or hold fewer than seven entries are skipped, and
						// the loop sleeps and polls again. Entry 6 is the error text and entry 7,
						// when present, the progress text.
						if(state != null && state.length > 6){
							//当前版本
							int version = NumTool.atoi(state[0]);
							//状态
						    int mstate = NumTool.atoi(state[3]);
						    //进度
						    int progress = NumTool.atoi(state[4]);
						    //错误码
						    int errCode = NumTool.atoi(state[5]);
						    //错误消息
						    String errStr = state.length > 6 ? state[6] : "";
						    //下载进度信息
						    String processStr = state.length > 7 ? state[7] : "";
						    // With no error code, not-started or connecting shows a connecting
						    // message, downloading or updating shows progress, and finish saves
						    // and returns. Any other state keeps polling.
						    if(errCode == 0){
						    	if(mstate == DoubleScreenProcessView.STATE_NOT_START || mstate == DoubleScreenProcessView.STATE_CONN){
						    		updateState("连接云服务器......");
						    	}else 
						    	if(mstate == DoubleScreenProcessView.STATE_DOWNLOADING || mstate == DoubleScreenProcessView.STATE_UPDATING){
						    		String recive = "";
						    		if(StringTool.isNotEmpty(processStr)){
						    			recive = processStr + "......";
						    		}else{
						    			recive = "数据下载中......";
						    		}
						    		
						    		// The progress text is posted only when it differs from the
						    		// label, so repeated identical states do not queue a UI update
						    		// every 100 ms.
						    		if(!downPicInfoIng.getText().equals(recive)){
						    			updateState(recive);
						    		}
						    	}else
						    	if(mstate == DoubleScreenProcessView.STATE_FINISH){
						    		// Finish is the only path that calls okClose, so settings and
						    		// the date label change only after a successful download.
						    		Log.i(TAG,"数据下载成功," + ErrManager.getErrStr(err));
						    		updateState("成功");
						    		okClose("成功");
						    		return err;
						    	}
						    	
						    }else{
						    	// The value returned here is err from pc.getState(), which is 0 on
						    	// this path; the server's error text is only shown on the label.
						    	updateState("下载失败," + errStr);
						    	return err;
						    }
						}
					}else{
						Log.i(TAG,"获取下载状态失败," + ErrManager.getErrStr(err));
						// ErrManager.getErrStr turns the client error code into the text shown on
						// the label.
						updateState("失败," + ErrManager.getErrStr(err));
						return err;
					}
					// Sets the 100 ms gap between state requests.
					IOTool.safeSleep(100L);
				}
				close();
			}else{
				// For permission errors no message is shown here; onCancelUpgradePermission has an
				// empty body.
				if(!pc.isNoPermission(err)){
					Log.i(TAG,"下载失败," + ErrManager.getErrStr(err));
					updateState("下载失败," + ErrManager.getErrStr(err));
				}
			}
			return err;
			
		}

		@Override
		public String getThreadName() {
			// Name given to the thread that runs this task.
			return "下载菜品图片线程";
		}
		
		
		public void close() {
		}
		public void okClose(String state) {
			// Stamps the current time and stores the state and date in localSet, writes the date
			// label through invokeLater, saves the settings, then passes the local food-picture
			// directory to FileTool.clearDir.
			long currentDowmImgTime=TimeTool.currentTimeMillis();
			String dowmImgTime=TimeTool.time2(currentDowmImgTime);
			String imageDownState = downPicInfoIng.getText();
			String oldImgState=localSet.getImageDownStateInfo();
			if(StringTool.isNotEmpty(imageDownState)){
				StringBuilder downTimeInfo = new StringBuilder(imageDownState);
				downTimeInfo.append("(").append(dowmImgTime).append(")");
				if(!downTimeInfo.equals(oldImgState)){
					localSet.setImageDownStateInfo(downTimeInfo.toString());
				}
			}
			// Whenever the formatted time is non-empty, the state set just above is replaced by
			// the plain state argument, so the saved state is "成功" without the time.
			if(StringTool.isNotEmpty(dowmImgTime)){
				localSet.setImageDownStateInfo(state);
				localSet.setImageDownData(dowmImgTime);
			}
			// SetTextTask is queued through invokeLater like the other label updates of this task.
			ui.invokeLater(new SetTextTask(downdate, dowmImgTime));
			if(downPicFrameLayout != null){
				downPicFrameLayout.doLayout();
			}
			// Saves the state and date, so newDownIView shows them the next time the page is
			// built.
			context.getClientSetModule().setLocalSet(localSet);
			
			String s;
			//清空
			if(context.getUiBuilder().isAndroid()){
				 // On Android the directory sits next to the "clientFoodpic" database file path;
				 // elsewhere it is the relative path pic/foodpic.
				 s = context.getDbManager().getDBFilePath("clientFoodpic") + File.separatorChar;
			}else{
				 s = "pic" + File.separatorChar + "foodpic" + File.separatorChar;
			}
			// clearDir receives the directory chosen above.
			FileTool.clearDir(new File(s));
			
		}

	}
	
	
   

}
