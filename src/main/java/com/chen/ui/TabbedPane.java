/*
 * Builds a tab control: a row of SelectButtons above a bordered frame that shows the content view
 * of the chosen tab. Each tab's button gets its index in views as its action id. When the shared
 * SelectButtonGroup reports a selection, onSelectChange uses that id as the list index to swap the
 * content. selectedId follows the shown index and is -1 when nothing is shown; the optional
 * Runnable runs after every switch.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TabbedPane implements SelectChangeListener, IViewGetter {
    private static final String TAG = "TabbedPane";
    private final ILayout view;
    private final ILayout down;
    private final ILayout tabLine;
    private final SelectButtonGroup tabGroup = new SelectButtonGroup();
    private final List<TabInfo> views = new ArrayList<>();
    private final UiBuilder ui;
    /**
     * One instance is shared by every content view placed in down.
     */
    private final LayoutParams fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).setMargins(1, 1, 1, 1);
    private int selectedId = -1;
    private Runnable selectChangeListener;

    public TabbedPane(UiBuilder ui) {
        this.ui = ui;
        this.view = ui.newVerticalLineLayout();
        this.down = ui.newFrameLayout();
        this.tabLine = ui.newLineLayout();
        // The tab row is 30 high after scaling, with a scaled gap of 2 below it; the content frame
        // gets height 0 with weight 1.
        this.view.add(tabLine, new LayoutParams(ui, LayoutParams.MATCH_PARENT, 30).setScaleMargins(ui, 0, 0, 0, 2));
        this.view.add(down.toJPanel(), new LayoutParams(LayoutParams.MATCH_PARENT, 0).setWeight(1));
        this.down.addBorder(Color.LIGHT_GRAY, 1);
        this.tabGroup.setSelectChangeListener(this);
    }

    private SelectButton newSelectButton(SelectButtonGroup group,
                                         final UiBuilder ui,
                                         final String text,
                                         final int action) {
        SelectButton ret = new SelectButton(ui, new Color(0xFFED8D03),
                text, action, 0xFFDEDEE8, ui.getDefaultLabelColor(), ui.newScaleFont(14), ui.scaleBorder(3));
        // Adding to the group selects the button only when the group has no selection yet.
        group.addButton(ret);
        return ret;
    }

    public void addTab(String tabName, IView tabView) {
        TabInfo tab = new TabInfo(tabView);
        // The action is the tab's index before insertion; e.g. the third tab added gets 2.
        SelectButton button = newSelectButton(this.tabGroup, this.ui, tabName, this.views.size());
        tab.setButton(button);
        this.tabLine.add(button.getButtonView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).setScaleMargins(ui, 3, 0, 0, 0));
        views.add(tab);
        // The group selects the first button without notifying its listener, so the first tab is
        // shown here. This runs after views.add so that index 0 is in range.
        if (views.size() == 1) {
            this.onSelectChange(0, 0);
        }
        this.tabLine.doLayout();
    }

    public ILayout getView() {
        return view;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        down.removeAll();
        // An out-of-range action clears the content and sets selectedId to -1; the id argument is
        // not used.
        if (selectAction >= 0 && selectAction < views.size()) {
            down.add(views.get(selectAction).getView(), fullLayoutParams);
            selectedId = selectAction;
        } else {
            selectedId = -1;
        }
        // The Runnable sees the updated selectedId but runs before down is laid out and repainted.
        if (selectChangeListener != null) {
            selectChangeListener.run();
        }
        down.doLayout();
        view.repaint();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public int getTabCount() {
        return this.views.size();
    }

    public void remove(IView tabView) {
        for (int i = 0; i < views.size(); i++) {
            final TabInfo tab = views.get(i);
            // Tabs are matched by reference, and only the first match is removed.
            if (tab.getView() == tabView) {
                views.remove(i);
                // Later buttons are renumbered so ids stay equal to list positions; e.g. removing
                // index 1 of three gives the old index 2 the id 1.
                for (int a = i; a < views.size(); a++) {
                    views.get(a).getButton().setId(a);
                }
                this.tabLine.remove(tab.getButton().getButtonView());
                this.tabLine.doLayout();
                // After a removal the first tab is always shown, and the group's selection is
                // moved to it.
                if (!views.isEmpty()) {
                    views.get(0).getButton().setSelected(true);
                }
                // When no tabs remain, this clears the content and sets selectedId to -1.
                onSelectChange(0, 0);
                break;
            }
        }
    }

    public void setSelectedComponent(IView tabView) {
        for (int i = 0; i < views.size(); i++) {
            final TabInfo tab = views.get(i);
            if (tab.getView() == tabView) {
                // Selection goes through the group, which calls onSelectChange; a tab that is
                // already selected changes nothing.
                tab.getButton().setSelected(true);
                break;
            }
        }
    }

    public void setTabComponentAt(int index, IView tabView) {
        // Out-of-range indexes are ignored; the given view replaces that button's label.
        if(index>=0&&index<views.size()){
            views.get(index).getButton().setView(tabView);
            this.tabLine.doLayout();
        }
    }

    public int getSelectedId() {
        return this.selectedId;
    }

    public Runnable getSelectChangeListener() {
        return selectChangeListener;
    }

    public void setSelectChangeListener(Runnable selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }
}
