/*
 * Builds the dialog for editing one ordered item: its quantity, either a discount percent or gift
 * mode, a reason picked from dictionary lists, and, for non-combo items, method remarks. The
 * constructor creates the reason and method inputs, then calls initView, updateView and initData
 * in that order. initView builds the layouts that updateView resizes, and initData creates
 * discountInput, which setSingleDiscount later writes to. The fields isDiscount and singleDiscount
 * are shared state: the toggle listener changes isDiscount and collapses rows, and the custom
 * discount field's filter writes singleDiscount. checkReasonValid reads both fields to decide
 * whether a reason is required.
 */
package com.px.order.view.dialog.android;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollPane;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IDic;
import com.px.client.db.SimplePreCheckTask;
import com.px.order.data.DiscountEdit;
import com.px.order.data.DiscountLabelData;
import com.px.order.view.dialog.IEditOrderView;
import com.px.order.view.left.SingleLeftItem;
import com.px.ui.PaintSelectView;
import com.px.ui.PaintSelectViewFactory;
import com.px.view.DicInfoInputView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑点菜单内容弹框，包括编辑单项折扣 & 数目 & 打折原因 & 备注等
 */
public class AndroidEditOrderView implements ClickListener, DiscountEdit, IEditOrderView, SelectChangeListener {

    /**
     * 份数输入
     */
    private ValidateInput numInput;
    /**
     * Free-entry field inside the last cell of the discount grid, created in initData; its edit
     * filter keeps singleDiscount in sync.
     */
    private ITextField discountInput;
    private SelectButton discountBtn;

    /**
     * Supplies the cells of disInput, and addLine uses its default height and vertical margin to
     * size every row.
     */
    private final SimpleViewFactory<PaintSelectView> factory;
    /**
     * These three row layouts hold the LayoutParams that updateHeight switches between their saved
     * maxHeight and 0.
     */
    private ILayout discountInputLayout;
    private ILayout discountReasonInputLayout;
    private ILayout giftReasonInputLayout;
    private final IFrameLayout view;
    private final DicInfoInputView discountReason;
    private final DicInfoInputView giftReason;
    /**
     * 方式选择输入框
     */
    private final DicInfoInputView methodSelect;
    private static final String TAG = "AndroidEditOrderView";
    private final SingleLeftItem data;
    /**
     * Current discount percent, taken from the item at construction; afterwards it is written only
     * by the discountInput filter, as an integer from 0 to 100.
     */
    private int singleDiscount;
    /**
     * 描述是否为折扣（相对于赠菜）
     */
    private boolean isDiscount;
    private final IPageView disInput;

    /**
     * gift picks the starting mode; the item's existing reason prefills the gift-reason input when
     * gift is true, otherwise the discount-reason input, so only one of them is prefilled.
     */
    public AndroidEditOrderView(final SingleLeftItem data, boolean gift) {
        this.data = data;
        singleDiscount = data.getSingleDiscount();
        isDiscount = !gift;

        final UiBuilder ui = data.getFoodLabelData().getContext().getUiBuilder();
        // The same cell width, height and margins go to the factory and every DicInfoInputView, so
        // cells in all rows line up.
        final int w = 149, h = 50, margin = 8;
        factory = new PaintSelectViewFactory(ui, w, h, margin, margin);
        String singleDiscountReason = data.getSingleDiscountReason();
        IDic[] disReasons = data.getFoodLabelData().getContext().getClientDicModule().listDic(9);
        //如果是折扣
        discountReason = DicInfoInputView.newSingleInputView(ui, disReasons, gift ? null : singleDiscountReason, "输入其他折扣原因", w, h, margin, margin, true);

        IDic[] giftReasons = data.getFoodLabelData().getContext().getClientDicModule().listDic(6);
        //如果是赠菜
        giftReason = DicInfoInputView.newSingleInputView(ui, giftReasons, gift ? singleDiscountReason : null, "输入其他赠菜原因", w, h, margin, margin, true);
        // Combo items get no method selector; with methodSelect null, initView adds neither the
        // remark row nor the clear label.
        methodSelect = data.getFoodLabelData().isCombo() ? null : new DicInfoInputView(ui, data.getSelectedMethods(), data.getMethod(), "", w, h, margin, margin, true);
        disInput = ui.newPageView(factory);

        view = ui.newFrameLayout();
        initView(ui);
        updateView();
        initData(ui);
    }

    /**
     * Lays out a labelled row: one label, or several stacked 20 high each, in a 60-wide column,
     * with the input taking the remaining width. The height fits itemCount cells at 4 per row; for
     * example 5 items give 5/4 + 1 = 2 rows, so height = 2 × default height + 1 × y margin.
     */
    private ILayout addLine(UiBuilder ui, ILayout inputs, String[] labels, IView input, int itemCount, int topMargin) {
        ILayout line = ui.newLineLayout();
        Font font = ui.newScaleFont(16);
        int labelWidth = 60;
        if (labels.length == 1) {
            line.add(ui.newLabel(labels[0], font), new LayoutParams(ui, labelWidth, 20));
        } else {
            ILayout left = ui.newVerticalLineLayout();
            for (int i = 0; i < labels.length; i++) {
                left.add(ui.newLabel(labels[i], font), new LayoutParams(ui, labelWidth, 20));
            }
            line.add(left, new LayoutParams(ui, labelWidth, labels.length * 20));
        }
        // 每行 4 项
        int lineCount = itemCount / 4 + (itemCount % 4 == 0 ? 0 : 1);
        int height = factory.getDefaultHeight() * lineCount + (lineCount - 1) * factory.getYMargin(0);
        line.add(input, new LayoutParams(0, height).setWeight(1));
        // The height is saved in maxHeight because updateHeight may later set height to 0 and must
        // be able to restore it.
        LayoutParams lp = new LayoutParams(-1, height).setScaleMargins(ui, 0, topMargin, 0, 15);
        lp.maxHeight = height;
        inputs.add(line.toJPanel(), lp);
        // The same lp object is stored on the line, so updateHeight can reach it through
        // getLayoutParam and change the size the parent uses.
        line.setLayoutParam(lp);
        return line;
    }

    private void initView(UiBuilder ui) {
        ILineLayout center = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(16);
        ILineLayout title = ui.newLineLayout();
        title.setBackGroundColor(0xffececee);
        String priceStr = "单价：" + NumTool.intToFloat2(data.getRealPrice()) + "　　会员价：" + NumTool.intToFloat2(data.getRealVipPrice()) + "　　份数：";
        ILabel price = ui.newLabel(priceStr, font);
        title.add(price, new LayoutParams(16).setScaleMargins(ui, 18, 0, 0, 0));
        numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, 8194));
        // Combo quantities are shown as whole numbers; adding 0.01 before the int cast keeps a
        // value such as 2.9999 from truncating to 2.
        numInput.setText(data.getFoodLabelData().isCombo() ? String.valueOf((int) (data.getNum() + 0.01d)) : NumTool.floatString(data.getNum()));
        title.add(numInput.getView(), new LayoutParams(ui.scaleFont(120), ui.scaleFont(30)).setGravity(16));
        // Combos allow 0 decimals and other items 2; the upper bound is MAX_WEIGHT, or the current
        // quantity if that is larger, so the existing value stays valid.
        numInput.setEditFilter(new NumEditFilter(data.getFoodLabelData().isCombo() ? 0 : 2, 0d, Math.max(NumEditFilter.MAX_WEIGHT, data.getNum())));
        center.add(title.toJPanel(), new LayoutParams(ui, -1, 50));
        center.add(ui.newSplitLine(ui.scaleBorder(1), 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));

        discountBtn = new SelectButton(ui, new Color(0xffed8d03), "折扣", CMD_DISCOUNT, 0xffdedee8, ui.getDefaultLabelColor(), 0xffed8d03);
        SelectButton giftBtn = new SelectButton(ui, new Color(0xffed8d03), "赠送菜品", CMD_GIFT, 0xffdedee8, ui.getDefaultLabelColor(), 0xffed8d03);
        SelectButtonGroup discountBtnGroup = new SelectButtonGroup();
        discountBtnGroup.addButton(discountBtn);
        discountBtnGroup.addButton(giftBtn);
        // Only the gift button is preselected here; the listener is registered afterwards, so this
        // initial selection does not reach onSelectChange.
        if (!isDiscount) {
            giftBtn.setSelected(true);
        }
        discountBtnGroup.setSelectChangeListener(this);
        ILineLayout layoutBtnView = ui.newLineLayout();
        layoutBtnView.add(discountBtn.getView(), new LayoutParams(0, ui.scaleFont(30)).setWeight(1).setScaleMargins(ui, 0, 0, 5, 0));
        layoutBtnView.add(giftBtn.getView(), new LayoutParams(0, ui.scaleFont(30)).setWeight(1));

        center.add(layoutBtnView, new LayoutParams(ui, 250, 40).setScaleMargins(ui, 60, 0, 0, 6));

        ILayout inputs = ui.newVerticalLineLayout();
        IScrollPane sp = ui.newScrollPane();
        sp.setView(inputs, new LayoutParams(-1, -2));
        // Weight 1 with height 0 lets the scroll pane take all height left below the title and the
        // buttons.
        center.add(sp, new LayoutParams(-1, 0).setWeight(1));

        // 折扣列表
        discountInputLayout = addLine(ui, inputs, new String[]{"折扣"}, disInput, 8, 10);
        // 折扣原因选择列表
        IDic[] reasons = data.getFoodLabelData().getContext().getClientDicModule().listDic(9);
        discountReason.initData(reasons);
        // The +1 leaves room for one cell beyond the dictionary entries.
        discountReasonInputLayout = addLine(ui, inputs, new String[]{"折扣", "原因"}, discountReason.getView(), ArrayTool.arrayLength(reasons) + 1, 0);
        // 赠菜原因选择列表
        IDic[] giftReasons = data.getFoodLabelData().getContext().getClientDicModule().listDic(6);
        giftReason.initData(giftReasons);
        giftReasonInputLayout = addLine(ui, inputs, new String[]{"赠菜", "原因"}, giftReason.getView(), ArrayTool.arrayLength(giftReasons) + 1, 0);

        if (methodSelect != null) {
            IDic[] methods = data.getFoodLabelData().getContext().getClientDicModule().listDic(4);
            methodSelect.initData(methods);
            addLine(ui, inputs, new String[]{"备注"}, methodSelect.getView(), ArrayTool.arrayLength(methods) + 1, 0);
        }

        // The clear label exists only together with the remark row, since it clears methodSelect.
        if (methodSelect != null) {
            ILabel clearMethod = ui.newLabel("清空备注", ui.newScaleFont(16));
            clearMethod.setBackGround(new Color(0xffdedee7));
            clearMethod.setHorizontalAlignment(0);
            clearMethod.setOnClickListener(this);
            center.add(clearMethod, new LayoutParams(ui, 100, 40).setScaleMargins(ui, 60, 10, 0, 18));
        }

        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 0));
    }

    private void initData(UiBuilder ui) {
        ArrayList<Object> datas = new ArrayList<>();
        // 添加 100 到 40 的折扣选项
        for (int i = 100; i >= 40; i -= 10) {
            datas.add(new DiscountLabelData(i, this));
        }

        IFrameLayout frameLayout = ui.newFrameLayout();
        frameLayout.setBackGroundImage("/img/input+.png");
        frameLayout.setBackImageMode((byte) 1);
        frameLayout.add(discountInput = ui.newTextField(), new LayoutParams(ui, 80, -1).setGravity(1).setScaleMargins(ui, 0, 7, 0, 3));
        frameLayout.setBackGroundColor(Color.WHITE.getRGB());
        // The cell with value 0 wraps the text field instead of a fixed percent.
        datas.add(new DiscountLabelData(0, this, frameLayout.toJPanel()));

        discountInput.setFont(ui.newScaleFont(1, 20));
        discountInput.setHorizontalAlignment(0);
        discountInput.setEmptyBackGround(true);
        discountInput.setText(String.valueOf(singleDiscount));
        discountInput.setInputType(8194);
        // Accepts an integer from 0 to 100; on each accepted change it stores the parsed value and
        // re-lays out and repaints the grid so the cells reflect the new percent.
        discountInput.setEditFilter(new NumEditFilter(0, 0d, 100d) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean ok = super.checkChange(pre, end);
                if (ok) {
                    singleDiscount = NumTool.atoi(end);
                    disInput.doLayout();
                    disInput.repaint();
                }
                return ok;
            }
        });

        disInput.setDatas(datas);
    }

    @Override
    public int getSingleDiscount() {
        return singleDiscount;
    }

    /**
     * 获得单项折扣原因
     */
    @Override
    public String getSingleDiscountReason() {
        // The first selected dictionary entry wins; with none selected, the text from getMethod is
        // used instead.
        List<IDic> ms = discountReason.getSelectedMethods();
        return ms.isEmpty() ? discountReason.getMethod() : ms.get(0).getContent();
    }

    @Override
    public void setSingleDiscount(int singleDiscount) {
        // Writes the text only when the value differs from the stored one.
        if (singleDiscount != this.singleDiscount) {
            discountInput.setText(String.valueOf(singleDiscount));
        }
    }

    @Override
    public float getNum() {
        return numInput == null ? 1 : NumTool.atof(numInput.getText());
    }

    public String getDiscountStr() {
        return discountInput.getText();
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清空备注");
        // This listener is registered only on the clear-remarks label, so any click here clears
        // the remark selection.
        methodSelect.clear();
    }

    private static final int CMD_DISCOUNT = 0;
    private static final int CMD_GIFT = 1;

    @Override
    public IFrameLayout getView() {
        return view;
    }

    @Override
    public String getMethod() {
        return methodSelect.getMethod();
    }

    @Override
    public List<IDic> getSelectedMethods() {
        return methodSelect.getSelectedMethods();
    }

    @Override
    public boolean isDiscount() {
        return isDiscount;
    }

    @Override
    public String getSingleGiftReason() {
        List<IDic> ms = giftReason.getSelectedMethods();
        return ms.isEmpty() ? giftReason.getMethod() : ms.get(0).getContent();
    }

    @Override
    public ValidateInput getNumInput() {
        return numInput;
    }

    /**
     * 返回是否合法，若不合法返回Message消息，否则返回null
     */
    @Override
    public String checkReasonValid() {
        // In discount mode, 100 needs no reason; for example, 90 with a blank reason returns
        // "折扣原因". Gift mode always requires a reason.
        if (isDiscount()) {
            if (getSingleDiscount() != 100 && StringTool.isEmptyOrBlank(getSingleDiscountReason())) {
                return "折扣原因";
            }
        } else {
            if (StringTool.isEmptyOrBlank(getSingleGiftReason())) {
                return "赠菜原因";
            }
        }
        return null;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        // Switching to discount takes effect at once. Switching to gift first runs a
        // SimplePreCheckTask; only its run callback sets isDiscount to false, posting the change
        // to the UI thread with invokeLater.
        switch (selectAction) {
            case CMD_DISCOUNT:
                if (!isDiscount) {
                    isDiscount = true;
                    updateView();
                }
                break;
            case CMD_GIFT:
                if (isDiscount) {
                    // 切换到赠菜前先检查权限
                    new SimplePreCheckTask(data.getFoodLabelData().getContext(), 610) {
                        @Override
                        public void run() {
                            end = true;
                            context.getUiBuilder().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    isDiscount = false;
                                    updateView();
                                }
                            });
                        }

                        @Override
                        protected void onCancelUpgradePermission() {
                            // If the permission upgrade is cancelled, clicking discountBtn
                            // reselects discount, so the buttons match isDiscount, which stayed
                            // true.
                            discountBtn.onClick(null);
                        }
                    }.doTask();
                }
                break;
        }
    }

    /**
     * Collapses the rows that do not match the mode and then re-lays out the shared parent, so
     * hidden rows take no space in the scroll pane.
     */
    private void updateView() {
        updateHeight(discountInputLayout, isDiscount);
        updateHeight(discountReasonInputLayout, isDiscount);
        updateHeight(giftReasonInputLayout, !isDiscount);
        discountInputLayout.getParentView().doLayout();
    }

    private void updateHeight(ILayout layout, boolean enable) {
        LayoutParams layoutParams = layout.getLayoutParam();
        // Height 0 hides the row; enabling it restores the height that addLine saved in maxHeight.
        layoutParams.height = enable ? layoutParams.maxHeight : 0;
    }

}
