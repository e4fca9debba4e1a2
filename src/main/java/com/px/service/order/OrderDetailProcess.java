/*
 * Finds an order detail by ID inside a ServerOrder and passes the match to one of three
 * overridable hooks. It returns the hook's code, or 10122 when nothing matches. IDs starting with
 * "combo" lose that prefix and are searched as combo details. Other IDs are tried as standalone
 * singles first, then as singles inside combos. Each hook returns 0 unless overridden.
 */
package com.px.service.order;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public abstract class OrderDetailProcess {
    private static final String TAG="OrderDetailProcess";
    /**
     * 按明细ID查找订单明细并交给对应的处理方法，找不到时返回错误码。
     */
    public final int processOrder(ServerOrder sorder,String detailId){
        int err=0;
        if(detailId.startsWith("combo")){
            ComboOrder co=sorder.findComboOrderDetail(detailId.substring("combo".length()));
            if(co==null){
                err=10122;
            }else{
                err=onFindComboOrder(sorder, co);
            }
        }else{
            SingleOrder f=sorder.findSingleOrderDetail(detailId);
            if(f==null){
                // Reached only on a miss, so a standalone single shadows a combo member with the
                // same ID.
                f=sorder.findComboSingleOrderDetail(detailId);
                if(f==null){err=10122;}
                else{
                    err=onFindComboSingleOrder(sorder,f);
                }
            }else{
                err=onFindSingleOrder(sorder, f);
            }
        }
        return err;
    }
    protected int onFindComboOrder(ServerOrder sorder,ComboOrder co){
        return 0;
    }
    protected int onFindSingleOrder(ServerOrder sorder,SingleOrder so){
        return 0;
    }
    protected int onFindComboSingleOrder(ServerOrder sorder,SingleOrder so){
        return 0;
    }

}
