/*
 * Builds the shift-handover screen and drives loading and closing a shift through the client task
 * queue. The constructor builds a top strip with the shift time, the money figures and two
 * editable amount fields. Below it come the payment, business, member and button sections, all
 * filled first from DutyInfo.READER. onShow queues CMD_GET_DUTY, and doTask dispatches the queued
 * actions to getDuty or endDuty. getDuty fetches the duty, may open StartDutyView, and posts
 * updateDutyInfo through invokeLater. The two amount fields are stored locally on close while a
 * duty exists, and updateDutyInfo later prefers those stored strings over the server values.
 */
package com.px.duty.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.ElectronicScalesSet;
import com.px.client.set.IElectronicScales;
import com.px.duty.DutyInfo;
import com.px.duty.VipDuty;
import com.px.order.sheet.SheetSet;
import com.px.user.ClientDevUser;

/**
 * Serves as the right-hand view, as the task run by the client task module and as the click
 * listener for its own buttons.
 */
public class DutyMainView implements RightViewGeter, PermissionClientTask, ClickListener{
	private static final String TAG = "DutyMainView";
	
	/**
	 * Background colour of the vertical caption strips built by newVerticalLabel.
	 */
	private static final int LABEL_BACK_COLOR = 0x88464558;
	
	//------------------------------------------------------------------------
	private final PxClientModuleManager context;
	private final ILineLayout view;
	
	private DutyInfoView dutyInfoView;
	
	//-------上----------------
	private ILabel time;
	private ILabel money;
	private ITextField preMoney;//上班余额
	private ITextField imprestMoney;//备用金额
	
	//-------支付情况----------------
	private PaysView paysView;
	
	//会员信息
	private ILabel[] vipInfo;
	
	//------------------------------------------------------------------------
	private PxClient pc;
	/**
	 * Set only when getDuty receives a record and never reset; onClose saves the amount fields
	 * only while it is true.
	 */
	private boolean haveDuty = false;//是否有值班
	
	/**当前是否需要核对银台*/
	private boolean needCheck  = true;
	//------------------------------------------------------------------------
	
	public DutyMainView(PxClientModuleManager context){
		this.context = context;
		UiBuilder ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		
		// addUp must run before updateDutyInfo, because it creates the time and money labels and
		// both amount fields.
		addUp(ui);
		
		ILineLayout down = ui.newVerticalLineLayout();
		down.setBackGroundColor(0x99FFFFFF);
		addPayView(ui, down);
		addInfoView(ui, down);
		
		addVipInfoView(ui, down);
		addButtonView(ui, down);
		
		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		
		// Runs after every add* call because it writes into paysView, dutyInfoView and vipInfo.
		// The labels keep the READER values until loadDutyInfo's result is posted.
		updateDutyInfo(DutyInfo.READER);
	}
	
	@Override
	public void onShow() {
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		//709: 开班权限
		if(context.getClientSetModule().checkPermission(709)){
			// Without this permission nothing is loaded, and the labels keep whatever they
			// currently show.
			loadDutyInfo();
		}else{
			context.getMainViewModule().showToast("当前角色无需开班!");
		}
	}
	
	public void loadDutyInfo(){
		// The task module later calls doTask with this action code.
		context.getClientTaskModule().addClientTask(this, CMD_GET_DUTY);
	}
	
	@Override
	public void onClose() {
		ClientSetModule db = context.getClientSetModule();
		// The stored strings are read back by updateDutyInfo, where a non-empty stored value
		// replaces the server amount.
		if(haveDuty){
			//存储值班相关信息
			db.putData("dutyPreMoney", preMoney.getText());
			db.putData("dutyImprestMoney", imprestMoney.getText());
		}
	}

	@Override
	public IView getView() {
		return view;
	}
	
	/**
	 * Adds a white caption and a bordered numeric field to the given row and returns the field.
	 * The field sits in its own frame, so the border and the five-unit side margins wrap only the
	 * input.
	 */
	private ITextField addInput(UiBuilder ui, ILineLayout line, Font font, String text){
		//------
		ILayout frame = ui.newFrameLayout();
		ITextField ret = ui.newTextField();
		ret.setInputType(8194);
		ret.setEditFilter(new NumEditFilter(2, 0d, 2147483647d));
		ret.setFont(font);
		ret.setEmptyBackGround(true);
		//------
		ILabel label = ui.newLabel(text, font);
		label.setForeGround(Color.WHITE);
		line.add(label, new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		//-----
		int margin = ui.scaleBorder(1);
		//---padding左右也有
		frame.add(ret, new LayoutParams(-1, -2).setMargins(margin * 5, 0, margin * 5, 0).setGravity(16));
		frame.addBorder(Color.GRAY, margin);
		line.add(frame.toJPanel(), new LayoutParams(ui, 110, 32).setScaleMargins(ui, 5, 0, 0, 0));
		return ret;
	}
	
	/**
	 * Builds the top strip: the time and operator label on the first line, then the money label
	 * followed by the two amount fields.
	 */
	private void addUp(UiBuilder ui){
		Font font = ui.newScaleFont(16);
		Color color = Color.WHITE;
		//----
		IFrameLayout title = ui.newFrameLayout();
		title.setBackGroundColor(0x99414259);
		
		ILineLayout center = ui.newVerticalLineLayout(); 
		
		center.add(time = ui.newLabel(" ", font), new LayoutParams(-1, -2));
		time.setForeGround(color);
		
		ILineLayout down = ui.newLineLayout(); 
		down.add(money = ui.newLabel(" ", font), new LayoutParams().setGravity(16));
		money.setForeGround(color);
		preMoney = addInput(ui, down, font, "上班余额：");
		imprestMoney = addInput(ui, down, font, "备用金额：");
		center.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));
		title.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 17, 0, 0));
		
		view.add(title.toJPanel(), new LayoutParams(-1, ui.scaleFont(95)));
	}
	
	/**
	 * Writes one DutyInfo into every widget. The constructor calls it directly; getDuty posts it
	 * through invokeLater.
	 */
	private void updateDutyInfo(DutyInfo di){
		//经理-19：02-20：02，经理收到押金199元
		time.setText("当班时间："+TimeTool.time2(di.getStartTime())+
				"　　至　　"+TimeTool.time2(di.getEndTime()) + "　" +
				"开班人："+di.getName() + "　收到押金："+ NumTool.floatString(di.getRecieveDeposit()));
		//应收-500.00	实收-500.00	使用押金-00.00
		money.setText("应收金额："+NumTool.floatString(di.getOldNeedMoney())+
				"　实收金额："+NumTool.floatString(di.getNeedMoney())+"　使用押金："+
				NumTool.floatString(di.getBillDeposit()));
		
		// Server amounts are set first and then overwritten by any stored string. For example, a
		// saved "200" under dutyPreMoney wins over the server's preMoney.
		preMoney.setText(NumTool.floatString(di.getPreMoney()));
		imprestMoney.setText(NumTool.floatString(di.getImprestMoney()));
		
		//优先使用本地保存的金额
		ClientSetModule pcs = context.getClientSetModule();
		String pre = pcs.getStringData("dutyPreMoney");
		String impress = pcs.getStringData("dutyImprestMoney");
		
		if(StringTool.isNotEmpty(pre)){
			preMoney.setText(pre);
		}
		
		if(StringTool.isNotEmpty(impress)){
			imprestMoney.setText(impress);
		}
		
		paysView.setPays(di.getPays(), di.getVipDuty());
		dutyInfoView.updateInfo(di);
		//---vip info
		String[] datas = getVipInfo(di.getVipDuty());
		// vipInfo was sized from getVipInfo as well, so both arrays have the same length and
		// order.
		for(int i=0; i < datas.length; i++){
			vipInfo[i].setText(datas[i]);
		}
		view.doLayout();
	}
	
	//------------------------------------------------------------------------
	private static final int CMD_GET_DUTY = 1;
	private static final int CMD_END_DUTY = 2;
	private static final int CMD_OPEN_MONEY_BOX = 3;
	
	@Override
	public int doTask(PxClient pc, int action) {
		int err = 0;
		// Kept for onClick and uploadDeviceInfo; until the first task runs, the field has not been
		// set.
		this.pc = pc;
		switch(action){
		case CMD_GET_DUTY:
			err = getDuty(pc);
			break;
		case CMD_END_DUTY:
			err = endDuty(pc);
			break;
		// Any other action, including CMD_OPEN_MONEY_BOX, leaves err at 0.
		default:
			break;
		}
		return err;
	}
	
	private int getDuty(PxClient pc){
		// needCheck is whatever setNeedCheck last stored, true by default.
		DutyInfo di = pc.getServiceClient().getDutyInfo("", needCheck);
		int code = pc.getState();
		// A no-permission code is returned as the task result, and the labels are not refreshed.
		if(pc.isNoPermission(code)){
			return code;
		}
		// With no record, an empty DutyInfo is still displayed. haveDuty stays false, so onClose
		// will not store the amount fields.
		if(di == null){
			di = new DutyInfo();
			//10094: 没有班次
			if(code == 10094){
				if(context.getClientSetModule().checkPermission(709)){
					this.startDutyView = new StartDutyView(context, this);
					this.startDutyView.show();
				}
			}else{
				context.getMainViewModule().showToast("获取班次信息失败，"+ErrManager.getErrStr(code)+"!");
			}
		}else{
			haveDuty = true;
		}
		//--update SheetSheet for view or rate
		final DutyInfo mDutyInfo = di;
		// calcMoney changes di in place, so the rate-adjusted figures are what the posted update
		// displays.
		checkSheetSet(di);
		// Widget updates are posted to the UI builder rather than run inside this task.
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				updateDutyInfo(mDutyInfo);
			}
		});
		// Every path except no-permission returns 0, including a failed fetch that has already
		// shown a toast.
		return 0;
	}
	
	private void checkSheetSet(DutyInfo di){
		if(di != null){
			SheetSet ss = context.getClientSetModule().getSheetSet();
			if(ss != null){
				if(ss.isRateEnable()){//使用汇率,这时要跟新汇率值
					di.calcMoney(ss);
				}
			}
		}
	}
	
	private StartDutyView startDutyView;
	
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	
	private int endDuty(PxClient pc){
		// Sends the handover with the two amount fields parsed by NumTool.atof and with empty or
		// zero values for the other arguments, with saveOnly set to true.
		int code = pc.getServiceClient().endDuty(""/*wxyId*/, ""/*serialNumber*/, 0.0f/*moneyBox*/, 
				NumTool.atof(imprestMoney.getText())/*imprestMoney*/, ""/*pwd*/, 
				true/*saveOnly*/, NumTool.atof(preMoney.getText())/*preMoney*/);
		// Runs after every handover attempt, whatever the result code.
		uploadDeviceInfo();
		if(code == 0){
			context.getMainViewModule().showToast("交班成功");
			// The client is marked as quit one second after the success toast.
			IOTool.safeSleep(1000);
			context.getClientRuntimeModule().setQuited(true);
		}else if(pc.isNoPermission(code)){
			//有权限冲突, do nothing
		}else if(code == 10094 && context.getClientSetModule().checkPermission(709)){
			// With no shift and permission 709, the start-shift dialog opens and the code is
			// cleared to 0.
			this.startDutyView = new StartDutyView(context, this);
			this.startDutyView.show();
			code = 0;
		}else{
			// Other failures show a toast built from pc.getState() and return 0. Only
			// no-permission codes leave this method non-zero.
			context.getMainViewModule().showToast("交班失败，"+ErrManager.getErrStr(pc.getState())+"!");
			code = 0;
		}
		return code;
	}
	
	/**
	 * Reports three things: the device id, empty when no dev user exists; the double-screen flag;
	 * and a scale name. The scale name is empty unless the scale is enabled for ordering or
	 * modifying, and any type other than TYPE_ACS_30AB gets the second name.
	 */
	private void uploadDeviceInfo(){
		ClientLocalSet cl = context.getClientSetModule().getLocalSet();
		ClientDevUser cdu = context.getClientSetModule().getDevUser();
		String devid = "";
		if(cdu != null){
			devid = cdu.getDevId();
		}
		ElectronicScalesSet essType = context.getDeviceModule().getElectronicScalesSet();
		String essName = "";
		if(essType.isEnableOnOrder() || essType.isEnableOnModify()){
			if(essType.getType() == IElectronicScales.TYPE_ACS_30AB){
				essName = "大华ACS-30Ab";
			}else{
				essName = "顶尖PBX-OS2CX";
			}
		}
		// Uses the pc field set in doTask, so this is only reached from a task.
		pc.getServiceClient().deviceUpload(devid,
				cl.isDoubleScreen(),
				essName);
	}
	
	private void addPayView(UiBuilder ui, ILineLayout down){
		ILayout left = newVerticalLabel(ui, ui.newScaleFont(16), "本班收款情况");
		ILineLayout pays = ui.newLineLayout();
		pays.add(left.toJPanel(), new LayoutParams(ui.scaleFont(50), -1));
		paysView = new PaysView(ui);
		pays.add(paysView.getView(), new LayoutParams(0, -1).setWeight(1));
		// Only this section gets weight 1, so it takes the height left over by the info, member
		// and button sections.
		down.add(pays, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 20, 10, 10, 0));
	}
	
	private void addInfoView(UiBuilder ui, ILineLayout down){
		ILayout left = newVerticalLabel(ui, ui.newScaleFont(16), "营业情况");
		ILineLayout info = ui.newLineLayout();
		info.add(left.toJPanel(), new LayoutParams(ui.scaleFont(50), -1));
		dutyInfoView = new DutyInfoView(ui);
		info.add(dutyInfoView.getView(), new LayoutParams(0, -1).setWeight(1));
		down.add(info, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 10, 0));
	}
	
	private ILayout newVerticalLabel(UiBuilder ui, Font font, String text){
		IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(LABEL_BACK_COLOR);
		ILineLayout labels = ui.newVerticalLineLayout();
		
		// One label per character stacks the caption vertically; for example, "营业情况" becomes four
		// labels.
		for(int i=0; i < text.length(); i++){
			ILabel label = ui.newLabel(text.substring(i, i+1), font);
			label.setForeGround(Color.WHITE);//字体颜色
			labels.add(label);
		}
		//---
		frame.add(labels, new LayoutParams(17).setScaleMargins(ui, 0, 5, 0, 5));
		
		return frame;
	}
	
	private void addVipInfoView(UiBuilder ui, ILineLayout down){
		ILineLayout line = ui.newLineLayout();
		//------
		ILayout left = newVerticalLabel(ui, ui.newScaleFont(16), "会员情况");
		line.add(left.toJPanel(), new LayoutParams(ui.scaleFont(50), -1));
		//-------------------------------------------
		ILineLayout right = ui.newVerticalLineLayout();
		right.setBackGroundColor(0x99FFFFFF);
		
		// READER supplies both the label count and the initial texts. Its six strings give
		// lineSize 3, so new rows start at indexes 0 and 3.
		String[] datas = getVipInfo(VipDuty.READER);
		//---add
		int size = datas.length;
		vipInfo = new ILabel[size];
		
		Font font = ui.newScaleFont(18);
		ILayout vipLine = null;
		int lineSize = size/2;
		// This single LayoutParams instance is shared by every label in both rows.
		LayoutParams lp = new LayoutParams(16).setWeight(1);
		for(int i=0; i < size; i++){
			vipInfo[i] = ui.newLabel(datas[i], font);
			if(i == 0 || i == lineSize){
				vipLine = ui.newLineLayout();
				right.add(vipLine, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 18, 0, 5));
			}
			if(vipLine != null){
				vipLine.add(vipInfo[i], lp);
			}
		}
		line.add(right.toJPanel(), new LayoutParams(0, -1).setWeight(1));
		//------------
		down.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 10, 0));
	}
	
	/**
	 * Image button whose clicks go to this view's onClick, with the action code set as its action
	 * command.
	 */
	private IImageButton createButton(String img, int action){
		UiBuilder ui = context.getUiBuilder();
		IImageButton bt = ui.newImageButton(img,/*press*/null, /*focus*/null);
		bt.setActionCommand(action);
		bt.setOnClickListener(this);
		return bt;
	}
	
	/**
	 * Both the frame and its centred label get the action as id and this listener, so a click on
	 * either reaches onClick with the same id.
	 */
	private IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font, Color color, int action){
		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		//---------------------
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);
		return fl.toJPanel();
	}
	
	private void addButtonView(UiBuilder ui, ILineLayout down){
		ILayout bottom = ui.newFrameLayout();
		int height = ui.scaleFont(60);
		int width = ui.scaleFont(140);
		//1022: 开钱箱权限
		if(context.getClientSetModule().checkPermission(1022)){
			IFrameLayout left = ui.newFrameLayout();
			left.add(createButton("/img/kaiqianxiang.png", CMD_OPEN_MONEY_BOX).getView(), 
					new LayoutParams(width, height));
			bottom.add(left);
		}
		IView v = newButton(ui, "/img/pay_yes.png", "交班并退出", 
				ui.newScaleFont(26),Color.WHITE, 
				CMD_END_DUTY);
		// The handover button is 386 scaled units wide and shares the height computed above.
		bottom.add(v, new LayoutParams(ui.scaleFont(386), height).setGravity(1));
		down.add(bottom, new LayoutParams(-1, height).setScaleMargins(ui, 20, 20, 20, 10));
	}
	
	/**
	 * 获取vip信息
	 */
	private String[] getVipInfo(VipDuty vd){
		//会员开卡数 22		充值金额 12365.00	会员卡　押金 95.0
		//充值赠送金额 88.0	充值赠送积分 88	退卡金额 32.00
		String[] datas = {
			"会员开卡数 " + vd.getVipAddCount(),
			"充值金额 " +  NumTool.floatString(vd.getVipRechargeCount()),
			"会员卡押金 " +  NumTool.floatString(vd.getVipDeposit()),
			
			"充值赠送金额 " +  NumTool.floatString(vd.getVipRechargeGiftMoney()),
			"充值赠送积分 " + vd.getVipRechargeGiftScore(),
			"退卡金额 " +  NumTool.floatString(vd.getVipWithdrawal())
		};
		// The order fixes which label shows which value: three per row, matching lineSize in
		// addVipInfoView.
		return datas;
	}
	
	//---------------------------------------------------------------------
	@Override
	public RightViewGeter reLoad() {
		// Closes any start-shift dialog this instance opened, then returns a new instance that
		// rebuilds every widget from READER.
		if(startDutyView != null){
			startDutyView.close();
		}
		return new DutyMainView(context);
	}
	
	@Override
	public void onClick(IView view) {
		switch(view.getId()){
		case CMD_END_DUTY:
			Log.d(TAG, "点击 交班");
			// The handover is queued, so endDuty runs in doTask rather than in this handler.
			context.getClientTaskModule().addClientTask(this, CMD_END_DUTY);
			break;
		case CMD_OPEN_MONEY_BOX:
			Log.d(TAG, "点击 开钱箱");
			// Passes the pc field stored by the last doTask call.
			context.getClientPrintModule().openMoneyBox(pc);
			break;
		default :
			break;
		}
	}

	/**
	 * set需要核对银台值
	 * @param needCheck
	 */
	public void setNeedCheck(boolean needCheck) {
		// Read by the next getDuty call and sent as the check flag of getDutyInfo.
		this.needCheck = needCheck;
	}
}
