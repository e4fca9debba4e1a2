/*
 * Handles device-user (POS terminal) messages: registering devices, confirming their requests,
 * logging them in, and renaming, deleting and listing them. A phone or POS that wants to register
 * gets a DevUserConfirmRequest. The request is kept in requestMap under its device id, is also
 * registered as a close action on the requester's session, and is announced through the event
 * module. A privileged session later accepts or rejects it, and processRequest stores the device
 * and replies on the requester's session. The constructor writes a random key to the "dev.key"
 * file; a type-1 device presenting that key while no main device exists becomes the main device
 * with no confirmation step. devLogin binds a registered device to a session, keeping its current
 * uid and a session count.
 */
package com.px.user.dev;

import com.chen.message.MessageSender;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudDataChanger;
import com.px.cloud.db.CloudPayMethod;
import com.px.db.ListArg;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.pay.PayMethod;
import com.px.session.BaseHandler;
import com.px.user.ClientDevUser;
import com.px.user.DevPay;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DevUserHandler extends BaseHandler {
    private static final String TAG = "DevUserHandler";

    /**
     * Pending confirmation requests keyed by device id. Every access is inside
     * synchronized(requestMap), so each request method's duplicate check and its put happen as one
     * step; entries leave through processConfirmRequest or the public removeConfirmRequest.
     */
    private final Map<String, DevUserConfirmRequest> requestMap;

    /**
     * Key that lets devReg register a main device directly. A new value is generated for each
     * handler instance, so only the value written by the current constructor matches.
     */
    private final String mainKey;

    public DevUserHandler(PxModuleManager context) {
        super("168", context);
        this.requestMap = new HashMap<>();

        this.mainKey = UUID.randomUUID().toString();
        FileTool.saveString(context.getDbManager().getDBFilePath("dev.key"), mainKey);
    }

    @Override
    protected int subProcess(Session session, MessageSender message, StringArrayList list, int action) {
        int ret;
        switch (action) {
            case 25:
                ret = this.modifyName(session, message, list);
                break;
            case 11:
                ret = this.requestConfirm(session, message, list);
                break;
            case 15:
                ret = this.processConfirmRequest(session, message, list);
                break;
            case 17:
                ret = this.checkDevPay(session, message, list);
                break;
            case 19:
                ret = this.getServerUuid(session, message, list);
                break;
            case 23:
                ret = this.devLogin(session, message, list);
                break;
            case 21: //增加POS机信息
                ret = this.devReg(session, message, list);
                break;
            case 27://配合手机app
                ret = this.requestConfirmPhone(session, message, list);
                break;
            default:
                ret = super.subProcess(session, message, list, action);
                break;
        }
        return ret;
    }

    @Override
    protected int del(Session session, MessageSender message, StringArrayList list) {
        if (!this.checkPermission(session, message, 0, list, 1)) {
            return session.getRet();
        }

        list.startRead(1);
        final long pid = list.readLong();
        Log.d(TAG, "%s delDevUser %d", session, pid);
        DevUser dev = this.context.getDevUserModule().findById(pid);
        int err;
        if (dev == null) {
            // Unknown id; nothing is removed.
            err = 10239;
        }
        else if (!BaseHandler.checkPemission(message, session, this.getRemoveDevPermission(dev.getType()))) {
            return session.getRet();
        } else {
            err = this.context.getDevUserModule().remove(pid);
            if (err == 0) {
                // The device is marked deleted only after the module accepts the removal, and the
                // change is published with event code 300, so a failed removal publishes nothing.
                dev.setState(DevUser.STATE_DEL);
                this.context.getEventModule().dataChanged(dev, 300, dev);
            }
        }
        return message.sendMsg(err == 0 ? 4 : err);
    }
    /**
     * Maps a device type to the permission needed to view it. Type 0 yields -1, which list treats
     * as needing every per-type view permission. Types 2 and 4 share one value, and unknown types
     * yield 1; for example type 3 gives 800003010.
     */
    private int getViewDevPermission(int type) {
        int permission;
        switch (type) {
            case 0:
                permission = -1;
                break;
            case 1:
                permission = 800003002;
                break;
            case 2:
            case 4:
                permission = 800003006;
                break;
            case 3:
                permission = 800003010;
                break;
            default:
                permission = 1;
                break;
        }
        return permission;
    }

    /**
     * Permission needed to rename a device of the given type. Unlike the view table, type 4 has
     * its own entry here, and it reuses the view value for types 2 and 4.
     */
    private int getModifyDevPermission(int type) {
        int permission;
        switch (type) {
            case 0:
                permission = -1;
                break;
            case 1:
                permission = 800003004;
                break;
            case 2:
                permission = 800003008;
                break;
            case 3:
                permission = 800003012;
                break;
            case 4:
                permission = 800003006;
                break;
            default:
                permission = 1;
                break;
        }
        return permission;
    }

    /**
     * Permission needed to delete a device of the given type. Type 0 maps to -1 and unknown types
     * to 1, as in the other two tables.
     */
    private int getRemoveDevPermission(int type) {
        int permission;
        switch (type) {
            case 0:
                permission = -1;
                break;
            case 1:
                permission = 800003003;
                break;
            case 2:
                permission = 800003007;
                break;
            case 3:
                permission = 800003011;
                break;
            case 4:
                permission = 800003006;
                break;
            default:
                permission = 1;
                break;
        }
        return permission;
    }


    @Override
    protected int list(Session session, MessageSender message, StringArrayList list) {
        if (list.size() < 2) {
            return message.sendMsg(10006);
        }
        final ListArg arg = ListArg.READER.readBase64(list.get(1), session.getVersion());
        if (arg == null) {
            return message.sendMsg(10008);
        }
        int permission = this.getViewDevPermission(arg.getOption());
        if (permission >= 0) {
            if (!this.checkPermission(session, message, permission, list, 1)) {
                return session.getRet();
            }
        } else {
            // Option 0 needs all three per-type view permissions. The checks stop at the first one
            // that fails, and that failure's result is returned.
            if (!this.checkPermission(session, message, 800003002, list, 1)
                    || !this.checkPermission(session, message, 800003006, list, 1)
                    || !this.checkPermission(session, message, 800003010, list, 1)) {
                return session.getRet();
            }
        }

        DevUser[] users = this.context.getDevUserModule().list(arg);
        int count = users == null ? 0 : users.length;
        return count > 0
                ? message.sendMsgWithDataGzip(8, users, session.getVersion())
                : message.sendMsg(8, 0, 0, 0, 0);
    }

    private int requestConfirm(Session session, MessageSender message, StringArrayList list) {
        // Only a session whose user is named "androidPhonePos" may ask. A different logged-in user
        // gets 10030 and no user gets 10007, and the device id must be 3 to 16 characters long.
        if (list.size() < 2) {
            return message.sendMsg(10006);
        }
        final User user = session.getUser();
        if (user == null || !"androidPhonePos".equals(user.getName())) {
            return message.sendMsg(user != null ? 10030 : 10007);
        }
        list.startRead(1);
        final String devId = list.readUTF();
        final DevPay[] devPays = DevPay.READER.readArray(list.readUTF(), session.getVersion());
        Log.d(TAG, "%s requestConfirm %s", session, devId);
        if (StringTool.isEmpty(devId) || devId.length() < 3 || devId.length() > 16) {
            return message.sendMsg(10008);
        }

        // A request already attached to the user's tag blocks a second one with 10240.
        final DevUserConfirmRequest request = (DevUserConfirmRequest) user.getTag();
        if (request != null) {
            return message.sendMsg(10240);
        }
        DevUserConfirmRequest newRequest;
        // Inside the lock, a pending request for the same id gives 10240. A device already
        // registered as a phone POS is sent its stored data again under code 12, and any other
        // registered type gives 10240. Type 2 must also have room, or the reply is 10251.
        synchronized (this.requestMap) {
            DevUserConfirmRequest r = this.requestMap.get(devId);
            if (r != null) {
                return message.sendMsg(10240);
            }
            DevUser u = this.context.getDevUserModule().findByDevId(devId);
            if (u != null) {
                if (u.getType() == DevUser.TYPE_PHONE_POS) {
                    return message.sendMsgWithDataGzip(12, u.toAo(session.getVersion()));
                } else {
                    return message.sendMsg(10240);
                }
            }
            if (this.context.getDevUserModule().isFull(2)) {
                return message.sendMsg(10251);
            }
            newRequest = new DevUserConfirmRequest(devId, devPays, session, this);
            this.requestMap.put(devId, newRequest);
        }
        // The announcement and the close action are done outside the lock. Returning 0 sends no
        // reply now; the requester's answer comes later from processRequest.
        this.context.getEventModule().dataChanged(100, newRequest.getDevUser());
        session.addCloseAction(newRequest);
        return 0;
    }

    private int requestConfirmPhone(Session session, MessageSender message, StringArrayList list) {
        // The request made here marks itself, so processRequest answers its confirmation with
        // code 28 instead of 12.
        if (list.size() < 2) {
            return message.sendMsg(10006);
        }
        final User user = session.getUser();
        if (user == null || !"androidPhonePos".equals(user.getName())) {
            return message.sendMsg(user != null ? 10030 : 10007);
        }
        // Fields are read in a fixed order: device id, pay list, IMEI, the apos flag, Android
        // version, manufacturer and equipment type, so the client must send them in that order.
        list.startRead(1);
        final String devId = list.readUTF();
        final DevPay[] devPays = DevPay.READER.readArray(list.readUTF(), session.getVersion());
        final String imei = list.readUTF();
        boolean apos = list.readBoolean();
        final String androidVersion = list.readUTF();
        final String manufacturer = list.readUTF();
        final String equipment_type = list.readUTF();

        Log.d(TAG, "%s requestConfirm %s %s %s %s %s %s", session, devId, imei, apos, androidVersion, manufacturer, equipment_type);
        if (StringTool.isEmpty(devId) || devId.length() < 3 || devId.length() > 16) {
            return message.sendMsg(10008);
        }

        final DevUserConfirmRequest request = (DevUserConfirmRequest) user.getTag();
        if (request != null) {
            return message.sendMsg(10240);
        }
        DevUserConfirmRequest newRequest;
        synchronized (this.requestMap) {
            DevUserConfirmRequest r = this.requestMap.get(devId);
            if (r != null) {
                return message.sendMsg(10240);
            }
            DevUser u = this.context.getDevUserModule().findByDevId(devId);
            if (u != null) {
                // A registered device of either POS type is sent its stored data again under code
                // 28; any other registered type is refused with 10240.
                if (u.getType() == DevUser.TYPE_HAND_POS
                        || u.getType() == DevUser.TYPE_PHONE_POS) {
                    return message.sendMsgWithDataGzip(28, u.toAo(session.getVersion()));
                } else {
                    return message.sendMsg(10240);
                }
            }

            // The apos flag picks the type used both for the capacity check and for the request:
            // true gives 4 and false gives 2.
            if (this.context.getDevUserModule().isFull(apos ? 4 : 2)) {
                return message.sendMsg(10251);
            }
            newRequest = new DevUserConfirmRequest(devId, imei, apos, androidVersion, manufacturer,
                    equipment_type, devPays, apos ? 4 : 2, session, this);
            this.requestMap.put(devId, newRequest);
        }
        this.context.getEventModule().dataChanged(100, newRequest.getDevUser());
        session.addCloseAction(newRequest);
        return 0;
    }

    /**
     * Returns whether an entry was removed. Java monitors are reentrant, so processConfirmRequest
     * can call this while already holding the lock.
     */
    public boolean removeConfirmRequest(String devId) {
        Log.d(TAG, "removeConfirmRequest %s", devId);
        synchronized (this.requestMap) {
            return this.requestMap.remove(devId) != null;
        }
    }

    private int processConfirmRequest(Session session, MessageSender message, StringArrayList list) {
        // Needs permission 709. Reads the device id and the action, and replies 16 on success or
        // the error code otherwise.
        if (!this.checkPermission(session, message, 709, list, 2)) {
            return session.getRet();
        }

        list.startRead(1);
        final String devId = list.readUTF();
        final int action = list.readInt();
        int err = this.processConfirmRequest(session, devId, action);
        return message.sendMsg(err == 0 ? 16 : err);
    }

    private int processConfirmRequest(Session session, String devId, int action) {
        Log.d(TAG, "%s processConfirmRequest %s %d", session, devId, action);
        //action 1确认，2、3拒绝
        if (action < 1 || action > 3) {
            return 10008;
        }
        int err = 0;
        // The request is processed and removed under one lock, so a second confirmation for the
        // same device id finds no entry and gets 10239.
        synchronized (this.requestMap) {
            DevUserConfirmRequest r = this.requestMap.get(devId);
            if (r == null) {
                err = 10239;
            } else {
                this.processRequest(session, r, action == 1);
                this.removeConfirmRequest(devId);
            }
        }
        return err;
    }

    /**
     * The reply goes to the requesting device's session, in that session's version, not to the
     * confirming one. The display name and number id come from the confirming user, or from the
     * session privilege when no user is logged in.
     */
    private void processRequest(Session session, DevUserConfirmRequest r, boolean add) {
        User user = session.getUser();
        if (user == null) {
            user = session.getPrivilege();
        }
        DevUser u = r.getDevUser();

        // Every reply in this method goes through the requester's sender.
        MessageSender sender = r.getSession().getSender();
        if (add) {
            u.setDisplayName(user.getDisplayName());
            u.setNumberId(user.getNumberId());
            u.setTime(TimeTool.currentTimeMillis());
            u.setLastLoginTime(TimeTool.currentTimeMillis());
            u.setState(DevUser.STATE_CONFIRMED);
            // Both POS types get a random name and password with an "AndroidPhone_" prefix. Other
            // types get an empty name and a random device password, which is later sent to them
            // inside a ClientDevUser.
            if(u.getType()== DevUser.TYPE_HAND_POS||u.getType()== DevUser.TYPE_PHONE_POS){
                u.setName("AndroidPhone_" + UUID.randomUUID().toString());
                u.setPassword("AndroidPhone_" + UUID.randomUUID().toString());
            }else{
                u.setName("");
                u.setDevPassword(UUID.randomUUID().toString());
            }
            u.setMain(false);
            int err = this.context.getDevUserModule().add(u);
            // If storing fails, the requester receives the module's error code, and state 3 is
            // published for the request's device object.
            if (err != 0) {
                Log.d(TAG, "add DevUser fail err = %d", err);
                sender.sendMsg(err);
                u.setState(3);
                this.context.getEventModule().dataChanged(100, u);
            } else {

                if(u.getType()== DevUser.TYPE_HAND_POS||u.getType()== DevUser.TYPE_PHONE_POS){
                    // The version flag is set only for requests built by requestConfirmPhone, so
                    // those receive code 28 and the older requestConfirm path receives 12.
                    if (r.isVersionFlag()){
                        sender.sendMsgWithDataGzip(28, u.toAo(r.getSession().getVersion()));
                    }
                    else {
                        sender.sendMsgWithDataGzip(12, u.toAo(r.getSession().getVersion()));
                    }
                }else{
                    ClientDevUser cu = new ClientDevUser(u);
                    cu.setDevPassword(u.getDevPassword());
                    sender.sendMsgWithDataGzip(22, cu.toAo(r.getSession().getVersion()));
                }
                // After a successful add, the blanking below and the event work on the object
                // returned by copy(), not on the one passed to add. On the failure path they apply
                // to the request's own object.
                u = u.copy();
            }
            u.setName("");
            u.setPassword("");
            this.context.getEventModule().dataChanged(100, u);
        } else {
            // Rejection sends 10242 to the requester and publishes the forbidden state; nothing is
            // stored.
            sender.sendMsg(10242);
            u.setState(DevUser.STATE_FORBIDDEN);
            this.context.getEventModule().dataChanged(100, u);
        }
    }

    private int checkDevPay(Session session, MessageSender message, StringArrayList list) {
        // Needs permission 709. Validates the pay list with cloud creation allowed, and replies 18
        // on success.
        if (!this.checkPermission(session, message, 709, list, 1)) {
            return session.getRet();
        }

        list.startRead(1);
        DevPay[] devPays = DevPay.READER.readArray(list.readUTF(), session.getVersion());
        int err = this.checkDevPay(devPays, true);
        return message.sendMsg(err == 0 ? 18 : err);
    }

    /**
     * A null array passes. Each entry must be non-null with a pay type from 0 to 11, or the result
     * is 10008. A local method with the same name that is enabled must have a matching rtype, or
     * the result is 10246 at once. A missing or disabled method gives 10247 when add is false;
     * when add is true it is collected. For example, with pays A (type 2, local rtype 2) and B
     * (unknown), A passes and only B is sent to the cloud.
     */
    private int checkDevPay(DevPay[] devPays, boolean add) {
        if (devPays != null) {
            List<DevPay> needAddPays = add ? new ArrayList<DevPay>() : null;
            PayModule payModule = this.context.getPayModule();
            for (int i = 0; i < devPays.length; i++) {
                DevPay devPay = devPays[i];
                if (devPay == null) {
                    return 10008;
                }
                int payType = devPay.getPayType();
                if (payType < 0 || payType > 11) {
                    return 10008;
                }
                PayMethod pay = payModule.findPayMethodByName(devPay.getName());
                if (pay == null || !pay.enable()) {
                    if (needAddPays == null) {
                        return 10247;
                    }
                    needAddPays.add(devPay);
                    continue;
                }
                if (pay.getRtype() != payType) {
                    return 10246;
                }
            }
            if (needAddPays == null || needAddPays.isEmpty()) {
                return 0;
            }
            // Collected entries need a logged-in cloud connection. When no client is returned, or
            // the client is not logged in, the result is 10069, and the finally block closes any
            // client that was opened.
            PxCloudClient pc = this.context.getCloudModule().connCloud();
            if (pc != null) {
                try {
                    if (this.context.getCloudModule().isLogin(pc)) {
                        CloudPayMethod[] cds = pc.getInfoClient().addDevPay(needAddPays.toArray(new DevPay[needAddPays.size()]));
                        int err = pc.getState();
                        // A nonzero client state or a null result counts as a failed cloud add.
                        if (err != 0 || cds == null) {
                            return 10247;
                        }
                        for (int i = 0; i < cds.length; i++) {
                            PayMethod p = CloudDataChanger.toLocal(cds[i]);
                            if (p != null) {
                                payModule.addOrModifyPayMethod(p);
                            }
                        }
                        // 云端添加后重新校验，此次不再添加
                        return checkDevPay(devPays, false);
                    }
                } finally {
                    this.context.getCloudModule().closeCloudClient(pc);
                }
            }
            return 10069;
        }
        return 0;
    }

    private int getServerUuid(Session session, MessageSender message, StringArrayList list) {
        // Replies 20 with the uuid of the configured cloud account.
        return message.sendMsg(20, this.context.getSetModule().getCloudAccount().getUuid());
    }

    private int devLogin(final Session session, MessageSender message, StringArrayList list) {
        // Reads the device id, device password and current uid, in that order. A blank uid gives
        // 10008 and an unknown device id gives 10239.
        if (!this.checkPermission(session, message, 0, list, 3)) {
            return session.getRet();
        }
        list.startRead(1);
        String devId = list.readUTF();
        String devPassword = list.readUTF();
        String currentUid = list.readUTF();
        int err;
        if (StringTool.isEmptyOrBlank(currentUid)) {
            err = 10008;
        } else {
            final DevUser dev = this.context.getDevUserModule().findByDevId(devId);
            if (dev == null) {
                err = 10239;
            } else {
                String devVession = session.getClientInfo().getClientVersion();
                // Version and supplier are recorded before the login checks, so failed attempts
                // update them too. For example "3" splits into one part and is marked Android,
                // while "1.2.3" splits into three parts and is marked Windows.
                dev.setDevVersion(devVession);
                // 版本号不含"."视为Android客户端，否则为Windows
                if (StringTool.isNotEmpty(devVession)) {
                    String flagStrings[] = devVession.split("\\.");
                    dev.setDevSupplier(flagStrings.length == 1 ? "Android" : "Windows");
                }

                boolean login = false;
                err = 0;
                Log.d(TAG, "currentuuid=%s devuuid=%s", currentUid, dev.getCurrentUid());
                // Checks run in order: a session that already has a device gives 10255, a phone
                // POS gives 10008, a password mismatch gives 10253, and a different uid already
                // bound gives 10254.
                if (session.getDevUser() != null) {
                    err = 10255;
                } else if (dev.getType() == DevUser.TYPE_PHONE_POS) {
                    err = 10008;
                } else if (!StringTool.equals(devPassword, dev.getDevPassword())) {
                    err = 10253;
                } else {
                    if (!StringTool.isEmpty(dev.getCurrentUid()) && !StringTool.equals(currentUid, dev.getCurrentUid())) {
                        err = 10254;
                    } else {
                        // The first successful login binds the uid. Nothing in this handler clears
                        // it, so later logins must send the same uid.
                        dev.setCurrentUid(currentUid);
                        login = true;
                    }
                }
                if (login) {
                    User user = session.getUser();
                    // The session count goes up here and goes down in the close action. The user's
                    // number id is passed, or an empty string when no user is logged in.
                    dev.addSession(user == null ? "" : user.getNumberId());
                    session.setDevUser(dev);
                    session.addCloseAction(new Runnable() {
                        @Override
                        public void run() {
                            dev.decSession();
                        }
                    });
                    // Only the main device, logged in by a session that has a user, triggers the
                    // module's main-device handling.
                    if (dev.isMain() && user != null) {
                        this.context.getDevUserModule().onMainDevUserLogin(user);
                    }
                    return message.sendMsg(24, new ClientDevUser(dev).toBase64(session.getVersion()));
                }
            }
        }
        return message.sendMsg(err);
    }

    private int modifyName(final Session session, MessageSender message, StringArrayList list) {
        // A blank name gives 10008 and an unknown id gives 10239. Otherwise the type-specific
        // rename permission is checked, and the reply is 26 on success.
        if (!this.checkPermission(session, message, 0, list, 2)) {
            return session.getRet();
        }
        list.startRead(1);
        final long pid = list.readLong();
        String devName = list.readUTF();
        Log.d(TAG, "%s modifyDevName %d %s", session, pid, devName);
        int err;
        if (StringTool.isEmptyOrBlank(devName)) {
            err = 10008;
        } else {
            DevUser dev = this.context.getDevUserModule().findById(pid);
            if (dev == null) {
                err = 10239;
            } else {
                if (!BaseHandler.checkPemission(message, session, this.getModifyDevPermission(dev.getType()))) {
                    return session.getRet();
                }
                err = this.context.getDevUserModule().modifyDevName(pid, devName);
            }
        }
        return message.sendMsg(err == 0 ? 26 : err);
    }

    //增加POS机信息
    private int devReg(Session session, MessageSender message, StringArrayList list) {
        // Reads a base64 ClientDevUser and then an option int. Device ids may be 3 to 38
        // characters long, and only types 1 and 3 are accepted.
        if (!this.checkPermission(session, message, 0, list, 1)) {
            return session.getRet();
        }

        list.startRead(1);
        final ClientDevUser dev = ClientDevUser.READER.readBase64(list.readUTF(), session.getVersion());
        if (dev == null) {
            return message.sendMsg(10008);
        }
        final int option = list.readInt();
        final String devId = dev.getDevId();
        Log.d(TAG, "%d %s regDev %s", option, session, dev);

        if (StringTool.isEmpty(devId) || devId.length() < 3 || devId.length() > 38) {
            return message.sendMsg(10008);
        }

        int type = dev.getType();
        if (type != 1 && type != 3) {
            return message.sendMsg(10008);
        }

        final DevUser mainPos;
        DevUserConfirmRequest r;
        synchronized (this.requestMap) {
            // The main device is read under the same lock as the duplicate checks. A pending or
            // already registered device id gives 10240, and a full type gives 10251.
            mainPos = this.context.getDevUserModule().getMainDevUser();
            r = this.requestMap.get(devId);
            if (r != null) {
                return message.sendMsg(10240);
            }

            DevUser u = this.context.getDevUserModule().findByDevId(devId);
            if (u != null) {
                return message.sendMsg(10240);
            }

            if (this.context.getDevUserModule().isFull(type)) {
                return message.sendMsg(10251);
            }

            // 没有主机时，持有本机密钥的设备直接注册为主机
            if (type == 1 && mainPos == null && this.mainKey.equals(dev.getDevPassword())) {
                // The stored device gets a fresh random password in place of the presented key,
                // its display name and number id from the session's user or privilege, and the
                // main flag.
                DevUser u2 = new DevUser();
                dev.copyInfoTo(u2);
                User user = session.getUser();
                if (user == null) {
                    user = session.getPrivilege();
                }
                u2.setDisplayName(user.getDisplayName());
                u2.setNumberId(user.getNumberId());
                u2.setTime(TimeTool.currentTimeMillis());
                u2.setLastLoginTime(TimeTool.currentTimeMillis());
                u2.setState(DevUser.STATE_CONFIRMED);
                u2.setDevPassword(UUID.randomUUID().toString());
                u2.setMain(true);
                if (session.getClientInfo() != null) {
                    u2.setDevVersion(session.getClientInfo().getClientVersion());
                }

                int err = this.context.getDevUserModule().add(u2);
                if (err != 0) {
                    Log.d(TAG, "devReg add DevUser fail err = %d", err);
                    return message.sendMsg(err);
                }
                // Server-assigned values are copied back into the client object, so the code-22
                // reply carries the new id and password.
                dev.setId(u2.getId());
                dev.setMain(u2.isMain());
                dev.setState(u2.getState());
                dev.setDevPassword(u2.getDevPassword());
                dev.setType(u2.getType());
                dev.setDevName(u2.getDevName());
                dev.setDevId(u2.getDevId());
                return message.sendMsgWithDataGzip(22, dev.toAo(session.getVersion()));
            }

            // Every other registration needs a main device that is connected, because that main
            // device is the one that confirms it.
            if (mainPos == null || !mainPos.isConnected()) {
                return message.sendMsg(10252);
            }

            // Bit 1 of option ends the registration with 10242 and queues nothing. For example,
            // option 3 stops here and option 2 goes on.
            if ((option & 1) > 0) {
                return message.sendMsg(10242);
            }

            r = new DevUserConfirmRequest(dev, session, this);
            this.requestMap.put(devId, r);
        }
        // This event is sent to the main device, unlike the phone requests, which are announced
        // with no target.
        this.context.getEventModule().dataChanged(mainPos, 100, r.getDevUser());
        session.addCloseAction(r);
        return 0;
    }


}
