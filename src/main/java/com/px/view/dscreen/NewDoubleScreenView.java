/*
 * Drives a customer-facing second-screen window that shows either an order view or a full-screen
 * advert player. The constructor builds an undecorated, always-on-top frame whose allView holds
 * one child at a time: the order view (order details on the left; on the right an image player
 * with a QR overlay above three money rows) or fullPlayFrame. Order changes arrive through
 * updateOrderFoodInfo, which calls set() to restore the order view, record whether items exist and
 * reset the idle clock. After show() submits this object as a runtime task, doTask polls and
 * switches to full-screen play once 30 s pass with no data. Every view change is pushed to
 * AndroidDoubleScreen.onUpdateView, and hasData and beiginCurrentTime are shared between UI calls
 * and the loop thread.
 */
package com.px.view.dscreen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ImagePlayer;
import com.chen.ui.LayoutParams;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.PxClient;
import com.px.client.db.AndroidDoubleScreen;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.ClientTask;
import com.px.client.db.FindFileTool;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.PxClientModuleManager;

import java.io.ByteArrayInputStream;
import java.util.Stack;

public class NewDoubleScreenView extends BaseRunTask  implements IDoubleScreen {

	private static final String defaultBKImage = "/img/double_back_ground.png";
	/**
	 * True from a non-null showQrCode until closeQrCode; while true, hideQrCode does nothing, so
	 * the QR overlay stays up through image and settings changes.
	 */
	private boolean qrShoing = false;
	private final UiBuilder mui;
	private final IFrame frame;
	private final ImagePlayer player;
	private final ImagePlayer fullPlayer;
	private final ILineLayout allView;
	private final LayoutParams allParams;
	/**
	 * The fields from here to qrCodeBgPic are created once by addAllView and stay null until it
	 * runs.
	 */
	private ILineLayout view;
	private IFrameLayout rightPlay;
	private ILineLayout left;
	private ILineLayout right;
	private ILineLayout price;
	private ILabel priceTotalLabel;
	private ILabel discountMoneyLabel;//优惠金额
	private ILabel realMoneyLabel;
	private IFrameLayout fullPlayFrame;
	private ILineLayout picView;
	private Color moneyColor;
	private ILayout qrCodePic;
	private ILayout qrCodeBgPic;
	private final PxClientModuleManager context;

	private final AndroidDoubleScreen androidDoubScreen;
	private String qrCode;
	private final PicTool picTool;
	private final UiBuilderWrap ui;
	/**
	 * Copied from isOrderFood in updateSet, but from isUnOrderFood in the idle loop.
	 */
	private boolean enableTrunPlay = false;
	private boolean enableOrderTrunPlay = false;
	private OrderFoodInfoView orderFoodInfoView;
	private long beiginCurrentTime = 0; // start of the idle period
	/**
	 * Set once the idle loop has switched to full-screen play, so later 30 s windows do not switch
	 * again; updateSet (when order food is off) and updateOrderFoodInfo(null) clear it to re-arm
	 * the switch.
	 */
	private boolean threadFullTrunPlay = false;
	/**
	 * Records which child allView holds: true for the order view, false for fullPlayFrame; set()
	 * reads it to switch back.
	 */
	private boolean noraml = true;
	/**
	 * Written by set() on the caller's thread and polled by doTask; read and written through the
	 * synchronized accessors.
	 */
	private boolean hasData = false;

	private ClientLocalSet getLocalSet(){
		return this.set;
	}

	private void setLocalSet(ClientLocalSet set){
		this.set = set;
	}

	/**
	 * The null check makes repeated calls from updateView cheap: the frame and its player link are
	 * built only once.
	 */
	private void addFullPlayView(UiBuilder mui) {
		if(this.fullPlayFrame==null){
			fullPlayFrame = ui.newFrameLayout();
			this.fullPlayFrame.setBackGroundImage(defaultBKImage);
			this.fullPlayFrame.setBackImageMode((byte) 1);
			this.fullPlayFrame.setVisibility(0);
			this.fullPlayFrame.setBackGroundColor(Color.BLUE.getRGB());
			this.fullPlayer.add(fullPlayFrame);
		}
	}

	/**
	 * The money labels are created before initRight because addLine places those same label
	 * objects into the price rows; in the reverse order null labels would be added.
	 */
	private void addAllView(UiBuilder mui) {
		if (this.view == null) {
			view = ui.newLineLayout();
			rightPlay = ui.newFrameLayout();

			rightPlay.setBackImageMode((byte) 1);
			moneyColor = new Color(250, 140, 0);
			picView = ui.newLineLayout();
			priceTotalLabel = ui.newScaleBoldLabel("0.00", new Color(62, 60, 74), 25);
			discountMoneyLabel = ui.newScaleBoldLabel("0.00", new Color(62, 60, 74), 25);
			realMoneyLabel = ui.newScaleBoldLabel("0.00", moneyColor, 36);
			realMoneyLabel.setForeGround(moneyColor);
			String defaultImage = defaultBKImage;
			rightPlay.setBackGroundImage(defaultImage);
			rightPlay.setBackImageMode((byte) 1);
			rightPlay.setVisibility(0); 			
			player.add(rightPlay);

			left = ui.newVerticalLineLayout();
			right = ui.newVerticalLineLayout();
			qrCodePic = ui.newFrameLayout();
			qrCodePic.setBackImageMode((byte) 1);
			qrCodePic.setBackGroundImage(defaultBKImage);
			qrCodeBgPic = ui.newFrameLayout();
			qrCodeBgPic.setBackGroundColor(0x85000000);
			// qrShoing is still false here, so both overlay layers start hidden.
			hideQrCode();

			rightPlay.add(qrCodeBgPic.toJPanel(), new LayoutParams(-1, -1).setGravity(17));
			// Side of the square QR area before scaling: 360 on Android, 256 elsewhere.
			int i=ui.isAndroid() ? 360 : 256;
			qrCodeBgPic.add(qrCodePic.toJPanel(),new LayoutParams(ui.scaleFont(i),
					ui.scaleFont(i)).setGravity(17));
			
			initRight(ui, right, rightPlay);

			initLeft(ui, left);

			// Width weights 463 and 543 give the left column 463/1006, about 46% of the width,
			// less its scaled 18-unit right margin.
			this.view.add(left.toJPanel(), new LayoutParams(0, -1).setWeight(463)
					.setMargins(0, 0, ui.scaleFont(18), 0));

			this.view.add(right.toJPanel(), new LayoutParams(0, -1).setWeight(543));
			this.view.setBackGroundColor(new Color(236,236,236).getRgb());
		}
	}

	/**
	 * addAllView and addFullPlayView must run before the allView.add calls because they create
	 * view and fullPlayFrame. Both players share one callback, so every image change is pushed to
	 * the Android mirror.
	 */
	public NewDoubleScreenView(PxClientModuleManager context, UiBuilder mui, int width,
			int height) {
		this.mui = mui;
		ui = new UiBuilderWrap(mui, width, height);
		this.context = context;
		set = context.getClientSetModule().getLocalSet();
		frame = ui.newFrame();
		frame.setNoTask();
		frame.setUndecorated(true);
		frame.setAlwaysOnTop(true);
		player = new ImagePlayer(mui, defaultBKImage);
		fullPlayer = new ImagePlayer(mui, defaultBKImage);
		allView = ui.newLineLayout();
		// One params object, width 0 with a weight, is shared by both children; whichever child
		// allView holds fills it.
		allParams = new LayoutParams(0, -1).setWeight(1024);
		addAllView(mui);
		addFullPlayView(mui);
		allView.add(view.toJPanel(), allParams);
		allView.add(fullPlayFrame.toJPanel(), allParams);
		frame.add(allView.toJPanel());
		this.picTool = new PicTool(context);

		// The idle clock starts at construction, so doTask measures from here until a set() call
		// resets it.
		beiginCurrentTime = TimeTool.currentTimeMillis();
		androidDoubScreen = new AndroidDoubleScreen(context, allView);
		Runnable task=new Runnable() {
			public void run() {
				androidDoubScreen.onUpdateView(allView);
			}
		};
		player.setUpdateImageCallBack(task);
		fullPlayer.setUpdateImageCallBack(task);
	}

	/**
	 * Order: stop the Android mirror and players, then dispose the frame, then end the idle-watch
	 * loop.
	 */
	public void close() {		
		this.androidDoubScreen.close();
		player.stop();
		fullPlayer.stop();
		frame.dispose();	
		stop();
	}

	private final static String TAG = "NewDoubleScreenView";

	/**
	 * The frame is placed at x=0 when doubleScreenFirst is true, otherwise just right of the main
	 * screen, for example x=1920 on a 1920-wide display. set(null) marks no data and restarts the
	 * idle clock just before the loop task is submitted.
	 */
	public void show(ClientLocalSet set) {
		updateView(true);
		updateSet(set);
		boolean firstScreen=context.getClientSetModule().getSetDb().get("doubleScreenFirst", false);
		frame.setBounds(firstScreen ? 0 : ui.getScreenSize().width,
				0, ui.getWindowWidth(),
				ui.getWindowHeight());
		frame.setVisible(true);
		set(null);
		context.getClientRuntimeModule().excute(this);
	}
	private ClientLocalSet set;

	/**
	 * Dereferences set at once, so it must not be null. When isOrderFood is true the overlay is
	 * hidden (unless a QR is showing) and the players reload; otherwise the order view returns
	 * with the default background and the full-screen switch is re-armed.
	 */
	public void updateSet(ClientLocalSet set) {
		setLocalSet(set);
		this.qrCode = set.getQrcodePath();
		updateQrCode();
		this.enableTrunPlay = set.isOrderFood();
		if(this.enableTrunPlay){
			hideQrCode();
			updatePlayer(set);
		}else{
			setPlayBackGroundDefualtImage();
			updateView(true);
			this.threadFullTrunPlay=false;
		}		
	}
	/**
	 * Runs on the UI thread via invokeLater. It rebuilds views only if they are missing and swaps
	 * the single child of allView. Full mode reloads fullPlayer from the stored settings before
	 * attaching it, and both modes end by mirroring allView.
	 */
	private void updateView(final boolean isNormal) {
		ui.invokeLater(new Runnable() {
			public void run() {
				addAllView(mui);
				addFullPlayView(mui);
				if(isNormal){
					allView.removeAll();
					allView.add(view.toJPanel(), allParams);
					allView.doLayout();
					allView.repaint();
					noraml = true;
				}else{					
					updateFullPlayer(getLocalSet());
					allView.removeAll();
					allView.add(fullPlayFrame.toJPanel(), allParams);
					allView.doLayout();
					allView.repaint();					
					noraml = false;
				}
				androidDoubScreen.onUpdateView(allView);
			}
		});
	}
	/**
	 * Unlike the CImage and default variants, this variant does not hide the QR overlay.
	 */
	public void setPlayBackGroundImage(String picfile){
		player.clearImage();
		rightPlay.setBackGroundImage(picfile);
		rightPlay.repaint();
	}

	public void setPlayBackGroundImage(CImage picfile){
		player.clearImage();
		rightPlay.setBackGroundImage(picfile);
		hideQrCode();
		rightPlay.repaint();
	}
	public void setPlayBackGroundDefualtImage(){
		player.clearImage();
		hideQrCode();
		rightPlay.setBackGroundImage(defaultBKImage);
		rightPlay.repaint();
	}
	/**
	 * Reloads the player images and switch speed from the settings.
	 * @param set
	 */
	private void updatePlayer(ClientLocalSet set){
		// The player gets images only when isOrderFood is true and the ad directory is non-empty;
		// otherwise it stays cleared. The method always ends by reloading fullPlayer.
		player.clearImage();
		player.setSpeed(set.getSwitchImageTime());
		boolean trunImg=set.isOrderFood();
		if(trunImg){
			String dir=set.getAdImageDir();
			if(StringTool.isNotEmpty(dir)){
				player.addFiles(FindFileTool.findImages(context.getUiBuilder().isAndroid(), dir));
			}
		}
		updateFullPlayer(set);
	}
	/**
	 * Mirrors updatePlayer for the full-screen player but is gated by isUnOrderFood; each call
	 * hands fullPlayer to the runtime module's excute.
	 */
	private void updateFullPlayer(ClientLocalSet set) {
		fullPlayer.clearImage();
		fullPlayer.setSpeed(set.getSwitchImageTime());
		boolean trunImg=set.isUnOrderFood();
		if(trunImg){
			String dir=set.getAdImageDir();
			if(StringTool.isNotEmpty(dir)){
				fullPlayer.addFiles(FindFileTool.findImages(context.getUiBuilder().isAndroid(), dir));
			}
		}
		context.getClientRuntimeModule().excute(fullPlayer);
	}
	public ImagePlayer getPlayer(){
		return this.player;
	}
	/**
	 * Builds the right column top to bottom: rightPlay takes all spare height (height 0, weight
	 * 1), then a 20-unit grey strip, then the price block. Before scaling, the row heights 60, 60
	 * and 120 add to the block's 240, plus two 1-pixel split lines.
	 */
	private void initRight(UiBuilderWrap ui, ILineLayout right, IFrameLayout rightPlay) {
		
		Font labelFont = ui.newScaleFont(20);
		this.price = ui.newVerticalLineLayout();
		
		Color symboColor = new Color(62, 60, 74);
		Color priceColor = new Color(228, 228, 228);
		// Each row pairs a caption, a currency-symbol label and one of the money labels built in
		// addAllView.
		addLine(labelFont, "\u6d88\u8d39\u5408\u8ba1:", ui.newScaleBoldLabel("\u00a5", symboColor, 25), priceTotalLabel, price,
				60);
		this.price.add(ui.newSplitLine(1, 0, priceColor), new LayoutParams(-1, 1));

		addLine(labelFont, "\u4f18\u60e0\u91d1\u989d:", ui.newScaleBoldLabel("\u00a5", symboColor, 25), discountMoneyLabel,
				price, 60);
		this.price.add(ui.newSplitLine(1, 0, priceColor), new LayoutParams(-1, 1));
		addLine(labelFont, "\u5e94\u4ed8\u91d1\u989d:", ui.newScaleBoldLabel("\u00a5", moneyColor, 36), realMoneyLabel, price,
				120);
		
		ILineLayout color = ui.newLineLayout();
		right.add(rightPlay.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		right.add(color.toJPanel(), new LayoutParams(-1,ui.scaleFont(20)));
		right.add(price,new LayoutParams(-1, ui.scaleFont(240)).setMargins(ui.scaleFont(0), 0, 0, ui.scaleFont(0)));
		right.setBackGroundColor(Color.WHITE.getRGB());
		color.setBackGroundColor(new Color(236, 236, 236).getRgb());
	}

	private void initLeft(UiBuilderWrap ui, ILineLayout left) {
		this.orderFoodInfoView=new OrderFoodInfoView(ui);
		left.add(this.orderFoodInfoView.getView(), new LayoutParams(-1, -1));
	}
	public void updateOrderFoodMemoInfo(OrderFoodInfo info){
		if(this.orderFoodInfoView!=null){
			this.orderFoodInfoView.setMemo(info.getAllMethod());
			this.orderFoodInfoView.memoDoLayout();
		}
	}
	/**
	 * Does nothing until initLeft has run. Amounts are formatted with NumTool.floatString. With
	 * isDynamicOrderImg, the right pane shows the newest item's picture, or the default image when
	 * info is null. A null info also zeroes the totals, resets the memo and re-arms the
	 * full-screen switch.
	 */
	public void updateOrderFoodInfo(OrderFoodInfo info){
		if(this.orderFoodInfoView!=null){
			this.orderFoodInfoView.updateOrderFoodInfo(info);
			set(info);
			if (info != null) {				
				setPriceTotalLabel(NumTool.floatString(info.getNeedMoney()));
				setDiscountMoneyLabel(NumTool.floatString(info.getDiscountMoney()));
				setRealMoneyLabel(NumTool.floatString(info.getRealMoney()));
				this.orderFoodInfoView.setMemo(info.getAllMethod());
				price.doLayout();
				if(this.getLocalSet().isDynamicOrderImg()){
					setPicPath(info);
				}
			} else {
				setPriceTotalLabel("0.00");
				setDiscountMoneyLabel("0.00");
				setRealMoneyLabel("0.00");
				this.orderFoodInfoView.setMemo("\u6574\u5355\u5907\u6ce8:");
				price.doLayout();
				if(this.getLocalSet().isDynamicOrderImg()){
					this.setPlayBackGroundDefualtImage();
				}
				this.threadFullTrunPlay = false;
			}
			androidDoubScreen.onUpdateView(allView);
		}
	}
	/**
	 * Three cases. A null info or an empty food stack marks no data and restarts the idle clock. A
	 * non-empty stack marks data, so the loop keeps sleeping in 50 ms steps and never checks the
	 * clock.
	 */
	public void set(OrderFoodInfo info) {
		if (!noraml) {
			updateView(true);
		}
		if (info == null) {
			setBeiginCurrentTime(TimeTool.currentTimeMillis());
			setHasData(false);
			this.beiginCurrentTime = TimeTool.currentTimeMillis();
		} else if (info.getFoodStack().isEmpty()) {
			setHasData(false);
			this.beiginCurrentTime = TimeTool.currentTimeMillis();
		} else if (info.getFoodStack().size() > 0) {
			setHasData(true);
		}
	}
	/**
	 * peek takes the top of the stack, the most recently pushed item. An empty stack shows the
	 * default image, and a null stack leaves the picture unchanged.
	 */
	private void setPicPath(OrderFoodInfo info) {
		Stack<IScreenSingleOrderItem> foodStack = info.getFoodStack();
		
		if (foodStack != null) {
			if(foodStack.isEmpty()){
				setPlayBackGroundDefualtImage();
			}else{
				IScreenSingleOrderItem lastFood = foodStack.peek();
				if(lastFood != null){
					String id = lastFood.getId();
					if(StringTool.isNotEmpty(id)){
						setPicPath(id);
					}else{
						Log.i(TAG, "setPicPath Food id is null");
					}

				}

			}
		}

	}


	private void updateQrcode(BufferedImage img){
		qrCodePic.setVisibility(0);
		qrCodeBgPic.setVisibility(0);
		qrCodePic.setBackGroundImage(new CImage("", img));
		androidDoubScreen.onUpdateView(allView);;
	}
	/**
	 * A null image is ignored. qrShoing is set before the update, so a hideQrCode arriving first
	 * cannot hide the overlay; off the UI thread the update is queued.
	 */
	public void showQrCode(final BufferedImage img) {
		if (img != null) {
			this.qrShoing = true;
			if (ui.isUiThread()) {
				updateQrcode(img);
			} else {
				ui.invokeLater(new Runnable() {

					public void run() {
						updateQrcode(img);
					}
				});
			}
		}
	}
	/**
	 * The flag is cleared before hideQrCode, which only hides when qrShoing is false; updatePlayer
	 * then reloads the ad images from the stored settings.
	 */
	public void closeQrCode() {
		if (this.qrShoing) { 
			this.qrShoing = false;

			qrCodePic.setBackGroundImage(defaultBKImage);
			updatePlayer(getLocalSet());
			
			hideQrCode();
			qrCodePic.repaint();

		}
	}
	/**
	 * An empty QR path leaves the overlay as it was. A non-empty path clears the player and shows
	 * the overlay with the image at that path.
	 */
	private void updateQrCode(){
		Log.i(TAG, "updateQrCode:"+qrCode);
		if(StringTool.isNotEmpty(qrCode)){
			player.clearImage();
			qrCodePic.setVisibility(0);
			qrCodeBgPic.setVisibility(0);
			qrCodePic.setBackGroundImage(qrCode);
		}
	}

	/**
	 * Builds one horizontal row (caption, symbol, amount) and adds it to view at the scaled
	 * addHeight.
	 */
	private void addLine(Font labelFont, String leftLabel, ILabel symbolView, ILabel momeyView,
			ILineLayout view, int addHeight) {
		
		ILayout leftLayout = ui.newLineLayout();
		leftLayout.add(
				ui.newLabel(leftLabel, labelFont),
				new LayoutParams(16).setMargins(38, 0, 0, 0));
		leftLayout.add(symbolView, new LayoutParams(16).setMargins(35, 0, 0, 0));
		leftLayout.add(momeyView, new LayoutParams(16).setMargins(1, 0, 0, 0));
		view.add(leftLayout.toJPanel(), new LayoutParams(-1, ui.scaleFont(addHeight)));
	}
	public void setPriceTotalLabel(String value) {
		this.priceTotalLabel.setText(value);
	}
	public void setDiscountMoneyLabel(String value) {
		this.discountMoneyLabel.setText(value);
	}
	public void setRealMoneyLabel(String value) {
		this.realMoneyLabel.setText(value);
	}

	public IView getView() {
		return this.view.toJPanel();
	}
	/**
	 * The local PicTool cache is checked first; only on a miss is the picture fetched
	 * asynchronously from the server.
	 */
	public void setPicPath(String foodid) {
		CImage image = findPic(foodid);
		if (image != null) {
			setPlayBackGroundImage(image);
		} else {
			findPicByteByFoodId(foodid);
		}
	}
	/**
	 * The server call runs inside a client task with its PxClient. The bytes are then posted back
	 * to the UI thread, where saveImage applies them.
	 */
	public void findPicByteByFoodId(final String foodId) {
		context.getClientTaskModule().addClientTask(new ClientTask() {

			public void doTask(PxClient pc) {
				Log.i(TAG, "\u4ece\u670d\u52a1\u5668\u83b7\u53d6byte\u4fe1\u606f foodid = %s", foodId);

				final byte[] foodPicByte = pc.getLocalSetClient().findFoodPic(foodId);
				context.getUiBuilder().invokeLater(new Runnable() {

					public void run() {
						saveImage(foodId, foodPicByte);
					}
				});
			}
		});
	}


	public CImage findPic(String foodId) {
		return picTool.findCImage(foodId);
	}
	/**
	 * The bytes are decoded before they are cached, so only readable images reach PicTool and
	 * later findPic calls can hit the cache. Null bytes or a decode error fall back to the default
	 * background.
	 */
	private void saveImage(String foodId, byte[] foodPicByte) {
		if (foodPicByte != null) {
			BufferedImage img;
			try {
				img = AndroidWrapTool.read(new ByteArrayInputStream(foodPicByte));
			} catch (Throwable e) {
				Log.e(TAG, e);
				this.setPlayBackGroundDefualtImage();
				return;
			}
			picTool.saveFile(foodId, foodPicByte);
			this.setPlayBackGroundImage(new CImage("", img));
		} else {
			Log.i(TAG, "\u4ece\u670d\u52a1\u5668\u83b7\u53d6byte\u4fe1\u606f foodid = %s ,byte\u4fe1\u606f\u4e3a\u7a7a\uff0c\u663e\u793a\u9ed8\u8ba4\u56fe\u7247\u3002",
					foodId);
			this.setPlayBackGroundDefualtImage(); // default image
		}
	}
	private void hideQrCode() {
		if (!this.qrShoing) {
			Log.d(TAG,"hideQrCode");
			qrCodePic.setVisibility(4);
			qrCodeBgPic.setVisibility(4);
		}
	}
	/**
	 * Loops until BaseRunTask's stoped flag is set; subRun passes null for pc. For example, if
	 * set(null) ran at t=10000 ms and the loop checks at t=40000, the gap of 30000 triggers the
	 * switch and the clock is reset. Later windows only reset the clock until threadFullTrunPlay
	 * is cleared. Math.abs also treats a clock that jumped backward by 30 s as idle.
	 */
	public void doTask(PxClient pc) {
		while (!stoped) {
			if (isHasData()) {
				IOTool.safeSleep(50);
			} else {
				long currentTime=TimeTool.currentTimeMillis() ;
				
				if(Math.abs(currentTime-getBeiginCurrentTime()) >= 30000){ // 30 seconds idle: switch to full-screen play
					this.setBeiginCurrentTime(currentTime);
					if(!this.threadFullTrunPlay){
						updateView(false);
						setLocalSet(set);
						qrCode = set.getQrcodePath();
						this.updateQrCode();
						this.enableTrunPlay = set.isUnOrderFood();
						this.enableOrderTrunPlay = set.isOrderFood();
						// Either setting is enough to hide the overlay and reload both players.
						if((this.enableTrunPlay |this.enableOrderTrunPlay)){
							hideQrCode();
							updatePlayer(set);
						}else{
							setPlayBackGroundDefualtImage();
						}
						
						this.threadFullTrunPlay = true;
						IOTool.safeSleep(500);
					}
				}
				else{
					IOTool.safeSleep(500);					
				}
			}
		}

	}

	/**
	 * These accessors are synchronized because the UI-side calls and the loop thread both read and
	 * write these fields.
	 */
	public synchronized long getBeiginCurrentTime() {
		return beiginCurrentTime;
	}

	public synchronized void setBeiginCurrentTime(long beiginCurrentTime) {
		this.beiginCurrentTime = beiginCurrentTime;
	}
	public synchronized boolean isHasData() {
		return hasData;
	}
	public synchronized void setHasData(boolean hasData) {
		this.hasData = hasData;
	}
	@Override
	protected void subRun() {
		doTask(null);		
	}
	
	public String getThreadName() {
		return "\u53cc\u5c4f\u7ebf\u7a0b";
	}
	public AndroidDoubleScreen getAndroidDoubleScreen(){
		return this.androidDoubScreen;
	}
}
