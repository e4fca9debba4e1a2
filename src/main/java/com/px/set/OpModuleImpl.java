/*
 * Records operation log entries: each logOp overload builds an Op from the session's device, user
 * and method, or from a fixed system user, and hands it to logOp(Op). That method writes it to the
 * main log, which assigns the ID, then adds the same object, ID included, to the cloud log. init
 * creates both managers and registers their stores with the DB manager; destroy unregisters them;
 * list reads only the main log.
 */
package com.px.set;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.order.Op;
import com.px.user.User;

public class OpModuleImpl implements OpModule{
private static final String TAG="OpModuleImpl";
private OpManager opManager;
private OpManager cloudOpManager;
private ManagerInfo opManagerInfo;
private ManagerInfo cloudOpManagerInfo;

	@Override
	public void onAllModuleAdded(){
	}
	
	@Override
	public void logOp(String devId, int type, String action, String tableName, String billId) {
		// Entries with no session get 0x4000 ORed into the type and an empty user number.
		logOp(new Op(devId,type|0x4000,"","系统",action,tableName,billId));
	}
	@Override
	public void logOp(Session session, int type, String action){
		User user=session.getUser();
		logOp(new Op(session.getDevid(),type|session.getMethod(),user.getNumberId(),user.getDisplayName(),action));
	}
	@Override
	public void logOp(Session session, int type, String action, String tableName) {
		User user=session.getUser();
		logOp(new Op(session.getDevid(),type|session.getMethod(),user.getNumberId(),user.getDisplayName(),action,tableName,""));
	}

	@Override
	public void logOp(Session session, int type, String action, String tableName, String billId) {
		User user=session.getUser();
		logOp(new Op(session.getDevid(),type|session.getMethod(),user.getNumberId(),user.getDisplayName(),action,tableName,billId));
	}

	@Override
	public void logOp(Session session, int type, String action, long startTime, long endTime) {
		User user=session.getUser();
		logOp(new Op(session.getDevid(),type|session.getMethod(),user.getNumberId(),user.getDisplayName(),action,String.valueOf(startTime),String.valueOf(endTime)));		
	}

	
	/**
	 * addOp must run first so the cloud copy carries the assigned ID; if it throws, the cloud copy
	 * is skipped. Any failure, including a null manager before init, is caught and logged, so
	 * callers never see it.
	 */
	public void logOp(Op op){
		try{
			opManager.addOp(op);
			Log.d(TAG,"logOp %s",op);
			cloudOpManager.addNoChange(op);
		}catch(Throwable e){
			Log.e(TAG,e);
		}
	}

	@Override
	public int init(ModuleManager mm) {
		DBManager dm=mm.getDbManager();
		final PxModuleManager context=(PxModuleManager)mm;
		opManager=new OpManager(context,dm.getDBFilePath("op.db"),"op",1.1f,"Op");
		cloudOpManager=new OpManager(context,dm.getDBFilePath("cloudOp.db"),"cloudOp",1.1f,"CloudOp");
		dm.add(opManagerInfo=new ManagerInfo("Op",opManager.getDB()));
		dm.add(cloudOpManagerInfo=new ManagerInfo("CloudOp",cloudOpManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		DBManager dm=mm.getDbManager();
		dm.remove(opManagerInfo);
		dm.remove(cloudOpManagerInfo);
	}

	@Override
	public String getType() {
		return "Op";
	}

	@Override
	public String getName() {
		return "操作日志";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public Op[] list(long startTime, long endTime) {
		return opManager.list(startTime, endTime);
	}

	@Override
	public Manager<Op> getOpManager() {
		return opManager.getDB();
	}

	@Override
	public Manager<Op> getCloudOpManager() {
		return cloudOpManager.getDB();
	}
	
}
