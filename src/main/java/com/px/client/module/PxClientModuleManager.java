/*
 * Creates one forwarding wrap for each client module kind, stores it under a type string, and
 * hands it out through typed getters, so callers can hold a reference before the real module
 * exists. When a real module is passed to add and the base manager accepts it, its getType value
 * picks the matching wrap, which is then pointed at that module. From then on, calls through the
 * wrap reach that module. Before that, the wraps answer with null, false or 0, or do nothing. The
 * wrap fields are final and are filled in the constructor together with wrapMap.
 */
package com.px.client.module;

import com.chen.iui.UiBuilder;
import com.chen.module.ModuleManager;
import com.px.client.module.wrap.BillOrderViewModuleWrap;
import com.px.client.module.wrap.ClientDicModuleWrap;
import com.px.client.module.wrap.ClientDutyModuleWrap;
import com.px.client.module.wrap.ClientEventModuleWrap;
import com.px.client.module.wrap.ClientFoodModuleWrap;
import com.px.client.module.wrap.ClientGroupTakeMealModuleWrap;
import com.px.client.module.wrap.ClientPayModuleWrap;
import com.px.client.module.wrap.ClientPhoneOrderModuleWrap;
import com.px.client.module.wrap.ClientPrintModuleWrap;
import com.px.client.module.wrap.ClientRuntimeModuleWrap;
import com.px.client.module.wrap.ClientServerModuleWrap;
import com.px.client.module.wrap.ClientSetModuleWrap;
import com.px.client.module.wrap.ClientTableModuleWrap;
import com.px.client.module.wrap.ClientTaskModuleWrap;
import com.px.client.module.wrap.ClientUpdateModuleWrap;
import com.px.client.module.wrap.ClientUserModuleWrap;
import com.px.client.module.wrap.ClientVipModuleWrap;
import com.px.client.module.wrap.DeviceModuleWrap;
import com.px.client.module.wrap.LoginViewModuleWrap;
import com.px.client.module.wrap.MainViewModuleWrap;
import com.px.client.module.wrap.MoreViewModuleWrap;
import com.px.client.module.wrap.OrderFoodViewModuleWrap;
import com.px.client.module.wrap.TableViewModuleWrap;
import com.px.client.module.wrap.WebOrderViewModuleWrap;

import java.util.HashMap;

public class PxClientModuleManager extends ModuleManager {
    /**
     * Only stored here and returned by getUiBuilder; the constructor keeps the reference exactly
     * as passed.
     */
    private final UiBuilder uiBuilder;
    /**
     * Maps a type string to its wrap, and add uses it to find which wrap to retarget. The
     * constructor puts 24 entries; with HashMap's default 0.75 load factor, a capacity of 128
     * holds up to 96 entries before the table grows.
     */
    protected final HashMap<String, com.chen.module.Module> wrapMap = new HashMap<>(128);


    /**
     * The constructor stores the same object in each field and under its key in wrapMap, so the
     * instance a getter returns is the one add retargets, as long as the map entry is left as put.
     */
    private final BillOrderViewModuleWrap billOrderViewModule;
    private final ClientDicModuleWrap clientDicModule;
    private final ClientDutyModuleWrap clientDutyModule;
    private final ClientEventModuleWrap clientEventModule;
    private final ClientFoodModuleWrap clientFoodModule;
    private final ClientGroupTakeMealModuleWrap clientGroupTakeMealModule;
    private final ClientPayModuleWrap clientPayModule;
    private final ClientPhoneOrderModuleWrap clientPhoneOrderModule;
    private final ClientPrintModuleWrap clientPrintModule;
    private final ClientRuntimeModuleWrap clientRuntimeModule;
    private final ClientServerModuleWrap clientServerModule;
    private final ClientSetModuleWrap clientSetModule;
    private final ClientTableModuleWrap clientTableModule;
    private final ClientTaskModuleWrap clientTaskModule;
    private final ClientUpdateModuleWrap clientUpdateModule;
    private final ClientUserModuleWrap clientUserModule;
    private final ClientVipModuleWrap clientVipModule;
    private final DeviceModuleWrap deviceModule;
    private final LoginViewModuleWrap loginViewModule;
    private final MainViewModuleWrap mainViewModule;
    private final MoreViewModuleWrap moreViewModule;
    private final OrderFoodViewModuleWrap orderFoodViewModule;
    private final TableViewModuleWrap tableViewModule;
    private final WebOrderViewModuleWrap webOrderViewModule;


    /**
     * dbRootDir goes straight to the base manager. Every wrap is built here, before any real
     * module can be added, so each getter returns a non-null object from construction on.
     */
    public PxClientModuleManager(UiBuilder uiBuilder, String dbRootDir) {
        super(dbRootDir);
        this.uiBuilder = uiBuilder;
        billOrderViewModule = new BillOrderViewModuleWrap();
        wrapMap.put("BillOrderView", billOrderViewModule);
        clientDicModule = new ClientDicModuleWrap();
        wrapMap.put("Dic", clientDicModule);
        clientDutyModule = new ClientDutyModuleWrap();
        wrapMap.put("Duty", clientDutyModule);
        clientEventModule = new ClientEventModuleWrap();
        wrapMap.put("Event", clientEventModule);
        clientFoodModule = new ClientFoodModuleWrap();
        wrapMap.put("Food", clientFoodModule);
        clientGroupTakeMealModule = new ClientGroupTakeMealModuleWrap();
        wrapMap.put("GroupTakeMeal", clientGroupTakeMealModule);
        clientPayModule = new ClientPayModuleWrap();
        wrapMap.put("Pay", clientPayModule);
        clientPhoneOrderModule = new ClientPhoneOrderModuleWrap();
        wrapMap.put("PhoneOrder", clientPhoneOrderModule);
        clientPrintModule = new ClientPrintModuleWrap();
        wrapMap.put("Print", clientPrintModule);
        clientRuntimeModule = new ClientRuntimeModuleWrap();
        wrapMap.put("Runtime", clientRuntimeModule);
        clientServerModule = new ClientServerModuleWrap();
        wrapMap.put("Server", clientServerModule);
        clientSetModule = new ClientSetModuleWrap();
        wrapMap.put("Set", clientSetModule);
        clientTableModule = new ClientTableModuleWrap();
        wrapMap.put("Table", clientTableModule);
        clientTaskModule = new ClientTaskModuleWrap();
        // This key is "ClientTask", not "Task". A task module is wired to this wrap only if its
        // getType returns exactly "ClientTask", because keys are compared by String equality.
        wrapMap.put("ClientTask", clientTaskModule);
        clientUpdateModule = new ClientUpdateModuleWrap();
        wrapMap.put("Update", clientUpdateModule);
        clientUserModule = new ClientUserModuleWrap();
        wrapMap.put("User", clientUserModule);
        clientVipModule = new ClientVipModuleWrap();
        wrapMap.put("Vip", clientVipModule);
        deviceModule = new DeviceModuleWrap();
        wrapMap.put("Device", deviceModule);
        loginViewModule = new LoginViewModuleWrap();
        wrapMap.put("LoginView", loginViewModule);
        mainViewModule = new MainViewModuleWrap();
        wrapMap.put("MainView", mainViewModule);
        moreViewModule = new MoreViewModuleWrap();
        wrapMap.put("MoreView", moreViewModule);
        orderFoodViewModule = new OrderFoodViewModuleWrap();
        wrapMap.put("OrderFoodView", orderFoodViewModule);
        tableViewModule = new TableViewModuleWrap();
        wrapMap.put("TableView", tableViewModule);
        webOrderViewModule = new WebOrderViewModuleWrap();
        wrapMap.put("WebOrderView", webOrderViewModule);
    }

    public UiBuilder getUiBuilder() {
        return uiBuilder;
    }

    /**
     * Registers with the base manager first, and only when that succeeds looks up a wrap by the
     * module's type and retargets it. A rejected module leaves every wrap untouched. An accepted
     * module whose type is not one of the 24 keys is registered but reaches no wrap. A second
     * accepted module of the same type replaces the first as the wrap's target. The base manager's
     * result is returned unchanged.
     */
    @Override
    public boolean add(com.chen.module.Module module) {
        boolean ok = super.add(module);
        if (ok) {
            String type = module.getType();
            com.chen.module.Module wrap = wrapMap.get(type);
            if (wrap != null) {
                // setWrapModule casts to the wrap's own interface. A module whose type string
                // matches a key but does not implement that interface fails here with
                // ClassCastException, after the base manager has already accepted it.
                wrap.setWrapModule(module);
            }
        }
        return ok;
    }




    /**
     * Each getter returns the wrap typed as the module interface, not the registered module. The
     * reference stays valid across later add calls because add retargets the wrap instead of
     * changing what is returned.
     */
    public BillOrderViewModule getBillOrderViewModule() {
        return billOrderViewModule;
    }

    public ClientDicModule getClientDicModule() {
        return clientDicModule;
    }

    public ClientDutyModule getClientDutyModule() {
        return clientDutyModule;
    }

    public ClientEventModule getClientEventModule() {
        return clientEventModule;
    }

    public ClientFoodModule getClientFoodModule() {
        return clientFoodModule;
    }

    public ClientGroupTakeMealModule getClientGroupTakeMealModule() {
        return clientGroupTakeMealModule;
    }

    public ClientPayModule getClientPayModule() {
        return clientPayModule;
    }

    public ClientPhoneOrderModule getClientPhoneOrderModule() {
        return clientPhoneOrderModule;
    }

    public ClientPrintModule getClientPrintModule() {
        return clientPrintModule;
    }

    public ClientRuntimeModule getClientRuntimeModule() {
        return clientRuntimeModule;
    }

    public ClientServerModule getClientServerModule() {
        return clientServerModule;
    }

    public ClientSetModule getClientSetModule() {
        return clientSetModule;
    }

    public ClientTableModule getClientTableModule() {
        return clientTableModule;
    }

    public ClientTaskModule getClientTaskModule() {
        return clientTaskModule;
    }

    public ClientUpdateModule getClientUpdateModule() {
        return clientUpdateModule;
    }

    public ClientUserModule getClientUserModule() {
        return clientUserModule;
    }

    public ClientVipModule getClientVipModule() {
        return clientVipModule;
    }

    public DeviceModule getDeviceModule() {
        return deviceModule;
    }

    public LoginViewModule getLoginViewModule() {
        return loginViewModule;
    }

    public MainViewModule getMainViewModule() {
        return mainViewModule;
    }

    public MoreViewModule getMoreViewModule() {
        return moreViewModule;
    }

    public OrderFoodViewModule getOrderFoodViewModule() {
        return orderFoodViewModule;
    }

    public TableViewModule getTableViewModule() {
        return tableViewModule;
    }

    public WebOrderViewModule getWebOrderViewModule() {
        return webOrderViewModule;
    }

}
