/*
 * Builds the dialog that cancels every dish on a table with a reason, then sends the request to
 * the server. On Android the reason comes from a DicInfoInputView filled from the dictionary. On
 * other platforms it comes from a paged list of dictionary entries plus an extra "other" entry
 * that unlocks a free-text field. The chosen entry sits in the shared fields selected and other,
 * which the item callbacks, getReason and checkArg all read. doTask sends the whole-table cancel
 * and shows the result as a toast.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.DicInfoInputView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全单退菜
 */
public class CancelAllFoodAction extends PreCheckPermissionFoodAction {
    private static final String TAG = "CancelAllFoodAction";

    /**
     * Paged list of reason buttons, built only on non-Android UIs, so it stays null on Android.
     */
    private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
    /**
     * Currently chosen entry, compared by reference against each item's entry and against other.
     */
    private IDic selected;
    /**
     * Extra "其他原因" entry created in getReasons; selecting it is what enables reasonInput.
     */
    private IDic other;
    private ValidateInput reasonInput;
    /**
     * Android-only input; whenever it is non-null, getReason uses it and ignores selected and
     * reasonInput.
     */
    private DicInfoInputView opReasonInput;
    /**
     * A value of 4 picks dictionary list 6 and passes 610 to the superclass; any other value picks
     * list 5 and 611.
     */
    private final int type;

    public CancelAllFoodAction(PxClientModuleManager context,
                               ServerOrder serverOrder,
                               SingleOrderItemData singleOrder,
                               ClientTable clientTable,
                               int type) {
        super(context,
                type == 4 ? 610 : 611,
                serverOrder,
                singleOrder,
                clientTable);
        this.type = type;
    }

    private String getTitle() {
        return "全单退菜";
    }

    protected String getAction() {
        return getTitle();
    }

    @Override
    protected void showDialogView() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();

        if (ui.isAndroid()) {
            opReasonInput = new DicInfoInputView(ui, null, "", "输入其他" + this.getAction() + "原因");
            opReasonInput.setSingleInput(true);
            IDic[] mReasons = context.getClientDicModule().listDic(type == 4 ? 6 : 5);
            opReasonInput.initData(mReasons);
            view.add(opReasonInput.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
        } else {
            Font font = ui.newScaleFont(18);
            // 原因
            PaintDicViewFactory factory = new PaintDicViewFactory(ui);
            factory.setScaleDefaultSize(140, 50);
            ITextField reasnText = ui.newTextField("", "输入其他原因，选中其他原因后输入");
            reasonInput = new ValidateInput(ui, font, 10, reasnText);
            reasnText.setEmptyBackGround(true);
            reasnText.setFont(ui.newScaleFont(18));
            reasonInput.setEditFilter(new LengthEditFilter(64));
            // Starts disabled; the item callback enables it only while other is selected.
            reasonInput.setEnable(false);

            ILineLayout bottom = ui.newLineLayout();
            bottom.add(ui.newLabel("其他原因：", ui.newScaleFont(18)), new LayoutParams().setGravity(16));
            bottom.add(reasonInput.getView(), new LayoutParams(0, -1).setScaleMargins(ui, 20, 0, 0, 0).setWeight(1));
            reasons = new PageViewWithButton<>(ui, "", factory);
            view.add(reasons.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
            view.add(bottom, new LayoutParams(-1, ui.scaleFont(42)));

            List<SelectItemData> reasonDatas = getReasons();
            reasons.setDatas(reasonDatas);
            // Preselects the first entry so selected is set before any use. The list always ends
            // with other, so index 0 exists. With an empty dictionary, other is preselected and
            // the text field starts enabled.
            reasonDatas.get(0).onClicked(null);
        }

        IFrameLayout main = ui.newFrameLayout();
        int margin = 30;
        main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, 5));
        new ConfirmDialogView(context.getMainViewModule(), getTitle(), main).showScale(500, this);
    }

    /**
     * Items keep no selection state of their own. Each compares against the shared selected field,
     * so clicking one item deselects the rest.
     */
    private SelectItemData newSelectItemData(final IDic reason) {
        return new BaseSelectItemData() {
            @Override
            public boolean isSelected() {
                return selected == reason;
            }

            @Override
            public String getContent() {
                return reason.getContent();
            }

            @Override
            public void onClicked(ViewItem<SelectItemData> item) {
                // Clicking the already selected entry does nothing, which skips a needless
                // refresh.
                if (selected != reason) {
                    selected = reason;
                    // For example, clicking "其他原因" enables the text field, and clicking any
                    // dictionary entry afterwards disables it again.
                    reasonInput.setEnable(selected == other);
                    reasons.updatePageView();
                }
            }
        };
    }

    /**
     * Null entries and a null array are skipped, so the result always holds at least the other
     * entry, placed last.
     */
    private List<SelectItemData> getReasons() {
        ArrayList<SelectItemData> datas = new ArrayList<>();
        IDic[] mReasons = context.getClientDicModule().listDic(type == 4 ? 6 : 5);
        if (mReasons != null) {
            for (int i = 0; i < mReasons.length; i++) {
                IDic reason = mReasons[i];
                if (reason != null) {
                    datas.add(newSelectItemData(reason));
                }
            }
        }
        other = new IDic("", "其他原因");
        datas.add(newSelectItemData(other));
        return datas;
    }

    @Override
    protected boolean checkArg() {
        // An empty or whitespace-only reason blocks the request and shows a message instead.
        if (StringTool.isEmptyOrBlank(getReason())) {
            context.getMainViewModule().showMessage(getAction() + "原因不能为空");
            return false;
        }
        return true;
    }

    protected String getReason() {
        // On Android this is the single value from opReasonInput. Otherwise it is the typed text
        // when other is selected, or else the chosen entry's content.
        return opReasonInput == null ? selected == other ? reasonInput.getText() : selected.getContent() : opReasonInput.getSingleValue();
    }

    @Override
    public int doTask(PxClient pc, int action) {
        String reason = getReason();
        // Identifies the table by name and passes the fixed arguments "all" and 1.0 along with the
        // reason.
        int err = pc.getServiceClient().cancelFood(clientTable.getName(), "all", 1.0F, reason, true, true);
        // Any result except a missing-permission error is reported here and reset to 0, so only
        // that error reaches the caller.
        if (!pc.isNoPermission(err)) {
            if (err == 0) {
                context.getMainViewModule().showToast(getAction() + "成功！");
            } else {
                context.getMainViewModule().showToast(getAction() + "失败，" + ErrManager.getErrStr(err) + "！");
            }
            err = 0;
        }
        return err;
    }
}
