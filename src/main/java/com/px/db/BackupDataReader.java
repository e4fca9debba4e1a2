/*
 * Dumps the contents of a backup file for inspection. The file holds one version int followed by
 * entries, each a GzipSaveableData header and a compressed payload. readData(AccessOut) indexes
 * the entries without decompressing them. readData(String) checks each entry's data and hands it
 * to readData(type, version, in), which decodes arrays of the matching class and prints them.
 * Unknown types are collected as case stubs in sb, which main logs at the end; getType separately
 * maps the same type names to integer codes.
 */
package com.px.db;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.DebugTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.px.RSet;
import com.px.credit.Credit;
import com.px.dic.Dics;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.order.Op;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.table.OpenTable;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupDataReader {
    private static final String TAG="BackupDataReader";

    /**
     * Runs against a fixed local path; Log must be initialized before any reading and closed after
     * sb is logged.
     */
    public static void main(String[] args) {
        Log.initLog(TAG);
        readData("C:\\Users\\someone\\Documents\\backup.bk");
        Log.d(TAG,"%s",sb.toString());
        Log.closeLog();
    }
    private static void readData(String path){
        try{
            // The whole file is loaded into memory, and every entry later refers into this one
            // buffer.
            byte[] fdata= FileTool.readFile(path);
            AccessOut ao=new AccessOut(fdata);
            List<GzipSaveableData> datas=readData(ao);
            for (int i = 0; i <datas.size() ; i++) {
                GzipSaveableData gsd=datas.get(i);
                Log.d(TAG,"type=%s size=%d crc=%d gzipLen=%d",gsd.getType(),gsd.getSize(),gsd.getCrc(),gsd.getGzipLen());
                byte[] data=gsd.getData();
                // An entry whose data fails checkData is logged and skipped, and the loop goes on
                // with the next entry.
                if(!gsd.checkData(data)){
                    Log.e(TAG,"data check fail");
                }else {
                    readData(gsd.getType(), gsd.getVersion(), new AccessOut(data));
                }
            }
        }catch (Throwable e){
            Log.e(TAG,e);
        }
    }
    public static List<GzipSaveableData> readData(AccessOut in ) throws IOException {
        // Read outside the try, so a failure here reaches the caller as an exception; the same
        // version is given to every entry.
        int version=in.readInt();
        Log.d(TAG,"version = %d",version);
        List<GzipSaveableData> list=new ArrayList<>();
        try {
            while (in.available() > 0) {
                GzipSaveableData gsd = new GzipSaveableData();
                // readHead returning false ends the scan with the entries found so far.
                if (!gsd.readHead(in))
                    return list;
                // Stores the shared buffer and the current offset instead of copying the payload,
                // then skips gzipLen bytes to the next header; for example, a header ending at
                // offset 40 with gzipLen 100 puts the next header at 140.
                gsd.setGzipData(in.getBuf());
                gsd.setGzipOff(in.getPos());
                gsd.setVersion(version);
                in.skip(gsd.getGzipLen());
                list.add(gsd);
            }
        }catch (Throwable e){
            Log.e(TAG,e);
        }
        return list;
    }
    /**
     * Position in this array is the case label used by both switches below, so reordering or
     * inserting entries changes both mappings.
     */
    private static final String[] types=new String[]{
            "op","area","food","user","userGroup","print","dic","discounts","payMethod","cloudOp",
            "vip","vipCharge","printModel","credit","rset","comboFood",
            "hOrder","hOpenTable","duty","rOrder","rOpenTable","printData","Order","OpenTable"};
    /**
     * Static and never cleared, so stubs accumulate across every call in the process.
     */
    static StringBuilder sb=new StringBuilder();
    public static void readData(String type,int version,AccessOut in) {
        // findObj gives the index of type in types; for example "vip" is index 10 and decodes as
        // Vip.
        switch (ArrayTool.findObj(types,type)){
            // op, food, hOrder and hOpenTable fall through to break and are not decoded.
            case 0:
            case 2:

            case 16:

            case 17:
                break;
            case 3:
                User[] users= User.READER.readArray(in,version);
                DebugTool.printObjArray("users",users);
                break;
            case 1:
                Area[] areas= Area.READER.readArray(in,version);
                DebugTool.printObjArray("areas",areas);
                break;
            case 4:
                UserGroup[] userGroups= UserGroup.READER.readArray(in,version);
                DebugTool.printObjArray("userGroups",userGroups);
                break;
            case 5:
                Print[] prints= Print.READER.readArray(in,version);
                DebugTool.printObjArray("prints",prints);
                break;
            case 6:
                Dics[] dics= Dics.READER.readArray(in,version);
                DebugTool.printObjArray("dics",dics);
                // Prints the first Dics and its getDics result for 1 through 9; the other elements
                // are only printed by printObjArray.
                if(dics!=null&&dics.length>0){
                    Dics dic=dics[0];
                    Log.d(TAG,"dic=%s",dic);
                    for (int i = 1; i <10 ; i++) {
                        Log.d(TAG,"%d dics = %s",i,dic.getDics(i));
                    }
                }
                break;
            case 7:
                DisCount[] discounts= DisCount.READER.readArray(in,version);
                DebugTool.printObjArray("discounts",discounts);
                break;
            case 8:
                PayMethod[] pms=PayMethod.READER.readArray(in,version);
                DebugTool.printObjArray("users",pms);
                break;
            case 9:
                Op[] cops=Op.READER.readArray(in,version);
                DebugTool.printObjArray("cloudOps",cops);
                break;
            case 10:
                Vip[] vips=Vip.READER.readArray(in,version);
                DebugTool.printObjArray("vips",vips);
                break;
            case 11:
                VipCharge[] vipCharges=VipCharge.READER.readArray(in,version);
                DebugTool.printObjArray("vipCharges",vipCharges);
                break;
            case 12:
                PrintModel[] printModels=PrintModel.READER.readArray(in,version);
                DebugTool.printObjArray("printModels",printModels);
                break;
            case 13:
                Credit[] credits=Credit.READER.readArray(in,version);
                DebugTool.printObjArray("credits",credits);
                break;
            case 14:
                RSet[] sets=RSet.READER.readArray(in,version);
                DebugTool.printObjArray("sets",sets);
                break;
            case 15:
                ComboFood[] comboFoods=ComboFood.READER.readArray(in,version);
                DebugTool.printObjArray("comboFoods",comboFoods);
                break;
            case 18:
                Duty[] dutys=Duty.READER.readArray(in,version);
                DebugTool.printObjArray("dutys",dutys);
                break;
            case 19:
                ServerOrder[] reoptOrders= ServerOrder.READER.readArray(in,version);
                DebugTool.printObjArray("reoptOrders",reoptOrders);
                break;
            case 20:
                OpenTable[] reoptOpenTables= OpenTable.READER.readArray(in,version);
                DebugTool.printObjArray("reoptOpenTables",reoptOpenTables);
                break;
            case 21:
                PrintData[] printDatas= PrintData.READER.readArray(in,version);
                DebugTool.printObjArray("printDatas",printDatas);
                break;
            case 22:
                ServerOrder[] orders= ServerOrder.READER.readArray(in,version);
                DebugTool.printObjArray("orders",orders);
                break;
            case 23:
                OpenTable[] openTables= OpenTable.READER.readArray(in,version);
                DebugTool.printObjArray("openTables",openTables);
                break;
            default:
                // Any index not handled above becomes a ready-made case stub in sb for main to
                // log.
                sb.append("    case \"").append(type).append("\":\n")
                        .append("    break;\n");
                break;


        }
    }

    /**
     * Maps a type name to a different integer code by its index in types. Several names share a
     * code: hOrder and hOpenTable both give 1, rOrder and rOpenTable give 20, and Order and
     * OpenTable give 2. Any index outside 0 to 23 gives -1.
     */
    public static int getType(String type) {
        switch (ArrayTool.findObj(types, type)) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 9;
            case 7:
                return 10;
            case 8:
                return 11;
            case 9:
                return 13;
            case 10:
                return 19;
            case 11:
                return 21;
            case 12:
                return 22;
            case 13:
                return 23;
            case 14:
                return 24;
            case 15:
                return 25;
            case 16:
                return 1;
            case 17:
                return 1;
            case 18:
                return 12;
            case 19:
                return 20;
            case 20:
                return 20;//rOpenTable
            case 21:
                return 26;
            case 22:
                return 2;
            case 23:
                return 2;
            default:
                return -1;
        }
    }
}
