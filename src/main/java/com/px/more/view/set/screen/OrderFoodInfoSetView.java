/*
 * Builds the order panel for the set screen, stacked in one vertical layout that getView returns:
 * a header row of three column titles, a paged list of order items, and a footer with the order
 * total and a memo line. The class is also the page view's factory, so the list calls newView,
 * getItemHeight and getItemWidth to create and size each SingleOrderItemSetView row.
 * updateOrderFoodInfo supplies the data: it sets the total label, hands the food list to the page
 * view, then lays out and repaints.
 */
package com.px.more.view.set.screen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.bill.view.left.ScreenSingleOrderItem;
import com.px.view.uis.SimpleViewFactory;

public class OrderFoodInfoSetView extends SimpleViewFactory<SingleOrderItemSetView> {

    private static final String TAG = "OrderFoodInfoSetView";
    private final UiBuilder ui;
    private final ILineLayout view;
    private final ILabel priceTotalLabel;
    private final ILabel symbo;
    private final ILabel memo;
    private final Font labelFont;
    private final Font comblabelFont;
    private final Font priceFont;
    /**
     * Paged list of item rows; the constructor passes this object to it as the view factory.
     */
    private final IPageView<SingleOrderItemSetView,IScreenSingleOrderItem> foods;

    public OrderFoodInfoSetView(UiBuilder ui) {
        super(0, 0, 0, 0);
        this.ui = ui;
        view = ui.newVerticalLineLayout();

        Color moneycolor = new Color(250 ,140 , 0);

        int fontsize = ui.scaleFont(12);        
        priceTotalLabel = ui.newScaleBoldLabel("0.00", moneycolor, fontsize);
        symbo = ui.newScaleBoldLabel("¥", moneycolor, fontsize);
        
        memo = ui.newScaleLabel("整单备注:不放辣",new Color(155,157,170), 10);
        Color lalelColor = new Color(49, 48, 54);
        labelFont = ui.newScaleFont(lalelColor.getRGB(), 13);
        comblabelFont = ui.newScaleFont(lalelColor.getRGB(), 10);
        priceFont = ui.newScaleFont(11);
        
        // Weights 3:1:1 split name, quantity and amount the same way as the 3:1:1 row layout in
        // SingleOrderSetView, so each title sits over its cell values.
        final String[] titles = new String[]{"名称","数量","金额(元)"};
        final int[]weights = new int[]{3,1,1};
        ILayout up = ui.newFrameLayout();
        up.setBackGroundColor(new Color(204,204,204).getRGB());
        ILineLayout title = ui.newLineLayout();
        Color titleColor = new Color(63,64,82);
        for(int i = 0; i < titles.length;i++){
            // The last title, for the amount column, gets a different horizontal alignment from
            // the other two; apart from that, both branches build the same label.
            if(i == titles.length - 1){
                ILabel label = ui.newScaleLabel(titles[i], titleColor, 9);
                label.setHorizontalAlignment(4);
                title.add(label,new LayoutParams(0,-2).setWeight(weights[i]));
            }else{
                ILabel label = ui.newScaleLabel(titles[i], titleColor, 9);
                label.setHorizontalAlignment(2);
                title.add(label,new LayoutParams(0,-2).setWeight(weights[i]));
            }
        }
        
        up.add(title, new LayoutParams(-1,-2)
                .setGravity(16)
                .setScaleMargins(ui, 18, 0, 18, 0));
        
        // The header is added as a panel with a fixed scaled height of 30.
        view.add(up.toJPanel(), new LayoutParams(-1,ui.scaleFont(30)));
        
        foods = ui.newPageView(this);
        foods.setAlwaysEnd(true);
        // Zero height with weight 1 lets the list take the vertical space left between the
        // fixed-height header and the footer.
        view.add(foods,new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui, 18, 2, 18, 0));
        view.add(getPrice(), new LayoutParams(-1,-2));
    }
    
    /**
     * Builds the footer: the 合计 caption and the ¥ symbol with the total share one frame, the memo
     * label sits below them, and the block is drawn over a background image at a fixed scaled
     * height of 47.
     */
    private IFrameLayout getPrice(){
        IFrameLayout left = ui.newFrameLayout();        
        
        ILineLayout price = ui.newLineLayout();
        price.add(symbo);
        price.add(priceTotalLabel);
        
        IFrameLayout priceAll = ui.newFrameLayout();
        priceAll.add(ui.newLabel("合计", Color.WHITE, ui.scaleFont(11)),new LayoutParams().setGravity(83));
        priceAll.add(price,new LayoutParams().setMargins(0, 0, ui.scaleFont(17), 0).setGravity(5));
        
        ILineLayout priceAllView = ui.newVerticalLineLayout();
        
        priceAllView.add(priceAll,new LayoutParams(-1, -2).setMargins(ui.scaleFont(17), ui.scaleFont(0)
               ,  0,ui.scaleFont(3)));
        
        priceAllView.add(memo,new LayoutParams(-1, -2).setMargins(ui.scaleFont(17), 0, 0, 0));
        
        ILineLayout view = ui.newVerticalLineLayout();
        
        view.add(priceAllView,new LayoutParams(-1, -2)
                .setGravity(16));
        view.setBackImageMode((byte) 1);
        view.setBackGroundImage("/img/more/double_price.png");
        left.add(view.toJPanel(), new LayoutParams(-1,ui.scaleFont(47)));
        return left;
    }
    
    private ILabel newLabel(Font font,Color color) {
        ILabel ret = ui.newLabel("0.00", font);
        ret.setForeGround(color);
        return ret;
    }

    public ILineLayout getView() {
        return view;
    }

    @Override
    public SingleOrderItemSetView newView() {
        // Every row reuses the fonts built once in the constructor rather than creating its own,
        // and scaleFont(20) is passed as the combo row's left offset.
        return new SingleOrderItemSetView(ui,labelFont,comblabelFont,ui.scaleFont(20),priceFont);
    }

    @Override
    public int getItemHeight(int width, int height) {
        // Each row has a fixed scaled height of 30 whatever the list's size, and getItemWidth
        // gives it the full list width.
        return ui.scaleHeight(30);
    }

    @Override
    public int getItemWidth(int width, int height) {
        return width;
    }

    /**
     * A null order resets the total to 0.00 and gives the list an empty array; otherwise the total
     * comes from getNeedMoney formatted by NumTool.floatString, and the list takes the order's
     * foods.
     */
    public void updateOrderFoodInfo(OrderFoodInfo info) {
        if(info != null){
            priceTotalLabel.setText(NumTool.floatString(info.getNeedMoney()));
            foods.setDatas(info.getFoods());
        }else{
            priceTotalLabel.setText("0.00");
            foods.setDatas(new ScreenSingleOrderItem[0],false);
        }
        // Layout runs before the repaint so that a changed total width and item count appear
        // together.
        view.doLayout();
        foods.repaint();
    }
}
