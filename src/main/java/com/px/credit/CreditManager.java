/*
 * Keeps credit accounts in a file-backed store (through DataManager) and in two in-memory indexes,
 * by id and by phone, which must stay in step with the store. Lookups by id or phone read the maps
 * under the read lock. Add, modify and delete change the store and both maps under the write lock,
 * while a bulk sync rebuilds the maps from the store. Each account also has a numeric pid, found
 * by scanning the stored list, which modify, company links and findByIdNoLock rely on. The time of
 * the last bulk sync is kept in the settings DB under CreditSyncTime.
 */
package com.px.credit;

import com.chen.db.DB;
import com.chen.db.DataDB;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.HashMap;
import java.util.List;

public class CreditManager extends DataManager<Credit>
{
	private static final String TAG="CreditManager";
	
	private HashMap<String, Credit> idMap;     //证件号
	private HashMap<String, Credit> phoneMap;  //手机号
	/**
	 * Reloaded from the settings DB in the constructor, falling back to 0 when the key is absent,
	 * and written back by saveSyncTime.
	 */
	private long syncTime=0;
    private final DB setDb;
	
	public CreditManager(PxModuleManager moduleManager,String saveDir, String dbName)
	{
		super.init(moduleManager, saveDir, dbName, Credit.READER);
		setDb=moduleManager.getSetModule().getDB();
		syncTime=NumTool.atol(setDb.get("CreditSyncTime","0"));
		// initMap reads db's records, so it runs after init.
		initMap();
	}
	
	private void saveSyncTime()
	{
		setDb.put("CreditSyncTime",String.valueOf(syncTime));
	}
	
	@Override
	protected DataDB<Credit> newFileDB(PxModuleManager moduleManager,String saveDir,Credit reader)
	{
		FileAllSaveManager<Credit> fileDB=new FileAllSaveManager<Credit>(reader, saveDir, true,
				moduleManager.getSetModule().getCrypt("Credit"),this);
		fileDB.setIdType(5);
		return fileDB;
	}
	
	@Override
	protected final void initMap()
	{
		List<Credit> list=db.getDatas();
		// The capacity is twice the record count plus 16; e.g. 100 records give 216.
		idMap=new HashMap<>((list.size()<<1)+16);
		phoneMap=new HashMap<>((list.size()<<1)+16);
		// The loop runs from the last record to the first, so when two records share an id or
		// phone, the one earliest in the list is left in the map.
		for(int i=list.size()-1;i>=0;--i)
		{
			Credit credit=list.get(i);
			idMap.put(credit.getId(), credit);
			phoneMap.put(credit.getPhone(), credit);
		}
		
	}
	
	public Credit findById(String id)
	{
		if(id==null||id.isEmpty()) return null;
		lockRead();
		try
		{
			return idMap.get(id);
		}
		finally
		{
			unLockRead();
		}
	}
	
	public Credit findByPhone(String phone)
	{
		if(phone==null||phone.isEmpty()) return null;
		lockRead();
		try
		{
			return phoneMap.get(phone);
		}
		finally
		{
			unLockRead();
		}
	}
	
	@Override
	public int getVersion()
	{
		return 0;
	}
	
	/**
	 * A negative companyId means no company link, and the check passes.
	 */
	private int checkCompanyId(Credit newCredit)
	{
		// a person (type 0) bound to a company must point at an existing company (type 1)
		if(newCredit.getType()==0&&newCredit.getCompanyId()>=0)
		{
			Credit companyCredit=findByPid(newCredit.getCompanyId());
			if(companyCredit==null)
			{
				return 10176;
			}
			if(companyCredit.getType()!=1)
			{
				return 10177;
			}
		}
		return 0;
	}
	
	public int add(Credit newCredit)
	{
		// Duplicates are checked once without the write lock so a clash fails early. They are
		// checked again under the lock, because another add may insert the same id or phone in
		// between.
		Credit credit=findById(newCredit.getId());
		if(credit!=null) return 10167;
		credit=findByPhone(newCredit.getPhone());
		if(credit!=null) return 10168;
		int ret=checkCompanyId(newCredit);
		if(ret!=0) return ret;
		newCredit.setRegTime(TimeTool.currentTimeMillis());
		lockWrite();
		try
		{
			if(findById(newCredit.getId())!=null) return 10167;
			if(findByPhone(newCredit.getPhone())!=null) return 10168;
			// The pid comes from db.nextId(). Both maps are updated before the record is stored.
			newCredit.setPid(db.nextId());
			idMap.put(newCredit.getId(), newCredit);
			phoneMap.put(newCredit.getPhone(), newCredit);
			db.add(newCredit);
		}
		finally
		{
			unLockWrite();
		}
		return 0;
	}
	
	public int del(String id)
	{
		// The record is found through idMap, and its phone is then used to clear the phone index.
		Credit credit=findById(id);
		if(credit==null) return 10169;
		lockWrite();
		try
		{
			db.remove(credit);
			idMap.remove(id);
			phoneMap.remove(credit.getPhone());
		}
		finally
		{
			unLockWrite();
		}
		return 0;
	}

	public int modify(Credit newCredit)
	{
		int companyId=checkCompanyId(newCredit);
		if(companyId!=0) return companyId;
		lockWrite();
		try
		{
			// The target is found by pid, so its id and phone may change. A new id or phone is
			// refused only when a different record already holds it.
			Credit credit=findByPid(newCredit.getPid());
			if(credit==null) return 10169;
			String oId=credit.getId();
			String nId=newCredit.getId();
			String nPhone=newCredit.getPhone();
			if(!nId.equals(oId)&&findById(nId)!=null) return 10167;
			if(!nPhone.equals(credit.getPhone())&&findByPhone(nPhone)!=null) return 10168;
			// The old keys are removed before the fields are copied, then re-added under the new
			// id and phone. The stored object is updated in place, so existing references to it
			// see the change.
			idMap.remove(credit.getId());
			phoneMap.remove(credit.getPhone());
			// An empty password in the update keeps the stored one.
			if(!newCredit.getPwd().isEmpty()) credit.setPwd(newCredit.getPwd());
			credit.setId(newCredit.getId());
			credit.setType(newCredit.getType());
			credit.setCompany(newCredit.getCompany());	
			credit.setName(newCredit.getName());
			credit.setIdCard(newCredit.getIdCard());
			credit.setPhone(newCredit.getPhone());
			credit.setSex(newCredit.getSex());
			credit.setMaxValue(newCredit.getMaxValue());
			credit.setFinishTime(newCredit.getFinishTime());
			credit.setCompanyId(newCredit.getCompanyId());
			credit.setBirthDay(newCredit.getBirthDay());
			credit.setState(newCredit.getState());
			db.save(credit);
			idMap.put(nId, credit);
			phoneMap.put(nPhone, credit);
		}
		finally
		{
			unLockWrite();
		}
		return 0;
	}
	
	public long getSyncTime()
	{
		return syncTime;
	}
	
	/**
	 * Replaces any record with the same pid: the old record's keys and entry are removed before
	 * the new one is indexed and stored. Callers must hold the write lock.
	 */
	private void addCredit(Credit credit)
	{
		Credit old=findByPid(credit.getPid());
		if(old!=null)
		{
			idMap.remove(old.getId());
			phoneMap.remove(old.getPhone());
			db.remove(old);
		}
		idMap.put(credit.getId(), credit);
		phoneMap.put(credit.getPhone(), credit);
		db.add(credit);
	}
	
	public void addOrModifyCredit(Credit credit)
	{
		lockWrite();
		try
		{
			addCredit(credit);
		}
		finally
		{
			unLockWrite();
		}
	}
	
	public int delCredit(Credit delCredit)
	{
		Credit credit=findByPid(delCredit.getPid());
		if(credit==null) return 10169;
		lockWrite();
		try
		{
			db.remove(credit);
			idMap.remove(credit.getId());
			phoneMap.remove(credit.getPhone());
		}
		finally
		{
			unLockWrite();
		}
		return 0;
	}
	
	public void updateCreditInfo(long sTime,Credit[] creditArray)
	{
		// Null or empty input returns early and leaves syncTime unchanged. Otherwise every record
		// is stored, the store's id counter is reset with initCurrentId, sTime is persisted, and
		// both maps are rebuilt from the store.
		if(creditArray==null||creditArray.length<=0) return;
		lockWrite();
		try
		{
			db.add(creditArray);
			db.initCurrentId();
			syncTime=sTime;
			saveSyncTime();
			initMap();
		}
		finally
		{
			unLockWrite();
		}
	}
	
	@Override
	public void endDBclear()
	{
		lockWrite();
		try
		{
			// Sets the sync time to 0, persists it, and rebuilds both maps from the store's
			// current contents.
			syncTime=0;
			saveSyncTime();
			initMap();
		}
		finally
		{
			unLockWrite();
		}
	}
	
	/**
	 * Scans every stored record in order without taking a lock itself and returns the first match,
	 * or null when none matches.
	 */
	public Credit findByPid(long mpid){
		List<Credit> allCs=db.getDatas();
		for (int i = 0; i < allCs.size(); i++) {
			if(allCs.get(i).getPid()==mpid)return allCs.get(i);
		}
		return null;
		
	}
	
	@Override
	public Credit findByIdNoLock(String id)
	{
		
		// The id string is parsed as a number and matched against pids, not looked up in idMap.
		return findByPid(NumTool.atol(id));
	}
	
	public String toBase64(Credit credit,int versioin)
	{
		String base64="";
		// The write lock is needed because the password on the shared record is blanked for a
		// moment. Any error leaves the result as an empty string.
		lockWrite();
		try
		{
			// the password is left out of the encoded form
			String pwd=credit.getPwd();
			credit.setPwd("");
			base64=credit.toBase64(versioin);
			credit.setPwd(pwd);
		}
		catch(Throwable e){}
		unLockWrite();
		return base64;
	}
	
	public Credit getRealCredit(Credit credit)
	{
		// A person linked to an existing company resolves to the company record. Otherwise,
		// including a link to a missing pid, the record passed in is returned unchanged.
		if(credit!=null&&credit.getType()==0&&credit.getCompanyId()>=0)
		{
			Credit companyCredit=findByPid(credit.getCompanyId());
			if(companyCredit!=null)
				return companyCredit;
		}
		return credit;
	}
	
	@Override
	public long getId(Credit t)
	{
		// A null record maps to id 0.
		return t==null?0l:t.getPid();
	}

}
