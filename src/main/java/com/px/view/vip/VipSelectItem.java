/*
 * Holds one member found by a search, with the id and kind of the match. onClick passes matchId
 * and the member back to the listener given at construction, and getToolTip joins name, card id
 * and phone.
 */
package com.px.view.vip;

import com.px.vip.Vip;

public class VipSelectItem {
	private static final String TAG = "VipSelectItem";

	private final Vip vip;
	private final String matchId;
	private final String matchType;

	private final VipSelectListener vipInputView;

	public VipSelectItem(VipSelectListener vipInputView, Vip vip, String matchId, String matchType) {
		this.vip = vip;
		this.matchId = matchId;
		this.vipInputView = vipInputView;
		this.matchType = matchType;
	}

	public Vip getVip() {
		return vip;
	}

	public String getMatchId() {
		return matchId;
	}

	public String getMatchType() {
		return matchType;
	}

	public String getToolTip() {
		return "姓名：" + vip.getName() + " 卡号：" + vip.getId() + " 手机号：" + vip.getPhone();
	}

	public void onClick() {
		vipInputView.onSelectVip(matchId, vip);
	}
}
