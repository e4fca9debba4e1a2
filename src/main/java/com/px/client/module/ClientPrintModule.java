/*
 * Declares printer data: printers, print details and categories, lookup of a Print by its own long
 * id or by a detail id, and cash box opening with or without a PxClient.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.cloud.db.PrintCategory;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.util.List;

public interface ClientPrintModule extends Module {

    Print[] listPrint();

    List<PrintDetail> listPrintDetail();

    PrintCategory[] listPrintCategory();

    void updatePrintData(PxClient client, PxSaveableArrayDataGroup data);

    Print findPrintById(long id);

    Print findPrintByDetailId(long id);


    void openMoneyBox(PxClient client);
    
    void openMoneyBox();
    
    void doOpenBox();
}
