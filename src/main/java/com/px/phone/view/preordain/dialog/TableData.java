/*
 * Wraps one ClientTable for the table picker, passing through its seat count and names, and links
 * it to the SelectTableView that holds the single current selection.
 */
package com.px.phone.view.preordain.dialog;

import com.chen.util.Log;
import com.px.client.ClientTable;

public class TableData {
	private final static String TAG = "TableData";
	private final ClientTable clientTable;
	private final SelectTableView selectTableView;
	public TableData(ClientTable clientTable, SelectTableView selectTableView) {
		super();
		this.clientTable = clientTable;
		this.selectTableView = selectTableView;
	}
	public int getNum() {
		return clientTable.getNum();
	}
	public String getName(){
		return clientTable.getName();
	}
	public String getDisplayName() {
		return clientTable.getDisplayName();
	}
	/**
	 * 是否为当前选中的桌台
	 * */
	public boolean isSelected() {
		// Compares by reference, not equals.
		return selectTableView.getSelectedTable()==clientTable;
	}
	public ClientTable getClientTable(){
		return clientTable;
	}
	public void onClick() {
		Log.d(TAG, "点击 桌台 people=%d name=%s displayName=%s", clientTable.getNum(),clientTable.getName(),clientTable.getDisplayName());
		// Clicking the selected table again changes nothing; there is no deselect.
		if(!isSelected()){
			selectTableView.setSelectedTable(clientTable);
		}
	}
}
