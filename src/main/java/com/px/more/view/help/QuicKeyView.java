/*
 * Lists every configured quick key in a table and lets the user filter it by text and reset all
 * keys to their defaults. The class is also the table's row factory, and each row is a
 * SingleQuickKeyView built with the same columns and font. datas holds the full unfiltered list,
 * filter holds the last search text, and the table shows the filtered part. A click from its
 * caller opens a confirm dialog. On confirm, onClicked resets the keys, reloads them, applies the
 * current filter again and asks the main view to remap its command keys.
 */
package com.px.more.view.help;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.TableView;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.QuickKey;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.QuickKeyManager;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class QuicKeyView extends SimpleViewFactory<SingleQuickKeyView> implements ClickListener, ConfirmListener {

    private static final String TAG = "QuicKeyView";
    private final ILineLayout view;
    /**
     * This is the full list that filtering always starts from. It is replaced only when the keys
     * are reset.
     */
    private List<QuickKeyData> datas;
    private TableView<SingleQuickKeyView, QuickKeyData> table;
    private String filter = "";
    private final PxClientModuleManager context;
    private final Font font;
    /**
     * The header and every row share these four column definitions, in the order scope,
     * description, keys, action. SingleQuickKeyView adds its cells in the same order.
     */
    private final List<ColumnInfo> columnInfos = new ArrayList<>();

    public QuicKeyView(PxClientModuleManager context) {
        super(context.getUiBuilder(), 0, 42, 0, 0);
        this.context = context;
        UiBuilder ui = context.getUiBuilder();
        columnInfos.add(new ColumnInfo("作用范围", 0, ui.scaleFont(120)));
        columnInfos.add(new ColumnInfo("描述", 2, 0));
        columnInfos.add(new ColumnInfo("快捷键", 1, 0));
        columnInfos.add(new ColumnInfo("操作", 0, ui.scaleFont(120)));
        view = ui.newVerticalLineLayout();
        // The font and the columns are set before initView, since newView reads both of them.
        font = ui.newScaleFont(14);
        initView(ui);
    }

    public IView getView() {
        return view;
    }

    private void initView(UiBuilder ui) {
        table = new TableView<SingleQuickKeyView, QuickKeyData>(ui, this, ui.newScaleFont(20), columnInfos,
                0x99999999, 0xAAFFFFFF);
        view.add(table.getView(), new LayoutParams(-1, 0).setWeight(1));
        table.getPageView().setAutoFull(false);
        // The table's first content is the whole unfiltered list, which matches the empty starting
        // filter.
        table.getPageView().setDatas(datas = getQuickKeys());
        addBottom(ui, view, table);
    }

    private void addBottom(UiBuilder ui, ILineLayout center,
            final TableView<SingleQuickKeyView, QuickKeyData> table) {
        IFrameLayout bottom = ui.newFrameLayout();
        Font font = ui.newScaleFont(18);
        final ILabel pageInfo = ui.newLabel("", font);

        bottom.add(pageInfo, new LayoutParams(16).setScaleMargins(ui, 10, 0, 0, 0));

        // Paged tables show the page info followed by the total item count. Other tables show only
        // the total whenever their info changes. Both forms call doLayout on the footer, because
        // the width of the label text changes.
        if (table.isPageView()) {
            PageInfoView info = new PageInfoView(ui, table.getPageView().getPageView(), true, true, null,
                    ui.scaleFont(80), ui.scaleFont(40)) {
                @Override
                public void updateInfo(String info) {
                    pageInfo.setText(info + "　　共" + table.getPageView().getItemCount() + "条");
                    bottom.doLayout();
                }
            };
            table.getPageView().setPageViewListener(info);
            bottom.add(info.getView(),
                    new LayoutParams(21).setScaleMargins(ui, 0, 0, 10, 0));
        } else {
            table.getPageView().setPageViewListener(new PageViewListener() {
                @Override
                public void onItemWidthChange(int itemWidth) {
                }

                @Override
                public void onInfoChange() {
                    pageInfo.setText("共" + table.getPageView().getItemCount() + "条");
                    bottom.doLayout();
                }
            });
        }
        center.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 3, 0, 10));
    }

    @Override
    public SingleQuickKeyView newView() {
        return new SingleQuickKeyView(context.getUiBuilder(), font, columnInfos);
    }

    @Override
    public int getItemWidth(int width, int height) {
        return width;
    }

    private List<QuickKeyData> getQuickKeys() {
        List<QuickKeyData> ret = new ArrayList<QuickKeyData>();
        QuickKeyManager manager = context.getClientSetModule().getQuickKeyManager();
        List<QuickKey> quickKeys = manager.getQuickKeys();
        // Each QuickKey is wrapped one-to-one, in the manager's order.
        for (int i = 0, end = quickKeys.size(); i < end; i++) {
            ret.add(new QuickKeyData(context, quickKeys.get(i)));
        }
        return ret;
    }

    public void updateFilter(String text) {
        // A null text is ignored. Text equal to the current filter is also skipped, so repeated
        // edit events do not rebuild the table. Clearing the text after a search restores the full
        // list.
        if (text != null && !filter.equals(text)) {
            filter = text;
            table.setDatas(filter(text, datas));
        }
    }

    private List<QuickKeyData> filter(String text, List<QuickKeyData> datas) {
        // A key matches if the text appears in its description, its key text or its lowercased key
        // text. For example, "ctrl" matches "Ctrl + S" through the lowercased form.
        if (StringTool.isNotEmpty(text)) {
            int end = datas.size();
            List<QuickKeyData> list = new ArrayList<>(32);
            for (int i = 0; i < end; i++) {
                QuickKeyData key = datas.get(i);
                if (key.getDesc().contains(text) || key.getKeys().contains(text)
                        || key.getLowerKeys().contains(text)) {
                    list.add(key);
                }
            }
            return list;
        }
        // For empty text the same list object is returned, not a copy.
        return datas;
    }

    @Override
    public void onClick(IView view) {
        // This class is its own confirm listener, so the answer comes back through onClicked.
        this.context.getMainViewModule().showConfirmDialog("恢复默认", "确定要恢复默认快捷键吗？", this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            this.context.getClientSetModule().getQuickKeyManager().resetQuickKey();
            // The list is rebuilt after the reset and the current filter is applied again, so the
            // table matches the text still in the search box.
            datas = getQuickKeys();
            table.setDatas(filter(filter, this.datas));
            this.context.getMainViewModule().reMapCommanKey();
        }
        return true;
    }
}
