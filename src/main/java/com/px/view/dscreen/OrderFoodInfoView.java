/*
 * Builds the shopping-cart panel of the customer display and keeps it in step with an
 * OrderFoodInfo. The constructor stacks three parts in one vertical layout: a grey header row of
 * column titles, a page view of order lines for which this object is the item factory, and a
 * bottom block with the total and the whole-order memo. updateOrderFoodInfo writes the memo, the
 * total and the line list, then lays the panel out again. The fonts and colour created here are
 * handed to every SingleOrderItemView that the page view asks for.
 */
package com.px.view.dscreen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车界面
 */
public class OrderFoodInfoView extends SimpleViewFactory<SingleOrderItemView> {

    private static final String TAG = "OrderFoodInfoView";
    /**
     * Root vertical layout returned by getView; everything built in the constructor and in
     * getPrice hangs from it.
     */
    private final ILineLayout view;
    private final UiBuilderWrap ui;

    private final ILabel priceTotalLabel;
    private final ILabel symbo;
    private final ILabel allMemo;
    private final Font labelFont;
    private final Font comblabelFont;
    private final Font priceFont;
    private final Color fontColor;
    /**
     * Assigned inside getPrice rather than directly in the constructor, so it is not final;
     * memoDoLayout lays out only this part again.
     */
    private ILineLayout priceLayout;
    private final IPageView<SingleOrderItemView, IScreenSingleOrderItem> foods;

    public OrderFoodInfoView(UiBuilderWrap ui) {
        super(0, 0, 0, 0);

        this.ui = ui;
        view = ui.newVerticalLineLayout();

        Color moneycolor = new Color(250, 140, 0);
        priceTotalLabel = ui.newScaleBoldLabel("0.00", moneycolor, 34);
        symbo = ui.newScaleBoldLabel("¥", moneycolor, 34);
        allMemo = ui.newScaleLabel("整单备注:", new Color(155, 157, 170), 18);

        labelFont = ui.newScaleFont(21);
        comblabelFont = ui.newScaleFont(21);
        priceFont = ui.newScaleFont(21);

        String[] titles = { "名称", "数量", "金额(元)" };
        // The 3:1:1 weights match the name, quantity and price columns of SingleOrderView, so each
        // header title sits over its row values.
        int[] weights = { 3, 1, 1 };

        ILayout up = ui.newFrameLayout();
        up.setBackGroundColor(new Color(204, 204, 204).getRGB());

        ILineLayout title = ui.newLineLayout();
        Color titleFontColor = new Color(63, 64, 82);
        fontColor = new Color(62, 60, 74);
        for (int i = 0; i < titles.length; i++) {
            // The last title, the amount, gets horizontal alignment 4 and the others get 2, so the
            // money column is aligned differently from the name and quantity columns.
            if (i == titles.length - 1) {
                ILabel label = ui.newScaleBoldLabel(titles[i], titleFontColor, 20);
                label.setHorizontalAlignment(4);
                title.add(label, new LayoutParams(0, -2).setWeight(weights[i]));
            } else {
                ILabel label = ui.newScaleBoldLabel(titles[i], titleFontColor, 20);
                label.setHorizontalAlignment(2);
                title.add(label, new LayoutParams(0, -2).setWeight(weights[i]));
            }
        }

        up.add(title, new LayoutParams(-1, -2).setGravity(16).
                setMargins(ui.scaleFont(18), 0, ui.scaleFont(18), 0));

        view.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(61)));

        // Passing this makes the page view call newView, getItemHeight and getItemWidth below to
        // create and size each row.
        foods = ui.newPageView(this);
        foods.setAlwaysEnd(true);
        // Height 0 with weight 1 gives the list all the vertical space left after the fixed-height
        // header and the price block.
        view.add(foods, new LayoutParams(-1, 0).setWeight(1).setMargins(18, 2, 18, 0));

        view.add(getPrice(), new LayoutParams(-1, -2));
    }

    /**
     * Builds the bottom block, where the "合计" label and the symbol-plus-total row share one frame
     * layout and the memo sits under it. The same background image is set on priceLayout and on
     * its wrapper, and the wrapper is added with a fixed, unscaled height of 98.
     */
    private ILineLayout getPrice() {
        ILineLayout left = ui.newVerticalLineLayout();

        ILineLayout price = ui.newLineLayout();
        price.add(symbo);
        price.add(priceTotalLabel);

        IFrameLayout priceAll = ui.newFrameLayout();
        priceAll.setBackImageMode((byte) 1);
        priceAll.add(ui.newScaleBoldLabel("合计", Color.WHITE, 21), new LayoutParams().setGravity(83));

        priceAll.add(price, new LayoutParams().setGravity(5));

        priceLayout = ui.newVerticalLineLayout();
        priceLayout.setBackGroundImage("/img/more/double_price.png");
        priceLayout.setBackImageMode((byte) 1);
        priceLayout.add(priceAll,
                new LayoutParams(-1, -2).setMargins(ui.scaleFont(37), 0, ui.scaleFont(18), ui.scaleFont(20)));

        priceLayout.add(allMemo, new LayoutParams(-2, -2).setMargins(ui.scaleFont(37), 0, 0, 0));

        ILineLayout view = ui.newVerticalLineLayout();
        view.add(priceLayout, new LayoutParams(-1, -2).setGravity(16));
        view.setBackImageMode((byte) 1);
        view.setBackGroundImage("/img/more/double_price.png");
        left.add(view.toJPanel(), new LayoutParams(-1, 98));

        return left;
    }

    public ILineLayout getView() {
        return view;
    }

    @Override
    public SingleOrderItemView newView() {
        return new SingleOrderItemView(ui, labelFont, comblabelFont, 20, priceFont, fontColor);
    }

    @Override
    public int getItemHeight(int x, int y) {
        // Every row is a fixed 60 high, whatever the arguments, and is not passed through ui
        // scaling like the other sizes.
        return 60;
    }

    @Override
    public int getItemWidth(int x, int y) {
        // Each row takes the full width given as the first argument.
        return x;
    }

    /**
     * 更新订单信息
     */

    public void updateOrderFoodInfo(OrderFoodInfo info) {
        // True only when foods is null; it guards the list update and the repaint below.
        final boolean foodEmpty = foods == null;

        if (info != null) {
            String allMethodStr = info.getAllMethod();

            // An empty memo restores the bare label prefix, so the previous order's memo does not
            // stay on screen.
            if (StringTool.isEmpty(allMethodStr)) {
                allMemo.setText("整单备注:");
            } else {
                allMemo.setText(allMethodStr);
            }

            priceTotalLabel.setText(NumTool.floatString(info.getNeedMoney()));

            if (!foodEmpty) {
                List<IScreenSingleOrderItem> item = info.getFoods();
                // An order with no lines always shows 0.00, even if getNeedMoney gave another
                // value just above.
                if (item.isEmpty())
                    priceTotalLabel.setText("0.00");
                foods.setDatas(info.getFoods());
            }

        } else {
            priceTotalLabel.setText("0.00");
            foods.setDatas(new ArrayList<IScreenSingleOrderItem>());
        }

        // Lays out the whole panel again so the changed label widths and the new list take effect;
        // the repaint then draws the page view with its new data.
        view.doLayout();

        if (!foodEmpty) {
            foods.repaint();
        }
    }

    /**
     * Only changes the text; call memoDoLayout afterwards so the bottom block resizes to fit it.
     */
    public void setMemo(String memo) {
        allMemo.setText(memo);
    }

    public void memoDoLayout() {
        priceLayout.doLayout();
    }
}
