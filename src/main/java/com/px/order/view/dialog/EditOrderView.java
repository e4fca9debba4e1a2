/*
 * Builds the dialog body for editing one order line: quantity, either a percentage discount or a
 * gift with a reason, and memos picked from a dictionary or typed in. The constructor copies the
 * line's current values from SingleLeftItem, initView lays out the widgets in one vertical layout,
 * and initData fills the paged lists with discount presets, reason entries and memo entries.
 * Choosing discount or gift in the button group rebuilds the reason list and re-adds the sections
 * through toggle; choosing gift first runs a pre-check task. The reason items made by
 * newSelectItemData share the selected and other fields, and callers read results back through the
 * getters and checkReasonValid.
 */
package com.px.order.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IDic;
import com.px.client.db.SimplePreCheckTask;
import com.px.order.data.DicLabelData;
import com.px.order.data.DiscountEdit;
import com.px.order.data.DiscountLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.view.left.SingleLeftItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class EditOrderView implements ClickListener, IDicEditView, DiscountEdit, SelectChangeListener, IEditOrderView {

    private static final String TAG = "EditOrderView";
    /**
     * Ids given to the two select buttons; onSelectChange receives them as selectAction.
     */
    private static final int CMD_DISCOUNT = 0, CMD_GIFT = 1;
    /**
     * Fallback page size for handlePageView when the page view reports zero items per page; it
     * equals the eight discount entries built in initData.
     */
    private static final int NUMBER_PER_PAGE = 8;

    private SimpleViewFactory<PaintSelectItemView> factory;
    private ILineLayout otherReasonLayout, centerLayout, bottom;
    private PageViewWithButton methodSelect;
    private PageViewWithButton disInput;
    private PageViewWithButton discountReason;
    private ValidateInput methodInput;
    private ValidateInput numInput;
    /**
     * Reason entry currently chosen, compared by identity in each reason item, so at most one item
     * reports itself selected.
     */
    private IDic selected;
    private ITextField discountInput;
    private ValidateInput reasonInput;
    /**
     * Synthetic "other reason" entry, recreated on every getDiscountReasonDatas call;
     * otherSelected compares against whichever instance was made last.
     */
    private IDic other;
    /**
     * Index of the stored reason found by showSelected, kept separately for discount and gift
     * mode.
     */
    private int oldDisViewIndex = 0;
    private int oldGiftViewIndex = 0;
    private final SingleLeftItem data;

    private boolean isDiscount;
    private final boolean haveReason;
    private final boolean haveGiftReason;
    /**
     * Discount percentage, limited to 0..100 by the edit filter and assigned only inside that
     * filter on each accepted change.
     */
    private int singleDiscount;
    private String singleDiscountReason;
    /**
     * Value written back into discountInput when the user returns from gift to discount mode.
     */
    private int oldSingleDiscount;
    private String singleGiftReason;
    private List<SelectItemData> discountData;
    /**
     * This editor's own list, filled from the line's memo entries, so clearing it in onClick
     * leaves the list returned by data.getSelectedMethods unchanged.
     */
    private final ArrayList<IDic> selectedMethods = new ArrayList<>();
    private final IFrameLayout view;
    private IView giftView;
    private LayoutParams memoLayoutParams;
    private SelectButton discountBtn;
    private SelectButton giftBtn;

    @Override
    public ValidateInput getNumInput() {
        return numInput;
    }

    /**
     * The gift flag picks the starting mode. Fields must be set before initView, which reads
     * isDiscount and haveReason; initData runs last because it fills disInput, discountReason,
     * methodSelect and memoLayoutParams, which initView creates.
     */
    public EditOrderView(SingleLeftItem data, boolean gift) {
        this.data = data;
        isDiscount = !gift;
        haveReason = data.getFoodLabelData().getContext().getClientDicModule().haveDicData(9);
        haveGiftReason = data.getFoodLabelData().getContext().getClientDicModule().haveDicData(6);
        List<IDic> oldMethods = data.getSelectedMethods();
        if (oldMethods != null) {
            selectedMethods.addAll(oldMethods);
        }
        // The line keeps a single reason string, so it goes to the discount or the gift reason
        // depending on the starting mode.
        oldSingleDiscount = singleDiscount = data.getSingleDiscount();
        if (isDiscount)
            singleDiscountReason = data.getSingleDiscountReason();
        else
            singleGiftReason = data.getSingleDiscountReason();

        UiBuilder ui = data.getFoodLabelData().getContext().getUiBuilder();
        view = ui.newFrameLayout();
        initView(ui);
        initData(ui);
    }

    private void initView(UiBuilder ui) {
        // A joined-table line whose food is not weighed gets a whole-number quantity, just like a
        // combo.
        boolean joinTableAndNotWeightFood = data.getSingleOrderView().isJoinTable() && !data.getFoodLabelData().isWeight();

        ILineLayout center = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(18);
        String priceStr = "单价：" + NumTool.intToFloat2(data.getRealPrice()) + "    会员价：" + NumTool.intToFloat2(data.getRealVipPrice());
        boolean showNumEdit = true;
        if (showNumEdit) {
            priceStr += "  份数：";
        }
        ILabel price = ui.newLabel(priceStr, font);
        if (showNumEdit) {
            ILineLayout l = ui.newLineLayout();
            l.add(price, new LayoutParams(16));
            numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
            // Whole-number display adds 0.01 before truncating, so a stored 2.995 shows as 3
            // instead of 2.
            numInput.setText(data.getFoodLabelData().isCombo() || joinTableAndNotWeightFood ? String.valueOf((int) (data.getNum() + 0.01)) : NumTool.floatString(data.getNum()));
            l.add(numInput.getView(), new LayoutParams(ui.scaleFont(120), ui.scaleFont(30)));
            // Allows zero decimals for combo or joined-table lines and two otherwise; the upper
            // bound is raised to the current quantity when that already exceeds MAX_WEIGHT, so an
            // existing value still passes the filter.
            numInput.setEditFilter(new NumEditFilter(data.getFoodLabelData().isCombo() || joinTableAndNotWeightFood ? 0 : 2, 0.0, Math.max(NumEditFilter.MAX_WEIGHT, data.getNum())));
            center.add(l);
        } else center.add(price);
        center.add(ui.newSplitLine(ui.scaleBorder(1), 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));

        discountBtn = new SelectButton(ui, new Color(-1209085), "折扣", CMD_DISCOUNT, -2171160, ui.getDefaultLabelColor(), -1209085);
        giftBtn = new SelectButton(ui, new Color(-1209085), "赠送菜品", CMD_GIFT, -2171160, ui.getDefaultLabelColor(), -1209085);
        ILineLayout layoutBtnView = ui.newLineLayout();
        layoutBtnView.add(discountBtn.getView(), new LayoutParams(0, ui.scaleFont(30)).setWeight(1).setScaleMargins(ui, 0, 0, 5, 0));
        layoutBtnView.add(giftBtn.getView(), new LayoutParams(0, ui.scaleFont(30)).setWeight(1));
        center.add(layoutBtnView, new LayoutParams(250, ui.scaleFont(40)).setScaleMargins(ui, 47, 0, 0, 20));

        SelectButtonGroup discountBtnGroup = new SelectButtonGroup();
        discountBtnGroup.addButton(discountBtn);
        discountBtnGroup.addButton(giftBtn);
        // Switching buttons calls onSelectChange with CMD_DISCOUNT or CMD_GIFT.
        discountBtnGroup.setSelectChangeListener(this);

        // The cell size depends on whether reason data exists.
        factory = new PaintDicViewFactory(ui, 140, haveReason ? 42 : 46);
        disInput = new PageViewWithButton(ui, "折 扣", factory);
        // In gift mode disInput is created but not added; toggle adds it when the user switches to
        // discount.
        if (isDiscount) {
            center.add(disInput.getView(), new LayoutParams(-1, factory.getDefaultHeight() * 2 + ui.scaleFont(10)));
            discountReason = new PageViewWithButton(ui, "折扣原因", factory);
            discountBtn.setSelected(true);
            center.add(discountReason.getView(), new LayoutParams(-1, factory.getDefaultHeight() * 2 + factory.getYMargin(0)).setScaleMargins(ui, -27, 10, 0, 10));
        } else {
            discountReason = new PageViewWithButton(ui, "赠菜原因", factory);
            giftBtn.setSelected(true);
            center.add(discountReason.getView(), new LayoutParams(-1, factory.getDefaultHeight() * 2 + factory.getYMargin(0)).setScaleMargins(ui, -27, 10, 0, 10));
        }

        // The free-text reason field starts disabled and is enabled only while the "other reason"
        // entry is selected.
        ITextField reasonText = ui.newTextField("", "输入其他原因，选中其他原因后输入");
        reasonInput = new ValidateInput(ui, font, 10, reasonText);
        reasonText.setEmptyBackGround(true);
        reasonText.setFont(ui.newScaleFont(16));
        reasonInput.setEditFilter(new LengthEditFilter(64));
        reasonInput.setEnable(false);
        otherReasonLayout = ui.newLineLayout();
        otherReasonLayout.add(reasonInput.getView(), new LayoutParams(ui.scaleFont(100), -1).setScaleMargins(ui, 47, 0, 57, 0).setWeight(1));
        center.add(otherReasonLayout, new LayoutParams(-1, ui.scaleFont(40)));

        memoLayoutParams = new LayoutParams(-1, ui.scaleFont(100)).setScaleMargins(ui, 0, 10, 0, 10);
        // Combo lines get no memo section, so methodSelect, methodInput and bottom stay null for
        // them.
        if (!data.getFoodLabelData().isCombo()) {
            methodSelect = new PageViewWithButton(ui, "备 注", factory);
            center.add(methodSelect.getView(), memoLayoutParams);
            bottom = ui.newLineLayout();
            ILabel clearMethod = ui.newLabel("清空备注", ui.newScaleFont(16));
            clearMethod.setBackGround(new Color(-2171161));
            clearMethod.setHorizontalAlignment(0);
            bottom.add(clearMethod, new LayoutParams(ui.scaleFont(100), -1));
            clearMethod.setOnClickListener(this);
            ITextField methodText = ui.newTextField(data.getMethod(), "输入其他备注");
            methodInput = new ValidateInput(ui, font, 10, methodText);
            methodInput.setEditFilter(new LengthEditFilter(64));
            methodText.setEmptyBackGround(true);
            methodText.setFont(ui.newScaleFont(16));
            bottom.add(methodInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 27, 0, 57, 0));
            center.add(bottom, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 47, 0, 0, 20));
        }
        // centerLayout is kept so toggle can remove and re-add the sections later.
        view.add(centerLayout = center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 0));
    }

    /**
     * Reads methodInput, so it assumes a non-combo line.
     */
    @Override
    public String getMethod() {
        return methodInput.getText();
    }

    public void setMethod(String method) {
        methodInput.setText(method);
    }

    @Override
    public ArrayList<IDic> getSelectedMethods() {
        return selectedMethods;
    }

    /**
     * Seven presets from 100 down to 40 in steps of 10, plus one entry holding a custom text
     * field, make eight discount items.
     */
    private void initData(UiBuilder ui) {
        ArrayList<Object> datas = new ArrayList<>();
        for (int i = 100; i >= 40; i -= 10) {
            datas.add(new DiscountLabelData(i, this));
        }
        IFrameLayout frameLayout = ui.newFrameLayout();
        frameLayout.setBackGroundImage("/img/input+.png");
        frameLayout.setBackImageMode((byte) 1);
        frameLayout.add(discountInput = ui.newTextField(), new LayoutParams(ui.scaleFont(80), -1).setGravity(17).setScaleMargins(ui, 0, 5, 0, 5));
        frameLayout.setBackGroundColor(Color.WHITE.getRGB());
        datas.add(new DiscountLabelData(0, this, frameLayout.toJPanel()));

        discountInput.setFont(ui.newScaleFont(1, 20));
        discountInput.setHorizontalAlignment(0);
        discountInput.setEmptyBackGround(true);
        discountInput.setText(String.valueOf(singleDiscount));
        // Accepts only whole numbers from 0 to 100; each accepted change updates singleDiscount
        // and redraws the discount pages.
        discountInput.setEditFilter(new NumEditFilter(0, 0.0, 100.0) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean ok = super.checkChange(pre, end);
                if (ok) {
                    singleDiscount = NumTool.atoi(end);
                    if (disInput != null)
                        disInput.updatePageView();
                }
                return ok;
            }
        });
        if (disInput != null)
            disInput.setDatas(datas);
        if (discountReason != null) {
            // Reason entries come from dictionary type 9 in discount mode and type 6 in gift mode,
            // matching the haveReason and haveGiftReason checks.
            List<SelectItemData> discountDatas = getDiscountReasonDatas(isDiscount() ? 9 : 6);
            discountReason.setDatas(discountDatas);
            showSelected(discountDatas, isDiscount());
        }
        datas.clear();
        // Memo entries come from dictionary type 4, one DicLabelData per entry.
        IDic[] methods = data.getFoodLabelData().getContext().getClientDicModule().listDic(4);
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                datas.add(new DicLabelData(methods[i], this));
            }
        }
        if (methodSelect != null) {
            methodSelect.setDatas(datas);
        }
        int size = datas.size();
        // Rows are ceil(size / 4), at least 1 and at most 2. For example, 5 entries give 1 + 1 = 2
        // rows, 3 entries give 1, and 12 give 3, which is capped to 2.
        int line = Math.min((size == 0 ? 1 : size / 4 + (size % 4 == 0 ? 0 : 1)), 2);
        // Height is rows of cell height plus the gaps between them, so 2 rows give 2·h + 1·margin.
        memoLayoutParams.height = factory.getDefaultHeight() * line + (line - 1) * factory.getYMargin(0);
    }

    /**
     * Finds the stored reason by content and clicks its item, which sets selected and pages to it.
     * A non-empty reason with no match is treated as custom text.
     */
    public void showSelected(List<SelectItemData> discountDatas, boolean isDiscount) {
        boolean flag = false;
        String reason = isDiscount ? singleDiscountReason : singleGiftReason;
        for (int i = 0; i < discountDatas.size(); i++) {
            if (StringTool.equals(discountDatas.get(i).getContent(), reason)) {
                flag = true;
                discountDatas.get(i).onClicked(null);
                if (isDiscount)
                    oldDisViewIndex = i;
                else
                    oldGiftViewIndex = i;
                handlePageView(discountReason, i);
                break;
            }
        }
        if (!flag) {
            if (StringTool.isNotEmpty(reason)) {
                // The text must be set before clicking the last item (the "other" entry), because
                // onClicked copies reasonInput's text into the reason when other is selected.
                reasonInput.setText(reason);
                discountDatas.get(discountDatas.size() - 1).onClicked(null);
                if (isDiscount)
                    oldDisViewIndex = discountDatas.size();
                else
                    oldGiftViewIndex = discountDatas.size();
                handlePageView(discountReason, discountDatas.size() - 1);
            } else
                discountDatas.get(0).onClicked(null);
        }
    }

    /**
     * Moves the page view to the page that contains index by rounding down to a multiple of the
     * page size; index 10 with 8 per page gives offset 8.
     */
    private void handlePageView(PageViewWithButton pageViewWithBtn, int index) {
        IPageView pageView = pageViewWithBtn.getPageView();
        if (pageView != null) {
            int perPage = pageView.getViewPrePage();
            // fall back to the default page size when the view has not been laid out yet
            if (perPage == 0) {
                perPage = NUMBER_PER_PAGE;
            }
            pageView.setCurrentOff(index / perPage * perPage);
            pageViewWithBtn.updatePageView();
        }
    }

    /**
     * Returns the dictionary reasons of the given type, skipping nulls, with a new "other" entry
     * always last. An empty reason for the current mode defaults to the content of the first
     * non-null entry.
     */
    private List<SelectItemData> getDiscountReasonDatas(int reasonType) {
        ArrayList<SelectItemData> discountDatas = new ArrayList<>();
        IDic[] mReasons = data.getFoodLabelData().getContext().getClientDicModule().listDic(reasonType);
        if (mReasons != null) {
            for (int i = 0; i < mReasons.length; i++) {
                IDic mReason = mReasons[i];
                if (mReason != null) {
                    if (isDiscount) {
                        if (StringTool.isEmpty(singleDiscountReason))
                            singleDiscountReason = mReason.getContent();
                    } else if (StringTool.isEmpty(singleGiftReason))
                        singleGiftReason = mReason.getContent();
                    discountDatas.add(newSelectItemData(mReason, isDiscount));
                }
            }
        }
        other = new IDic("", "其他原因");
        discountDatas.add(newSelectItemData(other, isDiscount()));
        return discountDatas;
    }

    /**
     * Each item holds its reason and compares it to the shared selected field, so selecting one
     * item deselects the rest.
     */
    private SelectItemData newSelectItemData(IDic reason, boolean isDiscount) {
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
                // Clicking the already-selected item does nothing, which keeps text already typed
                // for "other".
                if (selected != reason) {
                    selected = reason;
                    if (isDiscount)
                        singleDiscountReason = otherSelected() ? reasonInput.getText() : selected.getContent();
                    else
                        singleGiftReason = otherSelected() ? reasonInput.getText() : selected.getContent();
                    // Leaving "other" clears the typed text, so a later switch back to "other"
                    // starts empty.
                    if (!otherSelected())
                        reasonInput.setText("");
                    discountReason.updatePageView();
                    reasonInput.setEnable(selected == other);
                }
            }
        };
    }

    @Override
    public int getSingleDiscount() {
        return singleDiscount;
    }

    @Override
    public String getSingleDiscountReason() {
        return singleDiscountReason;
    }

    public void setSingleDiscountReason(String singleDiscountReason) {
        this.singleDiscountReason = singleDiscountReason;
    }

    public void setSingleGiftReason(String singleGiftReason) {
        this.singleGiftReason = singleGiftReason;
    }

    /**
     * Only a different value has any effect. It forces discount mode, marks the line as not a gift
     * and stores the value to restore later. singleDiscount itself changes only through the filter
     * of discountInput.
     */
    @Override
    public void setSingleDiscount(int singleDiscount) {
        if (singleDiscount != this.singleDiscount) {
            isDiscount = true;
            data.setGift(!isDiscount);
            oldSingleDiscount = singleDiscount;
            discountInput.setText(String.valueOf(singleDiscount));
        }
    }

    @Override
    public float getNum() {
        // Quantity is 1 when no quantity field exists; otherwise it is parsed from the field text.
        return numInput == null ? 1 : NumTool.atof(numInput.getText());
    }

    public String getDiscountStr() {
        return discountInput.getText();
    }

    public String getReasonStr() {
        return reasonInput.getText();
    }

    /**
     * Returns false, so this editor reports that its dictionary list is not single-select.
     */
    @Override
    public boolean singleSelect() {
        return false;
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清空备注");
        methodInput.setText("");
        selectedMethods.clear();
        methodSelect.updatePageView();
    }

    @Override
    public void repaint() {
        view.repaint();
    }

    @Override
    public IFrameLayout getView() {
        return view;
    }

    /**
     * Redraws the memo pages, so it assumes a non-combo line.
     */
    @Override
    public void updatePageView() {
        methodSelect.updatePageView();
    }

    public boolean isHaveReason() {
        return haveReason;
    }

    @Override
    public boolean isDiscount() {
        return isDiscount;
    }

    @Override
    public String getSingleGiftReason() {
        return singleGiftReason;
    }

    public boolean otherSelected() {
        return selected == other;
    }

    /**
     * Each branch runs only on a real mode change. It rebuilds the reason list, lets showSelected
     * choose the stored reason, swaps in the new items and re-adds the sections through toggle.
     */
    @Override
    public void onSelectChange(int id, int selectAction) {
        switch (selectAction) {
            case CMD_DISCOUNT:
                if (!isDiscount) {
                    isDiscount = true;
                    discountReason.setLabel("折扣原因");
                    discountData = getDiscountReasonDatas(9);
                    showSelected(discountData, isDiscount);
                    discountReason.setDatas(discountData.toArray(), true);
                    discountReason.updatePageView();
                    toggle(isDiscount);
                    // Restores the last discount value, because the gift branch writes 0 into the
                    // field.
                    discountInput.setText(String.valueOf(oldSingleDiscount));
                }
                break;
            case CMD_GIFT:
                if (isDiscount) {
                    // The switch to gift waits for the pre-check task. When the task runs, it
                    // marks itself ended and posts the UI changes through invokeLater; if the
                    // permission upgrade is cancelled, it clicks the discount button so the
                    // selection returns to discount.
                    new SimplePreCheckTask(data.getFoodLabelData().getContext(), 610) {
                        @Override
                        public void run() {
                            end = true;
                            context.getUiBuilder().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    isDiscount = false;
                                    discountReason.setLabel("赠菜原因");
                                    discountData = getDiscountReasonDatas(6);
                                    showSelected(discountData, isDiscount);
                                    discountReason.setDatas(discountData.toArray(), true);
                                    discountReason.updatePageView();
                                    toggle(isDiscount);

                                    discountInput.setText("0");
                                }
                            });
                        }

                        @Override
                        protected void onCancelUpgradePermission() {
                            discountBtn.onClick(null);
                        }
                    }.doTask();
                }
                break;
        }
    }

    /**
     * Removes every section and adds them back in a fixed order, with discount input (discount
     * mode only), reasons, the other-reason field, then memo. A section cannot simply be inserted,
     * because the layout appends at the end.
     */
    private void toggle(boolean discount) {
        if (disInput != null)
            centerLayout.remove(disInput.getView());
        centerLayout.remove(discountReason.getView());
        centerLayout.remove(otherReasonLayout);
        if (methodSelect != null && bottom != null) {
            centerLayout.remove(methodSelect.getView());
            centerLayout.remove(bottom);
        }
        UiBuilder ui = data.getFoodLabelData().getContext().getUiBuilder();
        if (discount && disInput != null) {
            centerLayout.add(disInput.getView(), new LayoutParams(-1, factory.getDefaultHeight() * 2 + ui.scaleFont(10)));
        }
        centerLayout.add(discountReason.getView(), new LayoutParams(-1, factory.getDefaultHeight() * 2 + factory.getYMargin(0)).setScaleMargins(ui, -27, 10, 0, 10));
        centerLayout.add(otherReasonLayout, new LayoutParams(-1, ui.scaleFont(40)));
        if (methodSelect != null && bottom != null) {
            centerLayout.add(methodSelect.getView(), memoLayoutParams);
            centerLayout.add(bottom, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 47, 0, 0, 20));
        }
        // Layout and repaint are needed so the changed children appear.
        centerLayout.doLayout();
        centerLayout.repaint();
    }

    /**
     * Checks only the "other" reason and is skipped when the discount is 100. It first copies the
     * typed text into the reason for the current mode, then returns the missing field's label if
     * that text is empty or blank, or null when valid.
     */
    @Override
    public String checkReasonValid() {
        if (otherSelected()) {
            if (isDiscount() && getSingleDiscount() != 100) {
                setSingleDiscountReason(getReasonStr());
                if (StringTool.isEmptyOrBlank(getSingleDiscountReason()))
                    return "折扣原因";
            } else if (!isDiscount() && getSingleDiscount() != 100) {
                setSingleGiftReason(getReasonStr());
                if (StringTool.isEmptyOrBlank(getSingleGiftReason()))
                    return "赠菜原因";
            }
        }
        return null;
    }
}
