/*
 * Builds a dialog for editing an order's memo: a paged multi-select list of dictionary entries, a
 * free-text field, and a button that clears both. The constructor copies the order's earlier
 * selection into a local list, then builds the layout, then loads the entries. Each list item is a
 * DicLabelData tied back to this view, which hands out the shared selection list. Only a
 * confirming onClicked writes the text and selection back to MethodData and notifies the order
 * list.
 */
package com.px.order.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.MethodData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class EditOrderMemoView implements ClickListener, IDicEditView, IDialog
{
    private static final String TAG = "EditOrderMemoView";
    private final IFrameLayout view;
    private final IOrderListView orderListView;
    private final MethodData data;
    private ValidateInput methodInput;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> methodSelect;
    /**
     * Working copy of the chosen entries; edits stay here until the dialog is confirmed.
     */
    private final ArrayList<IDic> selectedMethods;

    public EditOrderMemoView(PxClientModuleManager context, MethodData data, IOrderListView orderListView)
    {
        this.orderListView = orderListView;
        this.selectedMethods = new ArrayList<>();
        this.data = data;
        UiBuilder ui = context.getUiBuilder();
        view = ui.newFrameLayout();
        List<IDic> oldMethods = data.getSelectedMethods();
        // A null earlier selection means nothing was chosen, so the working list just starts
        // empty.
        if (oldMethods != null)
        {
            selectedMethods.addAll(oldMethods);
        }
        // initView must run before initData, because initData calls methodSelect.setDatas and
        // methodSelect is only assigned inside initView.
        initView(ui);
        initData(context);
    }

    private void initView(UiBuilder ui)
    {
        ILineLayout center = ui.newVerticalLineLayout();
        PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        center.add((methodSelect =
            new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "备 注", factory)).getView(),
            new LayoutParams(-1, 0).setWeight(2).setScaleMargins(ui, 0, 10, 0, 10));
        ILineLayout bottom = ui.newLineLayout();
        IView clearMethod = DialogTool.newButton(ui, "清空备注");
        bottom.add(clearMethod, new LayoutParams(-2, -1));
        clearMethod.setOnClickListener(this);
        Font font = ui.newScaleFont(16);
        ITextField field = ui.newTextField(data.getMethod(), "输入其他备注");
        field.setEmptyBackGround(true);
        field.setFont(font);
        methodInput = new ValidateInput(ui, font, 8, field);
        // The filter built with 64 bounds what the memo field accepts.
        methodInput.setEditFilter(new LengthEditFilter(64));
        bottom.add(methodInput.getView(),
            new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 15, 0, 50, 0));
        center.add(bottom, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 50, 0, 0, 20));
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 0));
    }

    @Override
    public void updateView()
    {}

    public String getMethod()
    {
        return methodInput.getText();
    }

    @Override
    public ArrayList<IDic> getSelectedMethods()
    {
        // Returns the live working list, not a copy, so any change made through it is what
        // onClicked later saves.
        return selectedMethods;
    }

    private void initData(PxClientModuleManager context)
    {
        ArrayList<SelectItemData> datas = new ArrayList<>();
        // dictionary category 4 holds the order memo entries
        IDic[] methods = context.getClientDicModule()
            .listDic(4);
        // A null result from listDic leaves the select list with an empty data set instead of
        // failing.
        if (methods != null)
            for (int i = 0; i < methods.length; i++)
            {
                datas.add(new DicLabelData(methods[i], this));
            }
        methodSelect.setDatas(datas);
    }

    @Override
    public boolean onClicked(boolean ok)
    {
        if (ok)
        {
            data.setMethod(this.getMethod());
            ArrayList<IDic> ms = getSelectedMethods();
            // An empty selection is stored as null, matching the constructor's treatment of null
            // as none; for example, clearing and then confirming saves null.
            if (ms != null && !ms.isEmpty())
                data.setSelectedMethods(ms);
            else
                data.setSelectedMethods(null);
            // Called only after both the text and the selection are set, so the listener sees the
            // finished memo.
            orderListView.onMemoChanged();
        }
        return true;
    }

    @Override
    public boolean singleSelect()
    {
        // False tells the entry items that more than one entry may be chosen at once.
        return false;
    }

    @Override
    public void onClick(IView view)
    {
        Log.d(TAG, "点击 清空备注");
        // Clearing touches only the working state; cancelling afterwards leaves the order's saved
        // memo unchanged.
        methodInput.setText("");
        selectedMethods.clear();
        // Redraws the page so the emptied selection shows at once.
        methodSelect.updatePageView();
    }

    @Override
    public void repaint()
    {
        view.repaint();
    }

    @Override
    public IFrameLayout getView()
    {
        return view;
    }

    @Override
    public void setSelect(int start, int end)
    {
    }

    @Override
    public void updatePageView()
    {
        methodSelect.updatePageView();
    }
}
