/*
 * Builds a form for adding an improvised food to the current order. The form has a name, a price,
 * a quantity, a single-choice food type and unit, and a multi-choice set of printers. The
 * constructor builds the inputs first and then fills the three choice pagers. The foodType,
 * foodUnit and print lists hold the selections. They are handed out through IDicEditView adapters
 * and read back in onClicked. On confirm the name and quantity are checked. Then a Food is filled
 * in from the inputs and selections, wrapped as an order item, given the quantity and added to the
 * order list view.
 */
package com.px.order.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commodity;
import com.px.food.Food;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.data.PrintDetailData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.SingleItem;
import com.px.print.PrintDetail;
import com.px.view.uis.NumInput;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;

import java.util.ArrayList;
import java.util.List;

public class TempFoodView implements IDialog {
    private static final String TAG = "TempFoodView";
    private final IFrameLayout view;
    private final PxClientModuleManager context;

    private ValidateInput foodName;
    private NumInput foodNum;
    private final int defaultNum = 1;
    private ValidateInput price;
    private PageViewWithButton foodTypeView;
    private PageViewWithButton foodUnitView;
    private PageViewWithButton printView;

    /**
     * Selection lists. For type and unit, only the first element is read.
     */
    private final List<IDic> foodType;
    private final List<IDic> foodUnit;
    private final List<PrintDetail> print;

    private final IOrderListView orderListView;

    /**
     * Read once from the order list view. It sets the quantity input's accuracy and its starting
     * text.
     */
    private final int tableSize;

    public TempFoodView(PxClientModuleManager context, IOrderListView orderListView) {
        this.context = context;
        view = context.getUiBuilder().newFrameLayout();
        this.orderListView = orderListView;

        foodType = new ArrayList<>(1);
        foodUnit = new ArrayList<>(1);
        print = new ArrayList<>(1);

        tableSize = orderListView.getTableSize();

        // Must run before the init*Datas calls, because they fill the pagers created in initView.
        initView();

        initFoodUnitDatas(context);
        initFoodTypeDatas(context);
        initPrintDatas(context);
    }

    private void initView() {
        final UiBuilder ui = context.getUiBuilder();
        ILineLayout center = ui.newVerticalLineLayout();
        foodName = addInput(ui, center, "菜品名称");
        price = addInput(ui, center, "价　　格");
        foodName.setEditFilter(new LengthEditFilter(20));
        price.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));

        ILineLayout line = ui.newLineLayout();
        final Font font = ui.newScaleFont(18);
        ITextField numInput = ui.newTextField();
        numInput.setEmptyBackGround(true);
        line.add(ui.newLabel("份　　数", font),
                new LayoutParams(ui, 90, -2).setGravity(16).setScaleMargins(ui,0,0,20,10));
        LayoutParams inputLayoutParams = new LayoutParams(0, -1)
                .setGravity(16).setScaleMargins(ui, 20, 0, 20,0).setWeight(1);
        foodNum = new NumInput(ui, numInput, inputLayoutParams, false, ui.scaleFont(32), 0);
        line.add(foodNum.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(line, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0,10));

        foodNum.setMinValue(0);
        // The NumInput value starts at defaultNum, that is "1.0". The text field below starts at
        // tableSize * defaultNum as a float, so a tableSize of 4 shows "4.0".
        foodNum.setValue(defaultNum * 1.0 + "");
        foodNum.setMaxValue(999);
        foodNum.setAccuracy(tableSize);
        numInput.setText(String.valueOf(tableSize * defaultNum * 1.0));
        numInput.setFont(font);


        // One factory and one label layout are shared by all three choice pagers.
        final PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        factory.setScaleDefaultSize(100,26).setScaleMargin(9, 5);

        final LayoutParams labelParams = new LayoutParams(ui, 90, -2).setScaleMargins(ui,
                0, 0, 20,10);
        final int fontSize = ui.scaleFont(18);
        foodTypeView = new PageViewWithButton(ui, "所属菜类", factory, false, fontSize, labelParams);
        foodUnitView = new PageViewWithButton(ui, "菜品单位", factory, false, fontSize, labelParams);
        printView = new PageViewWithButton(ui, "打 印 机", factory, false, fontSize, labelParams);

        center.add(foodUnitView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0,10,0,10));
        center.add(foodTypeView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0,10,0,10));
        center.add(printView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0,10,0,10));

        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 50,10,50, 0));

    }

    @Override
    public boolean onClicked(boolean ok) {
        if(ok) {
            String name = foodName.getText();
            // An empty name shows a toast and returns false. Only the checks on this path return
            // false, and a cancel returns true.
            if(!StringTool.isNotEmpty(name)) {
                context.getMainViewModule().showToast("菜品名称不能为空");
                return false;
            }

            float num = (float)foodNum.getValue();
            // Rejects zero and anything below 0.009. For example, 0.005 is refused and 0.01 is
            // accepted.
            if(num < 0.009) {
                context.getMainViewModule().showToast("菜品数量需大于0");
                return false;
            }


            Food food = new Food();
            Commodity commodity = food.getCommodity();
            commodity.setOption(4);
            commodity.setName(name);
            // The price text is converted by NumTool.floatStringToInt, and the VIP price is set to
            // that same value.
            commodity.setPrice(NumTool.floatStringToInt(price.getText()));
            commodity.setVipPrice(commodity.getPrice());
            // Type and unit are set only when a selection exists. Each takes the content of the
            // first selected dictionary entry.
            if(!foodType.isEmpty()) {
                commodity.setType(foodType.get(0).getContent());
            }
            if(!foodUnit.isEmpty()) {
                commodity.setUnit(foodUnit.get(0).getContent());
            }
            if(!print.isEmpty()) {
                // Collects the id of every selected PrintDetail, in list order. NumTool turns the
                // ids into a string, which is stored through setId. With no printer selected,
                // setId is not called.
                long[] printIds = new long[print.size()];
                for(int i = 0; i < print.size(); i++) {
                    PrintDetail pd = print.get(i);
                    printIds[i] = pd.getId();
                }
                commodity.setId(NumTool.longArrayToString(printIds));
            }

            Log.d(TAG, "food=%s", food.toBlankString());

            // The food becomes an order item through SingleFoodLabelData. The item gets the
            // quantity before it is added, with true as addFood's second argument.
            SingleFoodLabelData foodData = new SingleFoodLabelData(context, food, orderListView.getOrderView());
            SingleItem itemView = foodData.newOrderView();
            itemView.setNum(num);
            orderListView.addFood(itemView, true);
        }
        return true;

    }

    private ValidateInput addInput(UiBuilder ui, ILineLayout center, String label) {
        ILineLayout input = ui.newLineLayout();
        Font font = ui.newScaleFont(18);
        // Each input gets its own font instance at scaled size 18.
        ValidateInput ret = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
        input.add(ui.newLabel(label, ui.newScaleFont(18)),
                new LayoutParams(ui, 90, -2).setScaleMargins(ui,0,0,20,0).setGravity(16));
        input.add(ret.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(input, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0,10));
        return ret;
    }

    private void initDicDatas(PxClientModuleManager context, int type,
                              final List<IDic> list, final PageViewWithButton view) {
        // If listDic returns null, the pager gets no data and the list stays empty, so the
        // commodity's field is left unset.
        IDic[] dics = context.getClientDicModule().listDic(type);
        if(dics != null) {
            // Gives the row data access to the shared selection list and to repaint and refresh on
            // the owning pager. singleSelect true limits these rows to one choice.
            IDicEditView foodTypeEdit = new IDicEditView() {
                @Override
                public List getSelectedMethods() {
                    return list;
                }

                @Override
                public void repaint() {
                    view.getView().repaint();
                }

                @Override
                public boolean singleSelect() {
                    return true;
                }

                @Override
                public void updatePageView() {
                    view.updatePageView();
                }
            };
            DicLabelData[] datas = new DicLabelData[dics.length];
            for(int i = 0; i < datas.length; i++) {
                // The first entry is pre-selected by adding it to the selection list, so type and
                // unit have a value without any click.
                if(i == 0) {
                    list.add(dics[i]);
                }
                datas[i] = new DicLabelData(dics[i], foodTypeEdit);
            }
            view.setDatas(datas, false);
        }
    }

    private void initFoodTypeDatas(PxClientModuleManager context) {
        // Dictionary type 3 fills the food-type pager.
        initDicDatas(context, 3, foodType, foodTypeView);
    }

    private void initFoodUnitDatas(final PxClientModuleManager context) {
        // Dictionary type 1 fills the food-unit pager.
        initDicDatas(context, 1, foodUnit, foodUnitView);
    }

    private void initPrintDatas(PxClientModuleManager context) {
        List<PrintDetail> printDetails = context.getClientPrintModule().listPrintDetail();
        // Unlike type and unit, no printer is pre-selected, and singleSelect false allows several.
        // A null or empty printer list leaves the pager empty.
        if(printDetails != null && printDetails.size() > 0) {
            IDicEditView<PrintDetail> printEdit = new IDicEditView<PrintDetail>() {
                @Override
                public List<PrintDetail> getSelectedMethods() {
                    return print;
                }

                @Override
                public void repaint() {
                    printView.getView().repaint();
                }

                @Override
                public boolean singleSelect() {
                    return false;
                }

                @Override
                public void updatePageView() {
                    printView.updatePageView();
                }
            };
            PrintDetailData[] datas = new PrintDetailData[printDetails.size()];
            for(int i = 0; i < datas.length; i++) {
                datas[i] = new PrintDetailData(printDetails.get(i), printEdit);
            }
            printView.setDatas(datas, false);

        }
    }

    @Override
    public IFrameLayout getView() {
        return view;
    }

    @Override
    public void updateView() {

    }

    @Override
    public void setSelect(int beginX, int beginY) {

    }
}
