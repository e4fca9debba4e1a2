/*
 * Supplies shop details and a logo to print previews and the test receipt, falling back to fixed
 * sample text when a setting is missing. The constructor queues the object as a client task, and
 * doTask later loads the logo and the table title from the server. The upload dialog also writes
 * the logo here directly through setLogo. Methods that would build or send real print jobs throw
 * UnsupportedOperationException.
 */
package com.px.print.view.model.impl;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.RSet;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.dic.Dic;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.print.PrintArgumentBuilder;
import com.px.print.PrintData;
import com.px.print.PrintDetail;
import com.px.print.PrintSession;
import com.px.print.PrintSource;
import com.px.print.module.PrintModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ClientPrintSource implements PrintSource, ClientTask {
    private static final String TAG = "ClientPrintSource";
    /**
     * Indexes into the info array of the settings module, read through getValue.
     */
    public static final int NAME = 0;
    public static final int PHONE = 4;
    public static final int AD = 8;
    public static final int ADDRESS = 9;
    public static final int WEI_XING = 18;

    private final PxClientModuleManager context;
    private final ClientSetModule setModule;
    private CImage logo;
    private String tableQtTitle;

    public ClientPrintSource(PxClientModuleManager context) {
        this.context = context;
        this.setModule = context.getClientSetModule();
        // Registering here lets the task module call doTask later; right after construction, logo
        // and tableQtTitle are still null unless a setter runs.
        context.getClientTaskModule().addClientTask(this);
    }

    @Override
    public PrintDetail check(Print print, PrintData pd, PrintSession printSession, ServerOrder order) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean checkFood(Print print, String areaId, SingleOrder food, int type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addPrintTask(int modelType, PrintArgumentBuilder argumentBuilder, PrintData printData, PrintSession printSession, ServerOrder order, int printId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addPrintTask(int modelType, PrintArgumentBuilder argumentBuilder, PrintData printData, PrintSession printSession, ServerOrder order) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addTask(PrintData pd, Print print) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Print[] listAllPrint() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PrintModel getPrintModel(int type, final int printPageSize, boolean isDrv) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isPrintGuest() {
        return true;
    }

    /**
     * Returns defaultValue whenever StringTool reports the value as empty.
     */
    private String getValue(String value, String defaultValue) {
        return !StringTool.isEmpty(value) ? value : defaultValue;
    }

    /**
     * A null array or one too short for the index also yields the default; an info array of length
     * 5, for example, has no ADDRESS entry at index 9, so getAddress returns the sample address.
     */
    private String getValue(String[] infos, int index, String defaultValue) {
        return infos != null && infos.length > index ? getValue(infos[index], defaultValue) : defaultValue;
    }

    @Override
    public String getRestaurantName() {
        String name = setModule.getHotelName();
        return getValue(name, "示例公司");
    }

    @Override
    public CImage getLogo() {
        return this.logo;
    }

    public void setLogo(CImage logo) {
        this.logo = logo;
    }

    @Override
    public String getAddress() {
        return getValue(this.setModule.getInfos(), ADDRESS, "示例区示例路1号");
    }

    @Override
    public String getPhone() {
        return getValue(this.setModule.getInfos(), PHONE, "000-00000000");
    }

    @Override
    public String getWeiXing() {
        // Always empty, whatever the settings hold; WEI_XING is not read here.
        return "";
    }

    @Override
    public String getAd() {
        return getValue(this.setModule.getInfos(), AD, "示例公司技术支持");
    }

    @Override
    public RSet getSet() {
        return setModule.getRSet();
    }

    @Override
    public void doTask(PxClient pc) {
        // A null reply leaves any logo already held in place, such as one set by the upload
        // dialog; a decode failure is only logged and also keeps the old logo.
        byte[] data = pc.getRestaurantClient().getLogo();
        if (data != null) {
            try {
                BufferedImage img = AndroidWrapTool.read(new ByteArrayInputStream(data));
                this.logo = new CImage("", img);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        // The title is refreshed on every run and falls back to a fixed default when the server
        // returns an empty value.
        this.tableQtTitle = getValue(pc.getRestaurantClient().getTableQtTitle(), "点餐+支付");
    }

    @Override
    public boolean isMergeSameFood() {
        return false;
    }

    @Override
    public List<Dic> getFoodTypeByCloudSort() {
        // A fixed list of four sample food types; a new list is built on each call.
        String[] args = new String[]{"热菜", "凉菜", "饮料", "酒水"};
        ArrayList<Dic> ret = new ArrayList<Dic>(args.length);
        for (int i = 0; i < args.length; ++i) {
            ret.add(new Dic(args[i]));
        }
        return ret;
    }

    /**
     * Builds a plain-text receipt from the name, ad, address and phone, each with its fallback,
     * and encodes it as GBK.
     */
    public byte[] getPrintTestDate() {
        String newLine = "\n";
        StringBuilder printData = new StringBuilder();
        printData.append("收银端打印测试小票").append(newLine);
        printData.append(newLine);
        printData.append(getRestaurantName()).append(newLine);
        printData.append(getAd()).append(newLine);
        printData.append(getAddress()).append(newLine);
        printData.append(getPhone()).append(newLine);
        printData.append(newLine);

        byte[] data;
        try {
            data = printData.toString().getBytes("GBK");
        } catch (Throwable e) {
            // If encoding fails, two bare newlines in the platform default charset are returned,
            // so callers always get a non-null array.
            data = "\n\n".getBytes();
            Log.e(TAG, e);
        }

        return data;
    }

    @Override
    public String getTableQtTitle() {
        return this.tableQtTitle;
    }

    public void setTableQtTitle(String tableQtTitle) {
        this.tableQtTitle = tableQtTitle;
    }
}
