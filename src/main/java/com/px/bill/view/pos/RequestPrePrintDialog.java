/*
 * Shows a pre-settlement prompt naming a table. Clicking the message closes the prompt and opens
 * that table's bill order view through the inherited click handling.
 */
package com.px.bill.view.pos;

import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.event.pos.RequestPrePrint;

public class RequestPrePrintDialog extends BaseMessageDialog {
    private static final String TAG = "RequestPrePrintDialog";
    private final ClientTable table;

    public RequestPrePrintDialog(
        PxClientModuleManager context, ClientTable table, RequestPrePrint rp
    ) {
        super(context);
        this.table = table;
        this.title = "预结请求";
        this.message = "\"" + table.getDisplayName() + "\"请求在线支付，请点此预结。";
    }

    @Override
    protected void doAction() {
        context.getBillOrderViewModule().showBillOrderView(table);
    }


}
