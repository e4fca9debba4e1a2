/*
 * Builds the views for the food-tile grid and holds the drawing resources they share. The
 * constructor loads three background images, five option badge images, three fonts and two colours
 * once. Each `FoodLabelView` then asks this factory for them and does not load its own copy. The
 * `souldOut` flag fixes the mode for the factory's lifetime: it changes which image `getHaved`
 * returns and narrows the badges that `getOptionImage` offers. Join-table details are read live
 * from the order view on every call.
 */
package com.px.order.data;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.UiBuilder;
import com.chen.ui.ScaleImageCache;
import com.chen.util.ArrayTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.IOrderView;
import com.px.order.view.right.FoodLabelView;
import com.px.view.uis.SimpleViewFactory;

public class FoodPageViewFactory extends SimpleViewFactory<FoodLabelView> {
    private final static String TAG = "FoodPageViewFactory";

    private final PxClientModuleManager context;
    private final UiBuilder ui;
    /**
     * Chosen at construction and never changed, so switching modes means building a new factory.
     */
    private final boolean souldOut;
    private final IOrderView orderView;

    private final ScaleImageCache normal;
    private final ScaleImageCache haved;
    private final ScaleImageCache soldOuted;

    private Color soldOutColor;
    private Color soldOutNameColor;


    private final BufferedImage foodActivityOption;
    private final BufferedImage realTimeOption;
    private final BufferedImage comboOption;
    private final BufferedImage commissionOption;
    private final BufferedImage weightOption;

    private final Font nameFont;
    private final Font priceFont;
    private final Font soldOutFont;

    public FoodPageViewFactory(PxClientModuleManager context, boolean souldOut, IOrderView orderView) {
        // Passes fixed size values to `SimpleViewFactory`.
        super(context.getUiBuilder(), 150, 78, 10, 10);
        this.context = context;
        this.ui = context.getUiBuilder();
        this.souldOut = souldOut;
        this.orderView = orderView;
        normal = new ScaleImageCache(ui.loadImage("/img/caipin.png"));
        // In `souldOut` mode this slot holds a different image, so a tile drawn through `getHaved`
        // looks different in that mode.
        haved = new ScaleImageCache(ui.loadImage(souldOut ? "/img/guqing.png" : "/img/caipin0.png"));
        soldOuted = new ScaleImageCache(ui.loadImage("/img/guqing0.png"));

        // Badge sizes come from `scaleFont`, so the badges scale with the same factor as the text.
        int optionImgWidth = ui.scaleFont(27);
        int optionImageHeight = ui.scaleFont(28);

        foodActivityOption = ui.loadImage("/img/Te.png", optionImgWidth, optionImageHeight);
        realTimeOption = ui.loadImage("/img/shijia.png", optionImgWidth, optionImageHeight);
        comboOption = ui.loadImage("/img/tao.png", optionImgWidth, optionImageHeight);
        commissionOption = ui.loadImage("/img/ticheng.png", optionImgWidth, optionImageHeight);
        weightOption = ui.loadImage("/img/cheng.png", optionImgWidth, optionImageHeight);
        nameFont = ui.newScaleFont(1, 17);
        priceFont = ui.newScaleFont(1, 16);
        soldOutFont = ui.newScaleFont(1, 14);
        soldOutColor = new Color(0xfa, 0x8c, 0);
        soldOutNameColor = new Color(0xc8, 0xc8, 0xc8);
    }

    /**
     * Returns at most one badge, chosen by priority: combo, then weight, then real-time, then
     * activity, then commission. For example, a weighed real-time food gets `weightOption`. In
     * `souldOut` mode only the weight badge can appear. Returns null when no case matches, so
     * callers must check for null.
     */
    public BufferedImage getOptionImage(FoodLabelData foodLabelData) {
        if (!souldOut) {
            if (foodLabelData.isCombo()) return comboOption;
            if (foodLabelData.isWeight()) return weightOption;
            if (foodLabelData.isRealTime()) return realTimeOption;
            if (foodLabelData.getFoodActivityDetail() != null) return foodActivityOption;
            // The commission badge is hidden when the restaurant setting reports snack mode, even
            // if a commission exists.
            if(foodLabelData.getCommission()!=null&&!foodLabelData.getContext().getClientSetModule().getRSet().isSnack()) return commissionOption;
        } else if (foodLabelData.isWeight()) return weightOption;

        return null;
    }

    @Override
    public FoodLabelView newView() {
        return new FoodLabelView(this);
    }

    /**
     * The three background getters return images at the size the caller asks for, taken from the
     * matching `ScaleImageCache`.
     */
    public Image getNormal(int width, int height) {
        return normal.getScaleImage(width, height);
    }

    public Image getHaved(int width, int height) {
        return haved.getScaleImage(width, height);
    }

    public Image getSoldOuted(int width, int height) {
        return soldOuted.getScaleImage(width, height);
    }

    public Font getNameFont() {
        return nameFont;
    }

    public Font getPriceFont() {
        return priceFont;
    }

    public Font getSoldOutFont() {
        return soldOutFont;
    }

    public Color getSoldOutNameColor() {
        return soldOutNameColor;
    }

    public Color getSoldOutColor() {
        return soldOutColor;
    }

    public boolean isSouldOut() {
        return souldOut;
    }

    /**
     * Both join-table getters ask `orderView` on each call and do not cache, so they follow
     * changes to the order view.
     */
    public boolean isJoinTableOrderView() {
        return orderView.isJoinTableOrderView();
    }

    public int getJoinTableSize() {
        return ArrayTool.arrayLength(orderView.getClientTables());
    }

    public PxClientModuleManager getContext() {
        return context;
    }
}
