/*
 * Builds and runs the modal dialog that adds a member. The upper pane collects phone, name, sex
 * and birthday. The lower pane shows either a form for a new card or a searchable list of unused
 * existing cards; chain stores get only the existing-card list. Background client tasks load card
 * types and unused cards, and look up existing cards by phone; their results reach the widgets
 * through invokeLater. On confirm, checkInput builds a CloudAddVipArg from the shared state
 * (currentType, sex, selectedVipType, selectedVipCard, moneyTypeInput) and submits it, and a
 * successful add can chain into a recharge view when confirmFlag is set.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.input.PasswordEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.vip.CloudAddVipArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.BirthInput;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.uis.TimeInputChecker;
import com.px.view.vip.VipReChargeView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own dialog confirm listener, click listener for the search and select buttons,
 * change listener for the card-mode and sex button groups, and birthday checker.
 */
public class VipAddView implements ConfirmListener, ClickListener, SelectChangeListener, TimeInputChecker{
	
	/**
	 * Action codes used by the select-button groups: the first two set currentType, the last two
	 * set sex.
	 */
	private static final int CMD_NEW_CARD  = 1;
	private static final int CMD_OLD_CARD = 2;
	private static final int CMD_MAN = 3;
	private static final int CMD_WOMAN = 4;

	private static final String TAG = "VipAddView";
	/**
	 * Thirteen hours in milliseconds (1000 * 3600 * 13 = 46,800,000), added to a found card's
	 * birthday before it is put into the birthday input.
	 */
	private static final long THIRTEEN_HS = 1000 * 3600 * 13;
	/**
	 * The next two codes are used as view ids, so onClick can tell the select button from the
	 * search button.
	 */
	private static final int CMD_SELECT_CARD = 5;
	private static final int CMD_SEARCH_CARD = 6;
	/**
	 * Decides in checkInput whether the new-card or old-card checks run and which add type is
	 * sent.
	 */
	private int currentType = CMD_NEW_CARD;
	/**
	 * checkInput sends this as a boolean: true only when it equals CMD_WOMAN.
	 */
	private int sex = CMD_WOMAN;

	private ValidateInput phoneInput;
	private ValidateInput nameInput;
	private BirthInput birthDay;

	private ValidateInput depositInput;
	private ValidateInput cardIdInput;
	private PasswordEditFilter passwordFilter;
	private ConfirmDialogView dialog;

	private final PxClientModuleManager context;
	private CComboBox cardTypeInput;
	private CComboBox moneyTypeInput;
	/**
	 * Each panel builds its own payment-type combo, and these fields keep both; moneyTypeInput is
	 * pointed at the combo of whichever panel is showing.
	 */
	private CComboBox newCardMoneyTypeInput;
	private CComboBox oldCardMoneyTypeInput;

	private ITextField searchInput;
	private IPageView<VipAddCardView, VipAddCardData> cards;
	private ILineLayout up;
	private IFrameLayout down;
	private IView newCardView;
	private ILayout oldCardView;

	/**
	 * Cards found for the typed phone by getVipCardByTel, and shown by onSelectCard; in chain mode
	 * this is null when none were found, otherwise an empty array.
	 */
	private Vip[] vips;
	private SelectButton buttonMan;
	private SelectButton buttonWoman;

	/**
	 * Set from the existing-card list through onSelectVipCard; checkOldCard fails while it is
	 * null.
	 */
	private Vip selectedVipCard;
	private IView moneyTypeInputView;
	private int labelWidth;
	/**
	 * Tracks whether moneyTypeInputView is currently attached to oldCardView, so it is added or
	 * removed only when that changes.
	 */
	private boolean moneyInputShowing = false;
	private Font font;
	/**
	 * checkInput clears this before its own phone lookup; a lookup that then finds no cards keeps
	 * the typed name, sex and birthday and sets the flag back to true.
	 */
	private boolean needRefresh = true;
	/**
	 * Filled by the card-type load of whichever panel was built; onSelectVipCard matches card
	 * levels against it.
	 */
	private CloudVipType[] cloudVipTypes;
	private CloudVipType selectedVipType;
	private final VipMainView vipMainView;
	private final boolean chain;
	/**
	 * True when the chosen card type's recharge type is not 0; a successful add then opens a
	 * recharge view for the new member.
	 */
	private boolean confirmFlag = false;
	/**
	 * Shared with the phone row, whose width checkPhone and the lookup switch between 620 and 440
	 * scaled units.
	 */
	private LayoutParams phoneLayoutParams;
	/**
	 * Stores collaborators only; the widgets are built later by show().
	 */
	public VipAddView(PxClientModuleManager context, VipMainView vipMainView) {
		super();
		this.context = context;
		this.chain = vipMainView.isChain();
		this.vipMainView = vipMainView;
		this.selectedVipCard = null;
		this.selectedVipType = null;
	}

	/**
	 * Registering the button in the group makes the group report its action to onSelectChange.
	 */
	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
		SelectButton button = new SelectButton(ui, new Color(0xffed8d03), text, action, 0xffdedee8, ui.getDefaultLabelColor());
		group.addButton(button);
		return button.getView();
	}

	/**
	 * Builds both panes, selects the first card mode, wraps everything in a ConfirmDialogView and
	 * shows it; must run before any other method that touches the widgets.
	 */
	public void show(){
		UiBuilder ui = this.context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		view.setOnClickListener(this);
		ILineLayout inputs = ui.newVerticalLineLayout();
		up = ui.newVerticalLineLayout();
		down = ui.newFrameLayout();
		// Upper and lower panes share the height 4:5; chain mode changes this to 3:7 because the
		// lower pane holds the card list and password lines.
		LayoutParams upLayoutParams = new LayoutParams(-1,0).setWeight(4);

		LayoutParams downLayoutParams = new LayoutParams(-1, 0).setWeight(5);
		inputs.add(up, upLayoutParams);
		inputs.add(down, downLayoutParams);
		font = ui.newScaleFont(16);
		// Measures the longest label text, plus 4, so every input line gives its labels the same
		// width.
		labelWidth = ui.newLabel("*押金支付方式", font).getExpectedSize().width + 4;

		LayoutParams lp = new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui,0,12,0,10);

		int leftMargin = 20;
		phoneInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font, 3));

		nameInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
		// Allows digits only, no decimals, at most 99,999,999,999 and at most 11 characters; each
		// accepted change runs checkPhone, so typing the 11th digit starts the lookup of existing
		// cards.
		phoneInput.setEditFilter(new NumEditFilter(0, 0d, 9.9999999999E10) {
			@Override
			public boolean checkChange(String oldText, String text) {
				boolean ret = super.checkChange(oldText, text) && 11 >= text.length();
				if(ret){
					checkPhone(phoneInput,text);
				}
				return ret;
			}

		});

		int size = ui.scaleFont(30);
		// Starts at the current time; this class rejects future dates through checkTime, and years
		// before 1900 are not offered.
		birthDay = new BirthInput(context.getMainViewModule(), font, ui.newLabel("", font), size,  size,TimeTool.currentTimeMillis(), "会员生日");
		birthDay.setShowDateOnly(true);
		birthDay.setChecker(this);
		birthDay.setMinYear(1900);

		ILayout frame = ui.newFrameLayout();
		frame.add(birthDay.getView(), new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		frame.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));

		phoneLayoutParams = new LayoutParams(ui, 620, -1);
		ILayout layoutPhone = ui.newLineLayout();
		layoutPhone.add(VipTitleView.newInputLine(ui, font, "手机", false, labelWidth, 10, phoneInput.getView()), phoneLayoutParams);
		layoutPhone.add(newButton(ui, "/img/pay_yes.png", "查看已有会员卡信息", font, Color.WHITE, CMD_SELECT_CARD), new LayoutParams(ui, 170, 44).setScaleMargins(ui, 10,0, 0, 0));

		// Holds the phone field and the button that lists the cards found for that phone.
		up.add(layoutPhone.toJPanel(), new LayoutParams(ui,620,0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 20));


		ILayout nameRight = ui.newLineLayout();
		nameRight.add(nameInput.getView(), new LayoutParams(0, -1).setWeight(2));
		// Woman and man buttons share a group, so selecting one updates sex through
		// onSelectChange.
		SelectButtonGroup group = new SelectButtonGroup();
		group.setSelectChangeListener(this);


		buttonWoman = new SelectButton(ui, new Color(0xffed8d03), "女", CMD_WOMAN, 0xffdedee8, ui.getDefaultLabelColor());
		buttonMan = new SelectButton(ui, new Color(0xffed8d03), "男", CMD_MAN, 0xffdedee8, ui.getDefaultLabelColor());

		group.addButton(buttonWoman);
		group.addButton(buttonMan);

		nameRight.add(this.buttonWoman.getView(), new LayoutParams(0,-1).setWeight(1).setScaleMargins(ui, 5,0,5,0));
		nameRight.add(this.buttonMan.getView(), new LayoutParams(0,-1).setWeight(1));
		up.add(VipTitleView.newInputLine(ui, font, "姓名", false, labelWidth, 10, nameRight), new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));

		up.add(VipTitleView.newInputLine(ui, font, "生日", true, labelWidth, 10, frame.toJPanel()), lp);

		SelectButtonGroup cardTypeGroup = new SelectButtonGroup();
		cardTypeGroup.setSelectChangeListener(this);
		ILineLayout cardSelect = ui.newLineLayout();

		cardSelect.add(newSelectButton(cardTypeGroup, ui, "创建新卡", CMD_NEW_CARD), new LayoutParams(0, -1).setScaleMargins(ui,0,0,20,0).setWeight(1));
		cardSelect.add(newSelectButton(cardTypeGroup, ui, "已有会员卡", CMD_OLD_CARD), new LayoutParams(0, -1).setWeight(1));

		// Called directly rather than through the group, after font, labelWidth and down exist,
		// because showNewCard and showOldCard use them; chain stores get no card-mode selector and
		// start in old-card mode.
		if(!this.chain){
			up.add(VipTitleView.newInputLine(ui, font, "会员卡", true, labelWidth, 10, cardSelect), lp);
			onSelectChange(0, CMD_NEW_CARD);
		}else{
			upLayoutParams.setWeight(3);
			downLayoutParams.setWeight(7);
			onSelectChange(0, CMD_OLD_CARD);
		}
		view.add(inputs,new LayoutParams(-1,-1).setScaleMargins(ui,30,10,30,10));
		// Created after the panes, since the phone filter and card-type listener call dialog
		// methods once the user interacts.
		dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);
		showDialog();
	}

	private void showDialog() {
		UiBuilder ui = context.getUiBuilder();
		// Dialog is 700 by 720 scaled units, with this object as its confirm listener.
		dialog.show(ui.scaleFont(700),ui.scaleFont(720),this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			final CloudAddVipArg arg = checkInput();
			if(arg != null){

				// Only an old card sets a finish time; a card whose finish time is before the
				// start of today is refused before anything is sent, for example a card that
				// expired yesterday gives a negative difference and error 10144.
				if (arg.getFinishTime() != null && arg.getFinishTime().trim().length() > 0) {
					if(Long.valueOf(arg.getFinishTime())-TimeTool.getTimesMorning()<0){
						context.getMainViewModule().showToast("添加会员失败，"+ErrManager.getErrStr(10144));
						return false;
					}
				}

				// Running waitView removes the waiting indicator; this is done by the catch block
				// or by onCancelUpgradePermission.
				final Runnable waitView = context.getMainViewModule().showWaiting(null, "添加会员中...");

				context.getClientTaskModule().addClientTask(new PermissionClientTask() {

					@Override
					public int doTask(PxClient pc, int action) {
						try {
							final CloudOpRet addVipRet = pc.getVipClient().addVip(arg);
							Log.d(TAG, "addVipRet = %s", addVipRet);


							// The error state is read after the call; a no-permission code is
							// returned as the task result before the waiting view is dismissed,
							// while every other outcome first dismisses it.
							int err = pc.getState();
							if(pc.isNoPermission(err)){
								return err;
							}
							onCancelUpgradePermission(action);

							if(err!= 0){
								context.getMainViewModule().showToast("添加会员失败，"+ErrManager.getErrStr(err));
							}else if(addVipRet!=null){
								if(addVipRet.isSuccess()){
									// UI changes run on the UI thread: close the dialog, refresh
									// the main view, then, when confirmFlag is set, queue a
									// recharge view built from the sent argument and the new
									// result id, which refreshes the main view again when it
									// finishes.
									context.getUiBuilder().invokeLater(new Runnable() {

										@Override
										public void run() {
											dialog.close();
											context.getMainViewModule().showToast("添加会员成功");

											vipMainView.onVipOpOK();
											if(confirmFlag){
												context.getUiBuilder().invokeLater(new Runnable() {
													@Override
													public void run() {

														new VipReChargeView(context, Vip.copy(arg,addVipRet.getResultId()), new Runnable() {
															@Override
															public void run() {
																vipMainView.onVipOpOK();
															}
														}).show();
													}
												});
											}
										}
									});
								}else{
									context.getMainViewModule().showToast("添加会员失败，"+addVipRet.getErrorMsg());
								}
							}
						} catch (Throwable e) {
							Log.e(TAG, e);
							waitView.run();
							context.getMainViewModule().showToast("添加会员失败");
						}
						return 0;
					}

					@Override
					public void onCancelUpgradePermission(int action) {
						waitView.run();
					}
				});
			}
			return false;
		}
		return true;
	}

	private String getTitle() {
		return "添加会员";
	}

	/**
	 * Lists the cards found by the last phone lookup.
	 */
	public void onSelectCard(){
		new VipSelectCard(this.context, this.vips).show();
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_SEARCH_CARD:
			Log.d(TAG, "点击 搜索会员卡");
			searchVip(searchInput.getText());
			break;
		case CMD_SELECT_CARD:
			Log.d(TAG, "点击 查看已有会员卡");
			onSelectCard();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for unused cards matching the condition, then keeps a card only if the
	 * condition is empty or the card id contains it or its getLowId contains its lowercase form;
	 * an empty or null server result leaves the list as it was.
	 */
	private void searchVip(final String searchCondition) {
		this.context.getClientTaskModule().addClientTask(new ClientTask() {

			@Override
			public void doTask(PxClient pc) {
				Vip[] unUseVips = pc.getVipClient().listUnUseVips(searchCondition);
				if(unUseVips != null && unUseVips.length > 0){
					String filter = searchCondition;
					String low = filter.toLowerCase();
					boolean check = StringTool.isNotEmpty(filter);
					List<VipAddCardData> datas = new ArrayList<>();
					datas.clear();
					for(int i =0 ; i  < unUseVips.length ; i++){
						Vip vip = unUseVips[i];
						if(vip != null){
							if(!check || vip.getId().contains(filter) || vip.getLowId().contains(low)){
								datas.add(new VipAddCardData(vip,VipAddView.this));
							}
						}
					}
					// The filtered list replaces the page view's data on the UI thread.
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							cards.setDatas(datas);
							cards.repaint();
						}
					});
				}
			}
		});
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		switch (selectAction) {
		case CMD_NEW_CARD:
			currentType = selectAction;
			showNewCard();
			break;
		case CMD_OLD_CARD:
			currentType = selectAction;
			showOldCard();
			break;
		case CMD_MAN:
		case CMD_WOMAN:
			sex = selectAction;

			break;
		default:
			break;
		}
	}

	/**
	 * Creates a masked password field and a confirm field; passwordFilter is replaced on each
	 * call, and its checkPassword gives the password used by the add, or null when the input is
	 * not acceptable.
	 */
	private void initPwdInput(UiBuilder ui,int leftMargin){
		ValidateInput passwordInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font,true));

		ValidateInput passwordConfirmInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font,true));
		passwordInput.getInput().setInputType(2);
		passwordConfirmInput.getInput().setInputType(2);


		passwordFilter = new PasswordEditFilter(passwordInput, passwordConfirmInput,false);
		passwordInput.setEditFilter(passwordFilter);
		passwordConfirmInput.setEditFilter(new PasswordEditFilter(passwordInput, passwordConfirmInput,true));
	}

	/**
	 * Creates a fresh combo and stores it in moneyTypeInput; only the first two entries of
	 * CloudAddVipArg.TYPES are considered, minus the two excluded labels, so callers must copy
	 * moneyTypeInput into their own field right after.
	 */
	private void initMoneyTypeInput(UiBuilder ui,int leftMargin){
		ILabel moneyLabel = ui.newLabel("", font);
		moneyLabel.setCursor(12);
		moneyTypeInput = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui,font), moneyLabel, leftMargin);
		String[] moneyTypes = CloudAddVipArg.TYPES;
		for(int i = 0 ; i < 2 ; i++){
			String type = moneyTypes[i];
			if(!"扫码".equals(type)&&!"其他".equals(type)){
				moneyTypeInput.add(type);
			}
		}
		moneyLabel.setOnClickListener(moneyTypeInput);
	}



	/**
	 * Builds the new-card form once and keeps it in newCardView; later calls only swap it into the
	 * lower pane.
	 */
	private void showNewCard() {
		if(this.newCardView == null){
			UiBuilder ui = this.context.getUiBuilder();
			ILineLayout inputs = ui.newVerticalLineLayout();

			LayoutParams lp = new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui,0,12,0,10);
			int leftMargin = 20;
			cardIdInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font));
			// Deposit allows two decimals, from 0 up to 99,999,999.99.
			depositInput = new ValidateInput(ui, font, leftMargin, ValidateInput.newTextField(ui, font, 8194));
			initPwdInput(ui, leftMargin);
			depositInput.setEditFilter(new NumEditFilter(2, 0d, 9.999999999E7));
			cardIdInput.setEditFilter(new CharEditFilter() {

				@Override
				public boolean checkChange(String oldText, String text) {
					// Card numbers may not exceed LengthEditFilter.MAX_VIP_LENGTH; every accepted
					// edit re-runs checkCard, which flags an empty number.
					boolean ret = super.checkChange(oldText, text) && LengthEditFilter.MAX_VIP_LENGTH >= text.length();
					if(ret){
						checkCard(cardIdInput, text);
					}
					return ret;
				}
			});

			ILabel label = ui.newLabel("", font);
			label.setCursor(12);
			cardTypeInput = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui,font), label, leftMargin);
			label.setOnClickListener(cardTypeInput);
			inputs.add(VipTitleView.newInputLine(ui, font, "卡类型", true, labelWidth, 10, cardTypeInput.getView()), lp);

			inputs.add(VipTitleView.newInputLine(ui, font, "会员卡号", true, labelWidth, 10, cardIdInput.getView()), lp);

			initMoneyTypeInput(ui,20);
			newCardMoneyTypeInput = moneyTypeInput;

			ILayout depositLine = VipTitleView.newInputLine(ui, font, "押金", false, labelWidth, 10, depositInput.getView());
			depositLine.add(ui.newLabel("支付方式", font), new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0).setGravity(16));
			depositLine.add(moneyTypeInput.getView(), new LayoutParams(0,-1).setWeight(1));

			inputs.add(depositLine, lp);

			inputs.add(VipTitleView.newInputLine(ui, font, "会员密码", false, labelWidth, 10, passwordFilter.getPasswordInput().getView()), lp);
			inputs.add(VipTitleView.newInputLine(ui, font, "确认密码", false, labelWidth, 10, passwordFilter.getPasswordConfirmInput().getView()), lp);
			newCardView = inputs;

			this.context.getClientTaskModule().addClientTask(new ClientTask() {

				@Override
				public void doTask(PxClient pc) {
					// Permission is raised on the main view before the card types are fetched.
					vipMainView.upgradePermission(pc);
					final CloudVipType vipTypes[] = pc.getVipClient().listVipType();
					cloudVipTypes = vipTypes;
					if(vipTypes != null && vipTypes.length > 0){
						// The first type is the default until the user picks another; confirmFlag
						// keeps its current value until the listener fires.
						selectedVipType = vipTypes[0];

						SelectItemChangeListener listener = new SelectItemChangeListener() {

							@Override
							public void onSelectItemChanged(Object box) {
								// The combo position indexes vipTypes directly, because the names
								// are added in array order.
								selectedVipType = vipTypes[cardTypeInput.getSelectedIndex()];
								if(selectedVipType.getRechargeType() == 0){//先付后充
									confirmFlag = false;
									dialog.updateConfirmButton("确认");
								}else{
									confirmFlag = true;
									dialog.updateConfirmButton("确认并充值");
								}
							}
						};
						cardTypeInput.setSelectItemChangeListener(listener);
						// Combo items are added on the UI thread, in array order.
						ui.invokeLater(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < vipTypes.length; i++) {
									CloudVipType type = vipTypes[i];
									cardTypeInput.add(type.getCardtypename());
								}
							}
						});
					}
				}
			});

		}
		// Swaps the panel in and points moneyTypeInput at this panel's combo, so checkInput reads
		// the visible one.
		down.removeAll();
		down.add(this.newCardView, new LayoutParams(-1,-1));
		moneyTypeInput = newCardMoneyTypeInput;

		down.doLayout();
		down.repaint();
	}

	/**
	 * Builds the existing-card panel once: a search row, a paged list of unused cards, password
	 * lines in chain mode, and a payment-type line that onSelectVipCard attaches only for cards
	 * with a deposit.
	 */
	private void showOldCard() {
		if(this.oldCardView == null){
			UiBuilder ui = this.context.getUiBuilder();
			ILineLayout inputs = ui.newVerticalLineLayout();
			ILayout layoutSearch = ui.newLineLayout();

			IFrameLayout frame = ui.newFrameLayout();
			frame.addBorder(Color.GRAY, 2);
			searchInput = ui.newTextField("", "输入卡号检索");
			searchInput.setFont(ui.newScaleFont(20));
			searchInput.setEmptyBackGround(true);
			searchInput.setRawInputType(2);
			frame.add(searchInput, new LayoutParams(-1,-2).setGravity(16).setScaleMargins(ui, 20,0,0,0));
			layoutSearch.add(frame.toJPanel(), new LayoutParams(-1,-1).setWeight(7).setMargins(0, 0, ui.scaleFont(10), 0));

			IView searchButton = newButton(ui, "/img/pay_yes.png", "搜索", font, Color.WHITE, CMD_SEARCH_CARD);
			layoutSearch.add(searchButton, new LayoutParams(-1,-1).setWeight(1).setMargins(0, 0, 0, 0));

			// The left margin of labelWidth plus 10 scaled units lines the search row up with the
			// input fields above.
			inputs.add(layoutSearch, new LayoutParams(-1,0).setWeight(1).setMargins(labelWidth+ui.scaleFont(10), ui.scaleFont(10), 0, ui.scaleFont(10)));

			ILineLayout cardsView = ui.newLineLayout();

			ILineLayout left = ui.newVerticalLineLayout();


			left.addBorder(Color.DARK_GRAY, 1);
			cards = ui.newPageView(new SimpleViewFactory<VipAddCardView>(100, 50, 0, 0) {

				@Override
				public int getItemHeight(int width, int height) {
					return  ui.scaleFont(36);
				}

				@Override
				public int getItemWidth(int width, int height) {
					return width;
				}

				@Override
				public VipAddCardView newView() {
					return new VipAddCardView(ui, font);
				}

			});

			cards.setAutoFull(false);
			left.add(newTitleView(ui), new LayoutParams(-1,ui.scaleFont(40)).setScaleMargins(ui, 1, 1,1,0));
			left.add(cards, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 1,0,1,1));

			// The page info view is both a side control and the page view's listener, so paging
			// updates it.
			PageInfoView info = new PageInfoView(ui, cards, true, false, cardsView, ui.scaleFont(60), ui.scaleFont(40));
			info.setShowButtonAllTime(true);
			info.setShowInfoAllTime(true);

			cards.setPageViewListener(info);
			cardsView.add(left.toJPanel(), new LayoutParams(0,-1).setWeight(1));
			cardsView.add(info.getView(), new LayoutParams().setGravity(16).setScaleMargins(ui, 10,0,0,0));

			// The list gets weight 5 in chain mode and 4 otherwise.
			inputs.add(cardsView , new LayoutParams(-1,0).setWeight(chain?5:4).setMargins(labelWidth+ui.scaleFont(10), ui.scaleFont(10), 0, ui.scaleFont(10)));
			if(chain){

				initPwdInput(ui, 20);
				LayoutParams lp = new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui,0,10,0,10);
				inputs.add(VipTitleView.newInputLine(ui, font, "会员密码", false, labelWidth, 10, passwordFilter.getPasswordInput().getView()), lp);
				inputs.add(VipTitleView.newInputLine(ui, font, "确认密码", false, labelWidth, 10, passwordFilter.getPasswordConfirmInput().getView()), lp);

			}
			initMoneyTypeInput(ui, 20);
			oldCardMoneyTypeInput = moneyTypeInput;

			// Built but not added here; it appears only once a selected card has a deposit.
			this.moneyInputShowing = false;
			this.moneyTypeInputView = VipTitleView.newInputLine(ui, font, "押金支付方式", true, labelWidth, 10, moneyTypeInput.getView()).toJPanel();

			oldCardView = inputs;
			this.context.getClientTaskModule().addClientTask(new ClientTask() {
				@Override
				public void doTask(PxClient pc) {
					// Loads every unused card with no filter, plus the card types that
					// onSelectVipCard needs.
					final Vip[] unUseVips = pc.getVipClient().listUnUseVips(null);
					final CloudVipType vipTypes[] = pc.getVipClient().listVipType();
					cloudVipTypes = vipTypes;
					if(unUseVips != null && unUseVips.length > 0){
						final List<VipAddCardData> datas = new ArrayList<>();
						// Typing filters the already loaded array locally, while the search button
						// queries the server; mFilter skips updates where the text did not change,
						// and the shared datas list is cleared and refilled each time.
						searchInput.addEditListener(new EditListener() {

							private String mFilter = "";

							@Override
							public void onUpdate(ITextField textField) {
								final String filter = searchInput.getText();
								if(!filter.equals(mFilter)){
									this.mFilter = filter;
									final String low = filter.toLowerCase();
									boolean check = StringTool.isNotEmpty(filter);
									datas.clear();
									for(int i =0 ; i  < unUseVips.length ; i++){
										Vip vip = unUseVips[i];
										if(vip != null){
											if(!check || vip.getId().contains(filter) || vip.getLowId().contains(low)){
												datas.add(new VipAddCardData(vip,VipAddView.this));
											}
										}
									}
									cards.setDatas(datas);
									cards.repaint();
								}
							}
						});
						// Before any typing, the list shows every non-null unused card.
						for(int i =0 ; i  < unUseVips.length ; i++){
							Vip vip = unUseVips[i];
							if(vip != null){
								datas.add(new VipAddCardData(vip,VipAddView.this));
							}
						}
						ui.invokeLater(new Runnable() {
							@Override
							public void run() {
								cards.setDatas(datas);
							}
						});
					}
				}
			});

		}
		down.removeAll();
		down.add(this.oldCardView, new LayoutParams(-1,-1));
		moneyTypeInput = oldCardMoneyTypeInput;

		down.doLayout();
		down.repaint();
	}

	/**
	 * Header row for the card list; the card-number column gets twice the width of the others.
	 */
	private IView newTitleView(UiBuilder ui) {
		ILineLayout view = ui.newLineLayout();
		String labels[] = {"卡号", "押金", "卡类型"};
		for (int i = 0; i < labels.length; i++) {
			ILabel label = ui.newLabel(labels[i], font);
			label.setHorizontalAlignment(0);
			view.add( label, new LayoutParams(0, -2).setGravity(16).setWeight(i == 0 ? 2 : 1));
		}
		view.setBackGroundColor(0xffebebf1);
		return view.toJPanel();
	}

	/**
	 * Ignores a repeat of the current card. The card's level is matched by name against
	 * cloudVipTypes, and the first match decides confirmFlag and the confirm button text.
	 */
	public void onSelectVipCard(Vip vip){
		if(vip != selectedVipCard){
			this.selectedVipCard = vip;

			if(this.selectedVipCard != null){
				String cardTypeName = selectedVipCard.getLevel();

				for(int i = 0 ; i < cloudVipTypes.length ; i++){
					CloudVipType vipType = cloudVipTypes[i];
					if(StringTool.equals(cardTypeName, vipType.getCardtypename())){
						if(vipType.getRechargeType() == 0){//先付后充
							confirmFlag = false;
							dialog.updateConfirmButton("确认");
						}else{
							confirmFlag = true;
							dialog.updateConfirmButton("确认并充值");
						}
						break;
					}
				}

			}

			// Deposits up to 0.001 count as none, so tiny float values do not show the payment
			// line; for example a deposit of 50 attaches the line if it is not already there.
			boolean haveDeposit = vip.getDeposit() > 0.001;
			if(this.moneyInputShowing != haveDeposit){
				if(haveDeposit){
					this.oldCardView.add(moneyTypeInputView, new LayoutParams(-1,0).setWeight(1).setScaleMargins(context.getUiBuilder(), 0,10,0,10));
				}else{
					oldCardView.remove(moneyTypeInputView);
				}
				this.moneyInputShowing = haveDeposit;
				this.oldCardView.doLayout();
				this.oldCardView.repaint();
			}else if(cards != null){
				cards.doLayout();
			}
		}
	}

	public Vip getSelectedVipCard(){
		return selectedVipCard;
	}

	/**
	 * Returns "" for an empty phone (no error), null for 1 to 10 digits (with an error), and the
	 * phone itself for 11 digits, which also starts a card lookup; any other result resets the
	 * phone row to full width.
	 */
	private String checkPhone(final ValidateInput input, String phone) {
		if (StringTool.isEmpty(phone)) {
			input.setErrValue("");
			phone = "";
		} else if (phone.length() < 11) {
			input.setErrValue("手机号长度不够！");
			phone = null;
		} else {
			input.setErrValue("");
		}
		if(phone != null && phone.length() == 11){
			getVipCardByTel(input,phone);
		}else{
			phoneLayoutParams.width = context.getUiBuilder().scaleFont(620);
		}
		dialog.updateView();
		return phone;
	}

	/**
	 * Chain stores search the server by phone; other stores scan the local member list for an
	 * exact phone match. A hit shows the card count, narrows the phone row and fills name, sex and
	 * birthday from the first card; a miss clears them unless needRefresh is false. The waiting
	 * view is dismissed in every case.
	 */
	private void getVipCardByTel(final ValidateInput input, final String telephone) {
		final Runnable waitView = context.getMainViewModule().showWaiting(null, "会员查询中...",0L);
		this.context.getClientTaskModule().addClientTask(new ClientTask() {
			@Override
			public void doTask(PxClient pc) {
				try {
					if(chain){
						CloudSearchVipArg arg = new CloudSearchVipArg();								
						arg.setFilterOption(10);
						arg.setFilter(telephone);
						// Search options are set as a filter option of 10, the phone as the
						// filter, and a page size of 999.
						arg.setSize(999);
						CloudSearchVipRet ret = pc.getVipClient().searchVip(arg);
						if(ret != null && ret.getVips() != null && ret.getVips().length > 0){
							vips = ret.getVips();
						}else{
							vips = null;
						}
					}else {
						Vip[] allVips = context.getClientVipModule().getVips();
						List<Vip> list = new ArrayList<Vip>();
						for(Vip vip : allVips){
							if(checkVip(vip,telephone)){
								list.add(vip);
							}
						}
						// Copies the matches into a fresh array, which is empty when nothing
						// matched.
						vips = new Vip[list.size()];

						for(int i = 0 ; i < list.size() ; i++){
							vips[i] = list.get(i);
						}
					}
					if(vips != null && vips.length > 0){
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								input.setErrValue("该会员已有" + vips.length + "张会员卡");
								phoneLayoutParams.width = context.getUiBuilder().scaleFont(440);
								nameInput.setText(vips[0].getName());
								if("女".equals(vips[0].getSex())){
									buttonWoman.setSelected(true);
								}else{
									buttonMan.setSelected(true);
								}
								birthDay.setTime(vips[0].getBirthDay()+THIRTEEN_HS);
								dialog.updateView();
							}
						});
					}else{
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								if(needRefresh){
									nameInput.setText("");
									buttonWoman.setSelected(true);
									birthDay.setTime(TimeTool.currentTimeMillis());
									phoneLayoutParams.width = context.getUiBuilder().scaleFont(620);
									dialog.updateView();
								}else{
									needRefresh = true;
								}
							}
						});
					}
				} finally{
					if (waitView != null) {
						waitView.run();
					}
				}
			}
		});
	}

	/**
	 * Exact string match against the stored phone, with no trimming.
	 */
	private boolean checkVip(Vip vip,String filter){
		return (filter.equals(vip.getPhone()));
	}

	/**
	 * Image-backed frame with a centred label; the action becomes the view id so onClick can route
	 * it.
	 */
	protected IView newButton(UiBuilder ui, String img, String buttonStr, Font font, Color color, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);
		fl.setOnClickListener(this);

		return fl.toJPanel();
	}

	/**
	 * Returns null and shows an error for an empty card number, otherwise clears the error and
	 * returns it.
	 */
	private String checkCard(ValidateInput ci, String card){
		boolean error = !StringTool.isNotEmpty(card);
		if(error){
			ci.setErrValue("卡号不能为空！");
			return null;
		}else{
			ci.setErrValue("");
		}
		return card;
	}

	/**
	 * Builds the add argument with a new random operation id on each attempt; returns null unless
	 * the mode check passes and the phone is not null, so 1 to 10 digits blocks the add while an
	 * empty phone does not.
	 */
	private CloudAddVipArg checkInput() {
		needRefresh = false;
		CloudAddVipArg arg = new CloudAddVipArg();
		arg.setOpUuid(UUID.randomUUID().toString());
		String phone = checkPhone(phoneInput, phoneInput.getText());
		arg.setTelephone(phone);
		arg.setMemberName(nameInput.getText());
		arg.setSex(sex == CMD_WOMAN);
		// Lunar birthdays are sent as the raw time formatted by TimeTool.time1; solar ones as the
		// input's own string value.
		if(birthDay.isIsLunar()){
			arg.setLunar(1);			//阴历
			arg.setBirthday(TimeTool.time1(birthDay.getTime()));
		}else{
			arg.setLunar(0);
			arg.setBirthday(birthDay.getTimeStringValue());
		}

		if(moneyTypeInput != null){
			// Recharge type is 1 plus the position of the selected combo text in TYPES, so the
			// first type is sent as 1.
			arg.setRechargeType(1+ArrayTool.find(CloudAddVipArg.TYPES, moneyTypeInput.getDatas().get(moneyTypeInput.getSelectedIndex())));
		}

		boolean ret = false;
		switch (currentType) {
		case CMD_NEW_CARD:
			arg.setAddType(0);
			ret = checkNewCard(arg);
			break;
		case CMD_OLD_CARD:
			arg.setAddType(1);
			ret = checkOldCard(arg);
			break;
		default:
			break;
		}
		if(!(ret && arg.getTelephone() != null)){
			arg = null;
		}
		return arg;
	}

	/**
	 * Fails until the card types have loaded and set selectedVipType; otherwise it needs a
	 * non-empty card number and an accepted password.
	 */
	private boolean checkNewCard(CloudAddVipArg arg) {
		if(selectedVipType != null){
			arg.setCardTypeId((int) selectedVipType.getId());
			arg.setDeposit(NumTool.atod(depositInput.getText()));
			arg.setCardNum(checkCard(cardIdInput, cardIdInput.getText()));
			arg.setPwd(passwordFilter.checkPassword());
			return (arg.getCardNum() != null && arg.getPwd() != null);
		}
		return false;
	}

	/**
	 * Chain stores must also supply an accepted password; deposit, card id, finish time and card
	 * number all come from the selected card.
	 */
	private boolean checkOldCard(CloudAddVipArg arg) {
		boolean ret = true;
		if(this.chain){
			arg.setPwd(passwordFilter.checkPassword());			
		}
		if(this.selectedVipCard != null){
			arg.setDeposit(this.selectedVipCard.getDeposit());
			arg.setMemberCardId((int)this.selectedVipCard.getPid());
			arg.setFinishTime(""+selectedVipCard.getFinishTime());
			arg.setCardNum(this.selectedVipCard.getId());
			if (chain) {
				ret = arg.getPwd()!=null;
			}
			return ret;
		}
		return false;
	}

	@Override
	public String checkTime(long time) {
		return time>TimeTool.currentTimeMillis()?"会员生日不能大于当前时间":null;
	}

}
