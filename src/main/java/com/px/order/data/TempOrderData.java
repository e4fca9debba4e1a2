/*
 * Presents one held server order as a row in `LoadTempOrderView`. The row shows the serial number
 * on the left and the order time on the right. Its selection is stored in the view.
 */
package com.px.order.data;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.order.ServerOrder;
import com.px.order.view.dialog.LoadTempOrderView;

public class TempOrderData {
    private final static String TAG = "TempOrderData";

    private final ServerOrder serverOrder;
    private final LoadTempOrderView tempOrderView;

    public TempOrderData(ServerOrder serverOrder, LoadTempOrderView tempOrderView){
        this.serverOrder = serverOrder;
        this.tempOrderView = tempOrderView;
    }

    public String getLeftData(){
        // Formats the serial id through `NumTool.getID` with a width argument of 4.
        return NumTool.getID(serverOrder.getSerialId(),4);
    }

    public String getRightData(){
        return TimeTool.time(serverOrder.getOrderTime());
    }

    public boolean isSelected(){
        // Compares references, so only the exact `ServerOrder` object held by the view counts as
        // selected.
        return tempOrderView.getSelectedOrder() == serverOrder;
    }

    public void onSelect(){
        tempOrderView.setSelectedOrder(serverOrder);
    }
}
