/*
 * Holds one charge record made of ids, a type code, a timestamp, money and balance amounts,
 * free-text strings and an array of place names, and converts it to and from two forms. The binary
 * pair, write(DataOutput) and read(DataInput), streams the fields by position in one fixed order,
 * so the two methods must always change together. The JSON pair addresses each field by its own
 * name as key, so order does not matter there. Every serializer catches any Throwable and reports
 * failure only through its return value (false or null), never by throwing. The rest are plain
 * accessors and a text dump.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CloudVipCharge extends Saveable<CloudVipCharge> {

    /**
     * Shared instance created when the class loads; like any instance, it can hand out fresh
     * records and arrays through newObject and newArray.
     */
    public final static CloudVipCharge READER = new CloudVipCharge();

    /**
     * Numbers start at zero and strings at the empty string, so a record that is never set or read
     * still has no null strings; only placeNames lacks an initializer and stays null until it is
     * set or read.
     */
    private long id = 0;
    private long memberId = 0;
    private long payMethodId = 0;
    private String payType = "";
    private int type = 0;
    private long payTime = 0;
    private double pay = 0;
    private double payFree = 0;
    private double credits = 0;
    private double memberBalance = 0;
    private double memberPoints = 0;
    private long hotelInfoId = 0;
    private long totalOrderId = 0;
    private long cashNum = 0;
    private long creditNum = 0;
    private String memo = "";
    private long memberCardId = 0;
    private double deposit = 0;
    private String billId = "";
    private long operatorId = 0;
    private String userName = "";
    private String cardNum = "";
    private String memberName = "";

    private String[] placeNames;

    @Override
    public CloudVipCharge newObject() {
        return new CloudVipCharge();
    }

    @Override
    public CloudVipCharge[] newArray(int size) {
        return new CloudVipCharge[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Stays false unless every write, including the string array, completes; a Throwable from
        // the stream ends the method early, and the bytes already written stay in dout.
        boolean ret = false;
        try {
            dout.writeLong(id);
            dout.writeLong(memberId);
            dout.writeLong(payMethodId);
            dout.writeUTF(payType);
            dout.writeInt(type);
            dout.writeLong(payTime);
            dout.writeDouble(pay);
            dout.writeDouble(payFree);
            dout.writeDouble(credits);
            dout.writeDouble(memberBalance);
            dout.writeDouble(memberPoints);
            dout.writeLong(hotelInfoId);
            dout.writeLong(totalOrderId);
            dout.writeLong(cashNum);
            dout.writeLong(creditNum);
            dout.writeUTF(memo);
            dout.writeLong(memberCardId);
            dout.writeDouble(deposit);
            dout.writeUTF(billId);
            dout.writeLong(operatorId);
            dout.writeUTF(userName);
            dout.writeUTF(cardNum);
            dout.writeUTF(memberName);
            // The array goes after all 23 scalar fields, so its variable length cannot move the
            // position of any field before it.
            IOTool.writeStringArray(dout,placeNames);
            ret = true;
        } catch (Throwable err) {

        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            id = din.readLong();
            memberId = din.readLong();
            payMethodId = din.readLong();
            payType = din.readUTF();
            type = din.readInt();
            payTime = din.readLong();
            pay = din.readDouble();
            payFree = din.readDouble();
            credits = din.readDouble();
            memberBalance = din.readDouble();
            memberPoints = din.readDouble();
            hotelInfoId = din.readLong();
            totalOrderId = din.readLong();
            cashNum = din.readLong();
            creditNum = din.readLong();
            memo = din.readUTF();
            memberCardId = din.readLong();
            deposit = din.readDouble();
            billId = din.readUTF();
            operatorId = din.readLong();
            userName = din.readUTF();
            cardNum = din.readUTF();
            memberName = din.readUTF();
            // Must stay the last read, matching the position of writeStringArray in write.
            placeNames=IOTool.readStringArray(din);
            ret = true;
        } catch (Throwable err) {

        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            id=din.readLong("id");
            memberId=din.readLong("memberId");
            payMethodId=din.readLong("payMethodId");
            payType=din.readUTF("payType");
            type=din.readInt("type");
            payTime=din.readLong("payTime");
            pay=din.readDouble("pay");
            payFree=din.readDouble("payFree");
            credits=din.readDouble("credits");
            memberBalance=din.readDouble("memberBalance");
            memberPoints=din.readDouble("memberPoints");
            hotelInfoId=din.readLong("hotelInfoId");
            totalOrderId=din.readLong("totalOrderId");
            cashNum=din.readLong("cashNum");
            creditNum=din.readLong("creditNum");
            memo=din.readUTF("memo");
            memberCardId=din.readLong("memberCardId");
            deposit=din.readDouble("deposit");
            billId=din.readUTF("billId");
            operatorId=din.readLong("operatorId");
            userName=din.readUTF("userName");
            cardNum=din.readUTF("cardNum");
            memberName=din.readUTF("memberName");
            placeNames=din.readStringArray("placeNames");
        } catch (Throwable e) {
            // Null is the failure signal to callers; a non-null return means all 24 keys were
            // read.
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id",id);
            dout.put("memberId",memberId);
            dout.put("payMethodId",payMethodId);
            dout.put("payType",payType);
            dout.put("type",type);
            dout.put("payTime",payTime);
            dout.put("pay",pay);
            dout.put("payFree",payFree);
            dout.put("credits",credits);
            dout.put("memberBalance",memberBalance);
            dout.put("memberPoints",memberPoints);
            dout.put("hotelInfoId",hotelInfoId);
            dout.put("totalOrderId",totalOrderId);
            dout.put("cashNum",cashNum);
            dout.put("creditNum",creditNum);
            dout.put("memo",memo);
            dout.put("memberCardId",memberCardId);
            dout.put("deposit",deposit);
            dout.put("billId",billId);
            dout.put("operatorId",operatorId);
            dout.put("userName",userName);
            dout.put("cardNum",cardNum);
            dout.put("memberName",memberName);
            dout.put("placeNames",placeNames);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(long payMethodId) {
        this.payMethodId = payMethodId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public double getPay() {
        return pay;
    }

    public void setPay(double pay) {
        this.pay = pay;
    }

    public double getPayFree() {
        return payFree;
    }

    public void setPayFree(double payFree) {
        this.payFree = payFree;
    }

    public double getCredits() {
        return credits;
    }

    public void setCredits(double credits) {
        this.credits = credits;
    }

    public double getMemberBalance() {
        return memberBalance;
    }

    public void setMemberBalance(double memberBalance) {
        this.memberBalance = memberBalance;
    }

    public double getMemberPoints() {
        return memberPoints;
    }

    public void setMemberPoints(double memberPoints) {
        this.memberPoints = memberPoints;
    }

    public long getHotelInfoId() {
        return hotelInfoId;
    }

    public void setHotelInfoId(long hotelInfoId) {
        this.hotelInfoId = hotelInfoId;
    }

    public long getTotalOrderId() {
        return totalOrderId;
    }

    public void setTotalOrderId(long totalOrderId) {
        this.totalOrderId = totalOrderId;
    }

    public long getCashNum() {
        return cashNum;
    }

    public void setCashNum(long cashNum) {
        this.cashNum = cashNum;
    }

    public long getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(long creditNum) {
        this.creditNum = creditNum;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getMemberCardId() {
        return memberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Returns the stored array itself, not a copy, so a change made through it alters this record.
     */
    public String[] getPlaceNames() {
        return placeNames;
    }

    /**
     * Stores the caller's array reference as is; later changes the caller makes to that array show
     * up here and in every later serialization.
     */
    public void setPlaceNames(String[] placeNames) {
        this.placeNames = placeNames;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudVipCharge{");
        sb.append("id=").append(id);
        sb.append(", memberId=").append(memberId);
        sb.append(", payMethodId=").append(payMethodId);
        sb.append(", payType=").append(payType);
        sb.append(", type=").append(type);
        sb.append(", payTime=").append(payTime);
        sb.append(", pay=").append(pay);
        sb.append(", payFree=").append(payFree);
        sb.append(", credits=").append(credits);
        sb.append(", memberBalance=").append(memberBalance);
        sb.append(", memberPoints=").append(memberPoints);
        sb.append(", hotelInfoId=").append(hotelInfoId);
        sb.append(", totalOrderId=").append(totalOrderId);
        sb.append(", cashNum=").append(cashNum);
        sb.append(", creditNum=").append(creditNum);
        sb.append(", memo=").append(memo);
        sb.append(", memberCardId=").append(memberCardId);
        sb.append(", deposit=").append(deposit);
        sb.append(", billId=").append(billId);
        sb.append(", operatorId=").append(operatorId);
        sb.append(", userName=").append(userName);
        sb.append(", cardNum=").append(cardNum);
        sb.append(", memberName=").append(memberName);
        sb.append('}');
        return sb.toString();
    }
}
