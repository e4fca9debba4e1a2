/*
 * Turns order operations into text files and then notifies a receiving window. A caller either
 * invokes an operation method directly, or calls one setter and then run(), which dispatches on
 * the code that setter stored. Every operation ends in makeUpWriteData, which builds a header line
 * plus one line per argument, writes the text under the module's text directory and, for
 * operations, posts a window message. That method is synchronized, so callers on several threads
 * sharing one instance do not interleave their writes. It does nothing while the module's settings
 * are disabled.
 */
package com.px.libcxtmodule.Processor;

import com.chen.hwnd.Hwnd;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.CxtModuleImpl;
import com.px.libcxtmodule.op.CXTArgument;
import com.px.libcxtmodule.op.CXTChangeBillOrderArgument;
import com.px.libcxtmodule.op.CXTChangeFoodAmountArgument;
import com.px.libcxtmodule.op.CXTChangeFoodStateArgument;
import com.px.libcxtmodule.op.CXTChangeOrderStateArgument;
import com.px.libcxtmodule.op.CXTChangePeopleAmountArgument;
import com.px.libcxtmodule.op.CXTChangeTasteArgument;
import com.px.libcxtmodule.op.CXTChangeWeighFoodAmountArgument;
import com.px.libcxtmodule.op.CXTGainGuQingArgument;
import com.px.libcxtmodule.op.CXTMergeTableArgument;
import com.px.libcxtmodule.op.CXTOrderFoodArgument;
import com.px.libcxtmodule.op.CXTOrderMemoArgument;
import com.px.libcxtmodule.op.CXTSwitchFoodArgument;
import com.px.libcxtmodule.op.CXTSwitchTabelArgument;
import com.px.libcxtmodule.op.DownLoad.CXTDownLoadArgument;
import com.px.libcxtmodule.op.DownLoad.SendCommand;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runnable so that an instance set up through one setter can be handed to a thread, which then
 * performs that single operation.
 */
public class CXTArgumentProcessorImpl implements Runnable, CXTArgumentProcessor {

    private final String TAG = "CXTArgumentProcessorImpl";
    
    /**
     * Chooses the operation run() performs; each setter overwrites it, so only the last setter
     * called before run() counts. Its initial value 0 equals COM_ORDER_FOOD, so run() with no
     * setter calls orderFood(null), which writes just the "新点" header line and still notifies.
     */
    private int argState = 0;
    /**
     * These codes are only compared inside run(); each setter stores one of them in argState.
     */
    private final int COM_ORDER_FOOD = 0;//点菜
    private final int COM_CHANGE_FOOD_STATE = 1;//改起菜方式
    private final int COM_CHANGE_FOOD_AMOUNT = 2;//改量
    private final int COM_CHANGE_FOOD_AMOUNT2 = 3;//计量
    private final int COM_SWITCH_FOOD = 5;//单品转台
    private final int COM_OPEN_ORDER = 6;//结单
    private final int COM_CHANGE_ALL_TABLE_FOOD_STATE = 7;//整单改起菜方式
    private final int COM_CHANGE_MEMO = 8;//整单备注
    private final int COM_CHANGE_PEOPLE_NUM = 9;//改人数
    private final int COM_MERGE_ORDER = 10;//并单
    private final int COM_CANCEL_MERGE_ORDER = 11;//取消并单
    private final int COM_CHANGE_TABLE = 12;//整单转台
    private final int COM_GAIN_GUQING = 13;//估清查询
    private final int COM_DOWN_LOAD = 14;//下载数据
    /**
     * Each array holds the reference passed to its setter and keeps it after another setter
     * switches argState; run() reads only the array that matches the current code.
     */
    private CXTOrderFoodArgument[] orderFoodArgument;
    private CXTChangeFoodStateArgument[] changeFoodStateArgument;
    private CXTChangeFoodAmountArgument[] changeFoodAmountArgument;
    private CXTChangeWeighFoodAmountArgument[] changeWeighFoodAmountArgument;
    private CXTChangeTasteArgument[] changeTasteArgument;
    private CXTSwitchFoodArgument[] switchFoodArgument;
    private CXTChangeBillOrderArgument[] billOrderArgument;
    private CXTChangeOrderStateArgument[] changeOrderStateArgument;
    private CXTOrderMemoArgument[] orderMemoArgument;
    private CXTChangePeopleAmountArgument[] changePeopleAmountArgument;
    private CXTMergeTableArgument[] mergeTableArgument;
    private CXTSwitchTabelArgument[] switchTabelArgument;
    private CXTGainGuQingArgument[] gainGuQingArgument;
    private CXTDownLoadArgument downLoadArgument;
    /**
     * Supplies the text directory, the enable flag and the executed flag used by makeUpWriteData.
     */
    CxtModuleImpl cxtModuleImpl;
    /**
     * Read once in the constructor; every file this class writes goes under this directory.
     */
    String txtPath;
    private Hashtable<String, String> setMsgHashTable;

    public CXTArgumentProcessorImpl(CxtModuleImpl cxtModuleImpl) {
        this.cxtModuleImpl = cxtModuleImpl;
        // The module must be fully set up before this constructor runs, because the directory is
        // copied from it here.
        this.txtPath = cxtModuleImpl.getTxtDir();
        this.setMsgHashTable = new Hashtable<String, String>();

    }

    /**
     * Returns true when the directory already exists or mkdirs creates it, and false for a null or
     * empty path or when creation fails. If a plain file already sits at that path, mkdirs is
     * attempted and fails.
     */
    public static boolean makeDirs(String filePath) {
        boolean status = false;
        if (filePath != null && !filePath.isEmpty()) {
            File folder = new File(filePath);
            if (folder.exists() && folder.isDirectory()) {
                status = true;
            } else {
                status = folder.mkdirs();
            }
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public void run() {
        // Dispatches on the code stored by the last setter and passes the matching stored array,
        // which may still be null if its setter was never called.
        switch (this.argState) {
            case COM_ORDER_FOOD:
                this.orderFood(this.orderFoodArgument);
                break;
            case COM_CHANGE_FOOD_STATE:
                this.changeFoodState(this.changeFoodStateArgument);
                break;
            case COM_CHANGE_FOOD_AMOUNT:
                this.changeFoodAmount(this.changeFoodAmountArgument);
                break;
            case COM_CHANGE_FOOD_AMOUNT2:
                this.changeFoodAmount2(this.changeWeighFoodAmountArgument);
                break;
            case COM_SWITCH_FOOD:
                this.switchFood(this.switchFoodArgument);
                break;
            case COM_OPEN_ORDER:
                this.billOrderState(this.billOrderArgument);
                break;
            case COM_CHANGE_ALL_TABLE_FOOD_STATE:
                this.changeOrderState(this.changeOrderStateArgument);
                break;
            case COM_CHANGE_MEMO:
                this.changeOrderMemo(this.orderMemoArgument);
                break;
            case COM_CHANGE_PEOPLE_NUM:
                this.changePeopleAmount(this.changePeopleAmountArgument);
                break;
            case COM_MERGE_ORDER:
                this.mergeTable(this.mergeTableArgument);
                break;
            case COM_CHANGE_TABLE:
                this.switchTabe(this.switchTabelArgument);
                break;
            case COM_GAIN_GUQING:
                this.gainGuQing(this.gainGuQingArgument);
                break;
            case COM_DOWN_LOAD:
                this.downLoadData(this.downLoadArgument);
                break;
            // Any code without a case here makes run() return without writing or notifying.
            default:
                break;
        }
    }

    /**
     * 点菜
     */
    public void setOrderFoodArgument(CXTOrderFoodArgument[] arg) {
        // Records the operation code and its data for a later run(); nothing is written until
        // run() is called.
        this.argState = this.COM_ORDER_FOOD;
        this.orderFoodArgument = arg;
    }

    /**
     * Like every setter below, it changes only which stored array run() will use and never clears
     * the others.
     */
    public void setChangeFoodStateArgument(CXTChangeFoodStateArgument[] changeFoodStateArgument) {
        this.argState = this.COM_CHANGE_FOOD_STATE;
        this.changeFoodStateArgument = changeFoodStateArgument;
    }

    public void setChangeFoodAmountArgument(CXTChangeFoodAmountArgument[] changeFoodAmountArgument) {
        this.argState = this.COM_CHANGE_FOOD_AMOUNT;
        this.changeFoodAmountArgument = changeFoodAmountArgument;
    }

    public void setChangeWeighFoodAmountArgument(CXTChangeWeighFoodAmountArgument[] changeWeighFoodAmountArgument) {
        this.argState = this.COM_CHANGE_FOOD_AMOUNT2;
        this.changeWeighFoodAmountArgument = changeWeighFoodAmountArgument;
    }

    public void setSwitchFood(CXTSwitchFoodArgument[] switchFoodArgument) {
        this.argState = this.COM_SWITCH_FOOD;
        this.switchFoodArgument = switchFoodArgument;
    }

    public void setBillOrderState(CXTChangeBillOrderArgument[] billOrderArgument) {
        this.argState = this.COM_OPEN_ORDER;
        this.billOrderArgument = billOrderArgument;
    }

    public void setChangeOrderState(CXTChangeOrderStateArgument[] changeOrderStateArgument) {
        this.argState = this.COM_CHANGE_ALL_TABLE_FOOD_STATE;
        this.changeOrderStateArgument = changeOrderStateArgument;
    }

    public void setChangeOrderMemo(CXTOrderMemoArgument[] orderMemoArgument) {
        this.argState = this.COM_CHANGE_MEMO;
        this.orderMemoArgument = orderMemoArgument;
    }

    public void setChangePeopleAmount(CXTChangePeopleAmountArgument[] changePeopleAmountArgument) {
        this.argState = this.COM_CHANGE_PEOPLE_NUM;
        this.changePeopleAmountArgument = changePeopleAmountArgument;
    }

    public void setMergeTable(CXTMergeTableArgument[] mergeTableArgument) {
        this.argState = this.COM_MERGE_ORDER;
        this.mergeTableArgument = mergeTableArgument;
    }

    public void setSwitchTabe(CXTSwitchTabelArgument[] switchTabelArgument) {
        this.argState = this.COM_CHANGE_TABLE;
        this.switchTabelArgument = switchTabelArgument;
    }

    public void setGainGuQing(CXTGainGuQingArgument[] gainGuQingArgument) {
        this.argState = this.COM_GAIN_GUQING;
        this.gainGuQingArgument = gainGuQingArgument;
    }

    public void setDownLoadData(CXTDownLoadArgument downLoadArgument) {
        this.argState = this.COM_DOWN_LOAD;
        this.downLoadArgument = downLoadArgument;
    }

    @Override
    public void orderFood(CXTOrderFoodArgument[] orderFoodArgument) {
        // Writes to 发送.txt with the header "新点" and notifies the receiver, because send is true.
        this.makeUpWriteData(this.txtPath, "发送.txt", "新点", orderFoodArgument, true);
    }

    @Override
    public void changeFoodState(CXTChangeFoodStateArgument[] changeFoodStateArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "改起菜方式", changeFoodStateArgument, true);
    }

    @Override
    public void changeFoodAmount(CXTChangeFoodAmountArgument[] changeFoodAmountArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "改量", changeFoodAmountArgument, true);
    }

    @Override
    public void changeFoodAmount2(CXTChangeWeighFoodAmountArgument[] changeWeighFoodAmountArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "计量", changeWeighFoodAmountArgument, true);
    }

    /**
     * 单品转台
     */
    @Override
    public void switchFood(CXTSwitchFoodArgument[] switchFoodArgument) {
        // The header written here is "单品移台".
        this.makeUpWriteData(this.txtPath, "发送.txt", "单品移台", switchFoodArgument, true);
    }

    /**
     * 结单
     */
    @Override
    public void billOrderState(CXTChangeBillOrderArgument[] billOrderArgument) {
        // The header written here is "开结单", and run() reaches this method through COM_OPEN_ORDER.
        this.makeUpWriteData(this.txtPath, "发送.txt", "开结单", billOrderArgument, true);
    }

    /**
     * 整单改起菜方式
     */
    @Override
    public void changeOrderState(CXTChangeOrderStateArgument[] changeOrderStateArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "整单改起菜方式", changeOrderStateArgument, true);
    }

    /**
     * 整单备注
     */
    @Override
    public void changeOrderMemo(CXTOrderMemoArgument[] orderMemoArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "整单备注", orderMemoArgument, true);
    }

    /**
     * 改人数
     */
    @Override
    public void changePeopleAmount(CXTChangePeopleAmountArgument[] changePeopleAmountArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "改人数", changePeopleAmountArgument, true);
    }

    /**
     * 并单
     */
    @Override
    public void mergeTable(CXTMergeTableArgument[] mergeTableArgument) {
        this.makeUpWriteData(this.txtPath, "发送.txt", "并单", mergeTableArgument, true);
    }

    /**
     * 转台
     */
    @Override
    public void switchTabe(CXTSwitchTabelArgument[] switchTabelArgument) {
        // The header written here is "移台"; run() reaches this method through COM_CHANGE_TABLE.
        this.makeUpWriteData(this.txtPath, "发送.txt", "移台", switchTabelArgument, true);
    }

    /**
     * 估清查询
     */
    @Override
    public void gainGuQing(CXTGainGuQingArgument[] gainGuQingArgument) {
        // Every operation method above follows the same pattern: a fixed header, 发送.txt, and send
        // set to true.
        this.makeUpWriteData(this.txtPath, "发送.txt", "估清查询", gainGuQingArgument, true);
    }

    /**
     * 下载
     */
    @Override
    public void downLoadData(CXTDownLoadArgument downLoadArgument) {
        //菜品一级类
        this.makeUpWriteData(this.txtPath, "菜品一级类.txt", "", downLoadArgument.getFirstFoodArea(), false);
        //菜品二级类
        this.makeUpWriteData(this.txtPath, "菜品二级类.txt", "", downLoadArgument.getSecondFoodArea(), false);
        //菜品
        this.makeUpWriteData(this.txtPath, "菜品.txt", "", downLoadArgument.getFoodData(), false);
        //档口
        this.makeUpWriteData(this.txtPath, "档口.txt", "", downLoadArgument.getStallsData(), false);
        //房台分区
        this.makeUpWriteData(this.txtPath, "房台分区.txt", "", downLoadArgument.getTableArea(), false);
        //员工
        this.makeUpWriteData(this.txtPath, "员工.txt", "", downLoadArgument.getWaiter(), false);

        // A single command object with the text "保存完毕" is written to 发送.txt under "下载数据". This
        // final write is the one that notifies, and it comes only after all six data files.
        SendCommand sc[] = new SendCommand[1];
        SendCommand s = new SendCommand();
        s.setCommond("保存完毕");
        sc[0] = s;
        Log.d(TAG, "保存完毕");
        this.makeUpWriteData(this.txtPath, "发送.txt", "下载数据", sc, true);
    }

    /**
     * 构造字符串并写入文件
     */
    public synchronized void makeUpWriteData(String path, String textName, String ArgName, CXTArgument[] argument, boolean send) {
        // With the module disabled, the call returns before any directory, file or message is
        // touched. Each of the seven writes in downLoadData returns here separately.
        if (!cxtModuleImpl.getCxtSet().isEnable()) {
            return;
        }

        // The boolean result is ignored, so the write below is attempted even when the directory
        // could not be created.
        makeDirs(path);

        File writeFile = new File(path, textName);
        StringBuilder stringData = new StringBuilder();
        // A null or empty ArgName adds no header line, which is how downLoadData writes its data
        // files without one; "".equals(null) is false, and the null check then excludes null.
        if (!"".equals(ArgName) && ArgName != null) {
            stringData.append(ArgName).append(System.getProperty("line.separator"));
        }
        if (argument != null && argument.length > 0) {
            for (int i = 0; i < argument.length; i++) {
                try {
                    // Each argument builds its own line. Empty results are skipped, so header "改量"
                    // with two arguments giving "A" and "" yields "改量", a line separator, "A" and
                    // a line separator.
                    String makeUpData = argument[i].makeUpData();
                    if (StringTool.isNotEmpty(makeUpData)) {
                        stringData.append(makeUpData);
                        stringData.append(System.getProperty("line.separator"));
                    }

                } catch (UnsupportedEncodingException ex) {
                    Logger.getLogger(CXTArgumentProcessorImpl.class.getName()).log(Level.SEVERE, null, ex);
                    // An encoding failure in any one argument aborts the whole call, so nothing is
                    // written and no message is posted, even for arguments that had already
                    // succeeded.
                    return;
                }
            }
            Log.d(TAG, "write 发送.txt Message { %s }", stringData.toString());
        }
        try {
            // With no header and no non-empty lines the file is not written, but a send request
            // still posts the message below.
            if (StringTool.isNotEmpty(stringData.toString())) {
                // getBytes() with no charset uses the platform default encoding, so the file bytes
                // depend on the JVM's default charset.
                byte[] sdata = stringData.toString().getBytes();
                FileTool.writeFile(writeFile, sdata, 0, sdata.length);
            }
            if (send) {
                // The module's executed flag is cleared before the window message is posted to the
                // receiver handle held statically by CxtModuleImpl.
                cxtModuleImpl.setExecuted(false);
                Hwnd.postMessage(CxtModuleImpl.cxtRecieveHwnd, 1280, 0, 80001);
            }
        } catch (IOException ex) {
            Logger.getLogger(CXTArgumentProcessorImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
