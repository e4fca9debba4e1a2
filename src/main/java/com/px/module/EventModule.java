/*
 * Module contract for broadcasting state changes to StateChangeListener registrations. Each notify
 * method carries one kind of change, such as print state, table, data, vip, credit, shout,
 * join-table, sold-out, activity, pre-order, web order, cloud network or out-order. The listener
 * count and the change counts can be queried.
 */
package com.px.module;

import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.listener.StateChangeListener;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

public interface	EventModule	extends com.chen.module.Module
{
	void	addListener( StateChangeListener listener );
	void	removeListener( StateChangeListener listener );

	/**
	 * Two separate counts are offered: getListenerSize and getTotalListenerSize.
	 */
	int 	getListenerSize();
	int 	getTotalListenerSize();

	void	printStateChanged( PrintState printState );

	void	tableChanged( int type, Table table );

	/**
	 * The dataChanged overloads differ only in whether they also carry the sending DevUser and an
	 * int account id next to the type and data.
	 */
	void	dataChanged( int type, Saveable<?> data );
	void	dataChanged( DevUser sender, int type, Saveable<?> data );
	void	dataChanged( DevUser sender, int type, int accountId, Saveable<?> data );
	void	dataChanged( int type, int accountId, Saveable<?> data );

	void	vipChanged( Vip vip );

	void	creditChanged( Credit credit );

	void	shoutDataChaned( int type, ShoutMessage message );

	//餐相关
	void	joinTableChanged( int type, JoinTableInfo joinTableInfo );
	void	foodSoldOutChanged( SoldOutInfo soldOutInfo );
	void	foodActivityChanged( int activityId );

	void	preOrderChanged( PreOrderInfo info );

	void	webOrderChanged( WebOrderInfo info );

	void	joinTableDataChanged( int type, ServerOrder order );

	void	cloudNetChanged( CloudNetInfo info );

    void	outOrderChanged( ServerOrder order );

    /**
     * One overload fills the StringArrayList passed in; the other returns the counts as a String.
     */
    public void	getEventChangeCount( StringArrayList result );

    public String	getEventChangeCount();

}
