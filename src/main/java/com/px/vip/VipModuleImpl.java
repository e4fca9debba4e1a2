/*
 * Implements the member (VIP) module by handing lookups, edits and sync bookkeeping to three
 * managers, one each for members, charges and orders. init creates those managers and registers
 * their stores with the database manager, and destroy removes the same registrations. The lookup
 * and update methods rely on init having run successfully first. Member edits made through
 * addOrModifyVip and vipUseMoney are followed by an event-module notification. When the previously
 * stored data version is nonzero and below 72, onAllModuleAdded starts a background job that
 * replaces the local member table with the cloud list. getVipByCloud fetches a single member from
 * the cloud by pid.
 */
package com.px.vip;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.ThreadTool;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.db.VipDutyInfo;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;
import com.px.module.VipModule;

import java.util.ArrayList;

public class VipModuleImpl implements VipModule
{
  private static final String TAG = "VipModuleImpl";
  /**
   * Filled by init in charge, member, order order, so destroy removes exactly the entries init
   * added.
   */
  private final ManagerInfo[] managerInfos = new ManagerInfo[3];
  private VipChargeManager vipChargeManager;
  private VipManager vipManager;
  private VipOrderManager vipOrderManager;
  private PxModuleManager context;
  private EventModule eventModule;
  /**
   * Set once in init; onAllModuleAdded reads it to decide whether to run the cloud reload.
   */
  private boolean isHaveOld = false;

  
  @Override
  public Vip findByPid(long pid)
  {
    return vipManager.findByPid(pid);
  }
  
  @Override
  public int init(ModuleManager mm)
  {
    context = (PxModuleManager) mm;
    // Returns 1 as failure, before any manager is created or registered.
    if (context.getSetModule() == null)
    {
      return 1;
    }
    eventModule = context.getEventModule();
    
    DBManager dm = mm.getDbManager();
    vipChargeManager = new VipChargeManager(context, dm.getDBFilePath("vipCharge.db"), "vipCharge");
    // The member manager takes the charge manager, so the charge manager must be built first.
    vipManager = new VipManager(context, dm.getDBFilePath("vip.db"), "vip", vipChargeManager);
    vipOrderManager = new VipOrderManager(context, dm.getDBFilePath("vipOrder.db"), "vipOrder");
    dm.add(managerInfos[0] = new ManagerInfo("VipCharge", vipChargeManager.getDB()));
    dm.add(managerInfos[1] = new ManagerInfo("Vip", vipManager.getDB()));
    dm.add(managerInfos[2] = new ManagerInfo("VipOrder", vipOrderManager.getDB()));
    context.getServerModule().addHandler(new VipHandler(context));
    Log.i(TAG, "比对版本信息PREV_VERSION="+Vip.PREV_VERSION);
    // Version 0 is excluded. For example, 0 leaves the flag false, 71 sets it, and 72 leaves it
    // false.
    if(Vip.PREV_VERSION!=0&&Vip.PREV_VERSION<72){
    	isHaveOld = true;
    }
    return 0;
  }
  
	/**
	 * Fetches the full cloud list before clearing the local table, so a failed fetch leaves local
	 * data in place. Any Throwable is logged and reported as false, which onAllModuleAdded treats
	 * as a reason to retry.
	 */
	public boolean loadCloudVip(PxCloudClient pc) {
		try {
			Vip[] vips =pc.getVipClient().listVip(0);
			this.clearVip();
			this.updateVipInfo(0, vips);
		}
		catch(Throwable e)
		{
			Log.e(TAG,e);
			return false;
		}
		return true;
	}

  
  @Override
  public void destroy(ModuleManager mm)
  {
    DBManager dm = mm.getDbManager();
    for (int i = 0; i < managerInfos.length; i++)
    {
      dm.remove(managerInfos[i]);
    }
  }
  
  @Override
  public String getType()
  {
    return "Vip";
  }
  
  @Override
  public String getName()
  {
    return "会员";
  }
  
  @Override
  public Vip findById(String id)
  {
    return vipManager.findById(id);
  }
  
  @Override
  public Vip findByPhone(String phone)
  {
    return vipManager.findByPhone(phone);
  }
  
  @Override
  public void clearVip()
  {
    vipManager.clear();
  }
  
  @Override
  public void updateVipInfo(long time, Vip[] vips)
  {
    vipManager.updateVipInfo(time, vips);
  }
  
  @Override
  public void updateVipChargeInfo(long time, VipCharge[] vipCharges)
  {
    vipChargeManager.updateVipChargeInfo(time, vipCharges);
  }
  
  @Override
  public long getVipChargeSyncTime()
  {
    return vipChargeManager.getSyncTime();
  }

  @Override
  public long getVipSyncTime()
  {
    return vipManager.getSyncTime();
  }
  
  @Override
  public Manager<Vip> getVipManager()
  {
    return vipManager.getDB();
  }
  
  @Override
  public Manager<VipCharge> getVipChargeManager()
  {
    return vipChargeManager.getDB();
  }
  
  @Override
  public int delVip(Vip vip)
  {
    return vipManager.delVip(vip);
  }
  
  @Override
  public void addOrModifyVip(Vip vip)
  {
    vipManager.addOrModifyVip(vip);
    // The event fires after the manager has stored the change.
    eventModule.vipChanged(vip);
  }
  
  @Override
  public void addOrModifyVipCharge(VipCharge vipCharge)
  {
    vipChargeManager.addOrModifyVipCharge(vipCharge);
  }
  
  @Override
  public void vipUseMoney(Vip vip, float vipPay, float realMoney, int score, boolean save)
  {
    // A null member is only logged; nothing is changed and no event fires.
    if (vip == null)
    {
      Log.e(TAG, "vipUseMoney %f %f %d vip==null", vipPay, realMoney, score);
    }
    else
    {
      Log.d(TAG, "Vip %d %s useMoney %f %f %d", vip.getPid(), vip.getId(), vipPay, realMoney, score);
      // Applies the payment with its score first, then records the real money used.
      vip.pay(vipPay, score);
      vip.use(realMoney);
      // With save false the change stays in memory only, but the change event still fires.
      if (save)
      {
        vipManager.save(vip);
      }
      eventModule.vipChanged(vip);
    }
  }
  
  @Override
  public VipCharge[] listVipCharge(int start, int size)
  {
    return vipChargeManager.list(start, size);
  }
  
  @Override
  public Vip[] listNoExpireVip(int start, int size)
  {
    return vipManager.listNoExpire(start, size);
  }
  
  @Override
  public void setWrapModule(com.chen.module.Module module)
  {
  }

@Override
public int delVip(String id) {
	return vipManager.del(id);
}

@Override
	public int addVip(Vip vip) {
		return vipManager.add(vip);
	}

@Override
	public int modify(String oldId, Vip vip) {
		return vipManager.modify(oldId, vip);
		
	}
	
	@Override
	public int countNoExpireVip() {
		return vipManager.countNoExpire();
	}
	
	@Override
	public int chargeVip(String id, String pwd, double money) {
		return vipManager.charge(id, pwd, money);
	}

	@Override
	public int findVips(String id, String pwd, ArrayList<Vip> vips) {
		return vipManager.findVips(id,pwd,vips);
	}

	@Override
	public int findVips(String id, ArrayList<Vip> vips) {
		return vipManager.findVips(id,vips);
	}

	@Override
	public void onAllModuleAdded()
   {
     if(isHaveOld){
     ThreadTool.excute(new Runnable() {
		
		@Override
		public void run() {
			PxCloudClient pc = context.getCloudModule().newPxCloudClient();
		    if (pc != null)
		    {
		      int i = 0;
		      // At most 10 rounds. The loop stops early when the runtime is quitting or a cloud
		      // load succeeds. A failed login waits 10 seconds before the next round, while a
		      // failed load after a good login retries at once.
		      for (; i < 10; i++)
		      {
		        if (context.getRuntimeModule().isQuited())
		          break;
		        String[] loginRet = context.getCloudModule().login(pc);
		        if ((loginRet != null) && (loginRet.length > 0))
		        {
		          if(loadCloudVip(pc))
		        	  break;
		        }
		        else
		        {
		          Log.w(TAG, "%d loginCloud fail");
		          IOTool.safeSleep(10 * 1000L);
		          continue;
		        }
		      }
		      // The client is closed after the loop whether or not any load succeeded.
		      pc.close();
		      return;
		    }
		    Log.e(TAG, "newPxCloudClient fail");
		}
	});
    
    }
   }
   
	
	@Override
    public void addVipOrder(VipOrder vipOrder) {
		vipOrderManager.addVipOrder(vipOrder);
    }
    @Override
	public void getVipDuty(String dutyId, long startTime,VipDutyInfo vipDuty) {
        vipOrderManager.getVipDuty(dutyId,startTime,vipDuty);
    }
    @Override
	public void getVipDuty(long startTime, long endTime,VipDutyInfo vipDuty) {
        vipOrderManager.getVipDuty(startTime,endTime,vipDuty);
    }
   /**
    * Gets the member's summary by pid, then searches the cloud by its card number, using filter
    * option 9, state 0 and size 1. Returns the first result whose pid matches. Returns null when
    * there is no summary, the card number is empty, or no result matches.
    */
   private Vip findVip(long pid,PxCloudClient pc){
	   VipSimpleInfo opRet = pc.getVipClient().getVipInfoById(pid);
		if (opRet != null){
				if(StringTool.isNotEmpty(opRet.getCardNum())){
					CloudSearchVipArg arg = new CloudSearchVipArg();
					arg.setFilterOption(9);
					arg.setState(0);
					arg.setFilter(opRet.getCardNum());
					arg.setSize(1);
					CloudSearchVipRet ret = pc.getVipClient().searchVip(arg);
					Vip[] vips = ret.getVips();
					if(vips!=null&&vips.length>0){
						for (int i = 0; i < vips.length; i++) {
							if(vips[i]!=null&&vips[i].getPid()==pid){
								return vips[i];
							}
						}
					}
				}
			}
			return null;
			
		}
	@Override
	public Vip getVipByCloud(long pid) {
		try {
			// A connection is attempted at most twice before giving up with null.
			PxCloudClient pc = context.getCloudModule().connCloud();
			if (pc == null) {
				pc = context.getCloudModule().connCloud();
				if (pc == null) {
					return null;
				}
			}
			try{
				Vip vip=findVip(pid, pc);
				if(vip==null)
					vip=findVip(pid, pc);
				return vip;
			}
			finally{
				// Runs even when findVip throws, so the client is closed on every path once
				// connected.
				context.getCloudModule().closeCloudClient(pc);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}

}
