/*
 * Shows the list of spare-printer pairings, with an add button above it and paging controls below
 * it. The constructor builds the layout and then registers a CMD_LOAD client task. When that task
 * runs, doTask calls getPrintSet, which fetches the PrintSet from the print client, stores it in
 * printSet and posts run() through invokeLater. run() turns each source/spare id pair into a
 * SparePrintData row and refreshes the page view, which gets its row views from newView. updateSet
 * takes the same refresh path for a set handed in from outside.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintSet;
import com.px.print.PrintSpare;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class SparePrintSetView extends SimpleViewFactory<SparePrintView> implements RightViewGeter, PermissionClientTask, Runnable, ClickListener {
    private static final String TAG = "SparePrintSetView";
    /**
     * isNetOnly returns this value, so the add check counts only printers whose isDrv() is false,
     * and the warning uses the network-printer wording.
     */
    private static final boolean NET_ONLY = true;
    private final PxClientModuleManager context;
    private final ILineLayout view;
    private IPageView<SparePrintView,SparePrintData> sparePrintsView;
    /**
     * Holds the latest set. getPrintSet and updateSet replace it as a whole, and run() reads it.
     */
    private PrintSet printSet = new PrintSet();
    /**
     * The same list instance is passed to setDatas on every refresh, so run() clears it before
     * refilling it.
     */
    private final List<SparePrintData> sparePrints = new ArrayList<>();

    /**
     * CMD_ADD is the add button's id, matched in onClick. CMD_LOAD is the task action passed to
     * addClientTask and matched in doTask.
     */
    private static final int CMD_ADD = 2;
    private static final int CMD_LOAD = 3;

    private final Font labelFont;

    public SparePrintSetView(PxClientModuleManager context) {
        super(context.getUiBuilder(), 300, 100, 20, 20);
        this.context = context;
        UiBuilder ui = context.getUiBuilder();
        this.view = ui.newVerticalLineLayout();
        this.labelFont = ui.newFont(16);
        initView(ui);
        // This runs after initView, so sparePrintsView already exists by the time the posted run()
        // fills it.
        context.getClientTaskModule().addClientTask(this, CMD_LOAD);
    }

    public boolean isNetOnly() {
        return NET_ONLY;
    }

    private void initView(UiBuilder ui) {
        int height = ui.scaleFont(40);
        PressButton pressButton  = new PressButton(ui, new Color(-1209085),"　+添加备用打印机　", CMD_ADD);
        pressButton.setClickListener(this);
        view.add(pressButton.getView(), new LayoutParams(-2, height).setScaleMargins(ui, 20,5,0,0));

        // Passing this makes this class the factory whose newView supplies each row view.
        sparePrintsView = ui.newPageView(this);
        view.add(sparePrintsView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui,20,10,10,20));
        PageInfoView pageInfoView = new PageInfoView(ui, sparePrintsView,true,true, null, ui.scaleFont(90), ui.scaleFont(40),
                ui.scaleFont(30));
        // The paging widget listens to the page view so it can track page changes.
        sparePrintsView.setPageViewListener(pageInfoView);
        pageInfoView.setShowButtonAllTime(true);
        view.add(pageInfoView.getView(), new LayoutParams().setGravity(1).setMargins(0,0,0, 20));
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // Only CMD_LOAD does work; any other action returns 0.
        int err = 0;
        switch (action) {
            case CMD_LOAD:
                // This is nonzero only when the client reports a no-permission state; every other
                // outcome returns 0.
                err = getPrintSet(pc);
                break;
        }
        return err;
    }

    @Override
    public void run() {
        sparePrints.clear();
        // A PrintSpare whose ids no longer resolve to printers yields no rows, so the list can be
        // shorter than the stored set suggests.
        loadSparePrints(printSet.getSparePrints(), sparePrints);
        sparePrintsView.setDatas(sparePrints);
        // Data is set before layout, and layout happens before repaint, so the repaint shows the
        // new rows.
        sparePrintsView.doLayout();
        view.repaint();
    }

    @Override
    public RightViewGeter reLoad() {
        // The fresh instance registers its own load task in its constructor, so the reloaded view
        // fetches its data again.
        return new SparePrintSetView(context);
    }

    public void show(IFrameLayout down) {
        onShow();
        down.add(getView(), new LayoutParams(-1, -1));
    }

    /**
     * Counts non-null printers, skipping driver printers when netOnly is set. For example, three
     * printers with one driver printer give 2 with netOnly and 3 without; a null list gives 0.
     */
    public static int getPrintCount(PxClientModuleManager context, boolean netOnly) {
        Print[] prints = context.getClientPrintModule().listPrint();
        int ret = 0;
        if (prints != null) {
            for (int i = 0; i < prints.length; i++) {
                Print print = prints[i];
                // with netOnly, driver printers are not counted
                if (print != null && (!netOnly || !print.isDrv())) {
                    ++ret;
                }
            }
        }
        return ret;
    }

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_ADD:
                int num  = getPrintCount(context, isNetOnly());
                // Fewer than two qualifying printers shows a warning, with one wording for none
                // and another for one, instead of opening the editor.
                if (num < 2) {
                    String name;
                    if (isNetOnly()) {
                        name = "网络打印机";
                    } else {
                        name = "打印机";
                    }
                    context.getMainViewModule().showMessage(num <= 0 ? ("未配置" + name + "！") : ("配置的" + name + "数量少于2！"));

                } else {
                    new OpSparePrintView(this, null).show();
                }
                break;
        }
    }

    @Override
    public void onCancelUpgradePermission(int action) {

    }

    /**
     * With no client or no print client, this returns 0 and leaves everything unchanged. A
     * non-null set is stored, and a UI refresh is posted. A null set makes the method read the
     * client state. A no-permission state is returned to the task framework, while any other error
     * is shown as a message and 0 is returned.
     */
    private int getPrintSet(PxClient pc) {
        if (pc != null) {
            if (pc.getPrintClient() != null) {
                PrintSet mPrintSet = pc.getPrintClient().getAddPrintSet();
                if (mPrintSet != null) {
                    printSet = mPrintSet;
                    context.getUiBuilder().invokeLater(this);
                } else {
                    int err = pc.getState();
                    if (pc.isNoPermission(err)) {
                        return err;
                    }
                    context.getMainViewModule().showMessage("获取备用打印机失败，" + ErrManager.getErrStr(err));
                }
            }
        }
        return 0;
    }

    @Override
    public SparePrintView newView() {
        return new SparePrintView(context.getUiBuilder(), labelFont);
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    /**
     * Takes the same refresh path as a completed load: the set is replaced and run() is posted.
     */
    public void updateSet(PrintSet set) {
        this.printSet = set;
        context.getUiBuilder().invokeLater(this);
    }

    /**
     * Each PrintSpare names one source printer and zero or more spare ids, and each pair that
     * resolves adds one row. For example, source 5 with spares {7, 9}, where 9 is unknown, adds
     * only (5, 7). An unresolved source skips all of its spares, and nothing is added when
     * listPrint returns null.
     */
    private void loadSparePrints(PrintSpare[] sparePrints,List<SparePrintData> list) {
        Print[] prints = context.getClientPrintModule().listPrint();
        if (sparePrints != null && prints != null) {
            for (int i = 0; i < sparePrints.length; i++) {
                PrintSpare sp = sparePrints[i];
                Print srcPrint;
                if (sp != null) {
                    srcPrint = context.getClientPrintModule().findPrintById(sp.getPrintId());
                    if (srcPrint == null) {
                        Log.d(TAG,"not fount srcPrint %d",sp.getPrintId());
                        continue;
                    }
                    long[] spares = sp.getSparePrintIds();
                    if (spares == null) {
                        continue;
                    }
                    for (int j = 0; j < spares.length; j++) {
                        Print sparePrint = context.getClientPrintModule().findPrintById(spares[j]);
                        if (sparePrint == null) {
                            Log.d(TAG,"not fount sparePrint %d",spares[j]);
                            continue;
                        }
                        list.add(new SparePrintData(this, srcPrint, sparePrint));
                    }
                }
            }
        }
    }
}
