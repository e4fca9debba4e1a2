/*
 * Shows a print-settings page with one toggle list of ticket types, two toggle lists of printers
 * and a save button, and loads and saves a PrintSet through client tasks. The constructor builds
 * the panels and queues CMD_LOAD. doTask then runs getPrintSet, which stores the result and
 * schedules run on the UI thread, where the three id lists are refilled. Each list item is a
 * closure over one of those lists, so toggling an item edits its list and refreshing the panel
 * redraws it. Saving copies printSet into saveSet, writes the lists into the copy and queues
 * CMD_SAVE, while saveIng blocks a second save until the first ends or its permission upgrade is
 * cancelled.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.PrintDetail;
import com.px.print.PrintSet;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class PrintSetView implements RightViewGeter, PermissionClientTask, Runnable, ClickListener {

    private static final String TAG = "PrintSetView";
    private static final int CMD_MERGE_SAME_FOOD_TRUE = 1;
    private static final int CMD_MERGE_SAME_FOOD_FALSE = 2;
    private static final int CMD_LOAD = 3;
    private static final int CMD_SAVE = 4;
    private static final boolean PRE_ONLY = true;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> outPrintTypeView;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> h5PrintView;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> outPrintView;
    /**
     * True from a save click until savePrintSet finishes or onCancelUpgradePermission runs; clicks
     * in between are ignored.
     */
    private boolean saveIng;
    /**
     * A copy of printSet that carries the edited lists to savePrintSet, so printSet itself keeps
     * the loaded values.
     */
    private PrintSet saveSet;


    private PrintSet printSet = new PrintSet();
    /**
     * These lists are final because the item closures built in getOutTypes and getPrints hold
     * them; run refills them in place instead of replacing them.
     */
    private final List<Integer> outPrintTypes = new ArrayList<>();
    private final List<Long> outPrints = new ArrayList<>();
    private final List<Long> h5Prints = new ArrayList<>();

    private final PxClientModuleManager context;
    private final ILineLayout view;

    public PrintSetView(PxClientModuleManager context) {
        this.context = context;
        final UiBuilder ui = context.getUiBuilder();
        this.view = ui.newVerticalLineLayout();
        initView(ui);
        // The load is queued after initView, so the panels exist by the time run refreshes them.
        context.getClientTaskModule().addClientTask(this, CMD_LOAD);
    }

    private void initView(UiBuilder ui) {
        final int leftMargin = ui.scaleFont(160);
        final int btHeight = ui.scaleFont(40);

        final LayoutParams centerMargin =
                new LayoutParams(-2, btHeight).setScaleMargins(ui, 20, 20, 0, 0);

        final PaintDicViewFactory factory = new PaintDicViewFactory(ui);

        factory.setScaleDefaultSize(123, 36).setScaleMargin(9, 5);

        final LayoutParams labelParams = new LayoutParams().setScaleMargins(ui, 0, 0, 20, 10);
        final int fontSize = ui.scaleFont(16);
        outPrintTypeView = new PageViewWithButton<>(ui, "外卖打印小票设置：", factory, PRE_ONLY, fontSize, labelParams, false);
        outPrintView = new PageViewWithButton<>(ui, "外卖自动接单前台打印机：", factory, PRE_ONLY, fontSize, labelParams);
        h5PrintView = new PageViewWithButton<>(ui, "微餐厅自动接单前台打印机：", factory, PRE_ONLY, fontSize, labelParams);

        final int pageHeight = ui.scaleFont(160);
        this.view.add(outPrintTypeView.getView(), new LayoutParams(-1, ui.scaleFont(76)).setScaleMargins(ui, 20, 10, 10, 10));
        this.view.add(outPrintView.getView(), new LayoutParams(-1, pageHeight).setScaleMargins(ui, 20, 10, 10, 10));
        this.view.add(h5PrintView.getView(), new LayoutParams(-1, pageHeight).setScaleMargins(ui, 20, 10, 10, 10));

        final ColorPanel save = new ColorPanel(ui, "保存设置", ui.newScaleFont(16),
                new Color(-10134681), new Color(-29696), Color.WHITE, Color.WHITE);
        save.setOnClickListener(this);

        // onClick treats any click as a save, and only this button registers the listener.
        this.view.add(save.setId(CMD_SAVE).getIView(), new LayoutParams(ui, 120, 50).setGravity(1));

        // The printer list is read once while the page is built; its items go into the panels
        // later, in the invokeLater block.
        final List<PrintDetail> prints = context.getClientPrintModule().listPrintDetail();

        ui.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The panel data is set on the UI thread; selection comes from the id lists, which
                // stay empty until the load finishes.
                outPrintTypeView.setDatas(getOutTypes(outPrintTypeView));
                outPrintTypeView.updatePageView();
                outPrintView.setDatas(getPrints(prints, outPrintView, outPrints));
                outPrintView.updatePageView();
                h5PrintView.setDatas(getPrints(prints, h5PrintView, h5Prints));
                h5PrintView.updatePageView();
            }
        });
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {

    }


    @Override
    public IView getView() {
        return this.view;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // ret stays 0 unless the load or save reports a no-permission code, which is then returned
        // to the caller of doTask.
        int ret = 0;
        switch (action) {
            case CMD_LOAD: {
                ret = getPrintSet(pc);
                break;
            }
            case CMD_SAVE: {
                ret = savePrintSet(pc);
                break;
            }
        }
        return ret;
    }

    /**
     * Runs on the UI thread after a load. It rebuilds the three selection lists from printSet,
     * dropping duplicate ids, then draws the three page views again.
     */
    @Override
    public void run() {

        // Clearing first makes a second load replace the previous selection instead of adding to
        // it.
        outPrintTypes.clear();
        outPrints.clear();
        h5Prints.clear();

        int[] types = printSet.getOutPrintTypes();

        if(types != null){
            for(int i = 0 ; i < types.length; i++){
                Integer type = Integer.valueOf(types[i]);
                // Duplicates are skipped so each type appears once; for types {2, 2, 5} the list
                // becomes [2, 5].
                if(!outPrintTypes.contains(type)){
                    this.outPrintTypes.add(type);
                }
            }
        }

        this.fillArray(printSet.getOutPrints(), outPrints);
        this.fillArray(printSet.getH5Prints(), h5Prints);

        // No setDatas is needed here because the existing items read the refilled lists.
        outPrintTypeView.updatePageView();
        outPrintView.updatePageView();
        h5PrintView.updatePageView();
    }

    /**
     * Copies each id into ids once, keeping the array's order; a null array leaves ids unchanged.
     */
    private void fillArray(long[] printIds, List<Long> ids) {
        if (printIds != null) {
            for (int i = 0; i < printIds.length; i++) {
                Long type = Long.valueOf(printIds[i]);
                if (!ids.contains(type)) {
                    ids.add(type);
                }
            }
        }
    }

    @Override
    public RightViewGeter reLoad() {
        return new PrintSetView(this.context);
    }

    public void show(IFrameLayout down) {
        this.onShow();
        down.add(this.getView(), new LayoutParams(-1, -1));
    }


    private List<SelectItemData> getOutTypes(final PageViewWithButton<PaintSelectItemView, SelectItemData> pageView) {
        final List<SelectItemData> ret = new ArrayList<>();

        final String[] typeNames = {"外卖单", "结账单", "点菜整单", "点菜分单", "退菜单", "标签单"};

        // typeNames and types are index-aligned, so the name at index i labels the type at index
        // i; both arrays must keep the same length and order.
        final int[] types = {34, 2, 5, 6, 12, 31};
        for (int index = 0; index < types.length; index++) {
            final String typeName = typeNames[index];
            // type is boxed to Integer, so outPrintTypes.remove(type) removes that value rather
            // than the element at that index.
            final Integer type = types[index];
            ret.add(new BaseSelectItemData() {

                @Override
                public boolean isSelected() {
                    return outPrintTypes.contains(type);
                }

                @Override
                public String getContent() {
                    return typeName;
                }

                @Override
                public void onClicked(ViewItem<SelectItemData> item) {
                    // A click toggles membership: a type already in the list is removed and a
                    // missing one is added, then the panel redraws.
                    if (outPrintTypes.contains(type)) {
                        outPrintTypes.remove(type);
                    } else {
                        outPrintTypes.add(type);
                    }
                    pageView.updatePageView();
                }
            });
        }
        return ret;
    }

    private List<SelectItemData> getPrints(List<PrintDetail> prints, final PageViewWithButton<PaintSelectItemView, SelectItemData> pageView,
                                           final List<Long> ids) {
        final List<SelectItemData> ret = new ArrayList<>();

        if (prints != null) {
            final int end = prints.size();
            // A printer is listed when any of its types appears in needTypes; checkPrint makes
            // that test.
            int[] needTypes = {1, 2, 3, 4, 13, 14, 15, 23, 24, 32, 34, 35, 36, 37, 38};

            for (int i = 0; i < end; i++) {
                final PrintDetail pd = prints.get(i);
                if (checkPrint(pd, needTypes)) {
                    final Long id = pd.getId();
                    ret.add(new BaseSelectItemData() {

                        @Override
                        public boolean isSelected() {
                            // A printer shows as selected when its id is not in ids, and clicking
                            // moves the id in or out of ids.
                            return !ids.contains(id);
                        }

                        @Override
                        public String getContent() {
                            return pd.getName();
                        }

                        @Override
                        public void onClicked(ViewItem<SelectItemData> item) {
                            if (ids.contains(id)) {
                                ids.remove(id);
                            } else {
                                ids.add(id);
                            }
                            pageView.updatePageView();
                        }
                    });
                }
            }
        }

        return ret;
    }

    @Override
    public void onClick(IView view) {
        if (!saveIng) {
            saveIng = true;
            // The lists are written into a copy, so printSet keeps the loaded values if the save
            // fails.
            saveSet = printSet.copy();

            // Type 39 follows type 12: if 12 is chosen, 39 is added, and if not, 39 is removed.
            // This edits outPrintTypes itself, not only the saved copy.
            if (outPrintTypes.contains(12)) {
                if (!outPrintTypes.contains(39)) {
                    outPrintTypes.add(Integer.valueOf(39));
                }
            } else {
                if (outPrintTypes.contains(39)) {
                    // Integer.valueOf makes this call remove the value 39 rather than the element
                    // at index 39.
                    outPrintTypes.remove(Integer.valueOf(39));
                }
            }

            // An empty list becomes null through toIntArray and toLongArray, so an empty selection
            // is saved as null rather than as an empty array.
            saveSet.setOutPrintTypes(toIntArray(outPrintTypes));
            saveSet.setOutPrints(toLongArray(outPrints));
            saveSet.setH5Prints(toLongArray(h5Prints));

            Log.d(TAG, "savePrintSet = %s", this.saveSet);
            context.getClientTaskModule().addClientTask(this, CMD_SAVE);
        }
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        switch (action) {
            case CMD_SAVE: {
                // Ends the save state when the permission upgrade for a save is cancelled, so the
                // button works again.
                this.saveIng = false;
                break;
            }
        }
    }

    private int getPrintSet(PxClient pc) {
        int ret = 0;
        // A null client or null print client yields 0 and loads nothing.
        if (pc != null && pc.getPrintClient() != null) {
            PrintSet mPrintSet = pc.getPrintClient().getAddPrintSet();
            if (mPrintSet != null) {
                this.printSet = mPrintSet;
                this.context.getUiBuilder().invokeLater(this);
            } else {
                final int err = pc.getState();
                // A no-permission code is returned without a message; any other error is shown to
                // the user and 0 is returned.
                if (pc.isNoPermission(err)) {
                    return err;
                }
                this.context.getMainViewModule().showMessage("获取打印机设置失败，" + ErrManager.getErrStr(err));
            }
        }
        return ret;
    }

    private int savePrintSet(PxClient pc) {
        int ret = 0;
        try {
            final int err = pc.getPrintClient().modifyAddPrintSet(saveSet, 1);
            if (err == 0) {
                this.context.getMainViewModule().showMessage("保存打印机设置成功");
            } else {
                if (pc.isNoPermission(err)) {
                    // This early return leaves saveIng set, and onCancelUpgradePermission clears
                    // it.
                    return err;
                }
                this.context.getMainViewModule().showMessage("保存打印机设置失败，" + ErrManager.getErrStr(err));
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        this.saveIng = false;
        return ret;
    }

    private int[] toIntArray(List<Integer> list) {
        final int[] ret;
        // Unboxes each element in order; a null or empty list gives null.
        if (list != null && list.size() > 0) {
            final int size = list.size();
            ret = new int[size];
            for (int i = 0; i < size; i++) {
                ret[i] = list.get(i);
            }
        } else {
            ret = null;
        }
        return ret;
    }

    private long[] toLongArray(List<Long> list) {
        final long[] ret;
        if (list != null && list.size() > 0) {
            final int size = list.size();
            ret = new long[size];
            for (int i = 0; i < size; i++) {
                ret[i] = list.get(i);
            }
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns true at the first of the printer's types found in needTypes; a null detail or null
     * type array gives false. For example, types {7, 13} match at 13.
     */
    private boolean checkPrint(PrintDetail pd, int[] needTypes) {
        if (pd != null) {
            int[] types = pd.getTypes();
            if (types != null) {
                for (int i = 0; i < types.length; i++) {
                    if (ArrayTool.findInt(needTypes, types[i]) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
