/*
 * Manages Vip records on top of DataManager and keeps three in-memory maps, keyed by id, phone and
 * id card, that mirror the db list. Every write path changes the maps and db together under the
 * write lock. initMap rebuilds all three maps from the db list, after loading or after a synced
 * batch. charge updates a balance and records a VipCharge through VipChargeManager. findVips scans
 * the whole list and reports, as an error code, why the last candidate was rejected.
 */
package com.px.vip;

import com.chen.db.DB;
import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipManager extends DataManager<Vip>
{
	private final static String TAG = "VipManager";
	
	/**
	 * Keys can repeat across records, and a later put replaces the earlier entry.
	 */
	private HashMap<String, Vip> idMap;
	private HashMap<String, Vip> phoneMap;
	private HashMap<String, Vip> cardMap;
	
	private final DB setDb;
	private long syncTime = 0;
	
	private final VipChargeManager vipChargeManager;
	
	public VipManager(PxModuleManager context, String dbfile, String tableName, VipChargeManager vipChargeManager) {
		// super.init loads the db, which must happen before initMap reads its list.
		super.init(context, dbfile, tableName, Vip.READER);
		this.vipChargeManager = vipChargeManager;
		setDb = context.getSetModule().getDB();
		syncTime = NumTool.atol(setDb.get("VipSyncTime","0"));
		initMap();
	}
	
	@Override
	protected DataDB<Vip> newFileDB(PxModuleManager context, String dbfile,Vip reader) {
		FileAllSaveManager<Vip> ret = new FileAllSaveManager<Vip>(reader, dbfile, true,context.getSetModule().getCrypt("Vip"),this);
		ret.setIdType(5);
		return ret;
	}
	
	private void saveSyncTime() {
		setDb.put("VipSyncTime", String.valueOf(syncTime));
	}
	
	@Override
	protected final void initMap() {
		List<Vip> list = db.getDatas();
		// Capacity is twice the count plus 16 to avoid rehashing; for example, 100 vips gives 216.
		idMap = new HashMap<String, Vip>((list.size() << 1) + 16);
		phoneMap = new HashMap<String, Vip>((list.size() << 1) + 16);
		cardMap = new HashMap<String, Vip>((list.size() << 1) + 16);
		// The loop runs in reverse, so for a repeated key the earliest list entry is put last and
		// stays in the map: with [A,B] sharing id "x", the map holds A.
		for(int i = list.size() - 1; i >= 0; i--){
			Vip vip = list.get(i);
			Vip old = idMap.put(vip.getId(), vip);
			// A repeated id is only logged, and only when it is non-empty.
			if(old != null && !old.getId().isEmpty()){
				Log.e(TAG, "vip duoble id '"+old.getId()+"'");
			}
			old = cardMap.put(vip.getIdCard(), vip);
			old = phoneMap.put(vip.getPhone(), vip);
			
		}
	}
	
	public Vip findById(String id){
		// Null or empty keys return null without taking the lock; findByIdCard and findByPhone do
		// the same.
		if(id == null || id.isEmpty()){
			return null;
		}
		lockRead();
		try {
			return idMap.get(id);
		}finally {
			unLockRead();
		}
	}
	
	public Vip findByIdCard(String idCard){
		if(idCard == null || idCard.isEmpty()){
			return null;
		}
		lockRead();
		try {
			return cardMap.get(idCard);
		}finally {
			unLockRead();
		}
	}
	
	public Vip findByPhone(String phone){
		if(phone == null || phone.isEmpty()){
			return null;
		}
		lockRead();
		try {
			return phoneMap.get(phone);
		}finally {
			unLockRead();
		}
	}
	
	public int add(Vip vip){
		// The existence check runs before the write lock is taken, and 10134 is returned when the
		// id is present. On success the registration time is set to now.
		Vip old = findById(vip.getId());
		if(old != null){
			return 10134;
		}
		lockWrite();
		try {
			vip.setRegTime(TimeTool.currentTimeMillis());
			idMap.put(vip.getId(), vip);
			phoneMap.put(vip.getPhone(), vip);
			cardMap.put(vip.getIdCard(), vip);
			db.add(vip);
		}finally {
			unLockWrite();
		}
		return 0;
	}
	
	public int del(String id){
		Vip vip = findById(id);
		if(vip == null){
			return 10137;
		}
		lockWrite();
		try {
			db.remove(vip);
			idMap.remove(id);
			phoneMap.remove(vip.getPhone());
			cardMap.remove(vip.getIdCard());
		}finally {
			unLockWrite();
		}
		return 0;
	}
	
	/**
	 * The conflict check and the update run under one write lock.
	 */
	public int modify(String oldId, Vip nvip) {
		lockWrite();
		try {
			//先判断新的ID有没有冲突
			
			String id = nvip.getId();
			Vip vip = idMap.get(oldId);
			if(vip == null){
				return 10137;
			}
			if(!id.equals(oldId) && null != idMap.get(id)){
				return 10134;
			}
			// Old keys are removed before fields change, so stale phone or card keys don't stay
			// mapped.
			idMap.remove(vip.getId());
			phoneMap.remove(vip.getPhone());
			cardMap.remove(vip.getIdCard());
			// The stored password is kept when the new record's password is empty.
			String pwd = vip.getPwd();
			// Fields are copied into the existing object, so the instance held in the db list
			// stays the same one.
			vip.read(nvip.toAo());
			if (!StringTool.isNotEmpty(nvip.getPwd())) {
				vip.setPwd(pwd);
			}
			db.save(vip);
			idMap.put(id, vip);
			phoneMap.put(vip.getPhone(), vip);
			cardMap.put(vip.getIdCard(), vip);
		}finally {
			unLockWrite();
		}
		return 0;
	}
	
	/**
	 * The password must equal the stored one. The balance change and the charge record happen
	 * under this manager's write lock, and VipChargeManager takes its own lock inside it.
	 */
	public int charge(String id, String pwd, double money){
		lockWrite();
		try {
			Vip vip = idMap.get(id);
			if(vip == null){
				return 10137;
			}
			if(!pwd.equals(vip.getPwd())){
				return 10138;
			}
			vip.chargeMoney(money);
			
			//添加到充值表
			VipCharge vc = new VipCharge();
			vc.setName(vip.getName());
			// The card falls back to the phone when the id is empty.
			vc.setCard(vip.getId().isEmpty() ? vip.getPhone() : vip.getId());
			vc.setChargeMethod("现金");
			vc.setMoney(money);
			vc.setRemain(vip.getRemain());
			vc.setTime(TimeTool.currentTimeMillis());
			vc.setUid(vip.getPid());
			vipChargeManager.addVipCharge(vc);
			
			db.save(vip);
		}finally {
			unLockWrite();
		}
		return 0;
	}
	
	public long getSyncTime() {
		return syncTime;
	}
	
	/**
	 * Replaces any record with the same pid by removing it from the maps and db first. The caller
	 * must hold the write lock.
	 */
	private void addVip(Vip v){
		Vip old = findByPid(v.getPid());
		if(old != null){
			Log.d(TAG, "samePidVip \n%s\n%s",old,v);
			idMap.remove(old.getId());
			phoneMap.remove(old.getPhone());
			cardMap.remove(old.getIdCard());
			db.remove(old);
		}
		idMap.put(v.getId(), v);
		cardMap.put(v.getIdCard(), v);
		phoneMap.put(v.getPhone(), v);
		db.add(v);
	}
	
	public void addOrModifyVip(Vip vip){
		lockWrite();
		try {
			addVip(vip);
		}finally {
			unLockWrite();
		}
	}
	
	public int delVip(Vip vip) {
		Vip vip1 = findByPid(vip.getPid());
		if (vip1 == null) {
			return 10137;
		}
		lockWrite();
		try {
			db.remove(vip1);
			idMap.remove(vip1.getId());
			phoneMap.remove(vip1.getPhone());
			cardMap.remove(vip1.getIdCard());
		}finally {
			unLockWrite();
		}
		return 0;
	}
	
	/**
	 * The batch is added, the current id is re-derived and the maps are rebuilt. The sync time
	 * always advances but is persisted only for the SQL store.
	 */
	public void updateVipInfo(long time,Vip[] vips){
		if(vips == null || vips.length <= 0){
			return;
		}
		lockWrite();
		try {
			db.add(vips);
			db.initCurrentId();
			initMap();
		}finally {
			unLockWrite();
		}
		syncTime = time;
		if(isSql()){
			saveSyncTime();
		}
	}
	@Override
	public void endDBclear() {
		syncTime = 0;
		saveSyncTime();
	}
	
	/**
	 * Linear scan that returns the first pid match and takes no lock of its own.
	 */
	public Vip findByPid(long mpid) {
		List<Vip> datas = db.getDatas();
		for(int i = 0; i < datas.size(); i++){
			if(datas.get(i).getPid() == mpid){
				return datas.get(i);
			}
		}
		return null;
	}
	
	@Override
	public Vip findByIdNoLock(String id) {
		return findByPid(NumTool.atol(id));
	}
	
	/**
	 * err starts at 10142, which is returned when nothing matches by id or phone. Each rejected
	 * match overwrites err, so the result reflects the last rejection, and err is not reset when a
	 * vip is accepted. Callers should look at the list.
	 */
	public int findVips(String id, String pwd, List<Vip> vips) {
		int err = 10142;
		if(id.isEmpty()){
			return err;
		}
		lockRead();
		try {
			List<Vip> list = db.getDatas();
			int end = list.size();
			for(int i = 0; i < end; i++){
				Vip vip = list.get(i);
				if(!id.equals(vip.getId()) && !id.equals(vip.getPhone())){
					continue;
				}
				if(vip.getState() == Vip.STATE_STOP){
					err = 10143;
					continue;
				}
				if(vip.getState() == Vip.STATE_EXPIRE){
					err = 10186;
					continue;
				}
				if(vip.getState() == Vip.STATE_LOST){
					err = 10234;
					continue;
				}
				// Finish times before the start of today are rejected, and registration times
				// after it are rejected below.
				if(vip.getFinishTime() < TimeTool.getTimesMorning()){
					err = 10144;
					continue;
				}
				if(!pwd.equals(vip.getPwd())){
					err = 10138;
					continue;
				}
				if(vip.getRegTime() > TimeTool.getTimesMorning()){
					err = 10273;
					continue;
				}
				vips.add(vip);
			}
		}finally {
			unLockRead();
		}
		return err;
	}
	
	/**
	 * Same scan with no password or lost-state checks.
	 */
	public int findVips(String id, List<Vip> vips) {
		int err = 10142;
		if(id.isEmpty()){
			return err;
		}
		lockRead();
		try {
			List<Vip> list = db.getDatas();
			int end = list.size();
			for(int i = 0; i < end; i++){
				Vip vip = list.get(i);
				if(!id.equals(vip.getId()) && !id.equals(vip.getPhone())){
					continue;
				}
				if(vip.getState() == Vip.STATE_STOP){
					err = 10143;
					continue;
				}
				if(vip.getState() == Vip.STATE_EXPIRE){
					err = 10186;
					continue;
				}
				if(vip.getFinishTime() < TimeTool.getTimesMorning()){
					err = 10144;
					continue;
				}
				if(vip.getRegTime() > TimeTool.getTimesMorning()){
					err = 10273;
					continue;
				}
				vips.add(vip);
			}
		}finally {
			unLockRead();
		}
		return err;
	}
	
	/**
	 * Only STATE_NORMAL records are kept.
	 */
	public ArrayList<Vip> listNoExpire(){
		List<Vip> mdatas = db.getDatas();
		lockRead();
		try {
			int size = mdatas.size();
			ArrayList<Vip> vips = new ArrayList<>(mdatas.size() + 1);
			for(int i = 0; i < size; i++){
				Vip vip = mdatas.get(i);
				if(vip.getState() == Vip.STATE_NORMAL){
					vips.add(vip);
				}
			}
			return vips;
		}finally {
			unLockRead();
		}
	}
	
	public int countNoExpire(){
		List<Vip> mdatas = db.getDatas();
		lockRead();
		try {
			int count = 0;
			int size = mdatas.size();
			for(int i = 0; i < size; i++){
				Vip vip = mdatas.get(i);
				if(vip.getState() == Vip.STATE_NORMAL){
					count++;
				}
			}
			return count;
		}finally {
			unLockRead();
		}
	}
	
	/**
	 * Paging example: with 12 items, start 10 and size 5, size becomes min(5,2)=2 and items 10 and
	 * 11 are returned. A start past the end or a size of 0 or less returns null.
	 */
	public Vip[] listNoExpire(int start,int size) {
		ArrayList<Vip> mdatas = listNoExpire();
		if(start >= mdatas.size() || size <= 0) {
			return null;
		}
		int all = mdatas.size();
		if (start >= all || size <= 0) {
			return null;
		}
		
		size = Math.min(size, all - start);
		Vip[] vips = new Vip[size];
		int end = start + size;
		for(int i = start; i < end; i++){
			vips[i-start] = mdatas.get(i);
		}
		return vips;
	}
	
	@Override
	public int getVersion() {
		return 72;
	}
	
	@Override
	public long getId(Vip t) {
		// Uses the numeric pid, not the string id.
		return t == null ? 0 : t.getPid();
	}
}
