/*
 * Holds one suggestion: a credit, the text that matched and which field matched it. A click puts
 * that text into the input dialog and selects the credit there.
 */
package com.px.bill.view.right.dialog.credit;

import com.px.credit.Credit;

public class CreditSelectItem{
	private final String matchType;
	private static final String TAG = "CreditSelectItem";
	private final String matchId;
	private final CreditInputView creditInputView;
	
	private final Credit credit;

	public CreditSelectItem(CreditInputView creditInputView,Credit credit,String matchId,String matchType) {
		super();
		this.credit = credit;
		this.matchId = matchId;
		this.creditInputView = creditInputView;
		this.matchType = matchType;
	}
	public Credit getCredit() {
		return credit;
	}
	public String getMatchId() {
		return matchId;
	}
	public String getMatchType(){
		return matchType;
	}
	/**
	 * Lists name, card id and phone, whichever field matched.
	 */
	public String getToolTip(){
		return "姓名："+credit.getName() +" 卡号："+credit.getId()+" 手机号：" + credit.getPhone();
	}
	public void onClick(){
		creditInputView.setSelectCredit(matchId,credit);
	}
}
