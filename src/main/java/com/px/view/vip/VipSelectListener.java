package com.px.view.vip;

import com.px.vip.Vip;

/**
 * Receives the member picked from a match list together with the id that matched.
 */
public interface VipSelectListener {
	/**
	 * 选中会员
	 * 
	 * @param matchId
	 * @param vip
	 */
	public void onSelectVip(String matchId, Vip vip);
}
