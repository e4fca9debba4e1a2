/*
 * Runs the credit-account dialog, in which the user types a phone number or name and a password,
 * picks a matching account and confirms it. show() must run before any other method, because it
 * creates the input fields, labels and page buttons that every listener uses. Each edit in the
 * name field refreshes a suggestion popup and the match list in matchCredits. updateCreditView and
 * the page buttons keep selectedCredit within that list and show it in creditView. Confirming
 * checks the password on a client task and, if the account still has room under its limit, hands
 * the credit and password to creditInputItemView on the UI thread.
 */
package com.px.bill.view.right.dialog.credit;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.CreditInputItemView;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.credit.Credit;
import com.px.ui.DataSelect;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CreditInputView implements EditListener,ClickListener,ConfirmListener,StringClickListener,FocusListener{
	private static final String TAG = "CreditInputView";
	/**
	 * Used as button action commands and compared with view.getId() in onClick(IView).
	 */
	private static final int CMD_PRE = 1;//上一个挂账
	private static final int CMD_NEXT = 2;//下一个挂账
	private ILabel cardNum;
	private ITextField creditInput;//挂账客户
	private ITextField passwordInput;//挂账密码
	private ILineLayout creditInputLine;
	private final DataSelect<CreditLineView, CreditSelectItem> creditSelect;
	private final LayoutParams popUpLayoutParams;
	/**
	 * The text field that holds focus, or null; on-screen keyboard strings are typed into it.
	 */
	private ITextField current;
	private final CreditView creditView;
	/**
	 * Either null or a non-empty list, because updateCreditView never stores an empty list.
	 */
	private List<Credit> matchCredits;
	private Credit selectedCredit;
	private IImageButton prePage;
	private IImageButton nextPage;
	private ILabel pageInfoLabel;
	private IView pageInfoView;
	private ILayout mainLayout;
	/**
	 * Time of the last popup show, so focusLost can ignore a focus loss that the popup itself
	 * causes.
	 */
	private long showTime;
	private final CreditInputItemView creditInputItemView;

	public CreditInputView(CreditInputItemView creditInputItemView) {
		super();
		this.creditInputItemView = creditInputItemView;
		UiBuilder ui = creditInputItemView.getContext().getUiBuilder();
		SimpleViewFactory<CreditLineView> factory = new SimpleViewFactory<CreditLineView>(ui,0,50,0,0) {

			@Override
			public CreditLineView newView() {
				return new CreditLineView(ui);
			}
		};
		creditSelect = new DataSelect<CreditLineView, CreditSelectItem>(creditInputItemView.getContext().getMainViewModule(), factory );
		popUpLayoutParams = new LayoutParams();
		creditView = new CreditView(creditInputItemView.getContext().getUiBuilder(),creditInputItemView.getContext().getClientVipModule());
	}
	/**
	 * Builds the dialog layout, registers for keyboard strings and focuses the name field, whose
	 * focusGained sets current. The credit panel and page bar start with the same visibility value
	 * that updateCreditView uses when it clears the matches, so they stay that way until the first
	 * match.
	 */
	public  void show(){
		UiBuilder ui = creditInputItemView.getContext().getUiBuilder();
		IView vip = getVipInput(ui);
		IView password = getPasswordInput(ui);
		ILayout inputs = ui.newFrameLayout();
		inputs.add(vip, new LayoutParams(-1,ui.scaleFont(60)));
		inputs.add(password, new LayoutParams(-1,ui.scaleFont(60)).setGravity(80));
		
		ILineLayout upLayout = ui.newLineLayout();
		upLayout.add(inputs, new LayoutParams(0,-1).setWeight(1));
		upLayout.add(creditView.getView(), new LayoutParams(0,-2).setWeight(1).setScaleMargins(ui, 30, 0, 0, 0));
		creditView.getView().setVisibility(4);
		
		ILineLayout line = ui.newVerticalLineLayout();
		line.add(upLayout, new LayoutParams(-1,-2));
		{
			ILineLayout downLayout = ui.newLineLayout();
			cardNum = ui.newScaleLabel(" ", new Color(0xfffa8c00), 20);
			downLayout.add(cardNum, new LayoutParams(0,-2).setWeight(1).setGravity(16).setScaleMargins(ui, 30, 0, 0, 0));
			int btWidth = ui.scaleFont(66);
			int btHeight = ui.scaleFont(40);
			prePage = ui.newImageButton( "/img/UpSquare_1.png", "/img/UpSquare_0.png",null);
			nextPage = ui.newImageButton( "/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
			prePage.setActionCommand(CMD_PRE).setOnClickListener(this);
			nextPage.setActionCommand(CMD_NEXT).setOnClickListener(this);
			
			ILineLayout pageInfo = ui.newLineLayout();
			pageInfo.setBackGroundColor(0);
			pageInfoLabel = ui.newScaleLabel("1/1", Color.WHITE, 14);
			pageInfo.add(pageInfoLabel, new LayoutParams(16).setScaleMargins(ui, 5, 0, 0, 0));
			pageInfo.add(prePage.getView(), new LayoutParams(btWidth,btHeight).setScaleMargins(ui, 20, 0, 20, 0));
			pageInfo.add(nextPage.getView(), new LayoutParams(btWidth,btHeight));
			pageInfoView = pageInfo.toJPanel();
			downLayout.add(pageInfoView, new LayoutParams(0,-2).setWeight(1).setScaleMargins(ui, 30, 0, 0, 0));
			pageInfoView.setVisibility(4);
			line.add(downLayout, new LayoutParams(-1,-2).setScaleMargins(ui,0,25,0, 0));
		}
		IFrameLayout frame = ui.newFrameLayout();
		frame.add(line, new LayoutParams(-1,-2).setGravity(16));
		mainLayout = frame;
		creditInputItemView.getPayInputView().showDialog(this, mainLayout, creditInputItemView.getName());
		creditInputItemView.getPayInputView().setStringClickListener(this);
		creditInput.requestViewFocus();
	}
	/**
	 * An empty or null result with no earlier matches does nothing, so the label keeps its text.
	 * With earlier matches it clears them, and the label becomes blank for empty input or a
	 * not-found message otherwise. A non-empty result keeps the current selection if it is in the
	 * new list. For example, with B selected and the new list [A, B, C], B stays selected and the
	 * page reads 2/3.
	 */
	private void updateCreditView(List<Credit> matchCredits){
		if(matchCredits == null || matchCredits.isEmpty()){
			if(this.matchCredits == null || this.matchCredits.isEmpty()){
				return;
			}
			this.matchCredits = null;
			cardNum.setText(creditInput.getText().isEmpty()?" ":"没有账户绑定此手机号");
			creditView.getView().setVisibility(4);
			pageInfoView.setVisibility(4);
			
		}else{
			// The credit panel visibility changes only when going from no matches to some matches.
			if(this.matchCredits == null || this.matchCredits.isEmpty()){
				creditView.getView().setVisibility(0);
			}
			this.matchCredits = matchCredits;
			if(!matchCredits.contains(selectedCredit)){
				selectedCredit = matchCredits.get(0);
			}
			updatePageInfo();
			cardNum.setText("共有" + matchCredits.size() + "张卡");
			mainLayout.doLayout();
		}
	}
	/**
	 * Needs matchCredits to be non-null and to contain selectedCredit. For example, offset 0 of 3
	 * shows "1/3", turns off the previous button and turns on the next button.
	 */
	private void updatePageInfo(){
		if(matchCredits.size() > 1){
			pageInfoView.setVisibility(0);
			int off = matchCredits.indexOf(selectedCredit);
			pageInfoLabel.setText((off+1) +"/" + matchCredits.size());
			prePage.setEnable(off>0);
			nextPage.setEnable(off<matchCredits.size()-1);
		}else{
			pageInfoView.setVisibility(4);
		}
		creditView.bindViewData(selectedCredit);
	}
	/**
	 * Each field added here gets this object as its focus listener, which makes the cast in
	 * focusGained hold. Length limits are 22 for the name field and 16 for the password.
	 */
	private void initInput(UiBuilder ui,ITextField input,int maxLen){
		input.setEmptyBackGround(true);
		input.setFont(ui.newScaleFont(18));
		input.setEmptyColor(Color.GRAY);
		input.addFocusListener(this);
		input.setEditFilter(new LengthEditFilter(maxLen));
	}
	private IView getVipInput(UiBuilder ui){
		final ILineLayout input = ui.newLineLayout();
		creditInputLine = input;
		creditInput = ui.newTextFieldInputNull("", "请输入手机号或姓名");
		initInput(ui,creditInput,22);
		creditInput.addEditListener(this);
		LayoutParams lp = new LayoutParams(0,-2).setWeight(1).setGravity(16).setScaleMargins(ui, 20, 0, 0, 0 );
		input.add(creditInput, lp);
		input.setBackGroundColor(0x99ffffff);
		return input.toJPanel();
	}
	private IView getPasswordInput(UiBuilder ui){
		ILineLayout input = ui.newLineLayout();
		passwordInput = ui.newPasswordField("", "请输入密码");
		passwordInput.setInputType(2);
		initInput(ui,passwordInput,16);
		LayoutParams lp = new LayoutParams(0,-2).setWeight(1).setGravity(16).setScaleMargins(ui, 20, 0, 0, 0 );
		input.add(passwordInput, lp);
		input.setBackGroundColor(0x99ffffff);
		return input.toJPanel();
	}
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_PRE:
			Log.d(TAG, "点击 上一个挂账");
			preCredit();
			break;
		case CMD_NEXT:
			Log.d(TAG, "点击 下一个挂账");
			nextCredit();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(String str) {
		if(current != null){
			DefaultStringClick.onClick(current, str);
		}
	}
	@Override
	public void onUpdate(ITextField textField) {
		String creditId = creditInput.getText();
		if(StringTool.isNotEmpty(creditId)){
			List<Credit> credits = creditInputItemView.getContext().getClientVipModule().findCredit(creditId, null, 5, false, true);
			if(credits != null && credits.size()>0){
				List<CreditSelectItem> items = new ArrayList<CreditSelectItem>();
				for(int i=0;i<credits.size();i++){
					Credit credit = credits.get(i);
					if(credit.getType() == 0){
						if(credit.getPhone().startsWith(creditId) && !credit.getPhone().equals(creditId)){
							items.add(new CreditSelectItem(this,credit,credit.getPhone(),"手机号"));
						}else if(credit.getName().startsWith(creditId) && !credit.getName().equals(creditId)){
							items.add(new CreditSelectItem(this,credit,credit.getName(),"姓名"));
						}
					}
					
				}
				// The popup can take focus, so focus goes back to the name field. Both paths then
				// refresh the match panel from listCredit.
				if(items.size()>0){
					creditSelect.setDatas(items);
					showTime = TimeTool.localTime();
					showPopUp();
					creditInput.requestViewFocus();
					List<Credit> mMatchVips = creditInputItemView.getContext().getClientVipModule().listCredit(creditId, null);
					updateCreditView(mMatchVips);
					return;
				}
			}
		}
		creditSelect.hide();
		List<Credit> mMatchVips = creditInputItemView.getContext().getClientVipModule().listCredit(creditId, null);
		updateCreditView(mMatchVips);
		return;
	}
	@Override
	public void focusGained(IView view) {
		// Moving into the password field checks the typed account first.
		current = (ITextField) view;
		if(current == passwordInput){
			checkCard();
		}
	}
	@Override
	public void focusLost(IView view) {
		if(current == view){
			current = null;
		}
		if(view == creditInput){
			// keep the popup when focus is lost right after it was shown
			if(TimeTool.localTime() - showTime > 100){
				creditSelect.hide();
			}
		}
	}
	/**
	 * When nothing is found, mMatchVips keeps the earlier matchCredits, so the panel still shows
	 * the last good result. Empty input clears it.
	 */
	private void checkCard(){
		PxClientModuleManager context = creditInputItemView.getContext();
		String vipId = creditInput.getText();
		List<Credit> mMatchVips = matchCredits;
		if(vipId.isEmpty()){
			context.getMainViewModule().showToast("手机号或姓名不能为空");
			creditInput.requestViewFocus();
			mMatchVips = null;
		}else{
			List<Credit> credits = context.getClientVipModule().listCredit(vipId,null);
			if(credits == null || credits.isEmpty()){
				context.getMainViewModule().showToast("没有手机号或姓名为 "+vipId+" 的账户");
				creditInput.requestViewFocus();
			}else{
				mMatchVips = credits;
			}
		}
		updateCreditView(mMatchVips);
	}
	/**
	 * Removes any earlier layout listener so that only one stays attached. The popup sits right
	 * under the input line, 20 wider than the field, and its height is capped at 250. On
	 * non-Android builds each relayout updates the same shared params object in place.
	 */
	private void showPopUp(){
		PxClientModuleManager context = creditInputItemView.getContext();
		creditInputLine.setLayoutListener(null);
		final int height = Math.min(250,creditSelect.getHeight() + 5);
		final LayoutParams lp = popUpLayoutParams;
		final IFrame frame = context.getMainViewModule().getFrame();
		lp.width = creditInput.getWidth() + 20;
		lp.height = height;
		lp.setMargins(frame.getX(creditInputLine), frame.getY(creditInputLine) + creditInputLine.getHeight(), 0,0);
		creditSelect.showView(lp);
		creditSelect.updateView();
		if(!context.getUiBuilder().isAndroid()){
			creditInputLine.setLayoutListener(new LayoutListener() {
				@Override
				public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
					
				}
				@Override
				public void onReLayout() {
					lp.width = creditInput.getWidth() + 20;
					lp.leftMargin = frame.getX(creditInputLine);
					lp.topMargin = frame.getY(creditInputLine) + creditInputLine.getHeight();
				}
			});
		}
	}

	/**
	 * Called when a suggestion row is clicked. selectedCredit is set before checkCard, so
	 * updateCreditView keeps it as long as listCredit returns it.
	 */
	public void setSelectCredit(String matchId,Credit credit){
		creditInput.setText(matchId);
		selectedCredit = credit;
		creditSelect.hide();
		checkCard();
	}
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			String vipId = creditInput.getText();
			if(selectedCredit != null && (selectedCredit.getId().equals(vipId) || selectedCredit.getPhone().equals(vipId) || selectedCredit.getName().equals(vipId))){
				checkCard(selectedCredit,passwordInput.getText());
			}else{
				checkCard();
			}
		}
		return !ok;
	}
	/**
	 * Runs on a client task. A null or empty reply, or a null first entry, counts as failure, and
	 * a toast appears only if the client state is non-zero.
	 */
	private void checkCard(final Credit credit, final String password) {
		final PxClientModuleManager context = creditInputItemView.getContext();
			context.getClientTaskModule().addClientTask(new ClientTask() {
	
			@Override
			public void doTask(PxClient pc) {
				String id = credit.getId();
				SimplePreCheckTask task = creditInputItemView.getTask();
				if(task != null) {
					task.upgradePermission(pc);
				}
				String[] credits = pc.getCreditClient().checkCredit(id, password);
				if(credits == null || credits.length < 1 || credits[0] == null){
					int err = pc.getState();
					if(err != 0){
						context.getMainViewModule().showToast(ErrManager.getErrStr(err));
					}
				}else {
					// no credit left below the limit
					if(credit.getMaxValue() - credit.getRemain() < 0.009){
						context.getMainViewModule().showToast("该账户挂账总额已达挂账限额！");
						return;
					}
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override public void run() {
							creditInputItemView.setCreditInfo(credit, password);						}
					});
				}
			}});
	}
	/**
	 * Both page moves stay inside the list bounds and then redraw the page bar and the panel.
	 */
	private void preCredit(){
		final int off = matchCredits.indexOf(selectedCredit);
		if(off > 0){
			selectedCredit = matchCredits.get(off-1);
		}
		updatePageInfo();
	}
	private void nextCredit(){
		final int off = matchCredits.indexOf(selectedCredit);
		if(off < matchCredits.size()-1){
			selectedCredit = matchCredits.get(off+1);
		}
		updatePageInfo();
	}
}
