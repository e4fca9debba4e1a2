/*
 * Extends ModuleManager with one wrapper object per module type. The wrappers are built with the
 * manager and exposed through typed getters, so callers can hold a module reference before the
 * real implementation is added. wrapMap links each type string to its wrapper. add() looks up the
 * added module's getType() in wrapMap and passes the module to that wrapper's setWrapModule. The
 * getters always return the wrapper, never the raw module. The manager also carries an Android
 * Context that is set separately.
 */
package com.px.module;

import android.content.Context;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.wrap.CloudEventModuleWrap;
import com.px.module.wrap.CloudModuleWrap;
import com.px.module.wrap.CloudPayModuleWrap;
import com.px.module.wrap.CloudPayNoPreModuleWrap;
import com.px.module.wrap.CloudUploadModuleWrap;
import com.px.module.wrap.CreditModuleWrap;
import com.px.module.wrap.CxtModuleWrap;
import com.px.module.wrap.DevUserModuleWrap;
import com.px.module.wrap.DicModuleWrap;
import com.px.module.wrap.DutyModuleWrap;
import com.px.module.wrap.EventModuleWrap;
import com.px.module.wrap.FinishFoodModuleWrap;
import com.px.module.wrap.FoodModuleWrap;
import com.px.module.wrap.GroupTakeMealModuleWrap;
import com.px.module.wrap.HistoryDataModuleWrap;
import com.px.module.wrap.LocalSetModuleWrap;
import com.px.module.wrap.OpModuleWrap;
import com.px.module.wrap.OrderModuleWrap;
import com.px.module.wrap.OrderServiceModuleWrap;
import com.px.module.wrap.OutOrderModuleWrap;
import com.px.module.wrap.PayModuleWrap;
import com.px.module.wrap.PhoneOrderModuleWrap;
import com.px.module.wrap.PreOrderModuleWrap;
import com.px.module.wrap.PrintModuleWrap;
import com.px.module.wrap.RuntimeModuleWrap;
import com.px.module.wrap.ServerModuleWrap;
import com.px.module.wrap.SetBackUpModuleWrap;
import com.px.module.wrap.SetModuleWrap;
import com.px.module.wrap.ShoutMessageModuleWrap;
import com.px.module.wrap.TableModuleWrap;
import com.px.module.wrap.TempOrderModuleWrap;
import com.px.module.wrap.UpdateModuleWrap;
import com.px.module.wrap.UserGroupModuleWrap;
import com.px.module.wrap.UserModuleWrap;
import com.px.module.wrap.VipModuleWrap;
import com.px.module.wrap.WxModuleWrap;

import java.util.HashMap;

public class PxModuleManager extends ModuleManager {

    /**
     * Maps a module type string to the wrapper that receives modules of that type. The 36 keys are
     * compared exactly with Module.getType(). A module whose type differs in spelling or case is
     * still added by the superclass but reaches no wrapper. The initial capacity of 128 leaves
     * room above the 36 entries, and because the map is protected, subclasses can register more.
     */
    protected final HashMap<String, Module> wrapMap = new HashMap<>(128);

    /**
     * Java runs the field initializers, including every final wrapper field declared further down,
     * after super(dicRootDir) returns and before this body runs. Each put() below therefore stores
     * an already built wrapper.
     */
    public PxModuleManager(String dicRootDir) {
        super(dicRootDir);
        wrapMap.put("CloudEvent", cloudEventModule);
        wrapMap.put("Cloud", cloudModule);
        wrapMap.put("CloudPay", cloudPayModule);
        wrapMap.put("CloudPayNoPre", cloudPayNoPreModule);
        wrapMap.put("CloudUpload", cloudUploadModule);
        wrapMap.put("Credit", creditModule);
        wrapMap.put("Cxt", cxtModule);
        wrapMap.put("DevUser", devUserModule);
        wrapMap.put("Dic", dicModule);
        wrapMap.put("Duty", dutyModule);
        wrapMap.put("Event", eventModule);
        wrapMap.put("FinishFood", finishFoodModule);
        wrapMap.put("Food", foodModule);
        wrapMap.put("GroupTakeMeal", groupTakeMealModule);
        wrapMap.put("HistoryData", historyDataModule);
        // This key keeps the Module suffix, unlike most keys here, so a module must report exactly
        // LocalSetModule as its type to be wrapped.
        wrapMap.put("LocalSetModule", localSetModule);
        wrapMap.put("Op", opModule);
        wrapMap.put("Order", orderModule);
        wrapMap.put("OrderService", orderServiceModule);
        wrapMap.put("OutOrder", outOrderModule);
        wrapMap.put("Pay", payModule);
        wrapMap.put("PhoneOrder", phoneOrderModule);
        wrapMap.put("PreOrder", preOrderModule);
        wrapMap.put("Print", printModule);
        wrapMap.put("Runtime", runtimeModule);
        wrapMap.put("Server", serverModule);
        wrapMap.put("SetBackUp", setBackUpModule);
        wrapMap.put("Set", setModule);
        // This key is shorter than the field name, so a shout message module must report Shout as
        // its type to be wrapped.
        wrapMap.put("Shout", shoutMessageModule);
        wrapMap.put("Table", tableModule);
        wrapMap.put("TempOrder", tempOrderModule);
        wrapMap.put("Update", updateModule);
        wrapMap.put("UserGroup", userGroupModule);
        wrapMap.put("User", userModule);
        wrapMap.put("Vip", vipModule);
        wrapMap.put("Wx", wxModule);
    }

    /**
     * A module is handed to a wrapper only when the superclass accepted it and returned true. A
     * rejected module leaves every wrapper untouched. For example, a module whose getType()
     * returns Print is passed to printModule, so callers of getPrintModule() reach it. A type with
     * no key gets null from the map and is added without a wrapper. The superclass result is
     * returned unchanged in every case.
     */
    @Override
    public boolean add(Module module) {
        boolean ret = super.add(module);
        if (ret) {
            // hand the real module to the wrapper registered for its type
            final String moduleType = module.getType();
            final Module wrapModule = wrapMap.get(moduleType);
            if (wrapModule != null) {
                wrapModule.setWrapModule(module);
            }
        }
        return ret;
    }

    /**
     * Android Context for this manager. It stays null until setAndroidContext is called, and
     * nothing in this class sets it.
     */
    private Context androidContext;

    public Context getAndroidContext() {
        return androidContext;
    }

    public void setAndroidContext(Context androidContext) {
        this.androidContext = androidContext;
    }

    /**
     * Each wrapper field is final and built at construction, so its getter never returns null. The
     * getter's return type is the module interface, which keeps the wrapper class hidden from
     * callers.
     */
    private final CloudEventModuleWrap cloudEventModule = new CloudEventModuleWrap();

    public CloudEventModule getCloudEventModule() {
        return cloudEventModule;
    }

    private final CloudModuleWrap cloudModule = new CloudModuleWrap();

    public CloudModule getCloudModule() {
        return cloudModule;
    }

    private final CloudPayModuleWrap cloudPayModule = new CloudPayModuleWrap();

    public CloudPayModule getCloudPayModule() {
        return cloudPayModule;
    }

    private final CloudPayNoPreModuleWrap cloudPayNoPreModule = new CloudPayNoPreModuleWrap();

    public CloudPayNoPreModule getCloudPayNoPreModule() {
        return cloudPayNoPreModule;
    }

    private final CloudUploadModuleWrap cloudUploadModule = new CloudUploadModuleWrap();

    public CloudUploadModule getCloudUploadModule() {
        return cloudUploadModule;
    }

    private final CreditModuleWrap creditModule = new CreditModuleWrap();

    public CreditModule getCreditModule() {
        return creditModule;
    }

    private final CxtModuleWrap cxtModule = new CxtModuleWrap();

    public CxtModule getCxtModule() {
        return cxtModule;
    }

    private final DevUserModuleWrap devUserModule = new DevUserModuleWrap();

    public DevUserModule getDevUserModule() {
        return devUserModule;
    }

    private final DicModuleWrap dicModule = new DicModuleWrap();

    public DicModule getDicModule() {
        return dicModule;
    }

    private final DutyModuleWrap dutyModule = new DutyModuleWrap();

    public DutyModule getDutyModule() {
        return dutyModule;
    }

    private final EventModuleWrap eventModule = new EventModuleWrap();

    public EventModule getEventModule() {
        return eventModule;
    }

    private final FinishFoodModuleWrap finishFoodModule = new FinishFoodModuleWrap();

    public FinishFoodModule getFinishFoodModule() {
        return finishFoodModule;
    }

    private final FoodModuleWrap foodModule = new FoodModuleWrap();

    public FoodModule getFoodModule() {
        return foodModule;
    }

    private final GroupTakeMealModuleWrap groupTakeMealModule = new GroupTakeMealModuleWrap();

    public GroupTakeMealModule getGroupTakeMealModule() {
        return groupTakeMealModule;
    }

    private final HistoryDataModuleWrap historyDataModule = new HistoryDataModuleWrap();

    public HistoryDataModule getHistoryDataModule() {
        return historyDataModule;
    }

    private final LocalSetModuleWrap localSetModule = new LocalSetModuleWrap();

    public LocalSetModule getLocalSetModule() {
        return localSetModule;
    }

    private final OpModuleWrap opModule = new OpModuleWrap();

    public OpModule getOpModule() {
        return opModule;
    }

    private final OrderModuleWrap orderModule = new OrderModuleWrap();

    public OrderModule getOrderModule() {
        return orderModule;
    }

    private final OrderServiceModuleWrap orderServiceModule = new OrderServiceModuleWrap();

    public OrderServiceModule getOrderServiceModule() {
        return orderServiceModule;
    }

    private final OutOrderModuleWrap outOrderModule = new OutOrderModuleWrap();

    public OutOrderModule getOutOrderModule() {
        return outOrderModule;
    }

    private final PayModuleWrap payModule = new PayModuleWrap();

    public PayModule getPayModule() {
        return payModule;
    }

    private final PhoneOrderModuleWrap phoneOrderModule = new PhoneOrderModuleWrap();

    public PhoneOrderModule getPhoneOrderModule() {
        return phoneOrderModule;
    }

    private final PreOrderModuleWrap preOrderModule = new PreOrderModuleWrap();

    public PreOrderModule getPreOrderModule() {
        return preOrderModule;
    }

    /**
     * Registered under the key Print. getPrintModule returns this same PrintModuleWrap whether or
     * not a print module has been added yet.
     */
    private final PrintModuleWrap printModule = new PrintModuleWrap();

    public PrintModule getPrintModule() {
        return printModule;
    }

    private final RuntimeModuleWrap runtimeModule = new RuntimeModuleWrap();

    public RuntimeModule getRuntimeModule() {
        return runtimeModule;
    }

    private final ServerModuleWrap serverModule = new ServerModuleWrap();

    public ServerModule getServerModule() {
        return serverModule;
    }

    private final SetBackUpModuleWrap setBackUpModule = new SetBackUpModuleWrap();

    public SetBackUpModule getSetBackUpModule() {
        return setBackUpModule;
    }

    private final SetModuleWrap setModule = new SetModuleWrap();

    public SetModule getSetModule() {
        return setModule;
    }

    private final ShoutMessageModuleWrap shoutMessageModule = new ShoutMessageModuleWrap();

    public ShoutMessageModule getShoutMessageModule() {
        return shoutMessageModule;
    }

    private final TableModuleWrap tableModule = new TableModuleWrap();

    public TableModule getTableModule() {
        return tableModule;
    }

    private final TempOrderModuleWrap tempOrderModule = new TempOrderModuleWrap();

    public TempOrderModule getTempOrderModule() {
        return tempOrderModule;
    }

    private final UpdateModuleWrap updateModule = new UpdateModuleWrap();

    public UpdateModule getUpdateModule() {
        return updateModule;
    }

    private final UserGroupModuleWrap userGroupModule = new UserGroupModuleWrap();

    public UserGroupModule getUserGroupModule() {
        return userGroupModule;
    }

    /**
     * User and UserGroup are separate keys with separate wrappers. A module lands in the wrapper
     * whose key equals its type exactly.
     */
    private final UserModuleWrap userModule = new UserModuleWrap();

    public UserModule getUserModule() {
        return userModule;
    }

    private final VipModuleWrap vipModule = new VipModuleWrap();

    public VipModule getVipModule() {
        return vipModule;
    }

    /**
     * Last wrapper. A new module type needs its own field and getter here, plus a matching wrapMap
     * entry in the constructor, before add() can wrap it.
     */
    private final WxModuleWrap wxModule = new WxModuleWrap();

    public WxModule getWxModule() {
        return wxModule;
    }


}
