/*
 * Describes one stored backup: an id, a time, a type code, a user name, a number id and sixteen
 * per-category record counts. The same fields are serialized in one fixed order through several
 * paths: binary with no version, binary gated on a version, and JSON read and written by key. The
 * bit constants name data categories that can be combined into a mask; nothing in this class reads
 * them. Any failure in a serialization path is caught and reported as false or null.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class BackUpInfo extends Saveable<BackUpInfo> {
    /**
     * Shared instance that serves as a factory through newObject and newArray.
     */
    public static final BackUpInfo READER=new BackUpInfo();
    @Override
    public BackUpInfo newObject() {
        return new BackUpInfo();
    }

    @Override
    public BackUpInfo[] newArray(int size) {
        return new BackUpInfo[size];
    }
    /**
     * Each flag is a distinct power of two, so categories combine with bitwise OR and are tested
     * with AND; for example FOOD|PRINT is 0x05, and 0x05 & PRINT is nonzero.
     */
    public static final int FOOD=0x01;
    public static final int USER=0x02;
    public static final int PRINT=0x04;
    public static final int PRINT_MODULE=0x08;
    /**
     * CREDIT is 0x20 and VIP is 0x10, so declaration order does not follow bit order; take values
     * from here, not from position.
     */
    public static final int CREDIT=0x20;
    public static final int VIP=0x10;
    public static final int PAY_METHOD=0x40;
    public static final int DISCOUNT=0x80;
    public static final int SERVICE_CHARGE=0x100;
    public static final int FOOD_ACTIVITY=0x200;
    public static final int TABLE=0x400;
    public static final int RSET=0x800;
    public static final int HOTEL_INFO=0x1000;
    public static final int PRINT_CATEGORY=0x2000;

    /**
     * Values for type; getTypeStr treats TYPE_USER specially and every other value, including the
     * default 0, the same as TYPE_AUTO.
     */
    public static final int TYPE_USER=1;
    public static final int TYPE_AUTO=2;

    /**
     * Both default to 0, so an id or time that was never set is written out as 0.
     */
    private long id=0;
    private long time=0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts at 0, which is neither TYPE_USER nor TYPE_AUTO.
     */
    private int type=0;

    /**
     * Start as empty strings rather than null, so a fresh object always has text to pass to
     * writeUTF.
     */
    private String userName="";
    private String numberId="";

    /**
     * Sixteen record counts; each is an int in every format and defaults to 0.
     */
    private int foodNum=0;
    private int comboNum=0;
    private int dicNum=0;
    private int foodActivityNum=0;
    private int areaNum=0;
    private int tableNum=0;
    private int payMethodNum=0;
    private int discountNum=0;
    private int serviceChargeNum=0;
    private int userNum=0;
    private int userGroupNum=0;
    private int printNum=0;
    private int printModuleNum=0;
    private int creditNum=0;
    private int vipNum=0;
    private int printCategoryNum=0;
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(id);
            dout.writeLong(time);
            dout.writeInt(type);
            dout.writeUTF(userName);
            dout.writeUTF(numberId);
            dout.writeInt(foodNum);
            dout.writeInt(comboNum);
            dout.writeInt(dicNum);
            dout.writeInt(foodActivityNum);
            dout.writeInt(areaNum);
            dout.writeInt(tableNum);
            dout.writeInt(payMethodNum);
            dout.writeInt(discountNum);
            dout.writeInt(serviceChargeNum);
            dout.writeInt(userNum);
            dout.writeInt(userGroupNum);
            dout.writeInt(printNum);
            dout.writeInt(printModuleNum);
            dout.writeInt(creditNum);
            dout.writeInt(vipNum);
            dout.writeInt(printCategoryNum);
            return true;
        } catch (Throwable e) {

        }
        // Reached only when a write throws; the stream may already hold part of the record.
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            id=din.readLong();
            time=din.readLong();
            type=din.readInt();
            userName=din.readUTF();
            numberId=din.readUTF();
            foodNum=din.readInt();
            comboNum=din.readInt();
            dicNum=din.readInt();
            foodActivityNum=din.readInt();
            areaNum=din.readInt();
            tableNum=din.readInt();
            payMethodNum=din.readInt();
            discountNum=din.readInt();
            serviceChargeNum=din.readInt();
            userNum=din.readInt();
            userGroupNum=din.readInt();
            printNum=din.readInt();
            printModuleNum=din.readInt();
            creditNum=din.readInt();
            vipNum=din.readInt();
            printCategoryNum=din.readInt();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout,int version) {
        try {
            dout.writeLong(id);
            dout.writeLong(time);
            dout.writeInt(type);
            dout.writeUTF(userName);
            dout.writeUTF(numberId);
            dout.writeInt(foodNum);
            dout.writeInt(comboNum);
            dout.writeInt(dicNum);
            dout.writeInt(foodActivityNum);
            dout.writeInt(areaNum);
            dout.writeInt(tableNum);
            dout.writeInt(payMethodNum);
            dout.writeInt(discountNum);
            dout.writeInt(serviceChargeNum);
            dout.writeInt(userNum);
            dout.writeInt(userGroupNum);
            dout.writeInt(printNum);
            dout.writeInt(printModuleNum);
            dout.writeInt(creditNum);
            dout.writeInt(vipNum);
            // Version 70 ends after vipNum with 15 counts; version 71 adds printCategoryNum as the
            // 16th, so the reader must be given the same version.
            if (version > 70) {
                dout.writeInt(printCategoryNum);
            }
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            id=din.readLong();
            time=din.readLong();
            type=din.readInt();
            userName=din.readUTF();
            numberId=din.readUTF();
            foodNum=din.readInt();
            comboNum=din.readInt();
            dicNum=din.readInt();
            foodActivityNum=din.readInt();
            areaNum=din.readInt();
            tableNum=din.readInt();
            payMethodNum=din.readInt();
            discountNum=din.readInt();
            serviceChargeNum=din.readInt();
            userNum=din.readInt();
            userGroupNum=din.readInt();
            printNum=din.readInt();
            printModuleNum=din.readInt();
            creditNum=din.readInt();
            vipNum=din.readInt();
            // At 70 or below the field is not touched, so a reused object keeps its earlier
            // printCategoryNum instead of resetting to 0.
            if(version>70){
                printCategoryNum=din.readInt();
            }
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try{
            id=din.readLong("id");
            time=din.readLong("time");
            type=din.readInt("type");
            userName=din.readUTF("userName");
            numberId=din.readUTF("numberId");
            foodNum=din.readInt("foodNum");
            comboNum=din.readInt("comboNum");
            dicNum=din.readInt("dicNum");
            foodActivityNum=din.readInt("foodActivityNum");
            areaNum=din.readInt("areaNum");
            tableNum=din.readInt("tableNum");
            payMethodNum=din.readInt("payMethodNum");
            discountNum=din.readInt("discountNum");
            serviceChargeNum=din.readInt("serviceChargeNum");
            userNum=din.readInt("userNum");
            userGroupNum=din.readInt("userGroupNum");
            printNum=din.readInt("printNum");
            printModuleNum=din.readInt("printModuleNum");
            creditNum=din.readInt("creditNum");
            vipNum=din.readInt("vipNum");
            printCategoryNum=din.readInt("printCategoryNum");
            return din;
        }catch (Throwable e){}
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("id",id);
            dout.put("time",time);
            dout.put("type",type);
            dout.put("userName",userName);
            dout.put("numberId",numberId);
            dout.put("foodNum",foodNum);
            dout.put("comboNum",comboNum);
            dout.put("dicNum",dicNum);
            dout.put("foodActivityNum",foodActivityNum);
            dout.put("areaNum",areaNum);
            dout.put("tableNum",tableNum);
            dout.put("payMethodNum",payMethodNum);
            dout.put("discountNum",discountNum);
            dout.put("serviceChargeNum",serviceChargeNum);
            dout.put("userNum",userNum);
            dout.put("userGroupNum",userGroupNum);
            dout.put("printNum",printNum);
            dout.put("printModuleNum",printModuleNum);
            dout.put("creditNum",creditNum);
            dout.put("vipNum",vipNum);
            dout.put("printCategoryNum",printCategoryNum);
            return dout;
        }catch (Throwable e){}
        return null;
    }

    public long getId() {
        return id;
    }

    /**
     * Setters store values as given, with no range or null checks.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public int getFoodNum() {
        return foodNum;
    }

    public void setFoodNum(int foodNum) {
        this.foodNum = foodNum;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public int getDicNum() {
        return dicNum;
    }

    public void setDicNum(int dicNum) {
        this.dicNum = dicNum;
    }

    public int getFoodActivityNum() {
        return foodActivityNum;
    }

    public void setFoodActivityNum(int foodActivityNum) {
        this.foodActivityNum = foodActivityNum;
    }

    public int getAreaNum() {
        return areaNum;
    }

    public void setAreaNum(int areaNum) {
        this.areaNum = areaNum;
    }

    public int getTableNum() {
        return tableNum;
    }

    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }

    public int getPayMethodNum() {
        return payMethodNum;
    }

    public void setPayMethodNum(int payMethodNum) {
        this.payMethodNum = payMethodNum;
    }

    public int getDiscountNum() {
        return discountNum;
    }

    public void setDiscountNum(int discountNum) {
        this.discountNum = discountNum;
    }

    public int getServiceChargeNum() {
        return serviceChargeNum;
    }

    public void setServiceChargeNum(int serviceChargeNum) {
        this.serviceChargeNum = serviceChargeNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getUserGroupNum() {
        return userGroupNum;
    }

    public void setUserGroupNum(int userGroupNum) {
        this.userGroupNum = userGroupNum;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public int getPrintModuleNum() {
        return printModuleNum;
    }

    public void setPrintModuleNum(int printModuleNum) {
        this.printModuleNum = printModuleNum;
    }

    public int getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(int creditNum) {
        this.creditNum = creditNum;
    }

    public int getVipNum() {
        return vipNum;
    }

    public void setVipNum(int vipNum) {
        this.vipNum = vipNum;
    }
    /**
     * TYPE_USER maps to one fixed label; any other type, TYPE_AUTO or not, gets the other.
     */
    public String getTypeStr(){
        return type==TYPE_USER?"手动备份":"自动备份";
    }

    public int getPrintCategoryNum() {
        return printCategoryNum;
    }

    public void setPrintCategoryNum(int printCategoryNum) {
        this.printCategoryNum = printCategoryNum;
    }
}
