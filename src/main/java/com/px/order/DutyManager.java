/*
 * Tracks open work shifts (duties) per user and persists them through the DataManager-backed
 * database. dutyMap holds each user's open duty keyed by numeric user id: initDuty rebuilds it
 * from stored records, startDuty adds entries and endDuty removes them, under the manager's
 * read/write lock. Ending a duty gathers totals from history orders and the VIP module and saves
 * the record. It then uploads and optionally prints once the lock is released. Starting the only
 * open duty also reassigns orders marked "auto" to it.
 */
package com.px.order;

import com.chen.json.JsonInt;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.module.OpModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.session.BaseHandler;
import com.px.session.FakeSession;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DutyManager extends DataManager<Duty> {
	private static final String TAG = "DutyManager";
	private final UserModule userModule;
	private final OpModule opModule;
    private final PrintModule printModule;
    private final PxModuleManager context;
	/**
	 * Holds open duties only, keyed by user numeric id. Each user has at most one entry, which
	 * startDuty relies on to reject a second start.
	 */
	private final HashMap<String, Duty> dutyMap;

	public DutyManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, Duty.READER);

		userModule = context.getUserModule();
		opModule = context.getOpModule();
		printModule = context.getPrintModule();
		this.context = context;
		dutyMap = new HashMap<String, Duty>(32);
		initMap();
	}

	@Override
	protected int getIdType() {
		return 2;
	}

	/**
	 * The first loop finds the earliest stored duty with endTime 0, and the second hands it and
	 * every later record to setDuty. For records [closed, open U1, closed U1, open U1], the first
	 * open one is mapped. The closed U1 record after it makes setDuty auto-end that open duty, if
	 * endDuty succeeds. The last one is then mapped.
	 */
	public void initDuty() {
		List<Duty> datas = db.getDatas();
		int size = datas.size();

		if (size > 0) {
			int i = 0;
			for (; i < size; i++) {
				Duty duty = datas.get(i);
				if (duty.getEndTime() == 0) {
					break;
				}
			}

			for (; i < size; i++) {
				Duty duty = datas.get(i);
				setDuty(duty);
			}
		}
	}

	@Override
	public void preDBclear() {
		dutyMap.clear();
	}

	/**
	 * Builds a duty stamped with the current time and a fresh id, stores it, and reports db.add's
	 * result through errRet. The duty is returned even when the add fails, so callers check errRet
	 * before using it.
	 */
	private Duty addDuty(String devId, String devName, String name,
			String userId, String dutyTime, double preMoney,
			double imprestMoney, JsonInt errRet) {
		Duty duty = new Duty();
		duty.setId(String.valueOf(db.nextId()));
		duty.setStartTime(TimeTool.currentTimeMillis());
		duty.setName(name);
		duty.setUserId(userId);
		duty.setCashier(devId);
		DutyInfo di = new DutyInfo();
		di.setPreMoney(preMoney);
		di.setImprestMoney(imprestMoney);
		di.setDutyTime(dutyTime);
		di.setStartDutyDevName(devName);
		duty.setDutyInfo(di);
		errRet.setValue(db.add(duty));
		return duty;
	}

	// 查找该类型的信息
	public Duty[] list(long startTime, long endTime) {
		ArrayList<Duty> ret = new ArrayList<Duty>();
		lockRead();
		try {

			List<Duty> datas = db.getDatas();

			for (int i = 0; i < datas.size(); i++) {
				Duty duty = datas.get(i);
				long time = duty.getEndTime();
				if (time <= endTime && time >= startTime) {
					ret.add(duty);
				}
			}
		} finally {
			unLockRead();
		}

		return ret.toArray(new Duty[ret.size()]);

	}

	// 查找该类型的信息
	public Duty getDuty(long startTime, long endTime) {
		lockRead();
		try {
			List<Duty> datas = db.getDatas();
			for (int i = 0; i < datas.size(); i++) {
				Duty duty = datas.get(i);
				long time = duty.getEndTime();
				if (time <= endTime && time >= startTime) {
					return duty;
				}
			}

			return null;
		} finally {
			unLockRead();
		}
	}

	@Override
	public int getVersion() {
		return 74;
	}

	/**
	 * Only primes the id counter from stored data; dutyMap is filled later by initDuty.
	 */
	@Override
	protected final void initMap() {
		db.initCurrentId();
	}

	/**
	 * Returns 10237 when the runtime module reports the disk full and 10093 when the user already
	 * has an open duty. Otherwise it returns 0 on success or the database result from addDuty.
	 */
	public int startDuty(Session session, String dutyPasswd, String dutyTime,
			double preMoney, double imprestMoney) {

	    if ( context.getRuntimeModule().isDiskFull() ){
            return 10237;
        }

		User user = session.getUser();
		Log.v(TAG, "%s starDuty", user.getName());

		int ret = 10093;
		lockWrite();
		try {
			Duty duty = dutyMap.get(user.getNumberId());
			if (duty != null) {
				opModule.logOp(session, 14, "开班失败，已开班",
						duty.getId());
			} else {
				JsonInt err = new JsonInt(0);
				DevUser dev = session.getDevUser();

				String devName = dev == null ? "" : dev.getDevName();
				String devId = dev == null ? "" : dev.getDevId();
				duty = addDuty(devId, devName, user.getDisplayName(),
						user.getNumberId(), dutyTime, preMoney, imprestMoney,
						err);
				if (err.getValue() == 0) {
					duty.setUser(user);
					dutyMap.put(user.getNumberId(), duty);
					opModule.logOp(session, 14, "开班成功",
							duty.getId());
					// Orders tagged "auto" are claimed only when this duty is now the sole open
					// one.
					if ( dutyMap.size() == 1 ){
                        checkAutoDuty(duty);
                    }

					ret = 0;
				} else {
					ret = err.getValue();
					opModule.logOp(session, 14, "开班失败",
							ErrManager.getErrStr(ret));
				}
			}
		} finally {
			unLockWrite();
		}
		return ret;

	}

	/**
	 * Re-binds the found duty to the caller's User object, which endDuty's reference comparison
	 * depends on.
	 */
	public Duty getDuty(User user) {
		lockRead();
		try {
			Duty duty = dutyMap.get(user.getNumberId());
			if (duty != null) {
				duty.setUser(user);
			}
			return duty;
		} finally {
			unLockRead();
		}
	}

	/**
	 * Tries the session user first and falls back to the privilege user. Returns whichever holds
	 * the permission, or null if neither does.
	 */
	public static User checkPermission(Session session, int permission) {
		User ret = null;
		User user = session.getUser();
		if (user != null && BaseHandler.checkPemission(user, permission)) {
			ret = user;
		} else {
			User puser = session.getPrivilege();
			if (puser != null
					&& BaseHandler.checkPemission(puser, permission)) {
				ret = puser;
			}
		}

		return ret;
	}

	/**
	 * A non-null duty is ended instead of the caller's own, and a negative money means the
	 * computed needMoney is recorded as the real amount. Failures return 10237, 10094, 10095 or
	 * 10030 before the duty is touched.
	 */
	public int endDuty(Session session, String dutyPasswd, String to,
			float money, float imprestMoney, float preMoney, String memo,
			boolean print, Duty duty) { 
	    if ( context.getRuntimeModule().isDiskFull() ){
	        return 10237;
	    }
	    
		int result;
		User user = session.getUser();
		Log.v(TAG, "%s endDuty %s %s %s %s", user.getName(),
				to, String.valueOf(money), memo, String.valueOf(print));

		lockWrite();
		try {
		    if ( duty == null ){
		        duty = dutyMap.get(user.getNumberId());
		    }

			if (duty == null) {
				opModule.logOp(session, 15, "交班失败，未开班");
				return 10094;
			}

			// Compares User objects by identity, not by id. It holds when getDuty, startDuty or
			// setDuty bound the duty to the same instance the session carries.
			if (duty.getUser() != user) {
				opModule.logOp(session, 15, "交班失败，其他用户开的班",
						duty.getId(), duty.getName());
				return 10095;
			}

			DutyInfo mdi = duty.getDutyInfo();
			// changing the recorded money requires an extra permission
			if ( mdi != null 
				&& (NumTool.haveMoney(mdi.getPreMoney() - preMoney) || 
				NumTool.haveMoney(mdi.getImprestMoney() - imprestMoney) ) ){
				// When NumTool.haveMoney flags a difference in pre or imprest money, the session
				// user or its privilege user must hold permission 709.
				if ( checkPermission(session, 709) == null ){
					return 10030; 
				}
			}
			
			opModule.logOp(session, 15, "交班成功", duty.getId());
			String id = duty.getId();
			// Totals from the history orders and the VIP module are collected into di. di replaces
			// the duty's info only at setDutyInfo below.
			DutyInfo di = mdi == null ? new DutyInfo() : mdi.copy(); 
			context.getHistoryDataModule().getHistoryOrderManager().getDuty(id,  duty.getStartTime(), di);
			VipDutyInfo vipDuty = new VipDutyInfo(di.getVipDuty());
			context.getVipModule().getVipDuty(id, duty.getStartTime(), vipDuty);
			di.setRecieveDeposit(vipDuty.getRecieveDeposit());
			
			// needMoney comes from the collected totals, so a call with money -1, as from
			// autoEndDuty, records that amount as the real money.
			duty.setEndTime(TimeTool.currentTimeMillis());
			duty.setNeedMoney( di.getNeedMoney() );
			if ( money < 0){
				money = (float)di.getNeedMoney();
			}

			di.setName(user.getDisplayName());
			di.setStartTime( duty.getStartTime() );
			di.setEndTime( duty.getEndTime() );
			DevUser dev = session.getDevUser();
			di.setEndDutyDevName(dev == null ? "" : dev.getDevName() );
			
			duty.setMemo(memo);
			duty.setRealMoney(money);
			duty.setImprestMoney(imprestMoney);
			duty.setPreMoney(preMoney);
			duty.setToName(to);
			duty.setDutyInfo( di );
			db.save(duty);
			// Removing the entry under the caller's id lets that user start a new duty.
			dutyMap.remove(user.getNumberId());
		} finally {
			unLockWrite();
		}

		// Runs outside the lock. If the immediate cloud upload reports failure, the duty is queued
		// with type 2 for a later upload.
		if ( ! context.getCloudModule().atoncelUploadDutyInfo(duty)){
		    context.getCloudUploadModule().addUploadData(2, duty);
		}
		
		if (print) {
		    printModule.printSwitchDuty(user, duty, money, session);
		}

		result = 0;
		return result;
	}

	/**
	 * Ends the given duty on behalf of its own user through a FakeSession. It passes the recorded
	 * imprest and pre money back so the permission check sees no change, and money -1 so the
	 * computed amount is used.
	 */
	public void autoEndDuty(Duty duty) {
		if (duty != null) {
			Session fakeSession = new FakeSession(duty.getUser(), "自动交班");
			DutyInfo odi = duty.getDutyInfo();
			float imprest = odi == null ? 0 : (float) odi.getImprestMoney();
			float pre = odi == null ? 0 : (float) odi.getPreMoney();
			endDuty(fakeSession, "", "", -1, imprest, pre, "", true, duty);
		}
	}

	/**
	 * An existing open duty for the same user is auto-ended before the incoming record is
	 * considered, and only a record with endTime 0 is then mapped. Records whose user cannot be
	 * found are ignored.
	 */
	public void setDuty(Duty duty) {
		String userId = duty.getUserId();
		User user = userModule.findByNumberId(userId);
		if (user != null) {
			autoEndDuty(dutyMap.get(userId));
			if (duty.getEndTime() == 0) {
				duty.setUser(user);
				dutyMap.put(userId, duty);
			}
		}
	}

	public String getDutyId(User user) {
		Duty duty = getDuty(user);
		return duty != null ? duty.getId() : "";
	}

	public HashMap<String, Duty> getDutyMap() {
		return dutyMap;
	}

	public void clearDuty() {
		lockWrite();
		try {
			dutyMap.clear();
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Parses the string id with NumTool.atol; a null duty gives 0.
	 */
	@Override
	public long getId(Duty t) {
		return t == null ? 0 : NumTool.atol(t.getId());
	}
	
	// assigns orders recorded without a duty to the newly started one
	private void checkAutoDuty(Duty duty) {
        // Scans orders from one day (86400000 ms) before the duty's start to one day after now.
        // Each order whose dutyId is "auto" is rewritten and saved at once, and returning true
        // keeps the traversal going.
        final String dutyId = duty.getId();
        final HistoryOrderManager manager = context.getHistoryDataModule().getHistoryOrderManager();
        manager.travelOrder(duty.getStartTime() - 86400000L, 
                TimeTool.currentTimeMillis() + 86400000L, 
                new DataTravoler<ServerOrder>() {

            @Override
            public boolean processOrder(ServerOrder data) {
                if ( data != null && data.getDutyId().equals("auto") ){
                    data.setDutyId(dutyId);
                    manager.save(data);
                }
                return true;
            }

            @Override
            public void end() {
            }
        });
    }
}
