/*
 * Builds a printer-module page with a tab bar of four labels above a content frame, and switches
 * the frame's content when a tab is clicked. A click recolours the tab, moves the painted
 * selection bar under it (with or without animation), then onAction stores the tab index in option
 * and fills the frame. The status and template pages are created once and reused. The settings and
 * spare-printer pages go through a permission pre-check task and are rebuilt by doAction on each
 * visit. The option field lets reLoad rebuild the page on the same tab, and onShow opens the
 * initial tab by simulating a click on it.
 */
package com.px.print.view;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.PrintModelMainView;
import com.px.view.uis.TopRectPainter;

public class PrintModuleMainView implements RightViewGeter, ClickListener {
    private static final String TAG = "PrintModuleMainView";
    /**
     * Command ids equal the tab labels' ids, which are the tab index plus 1; both onAction and
     * doAction switch on them.
     */
    private static final int CMD_PRINT_STATE = 1;
    private static final int CMD_PRINT_MODEL = 2;
    private static final int CMD_PRINT_SET = 3;
    private static final int CMD_SPARE_PRINT = 4;

    public static final long START_DIFF_TIME = 0l;
    /**
     * 控制主view
     */
    private final ILineLayout mainView;

    /**
     * The same object as mainView, returned by getView as the plain layout type.
     */
    private final ILayout view;

    /*选择栏*/
    private TopRectPainter selectView;

    protected final PxClientModuleManager context;

    /**
     * Tab index 0..3 of the page last opened; onAction keeps it in step with clicks so that reLoad
     * reopens that tab.
     */
    protected int option;
    /**
     * 选项栏 目前， 选项栏中的label的id依次为1-4
     */
    private IFrameLayout topFrame;
    /**
     * option 0  打印机状态
     * option 1 打印模板
     * option 2 打印设置
     * option 3 备用打印机
     * 下面的界面选择显示
     */
    protected IFrameLayout down;
    /**
     * Created on the first visit and then reused; onClose forwards only to the pages that exist.
     */
    private PrintStateMainView printSateView;
    private PrintModelMainView printModelView;

    public PrintModuleMainView(PxClientModuleManager context, int option) {

        final UiBuilder ui = context.getUiBuilder();
        this.mainView = ui.newVerticalLineLayout();
        this.view = this.mainView;
        this.option = option;
        this.context = context;
        // initView reads the UiBuilder through this.context, so context must be assigned before
        // this call.
        this.initView(option);
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    private void initView(int initType) {
        final UiBuilder uiBuilder = context.getUiBuilder();
        // The tab bar is added to mainView before the content frame, so it sits above it in the
        // vertical layout.
        addTop(uiBuilder, initType);
        this.down = uiBuilder.newFrameLayout();
        this.down.setBackGroundColor(-1711276033);

        this.mainView.add(this.down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
    }


    private void addTop(UiBuilder ui, int initType) {
        final IFrameLayout ret = ui.newFrameLayout();

        ret.setBackGroundColor(-1723776423);

        // The TopRectPainter is the frame's border and draws the selection bar; show later moves
        // it by changing its margin and width.
        ret.setBorder(this.selectView = new TopRectPainter(
                new Color(-1184275), new Color(-160999),
                ui.scaleFont(5), ret));

        this.topFrame = ret;

        final ILineLayout linechar = ui.newLineLayout();
        ret.add(linechar, new LayoutParams(-1, -1));
        final String[] types = {"打印机管理", "打印模板", "打印设置",
                "备用打印机"};
        final Font font = ui.newScaleFont(18);
        // getCurrentIndex returns option unchanged, so first is only assigned when option is
        // between 0 and 3.
        final int currentIndex = getCurrentIndex(initType);
        for (int i = 0; i < types.length; i++) {
            final ILabel typeView = ui.newLabel(types[i], font);
            typeView.setOnClickListener(this);
            typeView.setCursor(12);
            typeView.setForeGround(Color.WHITE);
            // Ids start at 1 so that label i matches command i + 1; for example, the third label
            // (i = 2) gets id 3, CMD_PRINT_SET.
            typeView.setId(i + 1);
            typeView.setHorizontalAlignment(0);
            linechar.add(typeView, new LayoutParams(ui, 120, -1));
            if (i == currentIndex) {
                this.first = typeView;
            }
        }
        this.mainView.add(ret.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
    }

    /**
     * type index
     */
    private int getCurrentIndex(int option) {
        return option;
    }

    /**
     * pre is the label currently selected; first is the label that onShow clicks to open the
     * initial tab.
     */
    private ILabel pre, first;


    /**
     * Stays true until the template tab (id 2) is selected, and that first selection is drawn
     * without animation.
     */
    private boolean firstIn = true;

    /**
     * X 轴移动开始位置 selectWidth 选中框宽度
     */
    public void show(int selectStartX, int selectWidth, boolean showAnimation) {
        final int oldX = selectView.getxMargin();
        final int oldWidth = selectView.getWidth();
        // Without animation, or when the bar is already at the target x, the painter's width and
        // margin are set directly.
        if (oldX != selectStartX && showAnimation) {
            long animationTime = 400;
            // The slide runs from -diffX to 0, so the bar starts drawn at its old x and ends at
            // the new one; for example, old x 0 and new x 120 give a start offset of -120.
            final int diffX = selectStartX - oldX;
            // 平移动画
            final TranslateAnimation translateAnimation = new TranslateAnimation(-diffX, 0, 0,
                    0);

            translateAnimation.setInterpolator(new OvershootInterpolator());
            // 缩放动画
            final ScaleAnimation scaleAnimation = new ScaleAnimation((float) oldWidth
                    / (selectWidth == 0 ? 1 : selectWidth), 1, 1, 1);

            //组合动画
            final AnimationSet animation = new AnimationSet(false);

            // Both parts last 400 ms, so the slide and the resize end together.
            scaleAnimation.setDuration(animationTime);
            translateAnimation.setDuration(animationTime);
            animation.addAnimation(translateAnimation);
            animation.addAnimation(scaleAnimation);

            selectView.moveTo(context, selectStartX, selectWidth, animation);
        } else {
            selectView.setWidth(selectWidth);
            selectView.setxMargin(selectStartX);
        }
    }


    @Override
    public void onShow() {
        this.context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        // pre is null on the first call, so this click runs the full selection path and fills the
        // content frame.
        onClick(first);
    }

    @Override
    public void onClose() {
        if (printSateView != null)
            printSateView.onClose();
        if (printModelView != null)
            printModelView.onClose();
    }

    @Override
    public IView getView() {
        return this.view;
    }

    public final void onClick(ILabel view) {
        Log.d(TAG, "点击 %s", view.getText());
        // Clicking the tab that is already selected does nothing, so its page is not rebuilt.
        if (this.pre != view) {
            if (this.pre != null) {
                this.pre.setForeGround(Color.WHITE);
            }
            view.setForeGround(this.context.getUiBuilder().getDefaultLabelColor());
            this.pre = view;
            boolean showAnimaton = true;
            if (firstIn) {
                if (view.getId() == CMD_PRINT_MODEL) {
                    firstIn = false;
                    showAnimaton = false;
                }
            }
            // The bar is placed at the label's x within the tab frame and takes the label's width.
            show(topFrame.getX(view), view.getWidth(), showAnimaton);
            onAction(view.getId());
        }
    }

    private void onAction(int id) {
        // The frame is cleared on each switch; for the two permission-checked tabs, doAction
        // clears and fills it again when the check task runs.
        down.removeAll();
        switch (id) {
            case CMD_PRINT_STATE: {
                // In each case option is set to id minus 1; for example, id 3 gives 2.
                option = 0;
                showPrintStateView();
                break;
            }
            case CMD_PRINT_MODEL: {
                option = 1;
                showPrintModelView();
                break;
            }
            case CMD_PRINT_SET: {
                option = 2;
                checkPermission(id, 1200002001);
                break;
            }
            case CMD_SPARE_PRINT: {
                option = 3;
                checkPermission(id, 1200003001);
                break;
            }
        }
        down.doLayout();
        down.repaint();
    }

    @Override
    public RightViewGeter reLoad() {
        // The new instance starts on the current option, so a reload reopens the last tab.
        return new PrintModuleMainView(this.context, this.option);
    }

    @Override
    public void onClick(IView view) {
        // Every label in the tab bar registers this listener, so the cast holds for clicks that
        // come from them.
        onClick((ILabel) view);
    }

    private void showPrintStateView() {
        if (printSateView == null) {
            printSateView = new PrintStateMainView(context);
        }
        printSateView.show(down);
    }

    private void showPrintModelView() {
        if (printModelView == null) {
            printModelView = new PrintModelMainView(context);
        }
        printModelView.show(down);
    }

    private void checkPermission(final int action, int permission) {
        // doAction runs from the task's run method after super.run(), using the action id captured
        // from this call.
        new SimplePreCheckTask(context, permission) {
            @Override
            public void run() {
                super.run();
                PrintModuleMainView.this.doAction(action);
            }
        }.doTask();
    }

    private void showPrintSetView() {
        // The settings and spare-printer pages are built new on every visit instead of being
        // cached.
        new PrintSetView(context).show(down);
    }

    private void showSparePrintView() {
        new SparePrintSetView(context).show(down);
    }

    private void doAction(int action) {
        // Repeats onAction's clear, layout and repaint because this call comes later, from the
        // check task's run.
        down.removeAll();
        switch (action) {
            case CMD_PRINT_STATE: {
                showPrintStateView();
                break;
            }
            case CMD_PRINT_MODEL: {
                showPrintModelView();
                break;
            }
            case CMD_PRINT_SET: {
                showPrintSetView();
                break;
            }
            case CMD_SPARE_PRINT: {
                showSparePrintView();
                break;
            }
        }
        down.doLayout();
        down.repaint();
    }

}
