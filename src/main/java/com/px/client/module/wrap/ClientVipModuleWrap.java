/*
 * Forwards every ClientVipModule call (credit and VIP lookups, card reads and writes, VIP data
 * updates) to a module handed in through setWrapModule, so callers can hold this object before
 * that module exists. Until one is set, lookups return null and the void operations do nothing.
 * Each method reads the field once into a local and tests that local, so the null test and the
 * call use the same reference even if setWrapModule runs between them.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.callback.OpCardCallback;
import com.px.client.module.ClientVipModule;
import com.px.credit.Credit;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.vip.Vip;

import java.util.List;

public class ClientVipModuleWrap extends ModuleWrap implements ClientVipModule {
	/**
	 * Left empty, and it does not pass the notice on to the wrapped module either, so that
	 * module's own onAllModuleAdded is not reached through the wrap.
	 */
	@Override
	public void onAllModuleAdded() {
		
	}
	/**
	 * Target of all forwarding; null from construction until setWrapModule is called.
	 */
	private ClientVipModule wrapModule;
	
	public ClientVipModuleWrap() {
		wrapModule = null;
	}
	
	private ClientVipModule getWrapModule() {
		return wrapModule;
	}
	
	/**
	 * The cast throws ClassCastException if the argument is not a ClientVipModule, and the
	 * previous target is then kept; passing null is allowed and clears the target.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (ClientVipModule)wrapModule;
	}

	@Override
	public List<Credit> findCredit(String id, List<Credit> credits,
			int limit, boolean expire, boolean phoneOnly) {
		ClientVipModule mmodule = getWrapModule();
		// With no target the result is null, not the credits list passed in, so callers must test
		// the return value rather than assume it is their own list.
		return mmodule != null ? mmodule.findCredit(id, credits, limit, expire, phoneOnly) : null;
	}

	@Override
	public Credit findCreditById(
			String id) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findCreditById(id) : null;
	}

	@Override
	public Credit findCreditByPhone(
			String phone) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findCreditByPhone(phone) : null;
	}

	@Override
	public List<Vip> findVip(
			String id, List<Vip> vips, int limit, boolean expire, boolean idOnly) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVip(id, vips, limit, expire, idOnly) : null;
	}

	@Override
	public Vip findVipById(String cardId) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVipById(cardId) : null;
	}

	@Override
	public Vip findVipByPhone(
			String phone) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVipByPhone(phone) : null;
	}

	@Override
	public Vip findVipByPid(long pid) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findVipByPid(pid) : null;
	}

	@Override
	public Credit[] getCredits() {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCredits() : null;
	}

	@Override
	public String[] getVipTypes() {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVipTypes() : null;
	}

	@Override
	public Vip[] getVips() {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVips() : null;
	}

	@Override
	public List<Credit> listCredit(String id,
			List<Credit> credits) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listCredit(id, credits) : null;
	}

	@Override
	public List<Vip> listVip(String id,
			List<Vip> vips, boolean expire, StringBuilder errRet) {
		ClientVipModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listVip(id, vips, expire, errRet) : null;
	}

	@Override
	public void readCardId(
			OpCardCallback readCallBack, long timeOut) {
		ClientVipModule mmodule = getWrapModule();
		// Without a target the call returns at once and this wrap never invokes readCallBack,
		// whatever timeOut is.
		if(mmodule != null) mmodule.readCardId(readCallBack, timeOut);
	}

	@Override
	public void updateVipData(PxClient pc,
			int option) {
		ClientVipModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateVipData(pc, option);
	}

	@Override
	public void updateVipData(PxClient pc,
			PxSaveableArrayDataGroup dataGroup) {
		ClientVipModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateVipData(pc, dataGroup);		
	}

	@Override
	public void writeCardId(String cardId,
			OpCardCallback writeCallBack, long timeOut) {
		ClientVipModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.writeCardId(cardId, writeCallBack, timeOut);	
	}
}
