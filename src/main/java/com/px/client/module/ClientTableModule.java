/*
 * Declares table data: ClientTable and Table lookups by name, areas, and join-table groups
 * identified by a long join id, for which names, state, people counts, earliest open time and info
 * are available.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.JoinTableInfo;
import com.px.table.Area;
import com.px.table.Table;

public interface ClientTableModule extends Module {
	public void updateTableData(PxClient client, PxSaveableArrayDataGroup data);

	public ClientTable[] listClientTable();

    public JoinTableInfo[] listJoinTableInfo();

	ClientTable findClientTable(String name);

	public void setGetInfoIng(boolean b);

    public Area[] getAreas();


	/**
	 * This and the next method split the table list by join-table membership.
	 */
	public ClientTable[] getAllClientTablesNotInJoinTable();


	public ClientTable[] getAllClientTablesInJoinTable();


    public ClientTable[] getClientTablesByJoinId(long id);

    public String getJoinTableNames(long joinId);

    public int getJoinTableState(long joinId);

    public int[] getJoinTablePeople(long joinId);

    public long getJoinTableEarlistOpenTime(long joinId);

    public JoinTableInfo getJoinTableInfoById(long id);

    Table findTable(String table);

    public void updateNotBill();

    public boolean checkTables();
}
