/*
 * Builds and hosts the live preview of a print template: a paper-shaped page inside a scroll
 * layout, with a scroll control beside it. bindData records the template and page size, copies the
 * build options and calls updateModelView. updateModelView asks ViewPrintBuilder for a
 * ViewPrintModel, renders it through the shared ViewPrintSet with arguments from the DataProvider,
 * and then adjusts label sizes. getModel and getPrintData convert that model and return null until
 * one exists; getNoVipModel builds its own. The page is resized by changing pageLayoutParams and
 * dataLayoutParams in place.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.print.view.model.dialog.TableQtTitleInputView;
import com.px.print.view.model.dialog.UploadLogoView;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.DataProvider;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintModel;
import com.px.print.view.model.impl.ViewPrintSet;

import java.util.List;

public class PrintModelPreView {

    private static final String TAG = "PrintModelPreView";
    private final UiBuilder ui;
    private final ILayout frame;
    private final ILayout view;
    /**
     * The constructor passes this same instance to p.add; setPageSize and checkTableLableInfo
     * later change it in place, which resizes the page without adding it again.
     */
    private final LayoutParams pageLayoutParams;
    /**
     * Margins around the rendered page inside frame; setPageSize replaces them for each paper
     * size.
     */
    private final LayoutParams dataLayoutParams;
    private final ILayout pageView;
    private final ScrollControlView scrollControlView;
    private final ClientPrintSource clientPrintSource;
    // 默认的打印参数设置
    private PrintArgument arg;
    private final ViewPrintSet set;
    private final FontOptionView fontOptionView;
    private DataProvider dataProvider;
    private PrintModelInfo printModelInfo;
    private final PrintModelBuildOption printModelBuildOption = new PrintModelBuildOption();
    private final IScrollLayout scroll;
    private ViewPrintModel model;
    /**
     * Paper width in mm that is passed to ViewPrintBuilder.getModel; the label sizes map to 58 or
     * 80.
     */
    private int currentPageSize = 80;
    private final PxClientModuleManager context;
    /**
     * Starts empty, so the first bindData call sees a different size and calls setPageSize.
     */
    private String pageSize = "";

    public PrintModelPreView(PxClientModuleManager context) {
        this.context = context;
        ui = context.getUiBuilder();
        set = new ViewPrintSet(36, 24, 12);
        clientPrintSource = new ClientPrintSource(context);
        dataProvider = new DataProvider(context, clientPrintSource);
        frame = ui.newFrameLayout();
        fontOptionView = new FontOptionView(context, ui, set, this);
        view = ui.newLineLayout();
        pageView = ui.newVerticalLineLayout();
        // A stored setting turns on a pink frame background, which outlines the page area.
        if (context.getClientSetModule().getSetDb().get("showPrintModelBorder", false)) {
            frame.setBackGroundColor(Color.PINK.getRGB());
        }
        pageLayoutParams = new LayoutParams(ui, 200, -1).setScaleMargins(ui, 0, 0, 0, 20).setGravity(
                1);
        ILayout layout = pageView.toJPanel();
        dataLayoutParams = new LayoutParams(-1, -1).setScaleMargins(ui, 10, 20, 10, 20);
        frame.add(layout, dataLayoutParams);
        // frame is wrapped in a scroll layout. That layout sits inside p, with pageLayoutParams as
        // the paper box; v gives it all the remaining height, and view places the scroll control
        // to its right.
        scroll = ui.newScrollLayout(null, null, frame.toJPanel(), new LayoutParams(-1, -2));
        ILayout v = ui.newVerticalLineLayout();
        ILayout p = ui.newFrameLayout();
        p.add(scroll.toJPanel(), pageLayoutParams);
        v.add(p, new LayoutParams(-1, 0).setWeight(1));
        v.setBackGroundColor(1441722094);
        view.add(v.toJPanel(), new LayoutParams(0, -1).setWeight(1));
        scrollControlView = new ScrollControlView(ui, scroll, ui.scaleFont(50), ui.scaleFont(30));
        view.add(scrollControlView.getView(), new LayoutParams(16).setScaleMargins(ui, 0, 0, 10, 0));
        set.setLogoClickListener(new UploadLogoView(context, clientPrintSource, set));
        set.setTableQtTitleClickListener(new TableQtTitleInputView(context, clientPrintSource, set));
        // The hover handler below uses this same listener instance, so the selected label keeps
        // its highlight.
        final LabelClickListener labelClickListener = new LabelClickListener(fontOptionView);
        set.setLabelClickListener(labelClickListener);
        set.setMouseClickListener(new BaseMouseClickListener() {

            @Override
            public void mouseExited(CMouseEvent event) {
                // 鼠标离开
                ILabel label = (ILabel) event.getSource();
                // After the mouse leaves, only the label currently selected through the click
                // listener keeps the pink hover colour.
                if (label != labelClickListener.getCurrent())
                    label.setBackGround(Color.NO);
            }

            @Override
            public void mouseEntered(CMouseEvent event) {
                // 鼠标进入
                ILabel label = (ILabel) event.getSource();
                label.setBackGround(Color.PINK);
            }
        });
        set.initSize(ui);
    }

    public ILayout getView() {
        return view;
    }

    public boolean isHaveChange() {
        return fontOptionView.isHaveChange();
    }

    public void setHaveChange(boolean haveChange) {
        fontOptionView.setHaveChange(haveChange);
    }

    public void bindData(PrintModelPreViewInfo info) {
        boolean haveChange = true;
        // This is an identity check: a different PrintModelInfo object refreshes the font options
        // even when its content is equal.
        if (printModelInfo != info.getPrintModelInfo()) {
            // 打印模板信息
            this.printModelInfo = info.getPrintModelInfo();

            fontOptionView.updateView();
        }
        // Label sizes are applied again on every call, even when unchanged, because setPageSize
        // restores the base label dimensions that checkTableLableInfo may have overwritten.
        // setPageSize also reads the template type set just above, so this step must come after
        // that update.
        if (!StringTool.equals(pageSize, info.getSize()) || StringTool.equals(info.getSize(), PrintModelInfo.LABEL_SMALL)
                || StringTool.equals(info.getSize(), PrintModelInfo.LABEL_BIG)) {
            pageSize = info.getSize();
            setPageSize(pageSize);
        }
        // The options are copied into the long-lived printModelBuildOption before rebuilding,
        // because updateModelView and getPrintData read that field and not info.
        printModelBuildOption.copyInfo(info.getPrintModelBuildOption());
        if (haveChange) {
            updateModelView();
            view.doLayout();
            view.repaint();
        }
    }

    private void setPageSize(String pageSize) {
        // Receipt widths get a scaled page width and a free height (-1); label sizes get a fixed
        // box chosen by template type. For example, 80mm sets margin 8 and width scaleFont(290),
        // and the step below adds ui.scaleFont(16). An unknown size leaves width, height and
        // currentPageSize unchanged.
        int margin = 0;
        int margin2 = 10;
        if (pageSize.equals("58mm")) {
            margin = margin2;
            currentPageSize = 58;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(192);
        } else if (pageSize.equals("80mm")) {
            margin = margin2 - 2;
            currentPageSize = 80;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(290);
        } else if (pageSize.equals("76mm")) {
            margin = margin2 - 2;
            currentPageSize = 76;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(286);
        } else if (pageSize.equals("120mm")) {
            margin = margin2 - 2;
            currentPageSize = 120;
            pageLayoutParams.height = -1;
            pageLayoutParams.width = set.scaleFont(480);
        } else if (pageSize.equals(PrintModelInfo.LABEL_SMALL)) {
            margin = margin2;
            currentPageSize = 58;
            // Type 52 gives a 180 by 200 box, 53 gives 160 by 250, and other types give 160 by 132
            // (width by height, all scaled).
            int type = printModelInfo.getRealType();
            pageLayoutParams.height = set
                    .scaleFont(type == 52 ? 200 : (type == 53
                            ? 250 : 132));
            pageLayoutParams.width = set
                    .scaleFont(printModelInfo.getRealType() == 52 ? 180 : 160);
        } else if (pageSize.equals(PrintModelInfo.LABEL_BIG)) {
            // Type 52 gives a height of 210, 53 gives 250, and other types give 156; the width is
            // a scaled 200 for all of them.
            int type = printModelInfo.getRealType();
            margin = margin2;
            currentPageSize = 80;
            pageLayoutParams.height = set
                    .scaleFont(type == 52 ? 210 : (type == 53
                            ? 250 : 156));
            pageLayoutParams.width = set.scaleFont(200);
        }
        // 非小票纸宽（标签机或未知尺寸）时不留边距，也不显示滚动控制
        boolean flag = !(pageSize.equals("58mm") || pageSize.equals("80mm") || pageSize.equals("76mm")
                || pageSize.equals("120mm"));
        // For receipt widths, the scaled margin is applied to the left and right of the data and
        // added to the page width, so the content keeps its full width.
        if (!flag) {
            fontOptionView.setIs58(pageSize.equals("58mm"));
            dataLayoutParams.setScaleMargins(ui, margin, 20, margin, 20);
            scrollControlView.setShow(true);
            pageLayoutParams.width += ui.scaleFont(margin * 2);
        } else {
            dataLayoutParams.setMargins(0, 0, 0, 0);
            scrollControlView.setShow(false);
        }
    }

    public void updateModelView() {
        // Old content is cleared first. If getModel returns null, the page stays empty and model
        // becomes null, which makes getModel and getPrintData return null.
        pageView.removeAll();
        model = ViewPrintBuilder.getModel(printModelInfo.getType(), currentPageSize, printModelBuildOption);
        if (model != null) {
            ViewPrintData layout = model.getLayout();
            showView(ui, pageView, layout);
            // Label dimensions are adjusted after rendering and override what setPageSize set for
            // types 52 and 53.
            checkTableLableInfo();
        }
        view.doLayout();
    }

    public PrintModelBuildOption updateFonts() {
        // Reads the current fonts from the displayed model into printModelBuildOption and returns
        // that shared instance, not a copy.
        printModelBuildOption.setFonts(PrintModelBuildOption.getFonts(model));
        return printModelBuildOption;
    }

    public PrintModel getModel(boolean isDrv,
                               PrintModelBuildOption option) {
        PrintModel m;
        if (model != null) {
            // Builds from the on-screen model, but uses the blank size, option and fonts of the
            // option passed in rather than those of printModelBuildOption.
            m = model.toPrintModel(isDrv, true, option.getBlankSize());
            // 把原始数据合并起来。保证占位的正确性
            ViewPrintBuilder.mergeElement(m);

            Log.d(TAG, "model=%s", m.toBlankString());

            m.setOption(option.getOption());
            m.setBlankSize(option.getBlankSize());
            m.setViwModel(option.getFonts());
        } else {
            m = null;
        }
        return m;
    }

    public PrintModel getNoVipModel(boolean isDrv,
                                    PrintModelBuildOption option) {
        // 根据当前会员单类型生成对应的非会员单
        ViewPrintModel m = null;
        // Only the VIP types 15 and 17 have a counterpart: 15 builds type 2 and 17 builds type 3
        // at the current page width. Any other type returns null.
        int type = printModelInfo.getRealType();
        if (type == 15) {
            m = ViewPrintBuilder.getModel(2, currentPageSize, printModelBuildOption);
        } else if (type == 17) {
            m = ViewPrintBuilder.getModel(3, currentPageSize, printModelBuildOption);
        }
        PrintModel p;
        if (m != null) {
            p = m.toPrintModel(isDrv, true, option.getBlankSize());
            ViewPrintBuilder.mergeElement(p);

            p.setOption(option.getOption());
            p.setBlankSize(option.getBlankSize());
            p.setViwModel(option.getFonts());
        } else {
            p = null;
        }
        return p;
    }

    public byte[] getPrintData(boolean isDrv, int dot) {
        byte[] printdata;
        // Returns null when there is no model. Otherwise the arg from the last showView is reused,
        // unless the print set reports a change, in which case it is fetched again.
        if (model != null) {
            PrintModel m = model.toPrintModel(isDrv, true, printModelBuildOption.getBlankSize());

            // 原始数据没有改变不需要重新获取
            if (set.isChanged()) {
                arg = dataProvider.getArguments(printModelInfo.getType());
            }

            printdata = m.getPrintdata(dot, arg, isDrv);
        } else
            printdata = null;
        return printdata;
    }

    private void showView(UiBuilder ui, ILayout pageView, ViewPrintData layout) {

        // The print set is reinitialised and the arguments fetched again on every render. When
        // none come back, a message is shown and nothing is added to pageView.
        set.init(ui);

        arg = dataProvider.getArguments(printModelInfo.getType());

        if (arg == null) {
            // 获取参数失败
            context.getMainViewModule().showMessage("\u751f\u6210\u6a21\u677f\u53c2\u6570\u5931\u8d25");
        } else {
            pageView.add(layout.getView(set, arg), layout.getLayoutParams().toLayoutParams(set));

        }
    }

    public boolean isVip() {
        int type = printModelInfo.getRealType();
        // Matches the same types, 15 and 17, that getNoVipModel can convert.
        return type == 15 || type == 17;
    }

    public int getType() {
        int type;
        // Maps real type 32 to 31, keeps 52 and 53, and returns 8888 for every other type.
        switch (printModelInfo.getRealType()) {
            case 32:
                type = 31;
                break;
            case 52:
                type = 52;
                break;
            case 53:
                type = 53;
                break;
            default:
                type = 8888;
                break;
        }
        return type;
    }

    public void onClose() {
        fontOptionView.onClose();
    }

    public void onFontChange() {
        // Runs layout on the scroll layout alone, so the scrollable area follows the page's new
        // size.
        scroll.doLayout();
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public ClientPrintSource getClientPrintSource() {
        return clientPrintSource;
    }

    public ViewPrintSet getSet() {
        return set;
    }

    /**
     * 检查标签机提示和台位名称，并调整标签尺寸
     */
    private void checkTableLableInfo() {
        // Compares the raw type, so only an un-offset 53 or 52 reaches these branches. Options are
        // matched by display name, and a name missing from the list counts as shown.
        if (printModelInfo.getType() == 53) {
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null && options.size() > 0) {
                boolean show_tips = true;
                boolean show_tablename = true;
                for (int i = 0; i < options.size(); i++) {
                    PrintModelOption mOption = options.get(i);
                    if (StringTool.equals(mOption.getOptionName(), "\u63d0\u793a\u4fe1\u606f") && !mOption.isSelected()) {
                        show_tips = false;
                    }
                    if (StringTool.equals(mOption.getOptionName(), "\u684c\u53f0\u540d\u79f0") && !mOption.isSelected()) {
                        show_tablename = false;
                    }
                }
                boolean is_small = pageSize.equals(PrintModelInfo.LABEL_SMALL);
                // For example, a small label with tips off and the table name on gets a scaled 210
                // by 200 box; with both on, only the height changes to 250 and the width keeps the
                // setPageSize value.
                if (!show_tips && show_tablename) {
                    pageLayoutParams.height = set.scaleFont(200);
                    pageLayoutParams.width = set.scaleFont(is_small ? 210 : 200);
                } else if (show_tips && !show_tablename) {
                    pageLayoutParams.height = set.scaleFont(235);
                    pageLayoutParams.width = set.scaleFont(is_small ? 210 : 200);
                } else if (!show_tips && !show_tablename) {
                    pageLayoutParams.height = set.scaleFont(180);
                    pageLayoutParams.width = set.scaleFont(is_small ? 210 : 200);
                } else {
                    pageLayoutParams.height = set.scaleFont(250);
                }
            }
        } else if (printModelInfo.getType() == 52) {
            // 根据参数的多少，调整菜品标签机的尺寸
            List<PrintModelOption> options = printModelInfo.getOptions();
            if (options != null && options.size() > 0) {
                // Counts every selected option and notes whether one of them has the name checked
                // below; for example, three selected options including that one give a height of
                // 170, and 160 without it.
                int height = 0;
                int count = 0;
                boolean show_hotel = false;
                for (int i = 0; i < options.size(); i++) {
                    PrintModelOption mOption = options.get(i);
                    if (mOption.isSelected()) {
                        if (!show_hotel && StringTool.equals(mOption.getOptionName(), "\u5e97\u540d")) {
                            show_hotel = true;
                        }
                        count++;
                    }
                }
                // More than four selected options keep the height set in setPageSize.
                switch (count) {
                    case 0:
                        height = 90;
                        break;
                    case 1:
                        height = show_hotel ? 135 : 120;
                        break;
                    case 2:
                        height = show_hotel ? 145 : 135;
                        break;
                    case 3:
                        height = show_hotel ? 170 : 160;
                        break;
                    case 4:
                        height = 185;
                        break;
                    default:
                        break;
                }
                if (height > 0) {
                    pageLayoutParams.height = set.scaleFont(height);
                }
            }
        }
    }

    /**
     * Repaints the frame, the page and the outer view; no layout pass runs here.
     */
    public void repaint() {
        frame.repaint();
        pageView.repaint();
        view.repaint();
    }
}
