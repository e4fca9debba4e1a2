/*
 * Shows the cash-box page of the more screen: a top bar with add and manage buttons, and a center
 * area that shows either a paged list of cash boxes or an empty placeholder. updatePage queues a
 * client task that upgrades permission and fetches money boxes from the print client. It keeps
 * only entries whose first print detail opens the box and numbers them from 1. It then swaps the
 * two center panels on the UI thread and hands the list to the page view. The inManage flag and
 * the datas list are shared by that task and the click handler, which switches manage mode on
 * every item.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.px.client.PrintClient;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.util.ArrayList;
import java.util.List;

public class CashBoxView implements BottomView, SelectChangeListener, ClickListener {
    
    private static final String TAG = "CashBoxView";
    
    /**
     * These values are used as view ids, and onClick dispatches on view.getId(). buttonManager's
     * id alternates between CMD_MANAGE and CMD_FINISH_MANAGE, so one label acts as a two-state
     * toggle.
     */
    private static final int CMD_MANAGE = 0;
    private static final int CMD_FINISH_MANAGE = 1;
    private static final int CMD_ADD_CASH_BOX = 2;
    
    /**
     * Upper bound on listed cash boxes. Once datas.size() reaches 8, the add button shows a limit
     * toast instead of opening CashBoxAddView.
     */
    private static final int NUM_MAX = 8;
    
    private final MoreMainView moreMainView;
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    
    /**
     * Copied into every item built by updatePage, so a reload that happens while in manage mode
     * keeps the new items in manage state.
     */
    private boolean inManage = false;
    private final SimplePreCheckTask viewTask;
    
    /**
     * Replaced with a new list by updatePage on the client task and read later by the UI runnable
     * and by onClick. It starts empty, so clicks before the first load loop over nothing.
     */
    private List<CashBoxItemData> datas;
    
    private IPageView<CashBoxItemView, CashBoxItemData> pageView;
    private ILabel buttonManager;
    
    private IView viewCenterNone;
    private IView viewCenter;
    
    public CashBoxView(MoreMainView moreMainView,SimplePreCheckTask viewTask) {
        super();
        this.moreMainView = moreMainView;
        this.context = moreMainView.getContext();
        this.ui = moreMainView.getContext().getUiBuilder();
        this.datas = new ArrayList<>();
        this.viewTask = viewTask;
    }

    @Override
    public String getTitle() {
        return "钱箱";
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        IView viewTop = viewTop();
        bottom.add(viewTop, new LayoutParams(ui, -1, 62));
        
        viewCenter = viewCenter();
        // The second margin, 82, is the 62-high top bar plus a 20 gap, so the list starts below
        // the buttons.
        bottom.add(viewCenter, new LayoutParams(ui, -1, -1).setScaleMargins(ui, 20, 82, 10, 20));
        // Both center panels start with visibility 4. updatePage decides which one gets 0 once
        // data has loaded.
        viewCenter.setVisibility(4);
        
        viewCenterNone = viewCenterNone();
        bottom.add(viewCenterNone, new LayoutParams(ui, -1, -1).setScaleMargins(ui, 20, 82, 10, 20));
        viewCenterNone.setVisibility(4);
        
        // First load. The panels above must already exist, because the UI runnable in updatePage
        // touches viewCenter, viewCenterNone and pageView.
        updatePage();
    }
    
    private IView viewTop() {
        ILineLayout viewTop = ui.newLineLayout();
        
        IFrameLayout buttonAdd = ui.newFrameLayout();
        buttonAdd.setBackGroundColor(0xfff1932f);
        buttonAdd.setCursor(12);
        
        ILineLayout line = ui.newLineLayout();
        IFrameLayout imageLayout = ui.newFrameLayout();
        
        CImage cimg = ui.loadCImage("/img/addPrint.png");
        imageLayout.setBackGroundImage(cimg);
        imageLayout.setBackImageMode((byte) 1);
        
        line.add(imageLayout.toJPanel(), new LayoutParams(ui, 16, 16).setGravity(16).setScaleMargins(ui, 0, 0, 0, 0));
        
        line.add(ui.newLabel("添加钱箱", Color.WHITE,ui.scaleFont(16)), new LayoutParams().setScaleMargins(ui, 10, 0, 0, 0));
        buttonAdd.add(line, new LayoutParams(16).setScaleMargins(ui, 20, 0, 20, 0));
        // The id is what onClick switches on; the listener alone does not tell the buttons apart.
        buttonAdd.setId(CMD_ADD_CASH_BOX);
        buttonAdd.setOnClickListener(this);
        
        viewTop.add(buttonAdd.toJPanel(), new LayoutParams(ui, 130, 42).setScaleMargins(ui, 20, 20, 0, 0));
        
        // Kept as a field so onClick can change its text and id when manage mode toggles.
        buttonManager = ui.newScaleLabel("管理钱箱", Color.WHITE, 16);
        buttonManager.setId(CMD_MANAGE);
        buttonManager.setCursor(12);
        buttonManager.setHorizontalAlignment(0);
        buttonManager.setBackGround(new Color(0xff48465a));
        buttonManager.setOnClickListener(this);
        viewTop.add(buttonManager, new LayoutParams(ui, 130, 42).setScaleMargins(ui, 20, 20, 0, 0));
        return viewTop;
    }
    
    private IView viewCenter() {
        // The factory receives this view as well as the context, in the same way each
        // CashBoxItemData gets CashBoxView.this.
        pageView = ui.newPageView(new CashBoxItemViewFactory(context,this));
        pageView.setBackGroundColor(0xffffff);
        return pageView.toJPanel();
    }
    
    private IView viewCenterNone() {
        ILabel label = ui.newLabel("没有任何钱箱",ui.newScaleFont(16));
        label.setForeGround(Color.GRAY);
        
        ILayout noneImage = ui.newFrameLayout();
        CImage cimg = ui.loadCImage("/img/print/noPrint.png");
        noneImage.setBackGroundImage(cimg);
        noneImage.setBackImageMode((byte) 1);
        
        ILayout noneFrame = ui.newVerticalLineLayout();
        // The placeholder image is laid out at its own width and height, centered, 100 below the
        // top.
        noneFrame.add(noneImage.toJPanel(), new LayoutParams(cimg.getWidth(), cimg.getHeight()).setGravity(1).setScaleMargins(ui, 0, 100, 0, 0));
        noneFrame.add(label,new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 30, 0, 0));
        
        return noneFrame.toJPanel();
    }
    
    
    /**
     * Can be called again to reload; each call queues a fresh task and replaces datas, so nothing
     * from an earlier load is merged in.
     */
    public void updatePage() {
        context.getClientTaskModule().addClientTask(new PermissionClientTask() {
            
            @Override
            public void onCancelUpgradePermission(int action) {
                
            }
            
            @Override
            public int doTask(PxClient pc, int action) {
                if(pc != null) {
                    PrintClient printClient = pc.getPrintClient();
                    if(printClient != null) {
                        // Permission is upgraded before the list call, and the client state is
                        // checked only after it.
                        viewTask.upgradePermission(pc);
                        
                        List<CashBoxItemData> array=new ArrayList<>();
                        
                        Print[] prints=printClient.listMoneyBox(0, Integer.MAX_VALUE);
                        int state = pc.getState();
                        // On a no-permission state the task returns that state early, so datas and
                        // both panels keep their previous contents.
                        if(pc.isNoPermission(state)) {
                            return state;
                        }
                        
                        if(prints != null && prints.length > 0) {
                            // j counts only kept entries. For money boxes [A opens, B does not, C
                            // opens], A gets index 1 and C gets index 2.
                            int j=1;//序号从1开始
                            for(int i=0;i<prints.length;i++) {
                                Print print = prints[i];
                                // Only the first detail is examined, so each listed entry needs at
                                // least one detail.
                                PrintDetail pd = prints[i].getPrints()[0];
                                if(!pd.isOpenBox()) {
                                    continue;
                                }
                                CashBoxItemData cashBoxItemData = new CashBoxItemData(CashBoxView.this);
                                cashBoxItemData.setIndex(j ++);
                                cashBoxItemData.setInManage(inManage);
                                cashBoxItemData.setPrint(print);
                                array.add(cashBoxItemData);
                            }
                        }
                        // The runnable reads the field at run time, so it shows whatever list was
                        // assigned last.
                        datas = array;
                        context.getUiBuilder().invokeLater(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Exactly one center panel is made visible: the list when there is
                                // at least one kept entry, otherwise the placeholder.
                                if(datas.size() > 0) {
                                    viewCenterNone.setVisibility(4);
                                    viewCenter.setVisibility(0);
                                }else {
                                    viewCenter.setVisibility(4);
                                    viewCenterNone.setVisibility(0);
                                }
                                pageView.setDatas(datas);
                                context.getMainViewModule().updateView();
                            }
                        });
                    }
                }
                // Also returned when pc or its print client is null; in that case nothing is
                // refreshed.
                return 0;
            }
        });
    }
    

    public void show() {
        moreMainView.showBottomView(this);
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        
    }

    @Override
    public void onClose() {
        
    }
    @Override
    public void onClick(IView view) {
        if(view.getId() == CMD_MANAGE) {
            // Entering manage mode goes through a pre-check task. The mode change sits in run()
            // after super.run(), and doTask() starts the check.
            SimplePreCheckTask manageTask=new SimplePreCheckTask(context, 800003022) {
                public void run() {
                    super.run();
                     
                    for(CashBoxItemData data :datas) {
                        data.setInManage(true);
                    }
                    // The same list is passed again so the page view redraws items with their new
                    // manage flag.
                    pageView.setDatas(datas);
                    inManage =true;
                    
                    buttonManager.setText("完成管理");
                    // Swapping the id makes the next click on this label take the finish branch.
                    buttonManager.setId(CMD_FINISH_MANAGE);
                }
            };
            manageTask.doTask();
        }else if(view.getId() == CMD_FINISH_MANAGE) {
            for(CashBoxItemData data :datas) {
                data.setInManage(false);
            }
            pageView.setDatas(datas);
            inManage =false;
            
            buttonManager.setText("管理钱箱");
            buttonManager.setId(CMD_MANAGE);
        }else if(view.getId() == CMD_ADD_CASH_BOX) {
            context.getClientTaskModule().addClientTask(new ClientTask() {
                
                @Override
                public void doTask(PxClient pc) {
                    if(pc != null) {
                        // Lists all printers, not only money boxes, to decide whether a cash box
                        // can be set up at all.
                        Print[] prints=pc.getPrintClient().list(0, Integer.MAX_VALUE);
                        context.getUiBuilder().invokeLater(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Checks run in this order: with no printers, it asks for a
                                // printer to be configured first. Otherwise, if 8 or more cash
                                // boxes are listed, it shows the limit toast. Otherwise it opens
                                // the add view.
                                if(prints != null && prints.length > 0) {
                                    if(datas.size() >= NUM_MAX) {
                                        context.getMainViewModule().showToast("已达钱箱数量限制");
                                    }else {
                                        CashBoxAddView cashBoxAddView = new CashBoxAddView(context,CashBoxView.this);
                                        cashBoxAddView.show();
                                    }
                                }else {
                                    context.getMainViewModule().showToast("请先配置打印机");;
                                }
                            }
                        });
                        
                    }
                }
            });
            
        }
    }


}
