/*
 * Gathers, once at construction, what the groupon dialogs need for one bill and pay method: the
 * bill id, a store name and id, the groupon checker, and its argument map for the method's check
 * type. The getters return these fixed values. canCancel asks the checker about the check type,
 * and onNotCheck and getMaxNum forward to the given GrouponData.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.client.module.PxClientModuleManager;
import com.px.db.groupon.IGrouponChecker;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

import java.util.Map;

public class GrouponContextImpl implements IGrouponContext{
	private static final String TAG="GrouponContextImpl";

	private final GrouponData grouponData;
	private final PayMethod payMethod;
	private final PxClientModuleManager context;
	private final String billId;
	private final String eName;
	private final String eId;
	private final IGrouponChecker checker;
	private final GrouponInfo grouponInfo;
	private final Map<String, String> arg;
	
	public GrouponContextImpl(PayMethod payMethod,GrouponData grouponData,PayInputView payInputView) {
		this.grouponData=grouponData;
		this.payMethod=payMethod;
		grouponInfo=payMethod.getGrouponInfo();
		context=payInputView.getContext();
		
		this.billId=payInputView.getBillId();
		String mName=context.getClientSetModule().getHotelName();
		// An empty name falls back to the text "eName", and a longer one is cut to its first 24
		// characters; for example, a 30-character name keeps 24.
		if(StringTool.isEmpty(mName)){
			mName="eName";
		}else if(mName.length()>24)
			mName=mName.substring(0,24);
		eName=mName;
		// The store id is the hotel id from the client settings, as a string.
		eId=String.valueOf(context.getClientSetModule().getRSet().getHotelId());
		
		checker=context.getClientPayModule().getGrouponChecker();
		// The map is fetched once here and returned as is by getGrouponCheckArg.
		arg=context.getClientPayModule().getGrouponCheckArg(grouponInfo.getCheckType());
	}

	@Override
	public PxClientModuleManager getContext() {
		return context;
	}

	@Override
	public String getBillId() {
		return this.billId;
	}

	@Override
	public String getEName() {
		return this.eName;
	}

	@Override
	public String getEId() {
		return this.eId;
	}

	@Override
	public PayMethod getPayMethod() {
		return this.payMethod;
	}

	@Override
	public GrouponInfo getGrouponInfo() {
		return grouponInfo;
	}

	@Override
	public IGrouponChecker getChecker() {
		return checker;
	}

	@Override
	public Map<String, String> getGrouponCheckArg() {
		return arg;
	}

	@Override
	public boolean canCancel() {
		return checker.canCancel(grouponInfo.getCheckType());
	}

	@Override
	public void reCalc() {
	}

	@Override
	public void onNotCheck() {
		grouponData.onNotCheck();
	}

	@Override
	public int getMaxNum() {
		return grouponData.getMaxRemainUseNum();
	}

}
