/*
 * Serves four remote commands against the shared CxtModule: reconnect, destroy, replace the
 * settings object and fetch it. subProcess routes by command id. Each action first runs
 * checkPermission, and if that fails it returns ci.getRet() without touching the module. Otherwise
 * it acts and replies with the request id plus one.
 */
package com.px.cxt.handler;

import com.chen.message.MessageSender;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.cxt.CxtSet;
import com.px.module.CxtModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

public class CxtHandler extends BaseHandler {
    private final CxtModule cxtModule;

    public CxtHandler(PxModuleManager moduleManager) {
        super("170",moduleManager);
        cxtModule=moduleManager.getCxtModule();
    }
    @Override
    protected int subProcess(Session ci, MessageSender message, StringArrayList args, int cmdId) {
        switch (cmdId){
            case 11:
                return reCon( ci, message,  args);
            case 13:
                return destory( ci, message,  args);
            case 15:
                return set( ci, message,  args);
            case 17:
                return getSet( ci, message,  args);
        }
        return super.subProcess(ci,message,args,cmdId);
    }

    public int reCon(Session ci,MessageSender message,StringArrayList args) {
        if(!checkPermission(ci, message, 0, args, 0)){
            return ci.getRet();
        }
        cxtModule.reCon();
        return message.sendMsg(12);
    }
    public int set(Session ci,MessageSender message,StringArrayList args) {
        if(!checkPermission(ci, message, 0, args, 1)){
            return ci.getRet();
        }
        // args.get(1) holds the Base64 text, decoded with the session's version; a null result
        // sends 10008 and leaves the module's current set unchanged.
        CxtSet cxtSet=CxtSet.READER.readBase64(args.get(1),ci.getVersion());
        if(cxtSet!=null) {
            cxtModule.setCxtSet(cxtSet);
            // The module is updated before sendDataChanged is called with 15 and the new set, and
            // only then does the caller get 16.
            cxtModule.sendDataChanged(15,cxtSet);
            return message.sendMsg(16);
        }else
            return message.sendMsg(10008);
    }

    private int getSet(Session ci, MessageSender message, StringArrayList args) {
        if(!checkPermission(ci, message, 0, args, 0)){
            return ci.getRet();
        }
        CxtSet set=cxtModule.getCxtSet();
        // Encoded with the requester's version, the same version that set uses for decoding.
        return message.sendMsg(18,set.toBase64(ci.getVersion()));
    }
    private int destory(Session ci, MessageSender message, StringArrayList args) {
        if(!checkPermission(ci, message, 0, args, 0)){
            return ci.getRet();
        }
        cxtModule.destory();
        return message.sendMsg(14);
    }
}
