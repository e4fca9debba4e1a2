/*
 * Builds and runs the dialog that reverses a member card's most recent recharge. show() only lays
 * out the panel. addLastRechargeCard queues a client task that asks the cloud service for the last
 * recharge and stores it in vipc, paytype and rechargeId. Only then does it open the confirm
 * dialog through ui.invokeLater and decide whether cancelling is allowed. OK goes to onClicked,
 * which checks the reason and queues this object as a client task; doTask sends the cancel request
 * with the stored values and hands the outcome to showResult, and show() must run first because
 * every later step uses the views it creates.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeCancelVipArg;
import com.px.cloud.db.vip.CloudRechargeCancelVipRet;
import com.px.user.User;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.view.VipMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts both as the confirm dialog's listener and as the permission-aware client task that performs
 * the cancel.
 */
public class VipReChargeCancelView implements ConfirmListener, PermissionClientTask {

  private static final String	TAG			  						= "VipReChargeCancelView";
  
  private static final int      CMD_CASH                = 1;
  /**
   * Action code used when onClicked queues this task; doTask receives it and passes it on to
   * onCancelUpgradePermission.
   */
  private static final int      CMD_RECHARGE            = 2;

  /**
   * Run by showResult after the server reports a successful cancel; may be null.
   */
  private final Runnable 		  onOk;

  private IFrameLayout 		    view;

  private ILineLayout center;
  private ILayout 			    lastRechargeCard;
  private IPageView<VipReChargeCancelSubView, VipReChargeCancelSubData>	cards;

  private ILayout 			    layoutRechargeCancelMemo;
  private ValidateInput 	  inputRechargeCancelMemo;
  private ILabel reChargeCancelMemo;
  
  private Runnable			  waitView;

  /**
   * Created only after the last-recharge lookup succeeds, so it is null until then.
   */
  private ConfirmDialogView dialog;
  
  /**
   * Payment type of the recharge being cancelled; starts at 1 and is overwritten with the fetched
   * value, which doTask sends back.
   */
  private int paytype  = 1;
  /**
   * Last recharge as reported by the server; it stays null when the lookup finds nothing to
   * refund, and doTask then skips the request.
   */
  private VipCharge vipc = null;
  /**
   * Server id of that recharge, -1 until the lookup fills it.
   */
  private long rechargeId = -1;
  /**
   * 0 while the cancel may go ahead and -1 once the balance check refuses it; onClicked queues the
   * request only when it is 0.
   */
  private int okTips = 0;

  /**
   * Alias of this for the anonymous task and runnable, which pass it as dialog listener and as
   * owner of the row data.
   */
  private final VipReChargeCancelView that;
  
  private final PxClientModuleManager	context;
  private final VipMainView			    vipMainView;
  private final Vip					        vip;

  /**
   * Index 0 is the normal notice that only the card's last recharge can be cancelled; index 1 is
   * the warning that the member has already spent from that recharge.
   */
  private final String[] reChargeCancelLableTips = new String[]{"充值撤销操作仅对该会员卡最后一次充值生效","会员已对该次充值进行了消费，不得进行撤销操作"}; 
	
  private User privilege = null;
  
  public VipReChargeCancelView(PxClientModuleManager context, VipMainView vipMainView, Vip vip, Runnable onOk) {

    this.context = context;
    this.vipMainView = vipMainView;
    this.vip = vip;
    that = this;
    this.onOk = onOk;
  }

  public void show() {

    final UiBuilder ui = context.getUiBuilder();

    this.view = ui.newFrameLayout();

    center = ui.newVerticalLineLayout();

    final int h = ui.scaleFont(60);
    final Font font = ui.newScaleFont(16);

    IView title = new VipTitleNewView(ui, vip, h, font).getView();
    center.add(title, new LayoutParams(-1, h));

    final int labelWidth = ui.newLabel("最后一次充值单标签", font).getExpectedSize().width;

    
    inputRechargeCancelMemo = new ValidateInput(ui, font, 10, 0, ValidateInput.newTextField(ui, font));
    
    // Reason line; onClicked requires its text and doTask sends it as the user reason.
    layoutRechargeCancelMemo = VipTitleView.newInputLine(ui, font, "原  因: ",
    	     true, ui.scaleFont(58), 0, inputRechargeCancelMemo.getView());

    final LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50))
      .setScaleMargins(ui, 0, 10, 0, 0);

    // Builds the recharge table and also starts the lookup that later opens the dialog.
    lastRechargeCard = addLastRechargeCard(ui, font, labelWidth, lp);

    center.add(lastRechargeCard, new LayoutParams(-1, -2)
    .setScaleMargins(ui, 0, 0, 0, 0));

    view.add(center.toJPanel(), new LayoutParams(-1, -1)
      .setScaleMargins(ui, 20, 0, 20, 0));

  }

  private ILayout addLastRechargeCard(final UiBuilder ui, final Font font, int labelWidth,
    LayoutParams lp) {

    ILineLayout lastRechargeCard = ui.newVerticalLineLayout();

    ILineLayout laLastCard = ui.newLineLayout();
    
    ILineLayout laLastCard_old = ui.newVerticalLineLayout();

    laLastCard_old.addBorder(Color.LIGHT_GRAY, 1);

    // Page view holding the single recharge row, each row full width and a scaled 36 high.
    cards = ui.newPageView(new SimpleViewFactory<VipReChargeCancelSubView>(100, 50, 0, 0) {

        @Override
        public int getItemHeight(int pHeight, int rows) {
          return ui.scaleFont(36);
        }

        @Override
        public int getItemWidth(int width, int gridWidth) {
          return width;
        }

        @Override
        public VipReChargeCancelSubView newView() {
          return new VipReChargeCancelSubView(ui, font);
        }
      });

    cards.setBackGroundColor(0xFFFFAAAA);
    cards.setAutoFull(false);

    laLastCard_old.add(newTitleView(ui, font), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 1, 0,
      1, 0));

    laLastCard_old.add(cards, new LayoutParams(-1, -1).setWeight(1)
      .setScaleMargins(ui, 1, 0, 1, 1));

    laLastCard.add(laLastCard_old.toJPanel(), new LayoutParams(ui.scaleFont(660),
      -1));
    
    reChargeCancelMemo = ui.newLabel(reChargeCancelLableTips[0], ui.newScaleFont(16));

    lastRechargeCard.add(reChargeCancelMemo, new LayoutParams(-1,27).setMargins(0, 26, 0, 0));

    lastRechargeCard.add(laLastCard.toJPanel(), new LayoutParams(-1,121).setMargins(0, 16, 0, 0));

    // Looks up the last recharge in a client task; its reply decides whether the dialog opens at
    // all.
    context.getClientTaskModule().addClientTask(new ClientTask() {

        @Override
        public void doTask(PxClient pc) {
          final CloudRechargeCancelVipArg arg = new CloudRechargeCancelVipArg();

          arg.setMemberCardId(vip.getPid());
          
          arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());

          final CloudRechargeCancelVipRet retArg = pc.getVipClient().getVipReChargeCancelInfo(arg);

          if (retArg != null) {
        	// A negative amount is reported as missing permission and zero as nothing to refund;
        	// either way only a toast appears, the dialog never opens and vipc stays null.
        	if (retArg.getRechargeAmount() <= 0) {
        	  context.getMainViewModule().showToast(retArg.getRechargeAmount() < 0 ? "获取会员充值撤销失败,没有权限" : "没有款项可以退");//提示
        	} else {
              vipc = new VipCharge();
        	  vipc.setCard("" + arg.getMemberCardId());
            
        	  vipc.setMoney(retArg.getRechargeAmount());
            
        	  vipc.setGiftMoney(retArg.getGiftAmount());
            
        	  vipc.setScore(retArg.getGiftPoints());
 
        	  vipc.setTime(retArg.getPayTime());
        	  
        	  // Kept so doTask can send the same payment type and recharge id back.
        	  paytype = retArg.getPayType();
        	  
        	  rechargeId = retArg.getRechargeId();
        	  
        	  final List<VipReChargeCancelSubData> datas = new ArrayList<>();
        	  // The row data is built from vipc and supplies the remaining amounts that the check
        	  // below compares with the card.
        	  datas.add(new VipReChargeCancelSubData(vipc, that));
        	  
        	  ui.invokeLater(new Runnable() {
        			  
        		public void run() {    
		          // Wraps the panel built in show() in the confirm dialog, with this view as its
		          // listener.
		          dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40);

		          final int w = 720;
		          final int h = 500;
		          dialog.show(ui.scaleFont(w), ui.scaleFont(h), that);

		          cards.setDatas(datas);
		          //  赠送余额 + 充值余额  > 会员表中  剩余金额   丨 赠送积分 > 会员表中积分 
		          if ((datas.get(0).getLeftMoney() + datas.get(0).getLeftGiftMoney()) > vip.getRemain() || datas.get(0).getLeftScore() > vip.getScore()) {
		        	  // Reached when remaining main plus gift money exceeds the card's remain, or
		        	  // remaining points exceed its points; e.g. 100 + 20 = 120 against a remain
		        	  // of 90 refuses. Label id 1 and okTips -1 make onClicked only repeat the
		        	  // warning, and the reason line's visibility is changed.
		        	  reChargeCancelMemo.setText(reChargeCancelLableTips[1]);
		        	  reChargeCancelMemo.setId(1);
		        	  okTips = -1;
		        	  reChargeCancelMemo.setForeGround(Color.RED);
		              layoutRechargeCancelMemo.setVisibility(4);
				  } else {
					  // Allowed case: normal notice, label id 0 and okTips 0, which let onClicked
					  // send the request.
					  reChargeCancelMemo.setText(reChargeCancelLableTips[0]);
					  reChargeCancelMemo.setForeGround(new Color(0x48465A));
		        	  okTips = 0;
		        	  reChargeCancelMemo.setId(0);
				  }
		          
		          // Lays the table out again now that the row data is set.
		          cards.doLayout();
		        }
		      });
        	}
          } else {
            // A null reply closes the dialog if one is open and reports the failure as missing
            // permission.
            if (dialog != null && !dialog.isClosed()) {
              dialog.close();
            }
            context.getMainViewModule().showToast("获取会员充值撤销失败,没有权限");//提示
          }
        }
      });

    // The reason line goes below the table, using the margin set up in show().
    lastRechargeCard.add(layoutRechargeCancelMemo, lp);

    return lastRechargeCard;
  }

  
  /**
   * Header row for the table; the time column has weight 2 and the others weight 1, so in a
   * 1:1:1:2 split the time column takes two fifths of the width.
   */
  private IView newTitleView(final UiBuilder ui, final Font font) {
    ILineLayout layout = ui.newLineLayout();

    final String titles[] = new String[]{"主账户", "赠送账户", "赠送积分", "充值时间"};

    for (int i = 0; i < titles.length; i++) {
      ILabel label = ui.newLabel(titles[i], font);
      label.setHorizontalAlignment(0);
      layout.add(label, new LayoutParams(0, -2).setGravity(16)
        .setWeight(i == 3 ? 2 : 1));
    }

    layout.setBackGroundColor(0xFFEBEBF1);
    return layout.toJPanel();
  }

  private String getTitle() {
    return "充值撤销"; 
  }

  /**
   * Acts only on OK. With label id 0 and okTips 0, an empty reason sets an input error and returns
   * false; otherwise it shows a waiting view and queues this task with CMD_RECHARGE. With label id
   * 1 it repeats the warning toast and returns true.
   */
  @Override
  public boolean onClicked(boolean ok) {

    boolean success = true;

    if (ok) {

      if (reChargeCancelMemo.getId() == 0) {
	      if (okTips != -2) {
		    if (inputRechargeCancelMemo.getText() != null && "".equals(inputRechargeCancelMemo.getText())) {
			    inputRechargeCancelMemo.setErrValue("充值撤销原因必填");
		        success = false;
		    } else if (okTips == 0) {
		        waitView = context.getMainViewModule().showWaiting(null, "会员撤销充值中...");
		        context.getClientTaskModule().addClientTask(this, CMD_RECHARGE);
		    }
	      }
      } else {
    	  if (okTips == -1) {
    		  context.getMainViewModule().showToast(reChargeCancelLableTips[1]);
          }
      }

    }

    return success;
  }

  @Override
  public int doTask(PxClient pc, int action) {

    // Sends the cancel only when a recharge with a positive time was fetched; otherwise it just
    // closes the waiting view.
    if (vipc != null && vipc.getTime() > 0) {

      CloudRechargeCancelVipArg arg = new CloudRechargeCancelVipArg();

      // Echoes back the values fetched for this recharge, plus the reason typed in the dialog.
      arg.setRechargeId(rechargeId);
      arg.setMemberCardId((int) vip.getPid());
      arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
      arg.setRechargeAmount(vipc.getMoney());
      arg.setGiftPoints((int) vipc.getScore());
      arg.setGiftAmount(vipc.getGiftMoney());
      arg.setPayTime(vipc.getTime());
      arg.setPayType(paytype);
      arg.setUserReason(inputRechargeCancelMemo.getText());
      // A new random id is generated for each attempt.
      arg.setOpUuid(UUID.randomUUID().toString());

      // Operator id and name come from the current user; they stay unset when no user with that
      // name is found.
      User user = context.getClientUserModule().findUserByName(context.getClientSetModule().getCurrentUserName());
      if (user != null) {
        arg.setOpId(user.getNumberId());
        arg.setOpName(user.getDisplayName());
      }

      final CloudOpRet ret = pc.getVipClient().rechargeCancelVip(arg);

      // The client's state after the call serves as the error code; a no-permission code is
      // returned at once, leaving the waiting view open and showing no result.
      int err = pc.getState();
     
      if (pc.isNoPermission(err)) {
        return err;
      }
      // Closes the waiting view before the result toast appears.
      onCancelUpgradePermission(action);
      
      showResult(context, onOk, dialog, err, ret,getAction());

    } else {
      onCancelUpgradePermission(action);
     
    }

    return 0;
  }

  public static void showResult(PxClientModuleManager context, Runnable onOk, ConfirmDialogView dialog, int err, final CloudOpRet ret, 
		  String action) {
	  
	  // A nonzero error takes precedence and is shown with its text from ErrManager. With no
	  // error, a successful reply closes the dialog, shows a success toast and runs onOk; a failed
	  // reply shows the server's message; a null reply shows nothing.
	  if (err != 0) {
	      context.getMainViewModule().showToast("会员" + action + "失败" + ErrManager.getErrStr(err));
	    } else if (ret != null) {
	      if (ret.isSuccess()) {
	        dialog.close();
	        context.getMainViewModule().showToast("会员" + action + "成功");
	        if (onOk != null) {
	          onOk.run();
	        }
	      } else {
	        context.getMainViewModule().showToast("会员" + action + "失败" + ret.getErrorMsg());
	      }
	    }
  }

  @Override
  public void onCancelUpgradePermission(int action) {
    // Closes the waiting view that onClicked stored, so it depends on waitView having been set
    // there.
    waitView.run();
  }

  private String getAction() {
    return "充值撤销"; 
  }
}
