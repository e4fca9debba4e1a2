/*
 * Declares VIP and credit data: bulk updates from a data group or by an int op type, type names,
 * lookups by phone or id, filtered listings into caller-supplied lists, and card id read and write
 * through an OpCardCallback.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.client.callback.OpCardCallback;
import com.px.credit.Credit;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.vip.Vip;

import java.util.List;

public interface ClientVipModule extends Module {


	void updateVipData(PxClient client, PxSaveableArrayDataGroup data);

	String[] getVipTypes();

	Vip[] getVips();

	Credit[] getCredits();

	Vip findVipByPhone(String phone);

	Credit findCreditByPhone(String phone);

	List<Vip> listVip(String table, List<Vip> result, boolean likePhone,StringBuilder warn);

	List<Credit> listCredit(String table, List<Credit> result);

	void writeCardId(String cardId, OpCardCallback callback,long siminOrId);

	void readCardId(OpCardCallback callback,long type);

	Vip findVipByPid(long pid);

	Credit findCreditById(String creditId);

	/**
	 * VIP ids are Strings here while findVipByPid takes a long and ClientDutyModule.showVipView
	 * takes a long vipId, so pick the lookup that matches the id type held.
	 */
	Vip findVipById(String vipId);

	List<Vip> findVip(String table, List<Vip> result, int maxCount, boolean includeDiable, boolean onlyCardId);

	List<Credit> findCredit(String table, List<Credit> result, int maxCount, boolean includeDiable, boolean onlyCardId);

	public void updateVipData(PxClient client, int opType);
}
