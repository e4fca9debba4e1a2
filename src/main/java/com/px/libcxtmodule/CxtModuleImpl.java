/*
 * Connects the ordering modules to an external CXT.exe process through window-message handles,
 * passing order, food and table changes to it and reacting to the messages it sends back. On init
 * a server handler is registered. After all modules are added, the settings are read from the
 * settings DB, the paths are derived, and, if the feature is enabled, two threads start: a CXTTask
 * worker that the per-operation helpers queue work onto, and this object's run, which launches the
 * exe with a fresh handle and pumps messages into onRecieveMessage. Each operation method first
 * passes the sendMsg gate. destory ends the message loop, posts the quit message to both handles
 * and stops the worker. reCon repeats that start sequence without leaving the program.
 */
package com.px.libcxtmodule;

import com.chen.db.DB;
import com.chen.hwnd.Hwnd;
import com.chen.hwnd.MessageListener;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.cxt.CxtSet;
import com.px.cxt.handler.CxtHandler;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTChangeBillOrderArgument;
import com.px.libcxtmodule.op.CXTChangeFoodAmountArgument;
import com.px.libcxtmodule.op.CXTChangePeopleAmountArgument;
import com.px.libcxtmodule.op.CXTChangeWeighFoodAmountArgument;
import com.px.libcxtmodule.op.CXTOrderFoodArgument;
import com.px.module.CxtModule;
import com.px.module.EventModule;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.session.FakeSession;
import com.px.user.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays three roles: the CxtModule facade other modules call, the MessageListener fed by the Hwnd
 * message loop, and the Runnable body of the thread that launches the exe.
 */
public class CxtModuleImpl implements CxtModule, MessageListener, Runnable {

    /**
     * Absolute path of the 接收.txt file under the exe's txt folder, set by initPath and handed to
     * each new CXTReader.
     */
    private String acceptTxtDir;
    /**
     * Absolute path of the txt folder beside the exe, set by initPath and only read back through
     * getTxtDir here.
     */
    private String txtDir;
    /**
     * Worker queue that the helper objects add tasks to; replaced on every start, set to null by
     * destory, so methods that queue directly check it for null first.
     */
    private CXTTask cxtTask;
    private PxModuleManager context;
    private final String TAG = "CxtModuleImpl";
    /**
     * Peer handle taken from wParam of the 80000 message; close posts the quit message to it as
     * well as to the module's own handle.
     */
    public static int cxtRecieveHwnd;
    /**
     * Parses the accept file when an 80002 message arrives; created by startRun and reCon, or
     * lazily on the first 80002 message.
     */
    private CXTReader readCXT;
    /**
     * 厨信通状态，收到80000消息后置为80000
     */
    private int cxtStart = 0;
    /**
     * Set to true by the 80001 message and never reset here; the setter is synchronized but the
     * getter is not.
     */
    private boolean executed = false;

    /**
     * Default relative location, used only until initPath replaces cxtDirStr and cxtPath with the
     * configured exe folder.
     */
    private String cxtDirStr = "CxtDirectory";
    private String cxtPath = cxtDirStr + File.separatorChar + "CXT.exe";
    /**
     * Replaced by loadSet when the stored settings decode, and by setCxtSet; it stays a fresh
     * default object otherwise.
     */
    private CxtSet cxtSet = new CxtSet();
    private EventModule eventModule;
    /**
     * Whether the threads were launched; destory acts only while it is true, so a second destory
     * does nothing.
     */
    private boolean start = false;

    @Override
    public int init(ModuleManager mm) {
        // The manager must be a PxModuleManager or this cast throws ClassCastException.
        context = (PxModuleManager)mm;
        context.getServerModule().addHandler(new CxtHandler(context));
        eventModule = context.getEventModule();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // Both lifecycle names lead to the same teardown.
        destory();
    }

    public void close() {
        // endLoop comes first so the run thread's startMessageLoop can return and its finally
        // block can remove the listener.
        Hwnd task = Hwnd.getInstance();
        task.endLoop(this);
        // 退出cxt的消息参数
        int msgId = 16;
        Log.d(TAG, "post quit cxt");
        // The same message, with wParam 0 and lParam 16, goes first to this module's own handle
        // and then to the peer handle learned from the 80000 message.
        Hwnd.postMessage(hwnd, 1280, 0, msgId);
        Log.d(TAG, "post quit cxt");
        Hwnd.postMessage(cxtRecieveHwnd, 1280, 0, msgId);
    }

    @Override
    public void destory() {
        try {
            Log.i(TAG, "destory start=%s,cxtTask is notNull= %s", isStart(), cxtTask != null);
            // Teardown runs only after a start, which makes repeated destory calls harmless.
            if(isStart()) {
                close();
                Log.i(TAG, "destory cxtTask requestStop");
                setStart(false);
                Log.i(TAG, "destory setStart false");
                // The exe thread is not interrupted; the reference is only dropped, and that
                // thread finishes when its message loop returns.
                if(cxtExeThread != null) {
                    cxtExeThread = null ;
                }
                if(cxtTask != null) {
                    cxtTask.requestStop();
                    cxtTask = null ;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e);
            Log.d(TAG, "destroy Exception");
        }
    }

    /**
     * 不退出程序的情况下，重连cxt.exe
     */
    @Override
    public void reCon(){
        // A running link is torn down first, so the branch below restarts it.
        destory();
        // After destory the flag is normally false, so this branch is taken only when destory
        // threw before clearing it, and then nothing is restarted.
        if (isStart()) {
            Log.i(TAG, "reCon start=%s return", isStart());
        } else {
            Log.i(TAG, "reCon start=%s  cxtTask thread reStart", isStart());
            // Paths are recomputed from the current in-memory cxtSet (loadSet is not called), so
            // an exe folder changed through setCxtSet takes effect on reconnect.
            initPath();
            // Unlike startRun, the flag is set before the threads start.
            setStart(true);
            Log.i(TAG, "reCon setStart true");

            cxtTask = null;
            readCXT = null;

            // Fresh worker and reader objects so no queued state from the previous link is reused.
            cxtTask = new CXTTask(this);
            readCXT = new CXTReader(acceptTxtDir, context, this);

            if(cxtTaskThread != null) {
                cxtTaskThread = null ;
            }
            if(cxtExeThread != null) {
                cxtExeThread = null ;
            }
            // The old thread references were only nulled above, so any still-running old thread is
            // not joined.
            cxtTaskThread = new Thread(cxtTask);
            cxtTaskThread.setName("---------cxtTask thread reStart--------");
            cxtTaskThread.start();

            cxtExeThread = new Thread(this);
            cxtExeThread.setName("---------cxtExeTask thread reStart--------");
            cxtExeThread.start();

            try {
                Log.i(TAG, "reCon Cxt Thread Sleep 2000");
                // The caller is blocked for two seconds after launch; an interrupt is only logged
                // and the interrupt flag is not restored.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "reCon Cxt Thread Sleep Exception");
            }
        }
    }

    /**
     * Kept only so destory and reCon can drop them; neither thread is joined anywhere here.
     */
    Thread cxtTaskThread;
    Thread cxtExeThread;

    @Override
    public String getType() {
        return "Cxt";
    }

    @Override
    public String getName() {
        return "厨信通";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
    }

    /**
     * 在所有Module添加完成之后调用
     */
    @Override
    public void onAllModuleAdded() {
        // loadSet must run before initPath, because initPath reads the exe folder from cxtSet.
        loadSet();
        initPath();
        boolean enable = cxtSet.isEnable();
        Log.i(TAG, "onAllModuleAdded cxt enable=%s", enable);
        if (enable) {
            startRun();
        } else {
            // When disabled, no threads start; a worker exists here only if one was created before
            // this call.
            if (cxtTask != null)
                cxtTask.requestStop();
        }
    }

    /**
     * 开启两个线程：1.cxtTask任务线程。2.cxtExeThread，启动cxt.exe并开启消息循环，接收cxt.exe发过来的消息
     */
    public void startRun() {
        Log.i(TAG, "startRun start=%s", isStart());
        // No isStart check, so a second call launches a second pair of threads.
        cxtTask = new CXTTask(this);
        readCXT = new CXTReader(acceptTxtDir, context, this);

        cxtTaskThread = new Thread(cxtTask);
        cxtTaskThread.setName("-----------cxtTask thread---------");
        cxtTaskThread.start();

        cxtExeThread = new Thread(this);
        cxtExeThread.setName("---------cxtExeTask thread--------");
        //这个线程用来启动Cxt.exe
        cxtExeThread.start();
        try {
            // The start flag is set after both threads are started, then the caller sleeps two
            // seconds and an interrupt is only logged.
            setStart(true);
            Log.d(TAG, "Cureent Thread = %s Sleep 2000. start=%s", Thread.currentThread().getName(), isStart());
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Log.e(TAG, "startRun cxt Thread Sleep Exception");
        }
    }

    /**
     * Handle created in run by newHwndle and passed to the exe on its command line; 0 means
     * creation failed and run stops.
     */
    static int hwnd;

    /**
     * 获取jni传递的消息
     */
    @Override
    public void onRecieveMessage(int hwnd, int msg, int wParam, int lParam) {
        // Dispatch is on lParam alone; the hwnd parameter shadows the static field and is only
        // logged.
        Log.d(TAG, "onRecieveMessage hwnd :%d,message :%d,wParam :%d,lParam :%d,cxtStart:%d", hwnd, msg, wParam, lParam, getCxtStart());
        switch (lParam) {
            case 80000:
                // wParam of this message carries the peer handle, which close later needs;
                // cxtStart stays 80000 from then on, as nothing here resets it.
                cxtRecieveHwnd = wParam;
                setCxtStart(80000);
                Log.d(TAG, "set CxtStart value:%s, hwnd :%d,message :%d,wParam "
                        + "对方句柄:%d,lParam :%d,cxtStart:%d", 80000, hwnd, msg, wParam, lParam, getCxtStart());
                break;
            case 80001:
                this.setExecuted(true);
                break;
            case 80002:
                // A reader is built on demand if this message arrives before startRun or reCon
                // created one.
                if (readCXT == null) {
                    readCXT = new CXTReader(acceptTxtDir, context, this);

                    if (readCXT == null) {
                        Log.d(TAG, "CXTReader is null");
                        return;
                    }
                }
                // The file is read only while the sendMsg gate is open, so in snack mode or when
                // disabled the message is ignored.
                if (sendMsg()){
                    readCXT.ReadCXT();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        // Uses the path set by initPath; if the exe is absent the thread ends before any handle or
        // listener exists.
        File cxtFile = new File(getCxtPath());
        if (!cxtFile.exists()) {
            Log.d(TAG, "run Cxt.exe = %s 文件不存在。", getCxtPath());
            return;
        }
        Hwnd task = Hwnd.getInstance();
        hwnd = task.newHwndle();
        Log.d(TAG, "Cxt.exe Path = %s,run Cxt Pos hwnd = %d", getCxtPath(), hwnd);
        if (hwnd == 0) {
            Log.e(TAG, "Cxt Pos hwnd is zero");
            return;
        }
        // The listener is registered before the exe is launched, so messages it sends right after
        // start reach onRecieveMessage.
        Hwnd.addListener(this);
        try {
            // killExe is called on the same path before launching.
            Hwnd.killExe(getCxtPath());
            // With start, the first quoted argument is the window title, so the empty "" keeps the
            // quoted exe path from being taken as the title; for example C:\cxt\CXT.exe with
            // handle 1234 gives cmd.exe /c start "" "C:\cxt\CXT.exe" 1234.
            String cmd = "cmd.exe /c start \"\" \"" + getCxtPath() + "\" " + hwnd;
            Log.d(TAG, "cmd=%s", cmd);
            try {
                //调用cxt.exe的程序，hwnd的值作为参数传递
                Runtime.getRuntime().exec(cmd);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            //开始消息循环
            task.startMessageLoop(this);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            Hwnd.removeListener(this);
        }
    }

    /**
     * 下载数据
     */
    @Override
    public void downLoadData(String[] splitStr) {
        // sendMsg is true only when not in snack mode and the settings are enabled; otherwise the
        // call silently does nothing, and every gated method below follows this rule.
        if (sendMsg()) {
            Log.d(TAG, "下载数据");
            String food = "";
            String tableArea = "";
            String waiter = "";
            // At least five elements are needed; element 0 is skipped, and with a shorter or null
            // array the helper receives empty strings.
            if (splitStr != null && splitStr.length > 4) {
                food = splitStr[1];
                tableArea = splitStr[2];
                tableArea = splitStr[3];
                waiter = splitStr[4];
            }
            try {
                // The helper gets the worker queue and this module and does the download itself;
                // any failure is logged, not thrown.
                CxtDownLoadData cxtDownLoadData = new CxtDownLoadData(food, tableArea, cxtTask, this, context, waiter);
                cxtDownLoadData.downLoadData();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "下载数据失败!");
            }
        }
    }

    /**
     * 整单改量
     *
     * @param sorder 原单
     * @param count  数量
     */
    @Override
    public void changeFoodAmount(ServerOrder sorder, int count) {
        if (sendMsg()) {
            // The null check sits inside the gate, so a null order is only noticed when the gate
            // is open.
            if (sorder == null) {
                Log.d(TAG, "改量 all food, ServerOrder isEmpty");
                return;
            }
            Log.d(TAG, "改量 all food, serialId=%s, count=%s,", sorder.getSerialId(), count);
            try {
                CxtOpFood cxtOpFood = new CxtOpFood(context, sorder, count, cxtTask, this);
                cxtOpFood.opAllFood();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "改量 all food失败   异常");
            }
        }
    }

    /**
     * 改起菜方式
     *
     * @param order         桌台
     * @param callFoodState 起菜状态
     * @param type          呼叫方式
     */
    @Override
    public void changeFoodState(ServerOrder order, int callFoodState, String urgeId, int type) {
        if (sendMsg()) {
            if (order == null) {
                Log.d(TAG, "改起菜方式 ServerOrder null");
                return;
            }
            try {
                Log.d(TAG, "改起菜方式 callFoodState = %s ,urgeId = %s ,type = %s", callFoodState, urgeId, type);
                // Note that type comes first in the helper's constructor and callFoodState last,
                // the reverse of this method's parameter order.
                CxtUrgeFood cxtUrgeFood = new CxtUrgeFood(type, urgeId, order, cxtTask, this, callFoodState);
                cxtUrgeFood.urgeFood();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "改起菜方式失败 异常");
            }
        }
    }

    /**
     * 改起菜方式
     *
     * @param order         原单
     * @param detailIds     流水号
     * @param callFoodState 起菜状态
     */
    @Override
    public void changeFoodState(ServerOrder order, String[] detailIds, int callFoodState) {
        if (sendMsg()) {
            if (order == null) {
                Log.d(TAG, "改起菜方式 ServerOrder is null");
                return;
            }
            try {
                // detailIds is passed as given without a null or empty check here.
                CxtChangeFoodState cxtChangeFoodState = new CxtChangeFoodState(order, detailIds, callFoodState, cxtTask, this);
                cxtChangeFoodState.changeFoodState();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "改起菜方式失败  异常");
            }
        }
    }

    /**
     * 划菜
     *
     * @param num       数量
     * @param detailID  流水号
     * @param type      是否划菜
     * @param tableName 桌台名称
     */
    public void finishFood(String detailID,String tableName,boolean type, float num) {
        if (sendMsg()) {
           try {
               Log.d(TAG, "划菜 流水号=%s,桌台名称=%s,划菜=%s,上菜数量(划菜)=%s", detailID, tableName, type, num);
               // Operations arriving from the exe run as the user numbered 998; if that user is
               // not found, an unsaved User with that number and the cloud account's user name
               // stands in.
               User sysUser = context.getUserModule().findByNumberId("998");
               if (sysUser == null) {
                   sysUser = new User();
                   sysUser.setNumberId("998");
                   sysUser.setDisplayName(context.getSetModule().getCloudAccount().getUser());
               }
               FakeSession session = new FakeSession(sysUser, "划菜");
               // A return of 0 means success; any other code is turned into text by ErrManager and
               // only logged.
               int ret = context.getOrderServiceModule().finishFood(session, tableName, type, detailID, num);
               if (ret == 0) {
                   Log.d(TAG, "划菜成功！");
               } else {
                   Log.d(TAG, "划菜失败！" + ErrManager.getErrStr(ret) + "！");
               }
           }catch (Exception e){
               Log.e(TAG, e);
               Log.d(TAG, "划菜失败!(异常)");
           }
        }
    }

    /**
     * 快购划菜
     *
     * @param num      数量
     * @param detailID 流水号
     */
    public void finishFood(String detailID, float num) {
        if (sendMsg()) {
            // -1 means no food matched the detail ID, and then nothing is done.
            int finishId = getQuikFinishId(detailID);
            Log.d(TAG, "划菜 detailId:%s,num=%s,finishId=%s", detailID, num, finishId);
            if (finishId != -1) {
                try {
                    User sysUser = context.getUserModule().findByNumberId("998");
                    if (sysUser == null) {
                        sysUser = new User();
                        sysUser.setNumberId("998");
                        sysUser.setDisplayName(context.getSetModule().getCloudAccount().getUser());
                    }
                    FakeSession session = new FakeSession(sysUser, "划菜");
                    // The finish ID, not the detail ID, identifies the line here, which is why the
                    // lookup above is needed.
                    int ret = context.getOrderServiceModule().quickFinishFood(session, finishId,
                            num, 0, "", "", new StringBuilder());
                    if (ret == 0) {
                        Log.d(TAG, "划菜成功！");
                    } else {
                        Log.d(TAG, "划菜失败！" + ErrManager.getErrStr(ret) + "！");
                    }
                }catch (Exception e){
                    Log.e(TAG, e);
                    Log.d(TAG, "划菜失败!(异常)");
                }
            }
        }
    }

    /**
     * 快购划菜
     *
     * @param detailID 流水号
     *
     * @return quickFinishId 快购完成ID
     * */
    private int getQuikFinishId(String detailID){
        // Searches every order currently listed by the order module; a null list gives -1.
        ServerOrder[] serverOrders = context.getOrderModule().listOrder();
        if (serverOrders == null) {
            Log.d(TAG, "QuikFinishId  serverOrders is null.");
            return -1;
        }
        try {
            for (ServerOrder serverOrder : serverOrders) {
                SingleOrder[] orders;
                // getAllFoods is searched here, whereas getTableNameByDetailID searches getFoods.
                orders = serverOrder.getAllFoods();
                if (orders == null) {
                    continue;
                }
                for (SingleOrder order : orders) {
                    String detailId = order.getDetailId();
                    if (StringTool.isEmpty(detailId)) {
                        continue;
                    }
                    // A match is by suffix: for example an incoming "T01-5678" matches detailId
                    // "5678"; the first match in list order wins, and a null detailID throws
                    // inside the try and yields -1.
                    if (detailID.endsWith(detailId)) {
                        return order.getQuickFinishId();
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, e);
            Log.d(TAG, "QuikFinishId Exception");
        }
        return -1;
    }

    /**
     * 通过流水号获取桌台名字
     */
    public String getTableNameByDetailID(String detailID) {
        // Empty input, no orders, no match, an order without table info, or an exception all yield
        // an empty string; this lookup is not behind the sendMsg gate.
        if (StringTool.isEmpty(detailID)) {
            Log.d(TAG, "getTableNameByDetailID detailId isEmpty");
            return "";
        }

        ServerOrder[] serverOrders = context.getOrderModule().listOrder();
        if(serverOrders == null) {
            Log.d(TAG, "getTableNameByDetailID  serverOrders[] is null.");
            return "";
        }
        try {
            for (ServerOrder serverOrder : serverOrders) {
                SingleOrder[] orders;
                orders = serverOrder.getFoods();
                if (orders == null) {
                    continue;
                }
                for (SingleOrder order : orders) {
                    String detailId = order.getDetailId();
                    if (StringTool.isEmpty(detailId)) {
                        continue;
                    }
                    // Same suffix rule and first-match order as getQuikFinishId.
                    if (detailID.endsWith(detailId)) {
                        TableInfo tableInfo = serverOrder.getTableInfo();
                        if(tableInfo != null) {
                            return tableInfo.getName();
                        }
                        return "";
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, e);
            Log.d(TAG, "getTableNameByDetailID 失败  异常");
        }
        return "";
    }

    /**
     * 菜品改量
     * @param tableName 桌台名称
     * @param detailId 流水号
     * @param num 数量
     * @param byDetailId true:通过流水号查找，其他：通过菜品ID查找
     * */
    public void modifyFoodNum(String tableName, String detailId, float num, boolean byDetailId) {
        if (sendMsg()) {
            try {
                Log.d(TAG, "菜品改量.流水号=%s,桌台名称=%s,数量=%s,通过流水号(or菜品ID查询)=%s", detailId, tableName, num, byDetailId);
                // Same 998 system-user fallback as finishFood.
                User sysUser = context.getUserModule().findByNumberId("998");
                if (sysUser == null) {
                    sysUser = new User();
                    sysUser.setNumberId("998");
                    sysUser.setDisplayName(context.getSetModule().getCloudAccount().getUser());
                }
                FakeSession session = new FakeSession(sysUser, "称重菜改量");
                // byDetailId is passed through, so the order service decides whether detailId is
                // read as a detail ID or a food ID.
                int ret = context.getOrderServiceModule().modifyFoodNum(session, tableName, detailId, num, byDetailId);
                if (ret == 0) {
                    Log.d(TAG, "称重菜改量成功！");
                } else {
                    Log.d(TAG, "称重菜改量失败！" + ErrManager.getErrStr(ret) + "！");
                }
            }catch (Exception e){
                Log.e(TAG, e);
                Log.d(TAG, "称重菜改量失败!");
            }
        }
    }

    /**
     * 并台
     *
     * @param sorder 原单
     * @param dorder 并台后的单
     */
    @Override
    public void mergeTable(ServerOrder sorder, ServerOrder dorder) {
        if (sendMsg()) {
            // Both orders must be non-null; either being null ends the call after a log line.
            if (sorder == null) {
                Log.d(TAG, "mergeTable sorder null");
                return;
            } else if (dorder == null) {
                Log.d(TAG, "mergeTable dorder null");
                return;
            }
            try {
                CxtMergeTable cxtMergeTable = new CxtMergeTable(sorder, dorder, cxtTask, this);
                cxtMergeTable.mergeTable();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "mergeTable失败 异常");
            }
        }
    }

    /**
     * 换台
     *
     * @param sorder 原单
     * @param dorder 换台后的单
     */
    @Override
    public void switchTabe(ServerOrder sorder, ServerOrder dorder) {
        if (sendMsg()) {
            try {
                if (sorder == null) {
                    Log.d(TAG, "switchTabe sorder null");
                    return;
                } else if (dorder == null) {
                    Log.d(TAG, "switchTabe dorder null");
                    return;
                }
                CxtSwitchTabe cxtSwitchTabe = new CxtSwitchTabe(sorder, dorder, cxtTask, this);
                cxtSwitchTabe.switchTabe();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "switchTabe失败  异常");
            }
        }
    }

    /**
     * 整单备注
     */
    @Override
    public void changeOrderMemo(ServerOrder serverOrder) {
        if (sendMsg()) {
            try {
                if (serverOrder == null) {
                    Log.d(TAG, "整单备注 ServerOrder null)");
                    return;
                }
                CxtOrderMemo cxtOrderMemo = new CxtOrderMemo(serverOrder, cxtTask, this);
                cxtOrderMemo.addOrderMemo();
            } catch (Exception e) {
                Log.e(TAG, e);
                Log.d(TAG, "整单备注失败 异常");
            }
        }
    }

    /**
     * 菜品估清
     *
     * @param num    预估数量
     */
    @Override
    public void gainGuQing(String foodId, String num) {
        if (sendMsg()) {
            try {
                // 使用编号998的用户
                User sysUser = context.getUserModule().findByNumberId("998");
                if (sysUser == null) {
                    sysUser = new User();
                    sysUser.setNumberId("998");
                    sysUser.setDisplayName(context.getSetModule().getCloudAccount().getUser());
                }
                FakeSession session = new FakeSession(sysUser, "估清");
                FoodModule foodModule = context.getFoodModule();
                // The first value is the truncated count, used only for the log; the value sent is
                // num times 100 truncated, so "2.5" logs 2 and passes 250, and a non-numeric num
                // throws NumberFormatException, which is caught and logged.
                int count = (int)Double.parseDouble(num);
                Log.d(TAG, "菜品估清 菜品编号 = %s,剩余数量(s) = %s,剩余数量(d) = %s", foodId, num, count);
                count = (int)(Double.parseDouble(num) * 100);
                Log.d(TAG, "菜品估清 菜品编号 = %s,剩余数量(d*100) = %s", foodId, count);
                // true is passed as the sold-out flag together with the scaled remaining count.
                foodModule.soldOutFood(session, foodId, true, count);
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "菜品估清失败");
            }
        }
    }

    /**
     * 新开点
     */
    @Override
    public void orderFood(ServerOrder serverOrder) {
        if (sendMsg()) {
            try {
                if (serverOrder == null) {
                    Log.d(TAG, "新点 ServerOrder is null)");
                    return;
                }
                // The shared orderDetailIdSet is handed to the helper, the same set
                // CxtSwitchFoodChangeNum receives.
                CxtOrderFood cxtOrderFood = new CxtOrderFood(cxtTask, this, context, orderDetailIdSet);
                CXTOrderFoodArgument[] orderArray = cxtOrderFood.getCXTOrderFoodArgument(serverOrder);
                // A null argument array means there is nothing to queue.
                if (orderArray != null) {
                    cxtOrderFood.addCXTOrderFoodTask(orderArray);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.e(TAG, "新点失败，异常");
            }
        }
    }

    public boolean isExecuted() {
        return executed;
    }

    public synchronized void setExecuted(boolean executed) {
        this.executed = executed;
    }

    /**
     * 改变计重
     */
    @Override
    public void changeWeighAmount(String detailId, float weigh) {
        if (sendMsg()) {
            try {
                if (StringTool.isEmpty(detailId)) {
                    Log.e(TAG, "计量 detailId isEmpty");
                    return;
                }
                Log.d(TAG, "计量 detailId = %s,weigh = %s", detailId, weigh);
                CxtChangeWeigh cxtChangeWeigh = new CxtChangeWeigh(cxtTask, this);
                CXTChangeWeighFoodAmountArgument[] cxtChangeWeighObj = cxtChangeWeigh.getCXTChangeWeighFood(detailId, weigh);
                cxtChangeWeigh.addTask(cxtChangeWeighObj);
            } catch (Exception ex) {
                // Only a fixed message is logged here; the exception itself is not.
                Log.e(TAG, "计量失败 异常");
            }
        }
    }

    /**
     * 0 until the 80000 handshake, 80000 afterwards.
     */
    public int getCxtStart() {
        return cxtStart;
    }

    public synchronized void setCxtStart(int cxtStart) {
        this.cxtStart = cxtStart;
    }

    public String getAcceptTxtDir() {
        return acceptTxtDir;
    }

    public void setAcceptTxtDir(String acceptTxtDir) {
        this.acceptTxtDir = acceptTxtDir;
    }

    public String getTxtDir() {
        return txtDir;
    }

    public void setTxtDir(String txtDir) {
        this.txtDir = txtDir;
    }

    /**
     * 改单份
     */
    @Override
    public void changeFoodAmount(ServerOrder serverOrder, boolean isDetail, String detailId, float count) {
        if (sendMsg()) {
            try {
                if (StringTool.isEmpty(detailId)){
                    Log.d(TAG, "改量 detailId isEmpty");
                    return;
                }
                if (serverOrder == null) {
                    Log.d(TAG, "改量 serverOrder isEmpty");
                    return;
                }
                Log.d(TAG, "改量 byDetail= %s, serverOrder serialId=%s detailId = %s,(float)count = %s", isDetail, serverOrder.getSerialId(), detailId, count);
                // Both branches build the helper with the count truncated to int but pass the
                // float count to the operation, so 1.5 gives 1 to the constructor and 1.5 to
                // opFood; isDetail picks lookup by detail ID or by food ID.
                if (isDetail) {
                    CxtOpFood cxtOpFood = new CxtOpFood(context, serverOrder, (int)count, cxtTask, this);
                    cxtOpFood.opFood(detailId, count);
                } else {
                    CxtOpFood cxtOpFood = new CxtOpFood(context, serverOrder, (int)count, cxtTask, this);
                    cxtOpFood.opFoodByFoodID(detailId, count);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.e(TAG, "改量失败 异常");
            }
        }
    }

    /**
     * 改组合份
     */
    @Override
    public void combChangeFoodAmount(ServerOrder serverOrder, boolean byDetail, boolean comb, boolean thanTotal, String detailId, float count) {
        if (sendMsg()) {
            try {
                if (StringTool.isEmpty(detailId)) {
                    Log.d(TAG, "改量 detailId isEmpty");
                    return;
                }
                if (serverOrder == null) {
                    Log.d(TAG, "改量 serverOrder isEmpty");
                    return;
                }
                Log.d(TAG, "改量 serverOrder byDetail = %s,comb = %s,thanTotal = %s, serialId=%s detailId = %s,(float)count = %s",
                        byDetail, comb, thanTotal, serverOrder.getSerialId(), detailId, count);
                // When byDetail is false, nothing is queued.
                if(byDetail){
                    // Combination lines go through opCombFood with the thanTotal flag; other lines
                    // get a list of change arguments built from the int count and queued in one
                    // addTask call.
                    if(comb){
                        CxtOpFood cxtOpFood = new CxtOpFood(context, serverOrder, (int) count, cxtTask, this);
                        cxtOpFood.opCombFood(detailId, count, thanTotal);
                    }else{
                        CxtOpFood cxtOpFood = new CxtOpFood(context, serverOrder, (int) count, cxtTask, this);
                        List<CXTChangeFoodAmountArgument> list = cxtOpFood.addChangeFoodTask(detailId, (int) count);
                        cxtOpFood.addTask(list);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.e(TAG, "改量失败 异常");
            }
        }
    }

    /**
     * 单品移台
     */
    @Override
    public void switchFood(boolean isByDetailId, String foodId, ServerOrder sorder, ServerOrder dorder) {
        if (sendMsg()) {
            if (sorder == null) {
                Log.d(TAG, "单品移台 ServerOrder sorder isEmpty");
                return;
            } else if (dorder == null) {
                Log.d(TAG, "单品移台  ServerOrder dorder isEmpty");
                return;
            }
            Log.d(TAG, "单品移台  isByDetailId = %s,foodId = %s", isByDetailId, foodId);
            try {
                CxtSwitchFood cxtSwitchFood = new CxtSwitchFood(isByDetailId, foodId, sorder, dorder, cxtTask, this);
                cxtSwitchFood.switchFood();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.d(TAG, "单品移台失败 异常");
            }
        }
    }

    /**
     * 菜品移台改量
     */
    @Override
    public void switchFood(boolean isByDetailId, String foodId, float num, ServerOrder sorder, ServerOrder dorder, SingleOrder[] sos) {
        if (sendMsg()) {
            try {
                if (sorder == null) {
                    Log.d(TAG, "转菜 srcServerOrder isEmpty");
                    return;
                } else if (dorder == null) {
                    Log.d(TAG, "转菜 dorServerOrder isEmpty");
                    return;
                } else if (StringTool.isEmpty(foodId)) {
                    Log.d(TAG, "转菜 foodId isEmpty");
                    return;
                }
                Log.d(TAG, "转菜 isByDetailId=%s,foodId=%s,num=%s", isByDetailId, foodId, num);
                // Unlike plain switchFood, this helper also needs the module context and the
                // shared detail-ID set.
                CxtSwitchFoodChangeNum cxtSwitchFood = new CxtSwitchFoodChangeNum(
                        isByDetailId, foodId, num, sorder, dorder, sos, cxtTask, this, context, orderDetailIdSet);
                cxtSwitchFood.switchFood();
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.e(TAG, "转菜失败  异常.");
            }
        }
    }

    /**
     * 改量
     */
    @Override
    public void changeFoodAmount(String detailid, int count) {
        if (sendMsg()) {
            try {
                if (StringTool.isEmpty(detailid)) {
                    Log.d(TAG, "改量 detailId isEmpty");
                    return;
                }
                Log.d(TAG, "改量 detailId=%s,count=%s", detailid, count);
                // No order is given to the helper; it works only from the detail ID and count.
                CxtOpFood cxtOpFood = new CxtOpFood(context, null, count, cxtTask, this);
                cxtOpFood.addTask(detailid, count);
            } catch (Exception ex) {
                Log.e(TAG, ex);
                Log.e(TAG, "改量 异常.");
            }
        }
    }

    private void loadSet() {
        // Settings are stored base64-encoded under the "cxtSet" key of the settings DB.
        String base64 =context.getSetModule().getSDB().get("cxtSet", null);
        CxtSet cxtSet = CxtSet.READER.readBase64(base64);
        // When decoding gives null, the default cxtSet field is left as it is.
        if(cxtSet!=null) {
            this.cxtSet = cxtSet;
        }else {
            CxtSet cxtSet1 = new CxtSet();
            cxtSet1.setEnable(false);
            cxtSet1.setExePath("");
            cxtSet1.setStateinfo("");
        }
    }

    public void saveSet() {
        DB sdb =context.getSetModule().getSDB();
        // put changes the DB in memory and save persists it; both are needed.
        sdb.put("cxtSet", cxtSet.toBase64());
        sdb.save();
    }

    /**
     * 获取cxtset
     * */
    @Override
    public CxtSet getCxtSet(){
        return cxtSet;
    }

    /**
     * 设置cxtset
     * */
    @Override
    public void setCxtSet(CxtSet cxtSet){
        // A null argument is ignored; a non-null one is stored and saved at once, but its paths
        // apply only after reCon or the next onAllModuleAdded.
        if(cxtSet != null) {
            this.cxtSet = cxtSet;
            saveSet();
        }
    }

    public synchronized void setStart(boolean start) {
        this.start = start;
    }

    private boolean sendMsg(){
        boolean enable = false;
        // Snack mode closes the gate whatever the enable flag says; a null cxtSet also keeps it
        // closed.
        if(!isSnack()){
            if(cxtSet != null){
                enable = cxtSet.isEnable();
            }
        }
        return enable;
    }

    public boolean isSnack(){
        // Read from the settings module on every call, so a mode change applies to the next
        // operation.
        return context.getSetModule().getSet().isSnack();
    }

    public synchronized boolean isStart() {
        return start;
    }

    /**
     * 通知厨信通设置的数据更新事件，参见{@link EventModule}
     *
     * @param action 更新类型
     * @param obj 数据对象
     */
    @Override
    public void sendDataChanged(int action, CxtSet obj) {
        // A null object is dropped; otherwise the event module is told with event type 170 and the
        // given action.
        if (obj == null) {
            return;
        }
        eventModule.dataChanged(170, action, obj);
    }

    public String getCxtPath() {
        return cxtPath;
    }

    public void setCxtPath(String cxtPath) {
        this.cxtPath = cxtPath;
    }

    /**
     * 初始化cxt.exe的路径，accept.txt的路径
     * 作用是将cxtset中的路径赋值给实例变量
     */
    private void initPath() {
        // Every path is derived from the configured exe folder, e.g. D:\cxt gives D:\cxt\CXT.exe,
        // D:\cxt\txt\接收.txt and D:\cxt\txt; getAbsolutePath resolves a relative folder against the
        // working directory.
        cxtDirStr = cxtSet.getExePath();
        String accepT = "txt";
        String accept = "接收.txt";
        File cxtDir = new File(cxtDirStr + File.separatorChar + "CXT.exe");
        File cxtAcceptDir = new File(cxtDirStr + File.separatorChar + accepT + File.separatorChar + accept);
        File cxtTxtDir = new File(cxtDirStr + File.separatorChar + accepT);
        String cxtPath = cxtDir.getAbsolutePath();
        String cxtAcceptTxt = cxtAcceptDir.getAbsolutePath();
        String cxtTxtPath = cxtTxtDir.getAbsolutePath();
        setCxtPath(cxtPath);
        setAcceptTxtDir(cxtAcceptTxt);
        setTxtDir(cxtTxtPath);
        Log.d(TAG, "Cxt initPath cxt.exe Path:%s", cxtPath);
        Log.d(TAG, "Cxt initPath accept.txt Path:%s", cxtAcceptTxt);
        Log.d(TAG, "Cxt initPath txt path Dir:%s", cxtTxtPath);
    }

    //处理人数变动
    @Override
    public void changePeopleAmount(ServerOrder serverOrder, List<ServerOrder> list){
        // Not behind the sendMsg gate; the total counts only orders that are not join-table
        // orders, e.g. 4, 2 (joined) and 3 give 7, while the order's own people count is sent
        // separately; a null list throws to the caller.
        CXTChangePeopleAmountArgument argument = new CXTChangePeopleAmountArgument();
        int peopleAmount = 0;
        for(ServerOrder order : list){
            if(!order.isJoinTable()) {
                peopleAmount += order.getPeople();
            }
        }
        argument.setBillID(serverOrder.getBillId());
        argument.setAllPeoAmount(peopleAmount);
        argument.setPeopleAmount(serverOrder.getPeople());
        CXTArgumentProcessorImpl process = new CXTArgumentProcessorImpl(this);
        process.setChangePeopleAmount(new CXTChangePeopleAmountArgument[]{argument});
        // With no worker running, the argument is built and then dropped.
        if(cxtTask != null){
            cxtTask.AddTask(process);
        }
    }

    //开台  清台
    @Override
    public void opOrder(ServerOrder serverOrder, boolean isOpenOrder, ArrayList<ServerOrder> list){
        // Not behind the sendMsg gate; with orders of 4, 2 (joined) and 3 people, billAmount is 2
        // and the people amount is 7.
        CXTChangeBillOrderArgument argument = new CXTChangeBillOrderArgument();
        int peopleAmount = 0;
        int orderSize = 0;
        for(ServerOrder order : list){
            if(!order.isJoinTable()) {
                peopleAmount += order.getPeople();
                orderSize ++;
            }
        }
        argument.setBillAmount(orderSize);
        argument.setBillID(serverOrder.getBillId());
        // Bill state 0 marks opening and 1 marks clearing.
        argument.setBillState(isOpenOrder ? 0 : 1);
        argument.setPeopleAmount(peopleAmount);
        CXTArgumentProcessorImpl process = new CXTArgumentProcessorImpl(this);
        process.setBillOrderState(new CXTChangeBillOrderArgument[]{argument});
        if(cxtTask != null){
            cxtTask.AddTask(process);
        }
    }

    /**
     * One set for the module's lifetime, shared by the orderFood and switchFood-with-quantity
     * helpers; nothing here clears it.
     */
    private final Set<String> orderDetailIdSet = new HashSet<String>();
}
