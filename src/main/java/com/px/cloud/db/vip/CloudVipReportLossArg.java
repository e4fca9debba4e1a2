/*
 * Carries the arguments of a member-card report-loss request (member, card, password, a stock card
 * id, a new card number, user and a callback id) and converts them to and from a binary stream and
 * a JsonObject. The binary writers and readers use one fixed field order, so a record must be read
 * by the overload that matches how it was written. The versioned pair leaves opUuid out unless the
 * version is above 70. Every conversion catches any Throwable and reports failure as false or a
 * null JsonObject instead of throwing.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipReportLossArg extends Saveable<CloudVipReportLossArg>{
	/**
	 * Shared instance whose newObject and newArray create fresh objects and arrays of this type;
	 * its own fields start at the defaults below.
	 */
	public static final CloudVipReportLossArg READER = new CloudVipReportLossArg();
	
	private long memberId = 0;
	private long memberCardId = 0;
	private String password = ""; //密码
	private long stockMembercardId = 0;
	private String cardNum = ""; //新卡号
	private long userId = 0;
	private String opUuid = "";//回调唯一标识
	
	@Override
	public CloudVipReportLossArg newObject() {
		return new CloudVipReportLossArg();
	}

	@Override
	public CloudVipReportLossArg[] newArray(int size) {
		return new CloudVipReportLossArg[size];
	}

	@Override
	public boolean write(DataOutput output) {
		boolean success = false;
		try {
			output.writeLong(memberId);
			output.writeLong(memberCardId);
			output.writeUTF(password);
			output.writeLong(stockMembercardId);
			output.writeUTF(cardNum);
			output.writeLong(userId);
			output.writeUTF(opUuid);
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}
	
	@Override
	public boolean write(DataOutput output, int version) {
		boolean success = false;
		try {
			output.writeLong(memberId);
			output.writeLong(memberCardId);
			output.writeUTF(password);
			output.writeLong(stockMembercardId);
			output.writeUTF(cardNum);
			output.writeLong(userId);
			// At version 70 or below the record ends after userId, so read(DataInput, int) must be
			// given the same version to stop there too.
			if(version > 70) {
				output.writeUTF(opUuid);
			}
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}

	@Override
	public boolean read(DataInput input) {
		boolean success = false;
		try {
			// Fields are assigned one by one, so when a read fails, those read before it keep
			// their new values, later ones keep their old values, and false is returned.
			memberId = input.readLong();
			memberCardId = input.readLong();
			password = input.readUTF();
			stockMembercardId = input.readLong();
			cardNum = input.readUTF();
			userId = input.readLong();
			opUuid = input.readUTF();
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}
	
	
	@Override
	public boolean read(DataInput input, int version) {
		boolean success = false;
		try {
			memberId = input.readLong();
			memberCardId = input.readLong();
			password = input.readUTF();
			stockMembercardId = input.readLong();
			cardNum = input.readUTF();
			userId = input.readLong();
			// At version 70 or below opUuid is not touched, so a reused object keeps the opUuid
			// from its previous read.
			if(version > 70) {
				opUuid = input.readUTF();
			}
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}

	@Override
	public JsonObject read(JsonObject json) {
		try {
			memberId = json.readLong("memberId");
			memberCardId = json.readLong("memberCardId");
			password = json.readUTF("password");
			stockMembercardId = json.readLong("stockMembercardId");
			cardNum = json.readUTF("cardNum");
			userId = json.readLong("userId");
			opUuid = json.readUTF("opUuid");
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	@Override
	public JsonObject write(JsonObject json) {
		try {
			json.put("memberId", memberId);
			json.put("memberCardId", memberCardId);
			json.put("password", password);
			json.put("stockMembercardId", stockMembercardId);
			json.put("cardNum", cardNum);
			json.put("userId", userId);
			json.put("opUuid", opUuid);
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getStockMembercardId() {
		return stockMembercardId;
	}

	public void setStockMembercardId(long stockMembercardId) {
		this.stockMembercardId = stockMembercardId;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
}
