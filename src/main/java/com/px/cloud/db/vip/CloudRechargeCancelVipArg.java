/*
 * Carries the data for cancelling a member-card recharge between processes, in two encodings.
 * write/read with DataOutput/DataInput use a fixed-order binary stream. write/read with JsonObject
 * use a keyed JSON object. The binary stream holds no field names, so the order of calls in write
 * is the format and read must repeat it exactly; the JSON pair matches by key, so order does not
 * matter there. Setters fill the object before sending and getters expose it after reading, and
 * failure is reported by a false or null return rather than an exception.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.io.IOException;

/**
 * 取消充值传送参数
 */
public class CloudRechargeCancelVipArg extends Saveable<CloudRechargeCancelVipArg> {
	/**
	 * Shared instance whose newObject and newArray create fresh objects and arrays of this type;
	 * reading into it would change the state that every holder of READER sees.
	 */
	public static final CloudRechargeCancelVipArg READER = new CloudRechargeCancelVipArg();
	/**
	 * rechargeId and memberCardId have no initializer and so start at 0 like the other numbers;
	 * strings start as "" and both flags as true, and these are the values sent when no setter is
	 * called.
	 */
	private long rechargeId;//当前充值对象记录ID
    private long memberCardId;//当前会员卡主键ID
    private long hotelId = 0;//酒店分店ID
    private double rechargeAmount = 0;//被取消充值的金额
    private int giftPoints = 0;//赠送积分
    private double giftAmount = 0;//赠送金额
    private String userReason = "";//给用户看的取消原因
    private long payTime = 0;//支付时间
    private boolean print = true;//是否打印
    private boolean isnoinvoice = true;//是否开发票
    private String opId = "";//交易用户的ID
    private String operatorId = "";//操作过程中的用户
    private String opName = "";//交易用户的名称
    private String privilegeId = "";//交易用户的权限id
    private String privilegeName = "";//交易用户的权限名称
    private String opUuid = "";//当前操作ID
    private int payType = 0;//支付方式
    @Override
    public boolean write(DataOutput dout) {
        // The binary order is not the declaration order: payTime and payType follow giftAmount
        // ahead of userReason, and operatorId, declared between isnoinvoice and opId, goes last. A
        // new field must be added at the same position in both write and read.
        try {
            dout.writeLong(rechargeId);
            dout.writeLong(memberCardId);
            dout.writeLong(hotelId);
            dout.writeDouble(rechargeAmount);
            dout.writeInt(giftPoints);
            dout.writeDouble(giftAmount);
            dout.writeLong(payTime);
            dout.writeInt(payType);
            dout.writeUTF(userReason);
            dout.writeBoolean(print);
            dout.writeBoolean(isnoinvoice);
            dout.writeUTF(opId);
            dout.writeUTF(opName);
            dout.writeUTF(privilegeId);
            dout.writeUTF(privilegeName);
            dout.writeUTF(opUuid);
            dout.writeUTF(operatorId);
            return true;
        } catch (IOException e) {

        }
        // Reached only when a write threw IOException, so a false result means the stream may
        // already hold part of the record.
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // Each call consumes the next value in the exact sequence write produced; reading in any
        // other order may assign values to the wrong fields instead of failing.
        try {
            rechargeId = din.readLong();
            memberCardId = din.readLong();
            hotelId = din.readLong();
            rechargeAmount = din.readDouble();
            giftPoints = din.readInt();
            giftAmount = din.readDouble();
            payTime = din.readLong();
            payType = din.readInt();
            userReason = din.readUTF();
            print = din.readBoolean();
            isnoinvoice = din.readBoolean();
            opId = din.readUTF();
            opName = din.readUTF();
            privilegeId = din.readUTF();
            privilegeName = din.readUTF();
            opUuid = din.readUTF();
            operatorId = din.readUTF();
            return true;
        } catch (IOException e) {

        }
        // On IOException the fields already read keep their new values and the rest keep their old
        // ones, so the object can be half-updated when false is returned.
        return false;
    }

    @Override
    public CloudRechargeCancelVipArg newObject() {
        return new CloudRechargeCancelVipArg();
    }

    @Override
    public CloudRechargeCancelVipArg[] newArray(int size) {
        return new CloudRechargeCancelVipArg[size];
    }
    
    @Override
    public JsonObject write(JsonObject dout) {
    	// Keys equal the field names; on any Throwable the method returns null instead of the
    	// partly filled object, so callers detect failure by testing for null.
    	try {
			dout.put("rechargeId",rechargeId);
			dout.put("memberCardId",memberCardId);
			dout.put("hotelId",hotelId);
			dout.put("rechargeAmount",rechargeAmount);
			dout.put("giftPoints",giftPoints);
			dout.put("giftAmount",giftAmount);
			dout.put("payTime",payTime);
			dout.put("payType",payType);
			dout.put("userReason",userReason);
			dout.put("print",print);
			dout.put("isnoinvoice",isnoinvoice);
			dout.put("opId",opId);
			dout.put("opName",opName);
			dout.put("privilegeId",privilegeId);
			dout.put("privilegeName",privilegeName);
			dout.put("opUuid",opUuid);
			dout.put("operatorId",operatorId);
		} catch (Throwable e) {
			dout=null;
		}
    	return dout;
    }
    
	@Override
    public JsonObject read(JsonObject din) {
		    // Every key is read; if any reader throws, for example on a missing key, the method
		    // returns null while the fields before it stay assigned.
		    try {
			rechargeId=din.readLong("rechargeId");
			memberCardId=din.readLong("memberCardId");
			hotelId=din.readLong("hotelId");
			rechargeAmount=din.readDouble("rechargeAmount");
			giftPoints=din.readInt("giftPoints");
			giftAmount=din.readDouble("giftAmount");
			payTime=din.readLong("payTime");
			payType=din.readInt("payType");
			userReason=din.readUTF("userReason");
			print=din.readBoolean("print");
			isnoinvoice=din.readBoolean("isnoinvoice");
			opId=din.readUTF("opId");
			opName=din.readUTF("opName");
			privilegeId=din.readUTF("privilegeId");
			privilegeName=din.readUTF("privilegeName");
			opUuid=din.readUTF("opUuid");
			operatorId=din.readUTF("operatorId");
		} catch (Throwable e) {
			din=null;
		}
    	return din;
    }

    
    public long getRechargeId() {
        return rechargeId;
    }


    public void setRechargeId(long rechargeId) {
        this.rechargeId = rechargeId;
    }


    public long getMemberCardId() {
        return memberCardId;
    }


    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }


    public long getHotelId() {
        return hotelId;
    }


    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }


    public double getRechargeAmount() {
        return rechargeAmount;
    }


    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }


    public int getGiftPoints() {
        return giftPoints;
    }


    public void setGiftPoints(int giftPoints) {
        this.giftPoints = giftPoints;
    }


    public double getGiftAmount() {
        return giftAmount;
    }


    public void setGiftAmount(double giftAmount) {
        this.giftAmount = giftAmount;
    }


    public String getUserReason() {
        return userReason;
    }


    public void setUserReason(String userReason) {
        this.userReason = userReason;
    }


    public long getPayTime() {
        return payTime;
    }


    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }


    public boolean isPrint() {
        return print;
    }


    public void setPrint(boolean print) {
        this.print = print;
    }


    public boolean isIsnoinvoice() {
        return isnoinvoice;
    }


    public void setIsnoinvoice(boolean isnoinvoice) {
        this.isnoinvoice = isnoinvoice;
    }


    public String getOpId() {
        return opId;
    }


    public void setOpId(String opId) {
        this.opId = opId;
    }


    public String getOpName() {
        return opName;
    }


    public void setOpName(String opName) {
        this.opName = opName;
    }


    public String getPrivilegeId() {
        return privilegeId;
    }


    public void setPrivilegeId(String privilegeId) {
        this.privilegeId = privilegeId;
    }


    public String getPrivilegeName() {
        return privilegeName;
    }


    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }


    public String getOpUuid() {
        return opUuid;
    }


    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }


    public int getPayType() {
        return payType;
    }


    /**
     * payType is carried as a raw int; this class applies no mapping or range check, so any value
     * round-trips unchanged.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }


    public String getOperatorId() {
        return operatorId;
    }


    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

}
