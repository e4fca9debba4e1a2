/*
 * Validates a table or a bill before an order operation. On success it returns 0 and stores the
 * table and order in the caller's CheckTableArg; on failure it returns a numeric error code and
 * leaves that argument untouched. checkOrder chooses lookup by table name or by bill id, and both
 * paths end in a per-table check of the session's lock, the table state and its order, with joined
 * bills checked table by table. orderChanged separately raises a table-changed event.
 */
package com.px.service;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.table.Table;

public class OrderServiceTool
{
    private static final String TAG = "OrderServiceTool";

    /**
     * checkTable true treats the string as a table name and false as a bill id; the result is
     * whichever check ran.
     */
    public static int checkOrder( final PxModuleManager context, final Session session, final String tableNameOrBillId,
                                  final CheckTableArg outTableArg, final boolean checkTable )
    {
        int err;
        if ( checkTable )
        {
            err = checkTableOrder( context, session, tableNameOrBillId, outTableArg );
        }
        else
        {
            err = checkBillOrder( context, session, tableNameOrBillId, outTableArg );
        }
        return err;
    }

    public static int checkTableOrder( final PxModuleManager context, final Session session, final String tableName,
            final CheckTableArg outTableArg )

    {
        int err;
        // Looked up without the table lock; an unknown name yields 10080, and the caller must not
        // read outTableArg on any nonzero result.
        final Table table = context.getTableModule().findTableByNameNoLock( tableName );
        if ( table == null )
        {
            err = 10080;
        }
        else
        {
            final ServerOrder order = table.getOrder();
            err = checkTableBill( session, table, order );
            if ( err == 0 )
            {
                outTableArg.setTable( table );
                outTableArg.setOrder( order );
            }
        }
        return err;
    }

    public static int checkTableOrderNotClear( final PxModuleManager context, final Session session,
            final String tableName,
            final CheckTableArg outTableArg )

    {
        int err;
        final Table table = context.getTableModule().findTableByNameNoLock( tableName );
        if ( table == null )
        {
            err = 10080;
        }
        else
        {
            final ServerOrder order = table.getOrder();
            // Uses the looser check, which lets an ordered but finished order through.
            err = checkTableBillNotClear( session, table, order );
            if ( err == 0 )
            {
                outTableArg.setTable( table );
                outTableArg.setOrder( order );
            }
        }
        return err;
    }

    public static int checkBillOrder( final PxModuleManager context, final Session session, final String billId,
            final CheckTableArg outTableArg )

    {
        // A bill that is not a join order must still belong to a table; a null order or one with
        // no table gives 10097.
        final ServerOrder order = context.getOrderModule().findOrderByBillId( billId );
        int err;
        if ( order == null || !order.isJoinTable() )
        {
            if ( order != null && order.getTable() != null )
            {
                final Table table = order.getTable();
                err = checkTableBill( session, table, order );
                if ( err == 0 )
                {
                    outTableArg.setTable( table );
                    outTableArg.setOrder( order );
                }
            }
            else
            {
                err = 10097;
            }
        }
        else
        {
            // For a join order, every listed table must exist (else 10080) and pass
            // checkTableBill, and the first failure is returned at once. Only the order is stored,
            // not a table. With an empty name list, err stays -1 and the order is still stored.
            err = -1;
            final TableModule tableModule = context.getTableModule();
            if ( order != null && order.getJoinTableInfo() != null )
            {
                final JoinTableInfo joinTableInfo = order.getJoinTableInfo();

                final String[] tableNames = joinTableInfo.getTableNames();
                for ( String tableName : tableNames )
                {
                    final Table table = tableModule.findTableByNameNoLock( tableName );
                    if ( table != null )
                    {
                        err = checkTableBill( session, table, table.getOrder() );
                    }
                    else
                    {
                        err = 10080;
                    }
                    if ( err != 0 )
                    {
                        return err;
                    }
                }
                outTableArg.setOrder( order );
            }
            else
            {
                err = 10097;
            }
        }
        return err;
    }

    /**
     * The lock is checked before the state: a session for which checkLock fails gets 10182. State
     * 0 then keeps 10089, state 1 gives 10090 and state 4 gives 10098. Any other state needs an
     * order that is ordered (else 10090) and either unfinished or reopened (else 10098) to return
     * 0. Example: state 2 with an ordered order and finish time 0 returns 0.
     */
    private static int checkTableBill( final Session session, final Table table, final ServerOrder tableOrder )
    {
        // a free table or a missing order keeps the initial error
        int err = 10089;
        if ( !table.checkLock( session ) )
        {
            err = 10182;
        }
        else
        {
            switch ( table.getState() )
            {
                case 0:
                    break;
                case 1:
                    err = 10090;
                    break;
                case 4:
                    err = 10098;
                    break;
                default:
                    if ( tableOrder != null )
                    {
                        if ( !tableOrder.isOrdered() )
                        {
                            err = 10090;
                        }
                        else if ( tableOrder.getFinishTime() > 0 && !tableOrder.isReopt() )
                        {
                            err = 10098;
                        }
                        else
                        {
                            err = 0;
                        }
                    }
            }
        }
        return err;
    }

    /**
     * Same as checkTableBill but without the state 4 case and the finish-time test, so state 4
     * falls to the default branch and an ordered order returns 0 even when finished.
     */
    private static int checkTableBillNotClear( final Session session, final Table table,
            final ServerOrder tableOrder )
    {
        // a free table or a missing order keeps the initial error
        int err = 10089;
        if ( !table.checkLock( session ) )
        {
            err = 10182;
        }
        else
        {
            switch ( table.getState() )
            {
                case 0:
                    break;
                case 1:
                    err = 10090;
                    break;
                default:
                    if ( tableOrder != null )
                    {
                        err = !tableOrder.isOrdered() ? 10090 : 0;
                    }
            }
        }
        return err;
    }

    /**
     * Raises tableChanged with event code 5 for the order's table; an order without a table raises
     * nothing, and a null order throws NullPointerException.
     */
    public static void orderChanged( final PxModuleManager context, final ServerOrder order )
    {
        final Table table = order.getTable();
        if ( table != null )
        {
            context.getEventModule().tableChanged( 5, table );
        }
    }
}
