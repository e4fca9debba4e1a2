/*
 * Carries the inputs of one food-ordering request: table, ordered singles and combos, guest count,
 * start time, payment and customer details, and flags. It holds state only. Getters and setters
 * store and return the given references as they are, so a caller that changes a returned list
 * changes this argument. The start time and guest count are fixed by the constructor and have no
 * setters.
 */
package com.px.service.order;

import com.px.order.ComboOrder;
import com.px.order.Memo;
import com.px.order.OutOrderInfo;
import com.px.order.SingleOrder;
import com.px.preordain.PreordainInfo;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

public class OrderFoodArg {
    private static final String TAG = "OrderFoodArg";
    private Table table;
    private List<SingleOrder> singleOrders;
    /**
     * Null until setCombos is called, since the constructor does not set it.
     */
    private List<ComboOrder> combos;
    private String memo = "";
    private final long time;// 开始时间。
    private String cardId = "";
    /**
     * Bit flags; isOut reads the bit with value 4.
     */
    private int option = 0;
    private float recieveMoney;
    private int serialId = 0;
    /**
     * Final, so only the constructor sets it.
     */
    private final int peopleNum;
    private long webTime = 0;
    private String webOrderId = "";
    private PreordainInfo preordain = null;
    private String invoiceTitle = "";
    private boolean phoneOrder = false;
    private OutOrderInfo outOrderInfo;
    private boolean te;
    private boolean needClear = false;
    /**
     * Starts as an empty list, so getMemos returns null only after setMemos(null).
     */
    private ArrayList<Memo> memos = new ArrayList<Memo>();
    /**
     * Printing stays on unless setNeedPrint(false) is called.
     */
    private boolean needPrint=true;

    /**
     * Sets only the table, singles, time and guest count and zeroes the received money; every
     * other field keeps its declared default.
     */
    public OrderFoodArg(long time, Table table, List<SingleOrder> singleOrders, int peopleNum) {
        super();
        this.table = table;
        this.singleOrders = singleOrders;
        this.time = time;
        this.recieveMoney = 0.0f;
        this.peopleNum = peopleNum;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public List<SingleOrder> getSingleOrders() {
        return singleOrders;
    }

    public void setSingleOrders(List<SingleOrder> singleOrders) {
        this.singleOrders = singleOrders;
    }

    public List<ComboOrder> getCombos() {
        return combos;
    }

    /**
     * Takes an ArrayList although the field and getter use List, so a caller holding another List
     * type must copy it first.
     */
    public void setCombos(ArrayList<ComboOrder> combos) {
        this.combos = combos;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getTime() {
        return time;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getSerialId() {
        return serialId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public float getRecieveMoney() {
        return recieveMoney;
    }

    public void setRecieveMoney(float recieveMoney) {
        this.recieveMoney = recieveMoney;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public long getWebTime() {
        return webTime;
    }

    public void setWebTime(long webTime) {
        this.webTime = webTime;
    }

    public String getWebOrderId() {
        return webOrderId;
    }

    public void setWebOrderId(String webOrderId) {
        this.webOrderId = webOrderId;
    }

    public PreordainInfo getPreordain() {
        return preordain;
    }

    public void setPreordain(PreordainInfo preordain) {
        this.preordain = preordain;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public boolean isPhoneOrder() {
        return phoneOrder;
    }

    public void setPhoneOrder(boolean phoneOrder) {
        this.phoneOrder = phoneOrder;
    }

    public OutOrderInfo getOutOrderInfo() {
        return outOrderInfo;
    }

    public void setOutOrderInfo(OutOrderInfo outOrderInfo) {
        this.outOrderInfo = outOrderInfo;
    }

    public boolean isTe() {
        return te;
    }

    public void setTe(boolean te) {
        this.te = te;
    }

    public boolean isNeedClear() {
        return needClear;
    }

    public void setNeedClear(boolean needClear) {
        this.needClear = needClear;
    }
    

    public ArrayList<Memo> getMemos() {
        return memos;
    }

    public void setMemos(ArrayList<Memo> memos) {
        this.memos = memos;
    }

    /**
     * True when the bit with value 4 is set in option: option 5 gives 5&4 = 4 and true, option 3
     * gives 0 and false.
     */
    public boolean isOut(){
        return (option&4)>0;
    }
    public boolean isNeedPrint() {
        return needPrint;
    }

    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }
}
