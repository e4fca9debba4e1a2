/*
 * Carries a member-card recharge request: amounts, card ID, pay type, flags, a payment code,
 * operator details, place names and a transaction number. It has two binary layouts. The
 * unversioned write/read always use every field. The versioned pair emits fields in groups gated
 * by a version number, so an older peer sees only the prefix it knows. The thresholds in
 * write(DataOutput,int) and read(DataInput,int) must match exactly, and the full layout equals
 * what any version above 72 produces. The JSON pair maps each field to a key of the same name, and
 * all forms report failure through false or null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * 会员充值传送参数
 */
public class CloudRechargeVipArg extends Saveable<CloudRechargeVipArg> {
	/**
	 * Shared factory instance for newObject and newArray; reading into it would change the state
	 * that every holder of READER sees.
	 */
	public static final CloudRechargeVipArg READER = new CloudRechargeVipArg();
    private double credits = 0;//消费后显示在收货台上面的金额
    private double payFree = 0;//交易充值的金额
    private double pay = 0;//用户在页面中支付的金额
    private int memberCardId = 0;//主键Id
    private int payType = 0;//支付方式
    private boolean print = true;//是否打印
    private boolean isnoinvoice = true;//是否开票 true -开票
    private String code = "";//如果是微信或者是支付宝支付的话那就是微信或者支付宝的条码
    private boolean isUser = false;
    private String userReason = "";//需要给用户看到的取消原因
    private String opId = "";//交易用户的ID
    private long dutyOpId=0;//当班用户的ID
    private String opName = "";//交易用户的名称
    private String privilegeId = "";//交易用户的权限id
    private String privilegeName = "";//交易用户的权限名称
    private String opUuid = "";//当前操作ID
    /**
     * placeNames, and later txNo, have no initializer and start as null, unlike the other strings,
     * which start as "".
     */
    private String[] placeNames;//餐位列表，用于打印使用
    private long hotelInfoId;
    private String txNo;
    @Override
    public CloudRechargeVipArg newObject() {
        return new CloudRechargeVipArg();
    }

    @Override
    public CloudRechargeVipArg[] newArray(int size) {
        return new CloudRechargeVipArg[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Writes the full layout, making the same calls in the same order as write(dout, version)
        // with any version above 72.
        try {
        	dout.writeDouble(credits);
        	dout.writeDouble(payFree);
        	dout.writeDouble(pay);
        	dout.writeInt(memberCardId);
        	dout.writeInt(payType);
        	dout.writeBoolean(print);
            dout.writeUTF(code);
            dout.writeBoolean(isUser);
            dout.writeUTF(userReason);
            dout.writeUTF(opId);
            dout.writeUTF(opName);
            dout.writeUTF(privilegeId);
            dout.writeUTF(privilegeName);
            // IOTool writes the array in its own format, and read mirrors it with
            // IOTool.readStringArray at the same position.
            IOTool.writeStringArray(dout, placeNames);
            dout.writeUTF(opUuid);
            dout.writeBoolean(isnoinvoice);
            dout.writeLong(dutyOpId);
            dout.writeLong(hotelInfoId);
            dout.writeUTF(txNo);
            return true;
        } catch (Throwable e) {
			// Any Throwable, not only IOException, becomes false, so a failure partway leaves a
			// partial record in the stream.
			return false;
        }       
    }
    @Override
    public boolean write(DataOutput dout,int version) {
        // The six leading fields are always written, and each later group only when version is
        // strictly above its threshold. Version 65 writes the six base fields, then code, isUser
        // and userReason (65 > 58), then the four operator fields (65 > 60), and stops before
        // placeNames because 65 is not above 70. Version 58 writes only the six base fields.
        try {
        	dout.writeDouble(credits);
        	dout.writeDouble(payFree);
        	dout.writeDouble(pay);
        	dout.writeInt(memberCardId);
        	dout.writeInt(payType);
        	dout.writeBoolean(print);
        	if(version>58){
                dout.writeUTF(code);
                dout.writeBoolean(isUser);
                dout.writeUTF(userReason);
        	}
        	if(version>60){
                dout.writeUTF(opId);
                dout.writeUTF(opName);
                dout.writeUTF(privilegeId);
                dout.writeUTF(privilegeName);
        	}
        	if(version>70){
                IOTool.writeStringArray(dout, placeNames);
                dout.writeUTF(opUuid);
        	}
        	if(version>71){
        		dout.writeBoolean(isnoinvoice);
        		dout.writeLong(dutyOpId);
        	}
        	// A new field belongs in a new block after this one, with the same threshold in the
        	// versioned read, so that records for older versions keep their layout.
        	if(version>72){
        		dout.writeLong(hotelInfoId);
        		dout.writeUTF(txNo);
        	}
            return true;
        } catch (Throwable e) {
			return false;
        }       
    }
    @Override
    public boolean read(DataInput din) {
        // Expects the full layout from write(DataOutput); a versioned record written with version
        // 72 or below is shorter and would not line up with these reads.
        try {
            credits=din.readDouble();
            payFree=din.readDouble();
            pay=din.readDouble();
            memberCardId=din.readInt();
            payType=din.readInt();
            print=din.readBoolean();
            code=din.readUTF();
            isUser=din.readBoolean();
            userReason=din.readUTF();
            opId=din.readUTF();
            opName=din.readUTF();
            privilegeId=din.readUTF();
            privilegeName=din.readUTF();
            placeNames = IOTool.readStringArray(din);
            opUuid=din.readUTF();
            isnoinvoice=din.readBoolean();
            dutyOpId=din.readLong();
            hotelInfoId=din.readLLong();
            txNo=din.readUTF();
            return true;
        } catch (Throwable e) {
			return false;
        }       
    }
	@Override
	public boolean read(DataInput din, int version) {
        // Must be given the version the writer used. Skipped groups leave their fields untouched,
        // so on a fresh object read at version 65, placeNames stays null, opUuid "", isnoinvoice
        // true, dutyOpId 0, hotelInfoId 0 and txNo null.
        try {
            credits=din.readDouble();
            payFree=din.readDouble();
            pay=din.readDouble();
            memberCardId=din.readInt();
            payType=din.readInt();
            print=din.readBoolean();
        	if(version>58){
                code=din.readUTF();
                isUser=din.readBoolean();
                userReason=din.readUTF();
        	}
        	if(version>60){
                opId=din.readUTF();
                opName=din.readUTF();
                privilegeId=din.readUTF();
                privilegeName=din.readUTF();
        	}
        	if(version>70){
                placeNames = IOTool.readStringArray(din);
                opUuid=din.readUTF();
        	}
        	if(version>71){
                isnoinvoice=din.readBoolean();
                dutyOpId=din.readLong();
        	}
        	if(version>72){
        		hotelInfoId=din.readLLong();
				txNo=din.readUTF();
        	}
            return true;
        } catch (Throwable e) {
			return false;
        }       
	}
	
	@Override
	public JsonObject read(JsonObject din) {
		// The JSON form has no version gating, unlike the binary one: every key is read, and any
		// Throwable returns null with the earlier fields already assigned.
		try {
			credits=din.readDouble("credits");
			payFree=din.readDouble("payFree");
			pay=din.readDouble("pay");
			memberCardId=din.readInt("memberCardId");
			payType=din.readInt("payType");
			print=din.readBoolean("print");
			isnoinvoice=din.readBoolean("isnoinvoice");
			code=din.readUTF("code");
			isUser=din.readBoolean("isUser");
			userReason=din.readUTF("userReason");
			opId=din.readUTF("opId");
			opName=din.readUTF("opName");
			privilegeId=din.readUTF("privilegeId");
			privilegeName=din.readUTF("privilegeName");
			placeNames = din.readStringArray("placeNames");
			opUuid=din.readUTF("opUuid");
			dutyOpId=din.readLong("dutyOpId");
			hotelInfoId=din.readLong("hotelInfoId");
			txNo=din.readUTF("txNo");
		} catch (Throwable e) {
			din=null;
		}
		return din;	
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("credits",credits);
			dout.put("payFree",payFree);
			dout.put("pay",pay);
			dout.put("memberCardId",memberCardId);
			dout.put("payType",payType);
			dout.put("print",print);
			dout.put("isnoinvoice",isnoinvoice);
			dout.put("code",code);
			dout.put("isUser",isUser);
			dout.put("userReason",userReason);
			dout.put("opId",opId);
			dout.put("opName",opName);
			dout.put("privilegeId",privilegeId);
			dout.put("privilegeName",privilegeName);
			// placeNames is passed as the whole array, which is null if it was never set.
			dout.put("placeNames",placeNames);
			dout.put("opUuid",opUuid);
			dout.put("dutyOpId",dutyOpId);
			dout.put("hotelInfoId",hotelInfoId);
			dout.put("txNo",txNo);
		} catch (Throwable e) {
			dout=null;
		}
		return dout;
    }
    
	public double getCredits() {
		return credits;
	}
	public void setCredits(double credits) {
		this.credits = credits;
	}
	public double getPayFree() {
		return payFree;
	}
	public void setPayFree(double payFree) {
		this.payFree = payFree;
	}
	public double getPay() {
		return pay;
	}
	public void setPay(double pay) {
		this.pay = pay;
	}
	public int getMemberCardId() {
		return memberCardId;
	}
	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isIsUser() {
		return isUser;
	}

	public void setIsUser(boolean isUser) {
		this.isUser = isUser;
	}

	public String getUserReason() {
		return userReason;
	}

	public void setUserReason(String userReason) {
		this.userReason = userReason;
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

	public String[] getPlaceNames() {
		return placeNames;
	}

	public void setPlaceNames(String[] placeNames) {
		this.placeNames = placeNames;
	}

	public String getOpUuid() {
		return opUuid;
	}
	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}	
	
	public long getDutyOpIdId() {
		return dutyOpId;
	}

	public void setDutyOpId(long dutyOpId) {
		this.dutyOpId = dutyOpId;
	}
	/**
	 * hotelInfoId and txNo travel in versioned binary records only above version 72, and always in
	 * the unversioned binary and JSON forms.
	 */
	public long getHotelInfoId() {
		return hotelInfoId;
	}
	public void setHotelInfoId(long hotelInfoId) {
		this.hotelInfoId = hotelInfoId;
	}
	public String getTxNo() {
		return txNo;
	}
	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}
	
}
