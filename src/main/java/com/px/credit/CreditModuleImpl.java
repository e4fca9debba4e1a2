/*
 * Plugs a credit-account store into the module framework and passes most credit operations on to a
 * CreditManager. init casts the ModuleManager to PxModuleManager and stops with code 1 if there is
 * no set module. Otherwise it opens credit.db through CreditManager, registers that manager's DB
 * with the DBManager under "Credit", adds a CreditHandler to the server module and keeps the event
 * module. init must succeed before the credit methods run, because creditManager and eventModule
 * are assigned only there. The add, modify, add-or-modify and use-money paths also raise
 * eventModule.creditChanged.
 */
package com.px.credit;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.CreditModule;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;

public class CreditModuleImpl implements CreditModule {
    private static final String TAG = CreditModuleImpl.class.getSimpleName();
    private ManagerInfo creditManagerInfo;
    private CreditManager creditManager;
    private PxModuleManager context;
    private EventModule eventModule;

    @Override
    public int init(ModuleManager mm) {
        context = (PxModuleManager) mm;
        // Returning 1 here leaves creditManager, creditManagerInfo and eventModule null, so the
        // credit methods must not be called afterwards; 0 means the module is ready.
        if (context.getSetModule() == null) {
            return 1;
        }

        DBManager dm = mm.getDbManager();

        creditManager = new CreditManager(context,
                dm.getDBFilePath("credit.db"), "credit");

        // The ManagerInfo is kept in a field so that destroy can remove the same instance that was
        // registered here.
        dm.add(creditManagerInfo = new ManagerInfo("Credit", creditManager.getDB()));
        context.getServerModule().addHandler(new CreditHandler(context));
        eventModule = context.getEventModule();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        DBManager dm = mm.getDbManager();
        // Undoes only the DB registration; the CreditHandler added in init is not removed here.
        dm.remove(creditManagerInfo);
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void setWrapModule(Module context) {
    }

    @Override
    public String getType() {
        return "Credit";
    }

    @Override
    public String getName() {
        return "挂账";
    }

    @Override
    public Credit findById(String cid) {
        return creditManager.findById(cid);
    }

    @Override
    public Credit findByPhone(String cid) {
        return creditManager.findByPhone(cid);
    }

    @Override
    public void clearCredit() {
        creditManager.clear();
    }

    @Override
    public void updateCreditInfo(long time, Credit[] credits) {
        creditManager.updateCreditInfo(time, credits);
    }

    @Override
    public long getCreditSyncTime() {
        return creditManager.getSyncTime();
    }

    @Override
    public Manager<Credit> getCreditManager() {
        return creditManager.getDB();
    }

    @Override
    public void delCredit(Credit credit) {
        creditManager.delCredit(credit);
    }

    @Override
    public void addOrModifyCredit(Credit credit) {
        creditManager.addOrModifyCredit(credit);
        // addOrModifyCredit returns no status, so the event is raised after every call whatever
        // the store did.
        eventModule.creditChanged(credit);
    }

    @Override
    public void UseMoney(Credit credit, float creditPay) {
        // Zero or negative amounts do nothing at all: no change, no event, no save. For example,
        // creditPay 12.5 calls credit.addCredit(12.5), then raises the event, then saves, so
        // listeners hear of the change before it is persisted.
        if (creditPay > 0) {
            credit.addCredit(creditPay);
            eventModule.creditChanged(credit);
            creditManager.save(credit);
        }
    }

    @Override
    public Credit getRealCredit(Credit credit) {
        return creditManager.getRealCredit(credit);
    }

    @Override
    public int delCredit(String id) {
        // Unlike addCredit and modifyCredit, deleting by id raises no creditChanged event.
        return creditManager.del(id);
    }

    @Override
    public int modifyCredit(Credit credit) {
        // Only an error code of 0 counts as success and raises the event; any other code is
        // returned to the caller unchanged.
        int err = creditManager.modify(credit);
        if (err == 0) {
            eventModule.creditChanged(credit);
        }
        return err;
    }

    @Override
    public int addCredit(Credit credit) {
        int err = creditManager.add(credit);
        if (err == 0) {
            eventModule.creditChanged(credit);
        }

        return err;
    }
}
