package com.px.module;

import com.px.cxt.CxtSet;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends order, table and food changes to the custom server.
 */
public interface CxtModule extends com.chen.module.Module
{
	/**
	 * 存储并下载最新的自定义设置
	 * @param set
	 */
	public	void	setCxtSet( CxtSet set );
	public	CxtSet	getCxtSet();

	/**
	 * 重新连接自定义服务器
	 */
	public	void	reCon();

	/**
	 * 下载数据
	 * @param dataIds
	 */
	public	void	downLoadData( String[] dataIds );

	/**
	 * 增人减人
	 * @param order
	 * @param orders
	 */
	void	changePeopleAmount( ServerOrder order, List<ServerOrder> orders);

	/**
	 * 增菜减菜
	 * @param order
	 * @param needCall
	 * @param needWeighter
	 * @param isWeith
	 * @param foodId
	 * @param addNum
	 */
	void	combChangeFoodAmount( ServerOrder order, boolean needCall,boolean needWeighter,boolean isWeith,String foodId, float addNum );

	/**
	 * 菜品换台
	 * @param isAll
	 * @param foodId
	 * @param count
	 * @param order
	 * @param newOrder
	 * @param selFoods
	 */
	void	switchFood( boolean isAll, String foodId, float count, ServerOrder order,ServerOrder newOrder, SingleOrder[] selFoods ) ;

	/**
	 * 单品移台
	 */
	void switchFood(boolean isByDetailId, String foodId, ServerOrder order, ServerOrder newOrder);

	void	switchTabe( ServerOrder order, ServerOrder newOrder );
	/**
	 * 整理换台
	 * @param changeFrom
	 * @param changeTo
	 */
	public void	mergeTable( ServerOrder changeFrom, ServerOrder changeTo ) ;

	/**
	 * 置空菜品沽清状态
	 */
	public void	changeFoodAmount( String foodId, int num );

	/**
	 * 重称
	 * @param foodId
	 * @param newWeith
	 */
	public void	changeWeighAmount( String foodId, float newWeith );

	void changeOrderMemo( ServerOrder order );

	/**
	 * 点菜
	 * @param order
	 */
	void orderFood( ServerOrder order );

	void	changeFoodState( ServerOrder order, int foodState, String foodId, int barId );

	void	changeFoodState( ServerOrder order, String tableIds[], int foodState );


	/**
	 * 获取固庆码
	 */
	void	gainGuQing( String jsonData, String orderId );

	void changeFoodAmount( ServerOrder order, int num );

	void changeFoodAmount( ServerOrder order,  boolean needProcess, String foodId, float addAmount );

	/**
	 * mergeTables lists the tables merged into this order.
	 */
	void opOrder( ServerOrder order, boolean isFoodChange, ArrayList<ServerOrder> mergeTables );

	void	destory();

	void	sendDataChanged( int type, CxtSet data );
}
