/*
 * Builds and runs a confirm dialog that reports a member's card lost, lifts that loss, or replaces
 * the card with a newly numbered card or with an unused card from stock. show() builds a title, a
 * row of option buttons and a frame `down` that holds the layout for the chosen option.
 * onSelectChange swaps that layout, keeps currentCmd in step and resizes the dialog. The
 * stock-card option loads unused cards on a client task and filters them as the search text
 * changes or the search button is pressed. On confirm, checkInput builds the request from
 * currentCmd and the fields, and onClicked sends it on a permission task. show() must run first,
 * because every listener uses fields it creates.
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
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Listens to three sources: the option button group (onSelectChange), the dialog's confirm and
 * cancel buttons (onClicked), and the search button (onClick).
 */
public class VipLossView implements SelectChangeListener, ConfirmListener, ClickListener {
    private static final String TAG = "VipLossView";
    private final PxClientModuleManager context;
    private final VipMainView vipMainView;
    private final Vip vip;
    /**
     * Read once at construction. When true, the new-card option is left out of both the button row
     * and the button group, and the dialog opens on the stock-card option.
     */
    private final boolean chain;
    private IFrameLayout view;
    private IPageView<VipLossCardView, VipLossCardData> cards;
    private ValidateInput inputCardNo;
    private ValidateInput inputLossPassword;
    private ILayout layoutNewCard;
    private ILayout layoutAlreadyCard;
    private ILayout layoutOnlyLoss;
    private ILayout layoutPassword;
    private LayoutParams passwordLineParams;
    private ConfirmDialogView dialog;
    /**
     * currentLayout and currentCmd are only set together, in show and onSelectChange. checkInput
     * and getAction read currentCmd to decide what the request contains and how messages are
     * worded.
     */
    private IView currentLayout;
    private ILayout down;
    private int currentCmd;
    private ITextField searchInput;
    /**
     * Set only through onSelectVipCard and null until a row is picked. checkInput rejects the
     * stock-card option while it is null.
     */
    private Vip selectedVipCard;
    /**
     * These ids are used as SelectButton actions and, for CMD_SEARCH_CARD, as the search button's
     * view id that onClick switches on, so each value must stay distinct.
     */
    private final int CMD_NEW_CARD = 0;
    private final int CMD_ALREADY_CARD = 1;
    private final int CMD_ONLY_LOSS = 2;
    private final int CMD_ONLY_LIFT_LOSS = 3;
    private final int CMD_SEARCH_CARD = 4;

    public VipLossView(PxClientModuleManager context, VipMainView vipMainView, Vip vip) {
        this.context = context;
        this.vipMainView = vipMainView;
        this.vip = vip;
        this.chain = vipMainView.isChain();
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        view = ui.newFrameLayout();
        ILineLayout center = ui.newVerticalLineLayout();

        int h = ui.scaleFont(60);
        Font font16 = ui.newScaleFont(16);
        center.add(new VipTitleNewView(ui, vip, h, font16).getView(), new LayoutParams(-1, h));

        ILabel label = ui.newLabel("补办会员卡", font16);
        // The label's expected width plus 20 is reused as the label column width for every input
        // line and as the left indent of the search row and the card list, so these rows line up.
        int labelWidth = label.getExpectedSize().width + 20;

        LayoutParams layoutItemLine = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
        SelectButton buttonNewCard = new SelectButton(ui, new Color(-1209085), "新卡", CMD_NEW_CARD, -2171160, ui.getDefaultLabelColor());
        SelectButton buttonAlreadyCard = new SelectButton(ui, new Color(-1209085), "已有会员卡", CMD_ALREADY_CARD, -2171160, ui.getDefaultLabelColor());
        String cardStatus;
        // The third option depends on the member's state. A member whose state is STATE_LOST gets
        // "仅解挂" with CMD_ONLY_LIFT_LOSS (3). Any other state gets "仅挂失" with CMD_ONLY_LOSS (2).
        if (isStateLost(vip)) cardStatus = "仅解挂";
        else cardStatus = "仅挂失";
        int PARA = isStateLost(vip) ? CMD_ONLY_LIFT_LOSS : CMD_ONLY_LOSS;
        SelectButton buttonOnlyLoss = new SelectButton(ui, new Color(-1209085), cardStatus, PARA, -2171160, ui.getDefaultLabelColor());

        ILayout layoutGender = ui.newLineLayout();
        if (!chain) {
            layoutGender.add(buttonNewCard.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 15, 0));
        }
        layoutGender.add(buttonAlreadyCard.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 15, 0));
        layoutGender.add(buttonOnlyLoss.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(VipTitleView.newInputLine(ui, font16, "补办会员卡", false, labelWidth, 20, layoutGender), layoutItemLine);

        // The group keeps a single button selected and passes the selected button's command to
        // onSelectChange as selectAction.
        SelectButtonGroup groupGender = new SelectButtonGroup();
        if (!chain) {
            groupGender.addButton(buttonNewCard);
        }
        groupGender.addButton(buttonAlreadyCard);
        groupGender.addButton(buttonOnlyLoss);
        groupGender.setSelectChangeListener(this);

        inputLossPassword = new ValidateInput(ui, font16, 20, ValidateInput.newTextField(ui, font16, true));
        inputLossPassword.getInput().setInputType(2);
        // Caps the original password at 16 characters. The password is sent as typed and is not
        // checked for emptiness here.
        inputLossPassword.setEditFilter(new LengthEditFilter(16));
        // The one password line is shared by all three layouts. It is moved into whichever layout
        // is placed into `down`.
        layoutPassword = VipTitleView.newInputLine(ui, font16, "会员原密码", true, labelWidth, 20, inputLossPassword.getView());
        // Kept so that show and onSelectChange re-add the password line with the same parameters
        // the builders used.
        passwordLineParams = layoutItemLine;
        // The builders must run after layoutPassword exists, because each builder adds that line
        // to its own layout.
        layoutNewCard = addLayoutNewCard(ui, font16, labelWidth, layoutItemLine);
        layoutAlreadyCard = addLayoutAlreadyCard(ui, font16, labelWidth, layoutItemLine);
        layoutOnlyLoss = addLayoutOnlyLoss(ui, font16, labelWidth, layoutItemLine);
        int height;
        // The starting command must match a button that exists. Without a chain the new-card
        // option comes first. With a chain it falls to the stock-card option, whose dialog is
        // taller because it holds the search row and the card list.
        if (!chain) {
            currentCmd = CMD_NEW_CARD;
            currentLayout = layoutNewCard;
            height = 480;
        } else {
            currentCmd = CMD_ALREADY_CARD;
            currentLayout = layoutAlreadyCard;
            height = 700;
        }

        down = ui.newFrameLayout();
        ((ILayout) currentLayout).add(layoutPassword, passwordLineParams);
        down.add(currentLayout, new LayoutParams(-1, -1));
        center.add(down, new LayoutParams(-1, 0).setWeight(1));

        view.add(center.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));

        // The title is fixed by the member's state through getTitle. Passing `this` makes the
        // dialog's buttons call onClicked.
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(40).setHaveSplitLine(false);
        dialog.showScale(700, height, this);
    }

    /**
     * Builds the new-card layout: a card-number line whose filter validates the text as it is
     * typed, followed by the password line.
     */
    public ILayout addLayoutNewCard(final UiBuilder ui, Font font, int labelWidth, LayoutParams layoutItemLine) {
        ILayout layout = ui.newVerticalLineLayout();

        inputCardNo = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font));
        inputCardNo.setEditFilter(new CharEditFilter() {
            @Override
            public boolean checkChange(String pre, String end) {
                // A change is accepted only if the base CharEditFilter accepts it and the new text
                // is no longer than MAX_VIP_LENGTH. The error text is updated only for accepted
                // changes: empty text shows the prompt and any other text clears it.
                boolean ok = super.checkChange(pre, end) && (end.length() <= LengthEditFilter.MAX_VIP_LENGTH);
                if (ok) {
                    if (!StringTool.isNotEmpty(end)) {
                        inputCardNo.setErrValue("请输入补办新卡卡号！");
                    } else {
                        inputCardNo.setErrValue("");
                    }
                }
                return ok;
            }
        });
        ILayout layoutCardNo = VipTitleView.newInputLine(ui, font, "补办卡号", true, labelWidth, 20, inputCardNo.getView());
        layout.add(layoutCardNo, layoutItemLine);
        layout.add(layoutPassword, layoutItemLine);
        return layout;
    }

    /**
     * Builds the stock-card layout: a search row with a field and a button, and a bordered, paged
     * list of unused cards with a column header, followed by the password line.
     */
    public ILayout addLayoutAlreadyCard(UiBuilder ui, Font font, int labelWidth, LayoutParams layoutItemLine) {
        ILineLayout layout = ui.newVerticalLineLayout();
        ILayout layoutSearch = ui.newLineLayout();
        IFrameLayout frame = ui.newFrameLayout();
        frame.addBorder(Color.LIGHT_GRAY, 2);
        searchInput = ui.newTextField("", "输入卡号检索");
        searchInput.setFont(font);
        searchInput.setEmptyBackGround(true);
        frame.add(searchInput, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 10, 0));
        layoutSearch.add(frame.toJPanel(), new LayoutParams(-1, -1).setWeight(7).setMargins(0, 0, ui.scaleFont(10), 0));
        IView searchButton = newButton(ui, "/img/pay_yes.png", "搜索", font, Color.WHITE, CMD_SEARCH_CARD);
        layoutSearch.add(searchButton, new LayoutParams(-1, -1).setWeight(1).setMargins(0, 0, 0, 0));
        layout.add(layoutSearch, new LayoutParams(-1, ui.scaleFont(50)).setMargins(ui.scaleFont(20) + labelWidth, 20, 0, 0));
        ILineLayout cardsView = ui.newLineLayout();
        ILineLayout left = ui.newVerticalLineLayout();
        left.addBorder(Color.LIGHT_GRAY, 1);
        // Each row fills the list's full width and has a fixed scaled height of 36.
        cards = ui.newPageView(new SimpleViewFactory<VipLossCardView>(100, 50, 0, 0) {
            @Override
            public int getItemHeight(int width, int height) {
                return ui.scaleFont(36);
            }

            @Override
            public int getItemWidth(int width, int height) {
                return width;
            }

            @Override
            public VipLossCardView newView() {
                return new VipLossCardView(ui, font);
            }
        });
        cards.setAutoFull(false);
        left.add(newTitleView(ui, font), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 1, 1, 1, 0));
        left.add(cards, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 1, 0, 1, 1));
        // PageInfoView shows the paging buttons and page info next to the list. It is registered
        // as the page view's listener so its display follows page changes.
        PageInfoView info = new PageInfoView(ui, cards, true, false, cardsView, ui.scaleFont(60), ui.scaleFont(40));
        info.setShowButtonAllTime(true);
        info.setShowInfoAllTime(true);
        cards.setPageViewListener(info);
        cardsView.add(left.toJPanel(), new LayoutParams(ui.scaleFont(430), -1));
        cardsView.add(info.getView(), new LayoutParams().setGravity(16).setScaleMargins(ui, 10, 0, 0, 0));
        layout.add(cardsView.toJPanel(), new LayoutParams(-1, ui.scaleFont(190)).setMargins(ui.scaleFont(20) + labelWidth, 20, 0, 0));
        // The initial card load is queued while show() is still building the dialog, so it runs
        // even if this option is never chosen.
        context.getClientTaskModule().addClientTask(
                new ClientTask() {
                    @Override
                    public void doTask(PxClient pc) {
                        // only unused cards of the same level as the current member
                        List<Vip> vips = new ArrayList<>();
                        // A null condition is passed to list unused cards. Only cards whose level
                        // equals this member's level are kept.
                        Vip[] unUseVps = pc.getVipClient().listUnUseVips(null);
                        for (Vip v : unUseVps) {
                            if (v.getLevel().equals(vip.getLevel())) {
                                vips.add(v);
                            }
                        }
                        // With no matching card, no edit listener is attached and the list stays
                        // empty. The search button still queries through searchVip.
                        if (vips.size() > 0) {
                            List<VipLossCardData> datas = new ArrayList<>();
                            // Filters the in-memory card list on each text update. mFilter skips
                            // updates where the text has not changed. A card matches when its id
                            // contains the text as typed or its low id contains the lowercased
                            // text. For example, "AB12" matches an id containing "AB12" or a low
                            // id containing "ab12". Empty text shows every card.
                            searchInput.addEditListener(new EditListener() {
                                String mFilter = "";

                                @Override
                                public void onUpdate(ITextField textField) {
                                    String filter = searchInput.getText();
                                    if (!filter.equals(mFilter)) {
                                        mFilter = filter;
                                        String low = filter.toLowerCase();
                                        boolean check = StringTool.isNotEmpty(filter);
                                        // The same list object is used for the initial fill and
                                        // every refill. It is cleared and refilled in place, then
                                        // handed to setDatas again.
                                        datas.clear();
                                        for (Vip v : vips) {
                                            if (v != null) {
                                                if (!check || v.getId().contains(filter) || v.getLowId().contains(low)) {
                                                    datas.add(new VipLossCardData(v, VipLossView.this));
                                                }
                                            }
                                        }
                                        cards.setDatas(datas);
                                        cards.repaint();
                                    }
                                }
                            });
                            for (Vip v : vips) {
                                datas.add(new VipLossCardData(v, VipLossView.this));
                            }
                            // The first fill is posted to the UI thread with invokeLater, because
                            // this code runs on the client task.
                            ui.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    cards.setDatas(datas);
                                }
                            });
                        }
                    }
                }
        );
        layout.add(layoutPassword, layoutItemLine);
        return layout;
    }

    /**
     * The loss and lift-loss options need only the password line.
     */
    public ILayout addLayoutOnlyLoss(UiBuilder ui, Font font, int labelWidth, LayoutParams layoutItemLine) {
        ILayout layout = ui.newVerticalLineLayout();
        layout.add(layoutPassword, layoutItemLine);
        return layout;
    }

    /**
     * The first header column has weight 2 and the other two have weight 1, so the card number
     * column takes half the row width.
     */
    private IView newTitleView(UiBuilder ui, Font font) {
        ILineLayout layout = ui.newLineLayout();
        String[] labels = new String[]{"卡号", "押金", "卡类型"};
        for (int i = 0; i < labels.length; i++) {
            ILabel label = ui.newLabel(labels[i], font);
            label.setHorizontalAlignment(0);
            layout.add(label, new LayoutParams(0, -2).setGravity(16).setWeight(i == 0 ? 2 : 1));
        }
        layout.setBackGroundColor(-1315855);
        return layout.toJPanel();
    }

    public Vip getSelectedVipCard() {
        return selectedVipCard;
    }

    /**
     * Each row's VipLossCardData is given this view. The compare is by reference, and the list is
     * laid out again only when the selection actually changes, so rows can show the new selection.
     */
    public void onSelectVipCard(Vip vip) {
        if (vip != this.selectedVipCard) {
            selectedVipCard = vip;
            cards.doLayout();
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        // the dialog stays open on confirm; it is closed once the request succeeds
        boolean rt = true;
        if (ok) {
            rt = false;
            // A null result means the input failed validation. Nothing is sent and the dialog
            // stays open with its error text.
            final CloudVipReportLossArg arg = checkInput();
            if (arg != null) {
                // The returned Runnable hides the waiting indicator. onCancelUpgradePermission
                // runs it on every path except the no-permission return.
                final Runnable waitView = context.getMainViewModule().showWaiting(null, "会员" + getAction() + "中...");
                context.getClientTaskModule().addClientTask(new PermissionClientTask() {
                    @Override
                    public int doTask(PxClient pc, int action) {
                        try {
                            CloudOpRet ret = pc.getVipClient().reportLossVip(arg);
                            Log.d(TAG, "reportLoss = %s", ret);
                            int err = pc.getState();
                            // A no-permission state is returned to the permission task as is. The
                            // waiting indicator stays up and no toast is shown.
                            if (pc.isNoPermission(err)) {
                                return err;
                            }
                            onCancelUpgradePermission(action);
                            // A nonzero client state shows ErrManager's message. A zero state with
                            // a null result shows nothing. A successful result closes the dialog
                            // and tells vipMainView the operation finished.
                            if (err != 0) {
                                context.getMainViewModule().showToast("会员" + getAction() + "失败," + ErrManager.getErrStr(err));
                            } else if (ret != null) {
                                if (ret.isSuccess()) {
                                    dialog.close();
                                    context.getMainViewModule().showToast("会员" + getAction() + "成功！");
                                    vipMainView.onVipOpOK();
                                } else {
                                    context.getMainViewModule().showToast("会员" + getAction() + "失败," + ret.getErrorMsg());
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                            onCancelUpgradePermission(action);
                            context.getMainViewModule().showToast("会员" + getAction() + "失败");
                        }
                        return 0;
                    }

                    @Override
                    public void onCancelUpgradePermission(int action) {
                        waitView.run();
                    }
                });


            }
        }
        return rt;
    }

    /**
     * Each call makes a fresh random op UUID, so each confirm counts as a separate operation. The
     * member card id, member id and password are always set, and the command adds either the new
     * card number or the stock card's pid. The loss options add nothing more.
     */
    private CloudVipReportLossArg checkInput() {
        CloudVipReportLossArg arg = new CloudVipReportLossArg();
        arg.setOpUuid(UUID.randomUUID().toString());
        arg.setMemberCardId(vip.getPid());
        arg.setMemberId(vip.getMemberId());
        arg.setPassword(inputLossPassword.getText());
        boolean ok = true;
        switch (currentCmd) {
            case CMD_NEW_CARD:
                // A blank card number both blocks the request and shows the prompt under the
                // field. The stock-card case below blocks the request without any message.
                if (StringTool.isEmptyOrBlank(inputCardNo.getText())) {
                    ok = false;
                    inputCardNo.setErrValue("请输入补办新卡卡号");
                } else {
                    arg.setCardNum(inputCardNo.getText());
                }
                break;
            case CMD_ALREADY_CARD:
                if (selectedVipCard != null) {
                    arg.setStockMembercardId(selectedVipCard.getPid());
                } else {
                    ok = false;
                }
                break;
            case CMD_ONLY_LOSS:
            case CMD_ONLY_LIFT_LOSS:
                break;
            // Any command outside the known options, such as one set by onSelectChange's default
            // branch, yields no request.
            default:
                ok = false;
                break;
        }
        return ok ? arg : null;
    }

    private String getTitle() {
        return isStateLost(vip) ? "解 挂" : "挂 失";
    }

    /**
     * The replacement options (0 and 1) are worded "补办卡". The others use lift-loss or loss wording
     * according to the member's state. Toasts and the waiting text build on this wording.
     */
    private String getAction() {
        return (currentCmd == CMD_NEW_CARD || currentCmd == CMD_ALREADY_CARD) ? "补办卡" : (isStateLost(vip) ? "解挂" : "挂失");
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        currentCmd = selectAction;
        int height = 480;
        switch (selectAction) {
            case CMD_NEW_CARD:
                currentLayout = layoutNewCard;
                break;
            case CMD_ALREADY_CARD:
                currentLayout = layoutAlreadyCard;
                height = 680;
                break;
            case CMD_ONLY_LOSS:
            case CMD_ONLY_LIFT_LOSS:
                currentLayout = layoutOnlyLoss;
                height = 400;
                break;
            default:
                break;

        }
        // The old layout must be removed first because `down` is a frame that stacks its children.
        // The shared password line is then moved into the layout being shown.
        down.removeAll();
        ((ILayout) currentLayout).add(layoutPassword, passwordLineParams);
        down.add(currentLayout, new LayoutParams(-1, -1));
        dialog.updateHeight(height);
    }

    private boolean isStateLost(Vip vip) {
        return vip.getState() == Vip.STATE_LOST;
    }

    /**
     * Builds a clickable image button with a centred label. The view id is set to the action so
     * that onClick can tell which button fired.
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

    @Override
    public void onClick(IView view) {
        int id = view.getId();
        switch (id) {
            case CMD_SEARCH_CARD:
                Log.d(TAG, "点击 搜索会员卡");
                searchVip(searchInput.getText());
                break;
            default:
                break;
        }

    }

    /**
     * Queries unused cards that match the condition on a client task, then applies the same id and
     * low-id match locally. An empty or null result returns early, so the list keeps what it
     * showed before.
     */
    private void searchVip(final String searchCondition) {
        context.getClientTaskModule().addClientTask(new ClientTask() {
            @Override
            public void doTask(PxClient pc) {
                Vip[] unUseVips = pc.getVipClient().listUnUseVips(searchCondition);
                if (unUseVips == null || unUseVips.length <= 0) {
                    return;
                }
                List<VipLossCardData> datas = new ArrayList<>();
                String filter = searchCondition;
                String low = filter.toLowerCase();
                boolean check = StringTool.isNotEmpty(filter);
                datas.clear();
                Vip vip;
                for (int i = 0; i < unUseVips.length; i++) {
                    vip = unUseVips[i];
                    if (vip != null) {
                        if (!check || vip.getId().contains(filter) || vip.getLowId().contains(low)) {
                            datas.add(new VipLossCardData(vip, VipLossView.this));
                        }
                    }
                }
                // The new list is applied and repainted on the UI thread, because this code runs
                // on the client task.
                context.getUiBuilder().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        cards.setDatas(datas);
                        cards.repaint();
                    }
                });
            }
        });
    }
}
