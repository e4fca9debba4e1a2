/*
 * Module layer for device users. It passes most calls to a DevUserManager created in init. After a
 * successful add or remove it flags the cloud module to resend device info. It persists the
 * per-type device limits (DevSet) in the set module's DB. It keeps a most-recent-first list of
 * main-POS login ids. It builds the combined device list (device users, printers, cash boxes and a
 * scale) queued for cloud upload. init must run before any other call, because it sets context and
 * devUserManager; onAllModuleAdded then loads the stored DevSet and registers the request handler.
 */
package com.px.user.dev;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.DevSet;
import com.px.Session;
import com.px.db.ListArg;
import com.px.device.AllDeviceInfo;
import com.px.device.Device;
import com.px.module.DevUserModule;
import com.px.module.PxModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.List;

public class DevUserModuleImpl implements DevUserModule {
    private static final String TAG = "DevUserModuleImpl";
    private PxModuleManager context;
    /**
     * Key under which the DevSet is stored in the set module's DB.
     */
    private final String devSetKey = "devSet";
    private final String mainLoginKey = "mainPosLogins";
    private DevUserManager devUserManager = null;

    /**
     * Final and updated in place through copyData, so a reference returned by getDevSet stays
     * current after modifyDevSet.
     */
    private final DevSet devSet = new DevSet();
    /**
     * numberIds of users who logged in on the main device, most recent first.
     */
    private final StringArrayList mainLogins =new StringArrayList();
    @Override
    public int size() {
        return devUserManager.size();
    }

    @Override
    public DevUser findByName(String userName) {
        return devUserManager.findByName(userName);
    }

    @Override
    public DevUser findByDevId(String devId) {
        return devUserManager.findByDevId(devId);
    }

    @Override
    public DevUser[] list(ListArg listArg) {
        return devUserManager.list(listArg);
    }

    @Override
    public int add(DevUser devUser) {
        int err = devUserManager.add(devUser);
        // The cloud flag is raised only on success (err 0), so rejected adds trigger no resend.
        if (err == 0) {
            context.getCloudModule().setNeedSendDevInfo(true);
        }
        return err;
    }

    @Override
    public int changeState(long pid, int state) {
        return devUserManager.changeState(pid, state);
    }

    @Override
    public int remove(long pid) {
        int err = devUserManager.remove(pid);
        if (err == 0) {
            context.getCloudModule().setNeedSendDevInfo(true);
        }
        return err;
    }

    @Override
    public List<DevUser> list() {
        // Returns the manager's data list directly, without taking the manager's read lock.
        return devUserManager.getDB().getDatas();
    }

    @Override
    public DevUser findById(long pid) {
        return devUserManager.findById(pid);
    }

    @Override
    public Manager<DevUser> getDevUserManager() {
        return devUserManager.getDB();
    }

    @Override
    public int init(ModuleManager mm) {
        context = (PxModuleManager) mm;
        DBManager dm = mm.getDbManager();
        // Backs the manager with the devUser.db file and the devUser table, then registers its DB
        // with the DBManager under the name DevUser.
        devUserManager = new DevUserManager(context, dm.getDBFilePath("devUser.db"),
                "devUser");
        dm.add(new ManagerInfo("DevUser", devUserManager.getDB()));
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "DevUser";
    }

    @Override
    public String getName() {
        return "设备用户";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {
        context.getServerModule().addHandler(new DevUserHandler(context));
        DB db = context.getSetModule().getSDB();
        // When nothing is stored or it cannot be read, the reader yields null and the default
        // devSet is kept.
        DevSet set  = DevSet.READER.readObjectWithVersion(db.get(devSetKey, null));
        if (set != null) {
            devSet.copyData(set);
        }
    }

    @Override
    public int modifyDevName(long pid, String devName) {
        return devUserManager.modifyDevName(pid, devName);
    }

    @Override
    public DevUser getMainDevUser() {
        return devUserManager.getMainPos();
    }

    @Override
    public boolean isFull(int type) {
        // The limit comes from the current devSet; a non-positive limit makes the type count as
        // full.
        return devUserManager.isFull(type, getMaxNum(type));
    }
    private int getMaxNum(int type) {
        return devSet.getMaxNum(type);
    }
    @Override
    public void modifyDevSet(DevSet devSet) {
        if (devSet != null) {
            Log.d(TAG, "modify DevSet %s", devSet);
            this.devSet.copyData(devSet);
            DB db = context.getSetModule().getSDB();
            // Copies the values into the held instance first, then writes the argument as
            // versioned Base64 and saves the DB.
            db.put(devSetKey, devSet.toBase64WithVersion(1));
            db.save();
        }
    }

    @Override
    public DevSet getDevSet() {
        return devSet;
    }
    @Override
    public DevSet getDevNum(){
        // Counts device users per type into slots 1 to 7; types of 0 or less and 8 or more are
        // skipped. Only slots 1, 2 and 3 are reported. For example, types [1,1,2,5] give 2 PC, 1
        // phone and 0 food; type 5 is counted but dropped.
        DevSet ret =new DevSet();
        int[] nums = new int[8];
        DevUser[] devs = devUserManager.listAll();
        if (devs != null) {
            for (int i = 0; i < devs.length; i++) {
                DevUser dev = devs[i];
                if (dev != null) {
                    int type =dev.getType();
                    if (type > 0 && type < nums.length) {
                        nums[type]++;
                    }
                }
            }
        }
        ret.setPcPosNum(nums[1]);
        ret.setPhonePosNum(nums[2]);
        ret.setFoodPosNum(nums[3]);
        return ret;
    }

    @Override
    public synchronized void onMainDevUserLogin(User user) {
        String numberId = user.getNumberId();
        int off = mainLogins.indexOf(numberId);
        // keep the most recent login at the front
        if (off != 0){
            if (off > 0) {
                mainLogins.remove(off);
            }
            mainLogins.add(0, numberId);
        }
    }
    @Override
    public StringArrayList getMainLogins(){
        return mainLogins;
    }

    @Override
    public void uploadDeviceInfo(Session session, String devUserId, boolean isDoubleScreen,
                                 String electronicScalesSetName) {
        // Gathers all device users and printers, builds the combined info and queues it as upload
        // type 7.
        List<DevUser> devUsers = context.getDevUserModule().list();
        Print[] prints = context.getPrintModule().listAllPrint();
        AllDeviceInfo allDeviceInfo = initDevice(devUsers, prints, devUserId, isDoubleScreen, electronicScalesSetName);
        context.getCloudUploadModule().addUploadData(7, allDeviceInfo);
    }
    /**
     * Fills devices in fixed slots: device users at [0, n), printers at [n, n+P), cash boxes from
     * n+P, then the scale right after the last cash box. For example, 3 users, 2 printers with one
     * box, plus a scale: size 3+4+1=8, the box at 5, the scale at 6, and slot 7 stays null.
     */
    public AllDeviceInfo initDevice(List<DevUser> devUsers, Print[] prints, String devUserId, boolean isDoubleScreen,
                                 String electronicScalesSetName){
        AllDeviceInfo allDeviceInfo = new AllDeviceInfo();
        // each printer may also bring a cash box entry
        int size =  devUsers.size()+prints.length*2;
        if (StringTool.isNotEmpty(electronicScalesSetName)) {
            size = size+1;
        }
        Device[] devices = new Device[size];
        int p = 0, f = 0, ph = 0, box = 0;
        for (int i = 0; i < devUsers.size(); i++) {
            Device device = new Device();
            DevUser devUser = devUsers.get(i);
            // A device user of any other type still gets its slot, but with an empty Device. Each
            // counter setter receives the running count, so the final call leaves the total.
            switch (devUser.getType()) {
                case DevUser.TYPE_PC_POS:
                    device.setDevName(devUser.getDevName());
                    if (StringTool.equals(devUser.getDevId(), devUserId)) {
                        // The display label is set only for the device whose devId matches
                        // devUserId, which is the caller's own device.
                        device.setDevDisPlay(isDoubleScreen ? "双屏" : "单屏");
                    }
                    device.setLastLoginTime(devUser.getLastLoginTime());
                    device.setType(Device.TYPE_PC_POS);
                    device.setMain(devUser.isMain());
                    device.setVersion(devUser.getDevVersion());
                    device.setDevSupplier(devUser.getDevSupplier());
                    p++;
                    allDeviceInfo.setPcPosNum(p);
                    break;
                case DevUser.TYPE_PHONE_POS:
                    device.setDevName("手机");
                    device.setLastLoginTime(devUser.getLastLoginTime());
                    device.setType(Device.TYPE_PHONE_POS);
                    device.setVersion(devUser.getDevVersion());
                    device.setDevSupplier(devUser.getDevSupplier());
                    ph++;
                    allDeviceInfo.setPhonePosNum(ph);
                    break;
                case DevUser.TYPE_FOOD_POS:
                    device.setDevName(devUser.getDevName());
                    device.setLastLoginTime(devUser.getLastLoginTime());
                    device.setType(Device.TYPE_FOOD_POS);
                    device.setVersion(devUser.getDevVersion());
                    f++;
                    allDeviceInfo.setFoodPosNum(f);
                    break;
                case DevUser.TYPE_HAND_POS:
                    device.setDevName("手持POS");
                    device.setLastLoginTime(devUser.getLastLoginTime());
                    // Hand-held POS units are reported as phone POS and added to the phone count.
                    device.setType(Device.TYPE_PHONE_POS);
                    device.setVersion(devUser.getDevVersion());
                    device.setDevSupplier(devUser.getDevSupplier());
                    ph++;
                    allDeviceInfo.setPhonePosNum(ph);
                    break;
            }
            devices[i] = device;
        }
        for (int i = 0; i < prints.length; i++) {
            Device device = new Device();
            Print print = prints[i];
            // Only enabled printers get the current time as their last login.
            if (print.getState() == Print.STATE_ENABLE) {
                device.setLastLoginTime(TimeTool.currentTimeMillis());
            }
            // Only the first PrintDetail of each printer supplies the paper width and the cash-box
            // flag.
            PrintDetail printDetail = print.getPrints()[0];
            device.setDevName(print.getName());
            device.setPrinterType(print.isDrv() ? "驱动打印机" : "网络打印机");
            if (printDetail != null) {
                device.setPrinterWide(printDetail.getPaperWidth());
            }
            if (printDetail != null && printDetail.isOpenBox()) {
                Device boxDevice = new Device();
                boxDevice.setDevName(print.getName());
                boxDevice.setType(Device.TYPE_CASHBOX_POS);
                boxDevice.setLastLoginTime(TimeTool.currentTimeMillis());
                // box is read before it is incremented, so cash boxes fill consecutive slots after
                // the printers.
                devices[devUsers.size() + prints.length + box] = boxDevice;
                box++;
                allDeviceInfo.setCashBoxNum(box);
            }
            // The strings returned for the printer's ip and data port are joined with "/" into the
            // brand field.
            String[] printInfo = context.getPrintModule().getInfo(print.getIp(), print.getDataPort());
            if (printInfo != null) {
                String printSetInfo = "";
                for (int j = 0; j < printInfo.length; j++) {
                    printSetInfo = printSetInfo + (printSetInfo == "" ? printInfo[j] : "/" + printInfo[j]);
                }
                device.setPrinterBrand(printSetInfo);
            }

            device.setType(Device.TYPE_PRINTER_POS);
            devices[devUsers.size() + i] = device;
        }
        allDeviceInfo.setPrinterNum(prints.length);
        if (StringTool.isNotEmpty(electronicScalesSetName)) {
            Device device = new Device();
            device.setDevName(electronicScalesSetName);
            device.setType(Device.TYPE_BALANCE_POS);
            device.setLastLoginTime(TimeTool.currentTimeMillis());
            // Placed after the last cash box, so with no cash boxes the scale takes slot n+P.
            devices[devUsers.size() + prints.length + box] = device;
            allDeviceInfo.setBalanceNum(1);
        }
        allDeviceInfo.setDevices(devices);
        return allDeviceInfo;
    }
}
