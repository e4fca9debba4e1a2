/*
 * Reads a text file of comma-separated commands line by line and dispatches each line by its first
 * field, a command name, to a handler. Handlers check the field count, then either only log, pass
 * the parsed values to cxtModuleImpl (quantity updates, finishing dishes, download requests,
 * sold-out counts), or publish a status text through sendClientShowInfo. Every handler catches its
 * own exceptions, so one bad line does not stop the rest of the file. When ReadCXT ends, whether
 * it succeeded or failed, it posts a completion message to the CxtModuleImpl window handle.
 */
package com.px.libcxtmodule;

import com.chen.hwnd.Hwnd;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.cxt.CxtSet;
import com.px.module.PxModuleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 读取文件
 */
public class CXTReader {

    /**
     * 接单文件路径
     */
    private final String acceptTxtPath;
    private static final String TAG = "CXTReader";

    /**
     * Maps the decimal index "0" to "13" onto the names in errStr. It is filled in the constructor
     * and searched by value in reSendError and reTransmitError to turn an operation name back into
     * its index.
     */
    private final Map<String, String> errMap = new HashMap<String, String>();
    /**
     * The position of each name is its code, so reordering this array changes the codes reported
     * in the failure logs.
     */
    private final String[] errStr = new String[]{
            "点菜",
            "改量",
            "计量",
            "改起菜方式",
            "改做法",
            "单品移台",
            "移台",
            "改人数",
            "开单",
            "结单",
            "并单",
            "撤销并单",
            "整单改起菜方式",
            "整单备注"};//14个错误码名称
    /**
     * Operation types that reCancelCommand compares against the type field of a cancel command.
     */
    private final String[] cancelStr = new String[]{"计量", "配菜", "制作", "上菜"}; //取消的

    private PxModuleManager pxModuleManager;
    /**
     * Supplies table lookups, quantity and serving updates, data download and the CxtSet used for
     * status messages.
     */
    private CxtModuleImpl cxtModuleImpl;


    /**
     * 构造方法
     *
     * @param acceptTxtPath 接单文件的路径
     * @param pxModuleManager
     * @param cxtModuleImpl
     */
    public CXTReader(String acceptTxtPath, PxModuleManager pxModuleManager,CxtModuleImpl cxtModuleImpl) {
        this.acceptTxtPath = acceptTxtPath;

        // The bound 14 matches errStr's length. For example, i = 6 stores "6" → "移台".
        for (int i = 0; i < 14; i++) {
            errMap.put(String.valueOf(i), errStr[i]);
        }

        this.pxModuleManager = pxModuleManager;
        this.cxtModuleImpl=cxtModuleImpl;
    }

    /**
     * Processes the whole file synchronously and in file order, one analyseData call per line. The
     * file at acceptTxtPath must exist when this is called.
     */
    void ReadCXT() {
        BufferedReader br = null;
        File rfile = null;
        try {
            rfile = new File(acceptTxtPath);
            br = new BufferedReader(new FileReader(rfile));
            String r;
            while ((r = br.readLine()) != null) {
                analyseData(r); //执行指令
            }

        } catch (IOException ex) {
            // A missing file or a read error is only logged. Lines after the failure are not
            // processed, but the finally block still runs.
            Logger.getLogger(CXTReader.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (br != null) {
                try {
                    // A failure while closing is ignored so that the completion message below is
                    // still posted.
                    br.close(); //关闭流
                } catch (IOException ex) {
                }
            }
            // Placed in finally so the receiver learns the batch is over on both success and
            // failure.
            Hwnd.postMessage(CxtModuleImpl.cxtRecieveHwnd, 1280,
                    0, 80002);//标志cxt命令执行完成
        }
    }

    /**
     * 处理指令
     *
     * @param eData
     */
    public void analyseData(String eData) {
        Log.d(TAG, "read cxt(site) send pos msg = %s",eData);
        String[] reSplit;
        // String.split drops trailing empty fields, so "计量结果,001,," yields only two elements, and
        // handlers that index further return early or keep their defaults.
        reSplit = eData.split(",");
        // An empty line splits into [""], so blank lines and lines starting with a comma are
        // skipped here.
        if (reSplit == null || "".equals(reSplit[0])) {
            return;
        }
        // The command name is matched exactly, without trimming. A name that matches none of the
        // branches below is ignored without logging beyond the line above.
        String comd = reSplit[0];
        if (comd.equals("点菜成功")) { //点菜成功
            reOrderFood(reSplit);

        } else if (comd.equals("计量结果")) { //计量结果
            reWeightFood(reSplit);
        } else if (comd.equals("配菜结束")) { //配菜结束
            rePrepareFoodFinish(reSplit);
        } else if (comd.equals("制作结束")) { //制作结束
            reFinished(reSplit);
        } else if (comd.equals("已经上菜")) { //已经上菜
            reServeedUp(reSplit);
        } else if (comd.equals("发送失败")) { //发送失败
            reSendError(reSplit);
        } else if (comd.equals("转发失败")) { //转发失败
            reTransmitError(reSplit);
        } else if (comd.equals("下载数据返回指令")) { //下载返回指令
            reDownLoad(reSplit);
        } else if (comd.equals("菜品估清")) { //菜品估清
            reGuQing(reSplit);
        } else if (comd.equals("操作取消")) { //操作取消
            reCancelCommand(reSplit);
        } else if (comd.equals("端口异常")) { //端口异常
            reComErr(reSplit);
        } else if (comd.equals("基站异常")) { //基站异常
            reWXErr(reSplit);
        } else if (comd.equals("终端机离线")) { //终端机离线
            reOfflineErr(reSplit);
        } else if (comd.equals("请求下载数据")) { //请求下载
            reRequestData(reSplit);
        }
    }

    /**
     * 点菜成功：指令,点菜流水号
     *
     * @param comd 点菜成功指令
     */
    public void reOrderFood(String[] comd) {
        try {
            // At least two fields are needed before comd[1] is read. This handler only logs.
            if (comd == null || comd.length <= 1) {
                return;
            }
            String consumeOrdNum = comd[1]; // 点菜流水号
            Log.d(TAG, "点菜成功 点菜流水号=%s",consumeOrdNum);

        } catch (Exception e) {
            Log.d(TAG, "点菜成功 异常.");
        }

    }

    /**
     * 计量结果：指令,点菜流水号,员工编号,重量
     *
     * @param comd 计量结果指令
     */
    private void reWeightFood(String[] comd) {

        try {
            String consumerOrdNum = ""; //点菜流水号
            String foodCount = ""; //重量
            String waiterID = ""; //员工编号
            // With fewer than four fields the values stay empty, and the empty check below returns
            // before any update.
            if (comd != null && comd.length > 3) {
                consumerOrdNum = comd[1]; //点菜流水号 
                waiterID = comd[2]; //员工编号
                foodCount = comd[3]; //重量
            }

            Log.d(TAG, "计量结果上报 点菜流水号=%s,重量=%s,员工编号=%s",consumerOrdNum,foodCount,waiterID);
            
            if (StringTool.isEmpty(consumerOrdNum) || StringTool.isEmpty(foodCount)) {
                Log.d(TAG, "计量结果上报参空 点菜流水号=%s,重量=%s,员工编号=%s",consumerOrdNum,foodCount,waiterID);
                return;
            }
            // The table is looked up with the serial number as received. Leading zeros are
            // stripped only afterwards, for the modifyFoodNum call.
            String tableName = cxtModuleImpl.getTableNameByDetailID(consumerOrdNum); //通过点菜流水号查询对应台号
            //判断是否为空
            if (StringTool.isEmpty(tableName)) {
            	Log.d(TAG, "计量结果上报 点菜流水号=%s查询桌台名称为空",consumerOrdNum,tableName);
                return;
            }
            // For example, "1.5" becomes 1.5f. Non-numeric text throws NumberFormatException,
            // which the catch below logs, and no update is made.
            float newCounts = Float.parseFloat(foodCount); //字符串转float为计量后的份数（称重后的份数）
            consumerOrdNum = StringMatcher.unZeroBeginStr(consumerOrdNum); //去除点菜流水号中开头的0
            cxtModuleImpl.modifyFoodNum(tableName, consumerOrdNum, newCounts, true);

        } catch (Exception e) {
        	e.printStackTrace();
            Log.d(TAG, "计量结果上报指令 异常");
        }

    }

    /**
     * 配菜结束：指令,点菜流水号,员工编号,操作数量
     *
     * @param comd 配菜结束指令
     */
    private void rePrepareFoodFinish(String[] comd) {
        try {
            // Needs four fields. Like reFinished, this handler only logs the values and changes no
            // state.
            if (comd == null || comd.length <= 3) {
                return;
            }
            String consumerOrdNum = comd[1]; //点菜流水号
            String waiterID = comd[2]; //员工编号
            String serveNumStr = comd[3]; //操作数量
            Log.d(TAG, "配菜结束指令 点菜流水号=%s,员工编号=%s,配菜数量=%s",consumerOrdNum,waiterID,serveNumStr);

        } catch (Exception e) {
            Log.d(TAG, "配菜结束指令 异常");
        }

    }

    /**
     * 制作结束：指令,点菜流水号,员工编号,操作数量
     *
     * @param comd 制作结束指令
     */
    private void reFinished(String[] comd) {
        try {
            if (comd == null || comd.length <= 3) {
                return;
            }
            String consumerOrdNum = comd[1]; //点菜流水号
            String waiterID = comd[2]; //员工编号
            String FinishNumStr = comd[3]; //操作数量
            Log.d(TAG, "制作结束指令 点菜流水号=%s,员工编号=%s,制作数量=%s",consumerOrdNum,waiterID,FinishNumStr);
        } catch (Exception e) {
            Log.d(TAG, "制作结束指令 异常");
            e.printStackTrace();
        }

    }

    /**
     * 已经上菜：指令,点菜流水号,员工编号,操作数量
     *
     * @param comd 已经上菜指令
     */
    private void reServeedUp(String[] comd) {
        try {

            if (comd == null || comd.length <= 3) {
                return;
            }
            String consumerOrdNum = comd[1]; //点菜流水号 
            String waiterID = comd[2]; //员工编号
            String serveNumStr = comd[3]; //上菜数量

            // The waiter ID is not required, because only the serial number and the count are
            // passed on.
            if (StringTool.isEmpty(consumerOrdNum) || StringTool.isEmpty(serveNumStr)) {
                Log.d(TAG, "已经上菜指令参数为空  点菜流水号=%s,上菜数量=%s",consumerOrdNum,serveNumStr);
                return;
            }
            consumerOrdNum = StringMatcher.unZeroBeginStr(consumerOrdNum);
            float numFloat = Float.parseFloat(serveNumStr); //上菜数量转化为float

            // Unlike reWeightFood, no table lookup is done: finishFood is keyed by the serial
            // number alone.
            cxtModuleImpl.finishFood(consumerOrdNum, numFloat);
            
        } catch (Exception ex) {
        	ex.printStackTrace();
            Log.d(TAG, "已经上菜指令 异常");
        }
    }

    /**
     * 发送失败：指令,错误指令名称,点菜流水号（或账单号）
     *
     * @param comd 发送失败指令
     */
    private void reSendError(String[] comd) {
        try {

            // Needs the operation name and a serial or bill number, so at least three fields.
            if (comd == null || comd.length <= 2) {
                return;
            }
            // 错误码对应字符串
            String errCodeStr = comd[1];
            String serveNumStr = comd[2];   //点菜流水号（或账单号）
            // 错误码对应int
            int errCode = -1;
            Iterator iter;
            // Reverse lookup by value: "移台" finds key "6" and gives errCode 6. A name not in
            // errStr leaves errCode at -1. The names are distinct, so at most one entry matches.
            if (errMap.containsValue(errCodeStr)) { //发送指令为字符串转为相对应的错误码
                iter = errMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue().equals(errCodeStr)) {
                        errCode = Integer.parseInt(entry.getKey().toString());
                    }
                }
            }
            // The status message is shown only when a serial or bill number is present.
            // reTransmitError shows its message regardless.
            if (StringTool.isNotEmpty(serveNumStr)) {
                serveNumStr = StringMatcher.unZeroBeginStr(serveNumStr);
                sendClientShowInfo("发送失败");
                Log.d(TAG, "发送失败指令 指令名称 = %s,点菜流水号（或账单号）= %s",errCode,serveNumStr);
            }

        } catch (Exception ex) {
        	ex.printStackTrace();
            Log.d(TAG, "发送失败指令 异常");
        }
    }

    /**
     * 转发失败：指令,错误指令名称,点菜流水号（或账单号）,终端机编号
     *
     * @param comd 转发失败指令
     */
    private void reTransmitError(String[] comd) {
        try {
            // Needs four fields, because the terminal number at comd[3] is part of the message.
            if (comd == null || comd.length <= 3) {
                return;
            }
            // 错误码对应字符串
            String errCodeStr = comd[1];
            String serveNumStr = comd[2];   //点菜流水号（或账单号）
            // 错误码对应int
            int errCode = -1;
            String deviceID = comd[3]; //终端机编号

            Iterator iter;
            if (errMap.containsValue(errCodeStr)) { //发送指令为字符串转为相对应的错误码
                iter = errMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue().equals(errCodeStr)) {
                        errCode = Integer.parseInt(entry.getKey().toString());
                    }
                }
            }
            // Sent before the serial check, so a failure with an empty serial still produces a
            // status message.
            sendClientShowInfo("转发失败,终端机编号:" + deviceID);
            if (StringTool.isNotEmpty(serveNumStr)) {
                serveNumStr = StringMatcher.unZeroBeginStr(serveNumStr);
                Log.d(TAG, "转发失败指令=%s,点菜流水号（或账单号=%s,终端机编号=%s",errCode,serveNumStr,deviceID);
            }
        } catch (Exception ex) {
        	Log.d(TAG, "转发失败 异常");
            
            Logger.getLogger(CXTReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 请求下载数据处理
     * 指令,菜品下载标志,档口下载标志,房台分区下载标志,员工下载标志
     *
     * @param comd
     */
    private void reRequestData(String[] comd) {
        try {
            // All four download flags must be present, so the line needs five fields.
            if (comd == null || comd.length <= 4) {
                return;
            }
            String foodLabel = comd[1];
            String stallsLabel = comd[2];
            String tbaLabel = comd[3];
            String waiterLabel = comd[4];
            Log.d(TAG, "请求下载数据指令 菜品下载标志=%s,档口下载标志=%s,房台分区下载标志=%s,员工下载标志=%s",foodLabel,stallsLabel,tbaLabel,waiterLabel);
           
            // The whole split array is passed on, including the command name at index 0.
            cxtModuleImpl.downLoadData(comd);
        } catch (Exception ex) {
            Log.d(TAG, "请求下载数据 异常");
            Logger.getLogger(CXTReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * 下载数据返回指令：指令,状态
     *
     * @param comd 下载数据返回指令
     */
    private void reDownLoad(String[] comd) {
        try {

            // Only the status field is read and logged. No state changes.
            if (comd == null || comd.length <= 1) {
                return;
            }
            String stateStr = comd[1]; //状态
            Log.i(TAG, "下载数据返回指令 状态=%s",stateStr);
        } catch (Exception e) {
            Log.d(TAG, "下载数据返回指令 异常");
            e.printStackTrace();
        }
    }

    /**
     * 菜品估清：指令,菜品ID,剩余数量
     *
     * @param comd 菜品估清指令
     */
    private void reGuQing(String[] comd) {
        try {
            // Needs the food ID and the remaining count.
            if (comd == null || comd.length <= 2) {
                return;
            }
            String foodID = comd[1]; // 菜品ID,去字母
            String remainCount = comd[2]; // 剩余数量

            // 保存本地菜品的估清数量
            if (StringTool.isNotEmpty(remainCount)) {

                // The ID is transformed only on this branch. The remaining count is passed as the
                // raw string without numeric parsing.
                foodID = StringMatcher.unLetterBeginStr(foodID);
                cxtModuleImpl.gainGuQing(foodID, remainCount);
            } else {
                Log.d(TAG, "菜品估清指令 剩余数量为空");
                return;
            }

        } catch (Exception e) {
            Log.d(TAG, "菜品估清指令 异常");
            e.printStackTrace();
        }
    }

    // 处理操作取消指令的函数
    private void reCancelCommand(String[] comd) {

        try {
            // Needs five fields: command, operation type, serial number, waiter ID and cancel
            // count.
            if (comd == null || comd.length <= 4) {
                return;
            }
            String operationType = comd[1]; // 操作类别
            String serverNumStr = comd[2]; // 点菜流水号
            String waiterID = comd[3]; //工号
            String cancelNumStr = comd[4]; //取消数量

            Log.d(TAG, "操作取消指令 操作类别=%s,点菜流水号=%s,工号=%s,取消数量=%s",operationType,serverNumStr,waiterID,cancelNumStr);

            for (int i = 0; i < cancelStr.length; i++) {
                if (cancelStr[i] != null && cancelStr[i].equals(operationType)) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "操作取消指令 异常");
        }
    }

    /**
     * 端口异常：指令,串口号
     *
     * @param comd 端口异常指令
     */
    private void reComErr(String[] comd) {
        try {
            // Requires the port number field. The status text includes it so the user sees which
            // port failed.
            if (comd == null || comd.length <= 1) {
                return;
            }
            String comStr = comd[1]; //串口号
            Log.i(TAG, "端口异常 串口号=%s",comStr);
            sendClientShowInfo("端口异常  串口号:" + comStr);
        } catch (Exception e) {
            Logger.getLogger(CXTReader.class.getName()).log(Level.SEVERE, null, "端口异常" + e);
            e.printStackTrace();
        }
    }

    /**
     * 基站异常
     *
     * @param comd 基站异常指令
     */
    private void reWXErr(String[] comd) {
        try {
            // Only comd[0], the command name itself, is used, so no further fields are required.
            if (comd == null || comd.length <= 0) {
                return;
            }
            String states = comd[0]; // 指令名称
            Log.i(TAG, "异常:%s,基站未开启电源，或基站不能正常收发",states);
            sendClientShowInfo("基站异常");
        } catch (Exception e) {
            Log.d(TAG, "基站异常.");
            Logger.getLogger(CXTReader.class.getName()).log(Level.SEVERE, null, e);
            e.printStackTrace();
        }
    }

    /**
     * 终端机离线：指令,终端机编号
     *
     * @param comd 终端机离线指令
     */
    private void reOfflineErr(String[] comd) {

        try {
            // The terminal number is required, so a line with the bare command is ignored.
            if (comd == null || comd.length <= 1) {
                return;
            }
            String deviceID = comd[1]; //终端机编号
            Log.d(TAG, "终端机离线 终端机编号 = %s",deviceID);
            sendClientShowInfo("终端机离线 终端机编号:" + deviceID);
        } catch (Exception e) {
            Log.d(TAG, "终端机离线 异常");
        }
    }

    // 发送提示信息
    public void sendClientShowInfo(String str_info) {
        // When getCxtSet returns null the message is dropped without logging.
        CxtSet set=cxtModuleImpl.getCxtSet();
        if (set != null) {
            set.setStateinfo(str_info);
            // The set is updated in place and then sent with notification code 19, so the receiver
            // reads the new stateinfo from the same object.
            cxtModuleImpl.sendDataChanged(19, set);
        }

    }

}
