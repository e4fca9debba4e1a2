/*
 * Builds and refreshes one row of the order list for a single dish. The row holds a title with the
 * food name, a practice and method line, a price line with wait and gift icons, and expand, minus,
 * quantity and plus buttons. bindData attaches a SingleLeftItem and then calls updateAllView,
 * which pushes the item's method, wait, gift, specification, price and quantity into the child
 * views. Each child registered as a click listener sends its id to onClick, which forwards it to
 * the bound item, so clicks do nothing until bindData has run. Icons and the expand button are
 * shown or hidden by changing their LayoutParams in place and then calling doLayout.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.food.FoodActivityDetail;
import com.px.view.uis.FoodNameView;
import com.px.view.uis.PriceView;

/**
 * 单品显示的View
 */
public class SingleOrderView implements ClickListener, IViewGetter
{
    private static final String TAG = "SingleOrderView";
    private SingleLeftItem item;
    private FoodNameView foodNameView;
    private PriceView priceView;
    private final PracticeMethodView methodView;
    private final ILineLayout view;
    private final ILayout mainView;

    /**
     * Layout of the expand button. It starts at width 0 and is resized only by updateAddButton,
     * when the bound item's combo flag changes.
     */
    private LayoutParams expandLayout;
    /**
     * Last combo flag applied to expandLayout. Its initial false matches expandLayout's initial
     * width of 0, so binding a non-combo item first needs no resize.
     */
    private boolean combo = false;
    private ILabel numLabel;
    private IImageButton expand;
    private IImageButton dec;
    private IImageButton add;
    /**
     * Layouts of the wait and gift icons in the price row. setShow resizes them, and they start at
     * 0x0.
     */
    private LayoutParams waitLayoutParams;
    private LayoutParams giftLayoutParams;
    private final boolean isJointable;
    private final int btw;
    private final int bth;
    private final UiBuilder ui;

    /**
     * The constructor must create view and methodView before initView, because initView adds its
     * rows to view and embeds methodView's layout. mainView is built afterwards. It wraps view
     * with scaled side margins of 10 and a bottom margin of 1, which matches the 1-high split line
     * added below it.
     */
    public SingleOrderView(UiBuilder ui, boolean isJoinTable)
    {
        this.ui = ui;
        this.isJointable = isJoinTable;
        btw = ui.scaleFont(30);
        bth = ui.scaleFont(30);
        view = ui.newVerticalLineLayout();
        methodView = new PracticeMethodView(ui);
        initView(ui);
        mainView = ui.newFrameLayout();
        mainView.setCursor(12);
        mainView.setOnClickListener(this);
        mainView.setId(3);
        mainView.add(view, new LayoutParams(-1, -1).setMargins(ui.scaleFont(10), 0,
            ui.scaleFont(10), 1));
        mainView.add(ui.newSplitLine(3, 3, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setGravity(80));
    }

    /**
     * 初始化界面
     */
    private void initView(UiBuilder ui)
    {
        foodNameView = new FoodNameView(ui, this, "", null);

        priceView = new PriceView(ui, this);
        numLabel = newJLabel(ui, "0.00", 0);
        numLabel.setFont(ui.newScaleFont(14));
        numLabel.setHorizontalAlignment(0);
        expand = ui.newImageButton("/img/riche.png", "/img/richc.png", null);
        dec = ui.newImageButton("/img/guqing_Dec_Press.png", null, "/img/guqing_Dec_Press.png");
        add = ui.newImageButton("/img/guqing_Add_Press.png", null, "/img/guqing_Add_Press.png");
        // These ids reach item.onClick through onClick: add is 1, dec is 2 and expand is 4, while
        // mainView and foodNameView both use 3.
        add.setId(1);
        dec.setId(2);
        expand.setId(4);
        expand.setOnClickListener(this);
        add.setOnClickListener(this);
        dec.setOnClickListener(this);

        ILineLayout up = ui.newLineLayout();

        ILineLayout left = ui.newVerticalLineLayout();

        ILayout title = ui.newLineLayout();
        title.add(foodNameView.getView(), new LayoutParams(0, -2).setWeight(1));
        expandLayout = new LayoutParams(0, bth).setScaleMargins(ui, 0, 2, 0, 2);
        view.add(title, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 5, 0));
        left.add(methodView.getLayout().toJPanel(), methodView.getMethodLayoutParams());
        ILayout leftDown = priceView.getView();
        leftDown.add(newJLabel(ui, "", 3), new LayoutParams(0, -1).setWeight(1));
        ILabel waitLabel = ui.newIconLabel("等");
        // Both icons start with a 0x0 LayoutParams and only get a real size once setShow is called
        // with show true.
        leftDown.add(waitLabel, waitLayoutParams = new LayoutParams(0, 0));
        ILabel giftLabel = ui.newIconLabel("赠");
        leftDown.add(giftLabel, giftLayoutParams = new LayoutParams(0, 0));
        waitLabel.setOnClickListener(this);
        waitLabel.setVisibility(0);
        waitLabel.setFont(ui.newScaleFont(14));
        giftLabel.setOnClickListener(this);
        giftLabel.setVisibility(0);
        giftLabel.setFont(ui.newScaleFont(14));
        left.add(leftDown, new LayoutParams(-1, -2));

        up.add(left, new LayoutParams().setWeight(1));
        ILayout buttons = ui.newLineLayout();
        buttons.add(expand.getView(), expandLayout);
        // isAddRight decides the button order. When it is true, minus sits left of the quantity
        // and plus sits right of it; when it is false, the two swap places.
        buttons.add((ui.isAddRight() ? dec : add).getView(), new LayoutParams(btw, bth).setGravity(16)
            .setScaleMargins(ui, 10, 0, 0, 0));
        // The quantity label is given twice the expected width of its initial text "0.00".
        buttons.add(numLabel, new LayoutParams(numLabel.getExpectedSize().width * 2, -2).setGravity(16));
        buttons.add((ui.isAddRight() ? add : dec).getView(),
            new LayoutParams(btw, bth).setMargins(0, 0, 7, 0).setGravity(16));
        buttons.setBackGroundColor(0);
        buttons.setOnClickListener(this);
        buttons.setCursor(0);
        up.add(buttons.toJPanel(), new LayoutParams(-2, -1));
        view.add(up, new LayoutParams(-1, 0).setMargins(0, 5, 0, 0).setWeight(1));
        foodNameView.setId(3);
    }

    public void updateNum(SingleLeftItem item)
    {
        updateView(item);
        view.doLayout();
    }

    private ILabel newJLabel(UiBuilder ui, String value, int id)
    {
        return ui.newLabel(value, ui.newScaleFont(12));
    }

    @Override
    public void onClick(IView view)
    {
        // Ignored while no item is bound. Otherwise only the clicked child's id reaches the item,
        // and the item picks the action.
        if (item != null)
        {
            item.onClick(view.getId());
        }
    }

    public void updateSpecification(SingleLeftItem item)
    {
        foodNameView.setSpecification(item.getSpecification());
        methodView.setFoodPractice(item.getPractices(), item.isNeedSetPractice());
        updateView(item);
    }

    public void updateMethod(String newMethod, boolean doLayout)
    {
        // The row is laid out again only when setMethod reports a change and the caller asked for
        // it. updateAllView passes false and lays out once at its end.
        if (methodView.setMethod(newMethod) && doLayout)
            view.doLayout();
    }

    public void repaint()
    {
        view.repaint();
    }

    private void setShow(boolean show, LayoutParams lp, boolean update)
    {
        if (show)
        {
            lp.setScaleSize(ui, 20, 20).setScaleMargins(ui, 0, 0, 4, 0);
        }
        else
        {
            lp.setSize(1, 0);
        }
        if (update)
        {
            priceView.getView().doLayout();
            view.doLayout();
        }
    }

    public void setWait(boolean wait)
    {
        setShow(wait, waitLayoutParams, true);
    }

    public void setGift(boolean gift)
    {
        setShow(gift, giftLayoutParams, true);
    }

    public void updateView(SingleLeftItem item)
    {
        int mPrice = item.getRealPrice();
        if (isJointable)
        {
            mPrice = NumTool.INT_100(item.getMoney() / item.getNum());
        }
        FoodActivityDetail activity = item.getFoodActivityDetail();
        if (item.getSpecifications() != null && !item.getSpecifications().isDefault())
            activity = null;
        if (activity == null)
        {
            priceView.setPrice(mPrice);
        }
        else
        {
            int dicountMoney = (int)(item.getActivityDiscount() * 100 / item.getNum());
            priceView.setPrice(mPrice - dicountMoney, mPrice);
        }
        numLabel.setText(NumTool.floatString2(item.getNum()));
    }

    public void updateAllView(SingleLeftItem item)
    {
        if (item != null)
        {
            expand.setEnable(item.isShowSub());
            item.setSingleOrderView(this);
            updateMethod(item.getAllMethod(), false);
            setShow(item.isWait(), waitLayoutParams, false);
            setShow(item.isGift(), giftLayoutParams, false);
            updateSpecification(item);
            view.doLayout();
        }
    }

    public IView bindData(SingleLeftItem item)
    {
        if (this.item != item)
        {
            if (this.item != null)
            {
                if (this.item.getSingleOrderView() == this)
                    this.item.setSingleOrderView(null);
            }
            this.item = item;
            if (combo != item.getFoodLabelData().isCombo())
            {
                combo = item.getFoodLabelData().isCombo();
                updateAddButton();
            }
            foodNameView.setName(item.getName());
        }
        updateAllView(item);
        mainView.setBackGroundColor(item.getFoodLabelData().isCurrentSelected(item) ? 871401748 : 0xffffffff);
        return getView();
    }

    public IView getView()
    {
        // Returns the same panel as getIView.
        return mainView.toJPanel();
    }

    @Override
    public IView getIView()
    {
        return mainView.toJPanel();
    }

    protected IImageButton buildAddButon(UiBuilder ui, int buttonWidth, int buttonHeight)
    {
        String normal = "/img/guqing_Add.png";
        return ui.newImageButton(normal, normal, "/img/guqing_Add_Press.png");
    }

    private void updateAddButton()
    {
        if (!combo)
        {
            expandLayout.width = 0;
            expandLayout.leftMargin = 0;
            expandLayout.rightMargin = 0;
        }
        else
        {
            expandLayout.width = btw;
            expandLayout.leftMargin = ui.scaleFont(8);
            expandLayout.rightMargin = ui.scaleFont(4);
        }
    }

    public void setShowSub(boolean showSub)
    {
        expand.setEnable(showSub);
    }

    public boolean isJoinTable()
    {
        return isJointable;
    }
}
