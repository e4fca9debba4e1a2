/*
 * Implements the order service module as a thin front: almost every operation forwards its
 * arguments, together with the module manager stored by init, to a static method of a dedicated
 * service class and returns that result unchanged. The delegates cover opening, merging and
 * cleaning tables, ordering, finishing, urging, splitting and switching food, billing, pre-orders,
 * outside orders and joined tables. init must run before any of these, since each delegate
 * receives the stored manager. The class also serves as the order service listener: it keeps a
 * list of registered listeners and relays each order, bill, finish and join-order event to every
 * one of them.
 */
package com.px.service;

import com.chen.json.JsonObject;
import com.chen.module.ModuleManager;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.QueryInfo;
import com.px.db.BillPreOrderArg;
import com.px.food.CancelOpFoodArg;
import com.px.food.OpFoodArg;
import com.px.listener.OrderServiceListener;
import com.px.module.OrderServiceModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OutOrderInfo;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.preordain.PreordainInfo;
import com.px.service.food.ServiceClearFood;
import com.px.service.food.ServiceFinishFood;
import com.px.service.food.ServiceFoodActivity;
import com.px.service.food.ServiceModifyFood;
import com.px.service.food.ServiceSplitFood;
import com.px.service.food.ServiceSwitchFood;
import com.px.service.food.ServiceWaitFood;
import com.px.service.food.op.ServiceCancelOpFood;
import com.px.service.food.op.ServiceDelFood;
import com.px.service.food.op.ServiceOpFood;
import com.px.service.food.order.OrderFoodTool;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.food.urge.ServiceUrgeFood;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.ServiceBillPreOrder;
import com.px.service.table.ServiceBillQuery;
import com.px.service.table.ServiceBillTable;
import com.px.service.table.ServiceCancelOrder;
import com.px.service.table.ServiceCancelTable;
import com.px.service.table.ServiceCleanTable;
import com.px.service.table.ServiceJoinTable;
import com.px.service.table.ServiceMergeTable;
import com.px.service.table.ServiceModifyDeposit;
import com.px.service.table.ServiceModifyTable;
import com.px.service.table.ServiceOpenTable;
import com.px.service.table.ServicePrePrint;
import com.px.service.table.ServiceSwitchTable;
import com.px.table.Table;

import java.util.ArrayList;

/**
 * 执行所有order相关操作：开单。点餐、划单、标示完成、并台、换台、催菜......
 *
 */

public class OrderServiceModuleImpl implements OrderServiceModule, OrderServiceListener
{
    /**
     * Log tag used when a listener throws during event dispatch.
     */
    private static final String TAG = "OrderServiceModuleImpl";
    /**
     * Module manager cast and stored by init. It is null until then and is the first argument of
     * every delegate call below.
     */
    private PxModuleManager context;
    //---------------util
    private final ServerOrderCalcContextImpl orderCalcContext = new ServerOrderCalcContextImpl();
    //---------------util end
    private final ArrayList<OrderServiceListener> serviceListeners = new ArrayList<>(32);

    /**
     * Casts the manager to PxModuleManager, so a manager of any other type fails here with
     * ClassCastException. The same manager is given to the calculation context, so the object
     * returned by getOrderCalcContext works against it. Returns 0.
     */
    @Override
    public int init( final ModuleManager mm )
    {
        context = ( PxModuleManager ) mm;
        orderCalcContext.setContext( context );
        return 0;
    }

    /**
     * Releases nothing; registered listeners stay in the list.
     */
    @Override
    public void destroy( final ModuleManager mm )
    {

    }

    /**
     * Fixed type key for this module; getName below returns its display name.
     */
    @Override
    public String getType(  )
    {
        return "OrderService";
    }

    @Override
    public String getName(  )
    {
        return "账单业务";
    }

    /**
     * The wrap module argument is not stored.
     */
    @Override
    public void setWrapModule( final com.chen.module.Module wrapModule )
    {

    }

    //------------Table service
    @Override
    public int openTable( final Session session, final String tableName, final int peopleNum,
                          final String commissionNumberId, final float deposit, final String depositMemo, final String[] openidRet )
    {
        // Each table method in this block returns the delegate's int result unchanged, so its
        // error codes are the delegate's.
        return ServiceOpenTable.openTable( context, session, tableName,
                peopleNum, commissionNumberId, deposit, depositMemo, openidRet );
    }

    @Override
    public int mergeTable( final Session session, final String srcName, final String dstName )
    {
        return ServiceMergeTable.mergeTable( context, session, srcName, dstName );
    }

    @Override
    public int switchTable( final Session session, final String srcName, final String dstName )
    {
        return ServiceSwitchTable.switchTable( context, session, srcName, dstName );
    }

    @Override
    public int autoOpenTable( final Session session, final Table table, final int peopleNum )
    {
        // The auto variants take a Table object the caller has already resolved, instead of a
        // table name.
        return ServiceOpenTable.autoOpenTable( context, session, table, peopleNum );
    }

    @Override
    public int cleanTable( final Session session, final String tableName )
    {
        return ServiceCleanTable.cleanTable( context, session, tableName );
    }

    @Override
    public int autoCleanTable( final Session session, final Table table )
    {
        return ServiceCleanTable.autoCleanTable( context, session, table);
    }

    @Override
    public int cancelTable( final Session session, final String tableName )
    {
        return ServiceCancelTable.cancelTable( context, session, tableName );
    }

    @Override
    public int modifyTable( final Session session, final String tableName, final int peopleNum,final String numberId )
    {
        return ServiceModifyTable.modifyTable( context, session, tableName, peopleNum,numberId );
    }

    @Override
    public int joinTablemodifyTable( final Session session, final String tableName, final int peopleNum,final String numberId )
    {
        return ServiceJoinTable.modifyTable( context, session, tableName, peopleNum,numberId );
    }
    //------------Table service end

    @Override
    public void onAllModuleAdded(  )
    {

    }

    @Override
    public int finishFood( final Session session, final String tableName, final boolean finished, final String detailId,
            final float num )
    {
        return ServiceFinishFood.finishFood( context, session, tableName, finished, detailId, num );
    }

    @Override
    public int joinTablefinishFood( final Session session, final String tableName, final boolean finished, final String detailId,
                           final float num )
    {
        return ServiceJoinTable.finishFood( context, session, tableName, finished, detailId, num );
    }

    /**
     * Registered listeners are kept in a list with initial capacity 32, guarded by this object's
     * monitor. A null listener is ignored, and one already present (by equals) is not added a
     * second time, so it receives each event once.
     */
    @Override
    public synchronized void addOrderServiceListener( final OrderServiceListener listener )
    {
        if ( listener != null && !serviceListeners.contains( listener ) )
        {
            serviceListeners.add( listener );
        }
    }

    /**
     * Ignores null, removes the first entry equal to the listener, and does nothing if that
     * listener was never added.
     */
    @Override
    public synchronized void removeOrderServiceListener( final OrderServiceListener listener )
    {
        if ( listener != null )
        {
            serviceListeners.remove( listener );
        }
    }

    //=========================Service
    @Override
    public void bill( final Session session, final ServerOrder order, final float need,
            final float discount, final float wipe, final float gift, final float recieve,
            final ServerBillArg billArg )
    {
        // Forwards the amounts in the order received and passes null as the final argument of
        // ServiceBillTable.bill.
        ServiceBillTable.bill( context, session, order, need,
                discount, wipe, gift, recieve,
                billArg, null );
    }

    @Override
    public ServerOrder orderFood( final Session session, final OrderFoodArg orderFoodArg, final boolean isKitchenPrint )
    {
        // This overload has no isPrint flag and calls the shorter order overload; both return the
        // order produced by the delegate.
        return ServiceOrderFood.order( context, session, orderFoodArg, isKitchenPrint );
    }

    @Override
    public ServerOrder orderFood( final Session session, final OrderFoodArg orderFoodArg, final boolean isKitchenPrint,
                                  final boolean isPrint )
    {
        return ServiceOrderFood.order( context, session, orderFoodArg, isKitchenPrint, isPrint );
    }

    @Override
    public int teBill( final String tableName, final Session session, final float[] money )
    {
        return ServiceBillTable.teBill( context, session, tableName, money );
    }

    @Override
    public boolean cloudAutoBill( final ServerOrder order, final BillArg billArg, final int payType,
            final long money, final String numberId, final String displayName, final JsonObject json )
    {
        return ServiceBillTable.cloudAutoBill( context, order, billArg, numberId, displayName, json );
    }

    @Override
    public int quickFinishFood( final Session session, final int quickFinishId, final float num, final int printRowingFood,
            final String printerName, final String billId, final StringBuilder info )
    {
        return ServiceFinishFood.quickFinishFood( context, session, quickFinishId, num,
                printRowingFood, printerName, billId, info );
    }

    @Override
    public int joinTableFinishFood( final Session session, final int quickFinishId,  final int printRowingFood,
                                    final String printerName, final String[] billIds,
                                    final StringBuilder info )
    {
        // Join-table variant: it takes several bill ids and no quantity.
        return ServiceFinishFood.joinTableFinishFood( context, session, quickFinishId,  printRowingFood,
                printerName, billIds, info );
    }
    //=========================Service end

    //================Listener
    @Override
    public OrderServiceListener getOrderServiceListener(  )
    {
        // Returns this instance, so events raised through it fan out to every registered listener.
        return this;
    }

    @Override
    public synchronized void onOrderFood( final Session session, final ServerOrder order, final SingleOrder[] foods,
            final ComboOrder[] combos, final SingleOrder[] all, final boolean addFood )
    {
        final ArrayList<OrderServiceListener> orderListenerList = serviceListeners;
        // Holds this object's monitor, the same lock that add and remove take, so another thread
        // cannot change the list during the loop. The size is read once, and listeners are called
        // in registration order.
        for ( int end = orderListenerList.size(), i = 0 ; i < end ; i++ )
        {
            try
            {
                orderListenerList.get( i ).onOrderFood( session, order, foods, combos, all,
                        addFood );
            }
            catch ( final Throwable e )
            {
                // A Throwable from one listener is logged and swallowed, so the remaining
                // listeners still receive the event and the caller sees no exception.
                Log.e( TAG, e );
            }
        }
    }

    @Override
    public synchronized void onBill( final Session session, final ServerOrder order )
    {
        // Same fan-out as onOrderFood: every listener in order, with failures logged and skipped.
        final ArrayList<OrderServiceListener> orderListenerList = serviceListeners;
        for ( int end = orderListenerList.size(), i = 0 ; i < end ; i++ )
        {
            try
            {
                orderListenerList.get( i ).onBill( session, order );
            }
            catch ( final Throwable e )
            {
                Log.e( TAG, e );
            }
        }
    }

    @Override
    public synchronized void onFinishFood( final Session session, final ServerOrder order, final SingleOrder singleOrder,
                                           final ComboOrder comboFood )
    {
        // Same fan-out for a finished single or combo item.
        final ArrayList<OrderServiceListener> orderListenerList = serviceListeners;
        for ( int end = orderListenerList.size(), i = 0 ; i < end ; i++ )
        {
            try
            {
                orderListenerList.get( i ).onFinishFood( session, order, singleOrder, comboFood );
            }
            catch ( final Throwable e )
            {
                Log.e( TAG, e );
            }
        }
    }
    //================Listener end

    //================Util api
    @Override
    public int clientOrder( final Session session, final StringArrayList ret, final ServerOrder order,
            final int ok, final boolean isKitchenPrint )
    {
        return OrderFoodTool.clientOrder( context, session, ret, order, ok, isKitchenPrint );
    }

    @Override
    public int teOrder( final Session session, final StringBuilder fail, final ServerOrder order,
            final float recieveMoney )
    {
        return OrderFoodTool.teOrder( context, session, fail, order, recieveMoney );
    }

    @Override
    public int clientBill( final Session session, final String orderId, final ServerBillArg billArg, final StringArrayList ret )
    {
        return ServiceBillTable.clientBill( context, session, orderId, billArg, ret );
    }

    @Override
    public int urgeFood( final Session session, final int type, final String billId,
            final String urgeId, final boolean byTable )
    {
        // with byTable set, billId carries the table name
        return byTable ?
            ServiceUrgeFood.urgeFoodByTableName( context, session, type, billId, urgeId ) :
            ServiceUrgeFood.urgeFoodByBillId( context, session, type, billId, urgeId);
    }
    //================Util api end

    @Override
    public int printTableFood( final Session session, final String tableName )
    {
        return ServiceOrderFood.tePrintOrder( context, session, tableName );
    }

    @Override
    public int opFood( final Session session, final OpFoodArg opFoodArg )
    {
        return ServiceOpFood.opFood( context, session, opFoodArg );
    }

    @Override
    public int cancelOpFood( final Session session, final CancelOpFoodArg cancelOpFoodArg )
    {
        return ServiceCancelOpFood.cancelOpFood( context, session, cancelOpFoodArg );
    }

    @Override
    public PrePrintResult prePrint( final PrePrintArg prePrintArg )
    {
        return ServicePrePrint.prePrint( context, prePrintArg );
    }

    @Override
    public int modifyFoodNum( final Session session, final String tableName, final String detailId, final float num,
            final boolean byDetailId )
    {
        return ServiceModifyFood.modifyFoodNum( context, session, tableName, detailId, num, byDetailId);
    }

    @Override
    public int modifyFoodPrice( final Session session, String tableName, String detailId, float price )
    {
        return ServiceModifyFood.modifyFoodPrice( context, session, tableName, detailId, price );
    }

    //-----------Auto Service
    @Override
    public String queryBill( final Session session, final String tableName, final IntRef errCode )
    {
        // errCode is an IntRef holder passed through, so the delegate can return an error number
        // alongside the String result.
        return ServiceBillQuery.queryBill( context, session, tableName, errCode );
    }

    @Override
    public String queryVipBill( Session session, String tableName, String vipCardNo, IntRef errCode )
    {
        return ServiceBillQuery.queryVipBill( context, session, tableName, vipCardNo, errCode );
    }

    @Override
    public int teVipInfoBill( final Session session, final String tableName,
                              final String vipCardNo, final float money, final IntRef errCode )
    {
        return ServiceBillTable.teVipInfoBill( context, session, tableName, vipCardNo, money, errCode );
    }

    @Override
    public int teBillZCMD( final Session session, final String tableName, final ServerBillArg billArg,
            final IntRef errCode )
    {
        return ServiceBillTable.teBillZCMD( context, session, tableName, billArg, errCode );
    }

    @Override
    public int teOrderFoodModifyPrice( final Session session, final String tableName, final String foodID,
            final String price, final IntRef errCode )
    {
        return ServiceBillTable.teOrderFoodModifyPrice( context, session, tableName, foodID, price, errCode );
    }

    @Override
    public String queryXFQDBill( Session session, String tableName, IntRef errCode )
    {
        return ServiceBillQuery.queryXFQDBill( context, session, tableName, errCode );
    }

    @Override
    public int waitFood( final Session session, final String tableName, final boolean wait, final String[] detailIds )
    {
        return ServiceWaitFood.waitFood( context, session, tableName, wait, detailIds );
    }

    @Override
    public int joinTableWaitFood( final Session session, final String tableName, final boolean wait, final String[] detailIds )
    {
        return ServiceJoinTable.waitFood( context, session, tableName, wait, detailIds );
    }

    @Override
    public int splitFood( final Session session, final String tableName, final String detailId, final float num )
    {
        return ServiceSplitFood.splitFood( context, session, tableName, detailId, num );
    }

    @Override
    public int switchFood( final Session session, final String srcTableName, final String dstTableName,
            final String[] details )
    {
        return ServiceSwitchFood.switchFood( context, session, srcTableName, dstTableName, details );
    }

    @Override
    public int switchFood( final Session session, final String srcTableName, final String dstTableName, String foodId,
            final float num, final boolean byDetailId )
    {
        return ServiceSwitchFood.switchFood( context, session, srcTableName, dstTableName, foodId, num, byDetailId );
    }

    @Override
    public int clearFood( final Session session, final String tableName )
    {
        return ServiceClearFood.clearFood( context, session, tableName );
    }
    //-----------Auto Service end

    @Override
    public QueryInfo queryInfo(  )
    {
        // Takes no session; the summary is built from the manager alone.
        return ServiceQueryInfo.queryInfo( context );
    }

    @Override
    public int cancelFoodActivity( Session session, String billId, String detailId )
    {
        return ServiceFoodActivity.cancelFoodActivity( context, session, billId, detailId );
    }

    @Override
    public int modifyDeposit( Session session, String tableName, float deposit, String depositMemo )
    {
        return ServiceModifyDeposit.modifyDeposit( context, session, tableName, deposit, depositMemo );
    }

    @Override
    public int preOrder( final Session session, final ServerOrder phoneOrder, final StringArrayList errRet,
            final PreordainInfo preordain )
    {
        return OrderFoodTool.preOrder( context, session, phoneOrder, errRet, preordain );
    }

    @Override
    public void billPreOrder( final BillPreOrderArg arg )
    {
        ServiceBillPreOrder.billPreOrder( context, arg );
    }

    @Override
    public int orderPreordain( Session session, PreordainInfo preordain, String tableName )
    {
        return OrderFoodTool.orderPreordain( context, session, preordain, tableName );
    }

    @Override
    public int modifyPreordain( Session session, PreordainInfo old, PreordainInfo newInfo, StringArrayList errRet )
    {
        return OrderFoodTool.modifyPreordain( context, session, old, newInfo, errRet );
    }

    @Override
    public int orderOutOrder( final Session session, final OutOrderInfo outOrderInfo, final boolean print )
    {
        return OrderFoodTool.orderOutOrder( context, session, outOrderInfo, print );
    }

    @Override
    public void billOutOrder( final Session session, final OutOrderInfo info, final boolean print )
    {
        ServiceBillPreOrder.billOutOrder( context, session, info, print );
    }

    @Override
    public void cancelOutOrder( final Session session, final OutOrderInfo info )
    {
        ServiceCancelOrder.cancelOutOrder( context, session, info );
    }

    @Override
    public OrderCalcContext getOrderCalcContext(  )
    {
        // Returns the single calculation context created with this instance and wired to the
        // manager in init, not a new object on each call.
        return orderCalcContext;
    }

    @Override
    public String checkOrderOutOrder( final OutOrderInfo outOrderInfo )
    {
        return OrderFoodTool.checkOrderOutOrder( context, outOrderInfo );
    }

    @Override
    public int deleteFood( final Session session, final OpFoodArg opFoodArg )
    {
        return ServiceDelFood.deleteFood( context, session, opFoodArg );
    }

    //============================Join Table
    @Override
    public int openAndJoinTable( final Session session, final String[] tableNames, final int peopleNum,
            final String commissionId, final float deposit, final String depositMemo )
    {
        return ServiceJoinTable.openAndJoinTable( context, session, tableNames,
                peopleNum, commissionId, deposit, depositMemo );
    }

    @Override
    public int joinTable( final Session session, final String[] tableNames, final String commissionId )
    {
        return ServiceJoinTable.joinTable( context, session, tableNames, commissionId );
    }

    @Override
    public int addJoinTable( final Session session, final long joinTableId, final String[] tableNames,
            final String commissionId )
    {
        return ServiceJoinTable.addJoinTable( context, session, joinTableId, tableNames, commissionId );
    }

    @Override
    public int removeJoinTable( final Session session, final long joinTableId, final String[] tableNames,
            final String commissionId )
    {
        return ServiceJoinTable.removeJoinTable( context, session, joinTableId, tableNames, commissionId );
    }

    @Override
    public int joinTableOrderFood( final Session session, final StringArrayList ret, final ServerOrder order,
            final int ok, long joinTableId, final boolean isKitchenPrint )
    {
        return ServiceJoinTable.joinTableOrderFood( context, session, ret, order, ok,
                joinTableId, isKitchenPrint );
    }

    @Override
    public int joinTableOpFood( final Session session, final OpFoodArg opFoodArg )
    {
        return ServiceJoinTable.opFood( context, session, opFoodArg );
    }

    @Override
    public int joinTableUrgeFood( final Session session, final int type, final String billId,
            final String urgeId, final boolean byTable )
    {
        // billId holds the join table id
        ServerOrder order = context.getOrderModule().findByJoinTableId( Long.valueOf( billId ) );
        // billId must parse as a long, or Long.valueOf throws NumberFormatException. If no join
        // order matches that id, 10264 is returned. The order is then re-read by its bill id.
        if ( order == null )
        {
            return 10264;
        }
        // Re-reads the order by its own bill id, and that result replaces the join-id lookup for
        // the rest of the method.
        order = context.getOrderModule().findOrderByBillId( order.getBillId() );
        // A fresh Table holding only the display name from the order's table info is what
        // ServiceJoinTable.urgeFood receives for the join order.
        final Table table = new Table();
        table.setDisplayName( order.getTableInfo().getDisplayName() );
        int err;
        // urge every joined table first, then the join order itself
        if ( byTable )
        {
            // Table names come from the join info of the re-read order.
            final String[] tableNames = order.getJoinTableInfo().getTableNames();
            for ( String tableName : tableNames )
            {
                // The results of the per-table urges are not kept; only the join order's urge
                // result becomes the return value.
                ServiceJoinTable.urgeFoodByTableName( context, session, type, tableName, urgeId );
            }
            err = ServiceJoinTable.urgeFood( context, session, order, table, type, urgeId );
        }
        else
        {
            // Looks up the join order by the same id again to get the table names. A joined table
            // without an order of its own (one that was idle when joined) is skipped, as the
            // byTable branch skips it.
            final String[] tableNames = context.getOrderModule().findByJoinTableId( Long.valueOf( billId ) )
                    .getJoinTableInfo().getTableNames();
            for ( String tableName : tableNames )
            {
                // Each joined name is resolved with findTableByName and its current order read;
                // only tables that hold an order are urged by bill id.
                final ServerOrder tableOrder = context.getTableModule().findTableByName( tableName ).getOrder();
                if ( tableOrder != null )
                {
                    ServiceJoinTable.urgeFoodByBillId( context, session, type, tableOrder.getBillId(), urgeId);
                }
            }
            err = ServiceJoinTable.urgeFood( context, session, order, table, type, urgeId );
        }
        return err;
    }

    @Override
    public int joinTableUrgeSingleFood( final Session session, final String billId, final String mergeId )
    {
        return ServiceJoinTable.urgeSingeFoodByBillId( context, session, billId, mergeId );
    }

    @Override
    public int updateOrderSingleDiscount( final Session session, final ServerOrder order )
    {
        // Looks the table up by the order's table name without its lock. It then recalculates
        // single-item discounts over the order's full food and combo arrays, not only newly added
        // items.
        final Table table = context.getTableModule().findTableByNameNoLock( order.getTableName() );
        return ServiceOrderFood.updateSingleDiscountAfterOrder( session, table, order, order.getFoods(),
                order.getComboFoods() );
    }

    @Override
    public void onJoinOrderFood( final Session session, final ServerOrder order, final SingleOrder[] foods,
                                 final ComboOrder[] combos, final SingleOrder[] all,
                                 final boolean addFood, final int quickFinishId )
    {
        // Forwards the join-order event and its quickFinishId to each listener in registration
        // order; a Throwable from one is logged, and the rest still run.
        final ArrayList<OrderServiceListener> orderListenerList = serviceListeners;
        for ( int end = orderListenerList.size(), i = 0 ; i < end ; i++ )
        {
            try
            {
                orderListenerList.get( i ).onJoinOrderFood( session, order, foods, combos, all,
                        addFood, quickFinishId );
            }
            catch ( final Throwable e )
            {
                Log.e( TAG, e );
            }
        }
    }

    //============================Join Table end
}
