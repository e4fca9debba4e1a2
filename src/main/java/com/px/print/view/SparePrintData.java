/*
 * One row of the spare-printer list, pairing a source printer with its spare and exposing their
 * ips and ids to SparePrintSetView. onDelete asks for confirmation with this row as the listener.
 * Confirming queues the row as a permission client task. Its doTask asks the print client to
 * remove the pair and passes the returned set to the view. onModify opens OpSparePrintView for
 * this row.
 */
package com.px.print.view;

import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.print.Print;
import com.px.print.PrintSet;
import com.px.view.uis.ConfirmListener;

/***
 * 简单对象.row of result : srcPrint sparePrint 
 */
public class SparePrintData  implements ConfirmListener,   PermissionClientTask{
	private final static String TAG = SparePrintData.class.getSimpleName();
	private final SparePrintSetView sparePrintSetView;
	private final Print srcPrint, sparePrint;

	/***
	 * 构造方法
	 */
	public SparePrintData(SparePrintSetView sparePrintSetView, Print oldPrint, Print sparePrint) {
		this.sparePrintSetView = sparePrintSetView;
		this.srcPrint = oldPrint;
		this.sparePrint = sparePrint;
	}
	/**获取源打印机的ip.*/
	public String getSrcIp() {
		return getPrintIp(srcPrint);
	}
	/**获取备用打印机的ip.*/
	public String getSpareIp() {
		return getPrintIp(sparePrint);
	}
	private String getPrintIp(Print print) {
		return print.getIp();
		
	}
	/**获取源打印机的id.*/
	public long getSrcId() {
		return srcPrint.getId();
	}
	/**获取备用打印机的id.*/
	public long getSpareId() {
		return sparePrint.getId();
	}
	/** delete current spare print. */
	public void onDelete() {
		// This row is the confirm listener, so the answer arrives in onClicked.
		sparePrintSetView.getContext().getMainViewModule().showConfirmDialog("提示", "确认删除备用打印配置？", this);
	}
	/**修改配置信息.*/
	public void onModify() {
		new OpSparePrintView(sparePrintSetView, this).show();
	}
	/**操作结果.*/
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// Cancelling does nothing; only confirm queues the removal task.
			sparePrintSetView.getContext().getClientTaskModule().addClientTask(this);
		}
		return true;
	}
	/**
	 * 服务操作：删除备用打印机配置
	 * 
	 * @return (int) 无权限时返回错误码，否则返回0
	 */
	@Override
	public int  doTask(PxClient pc,int action) {
		// The pair is identified by both ids, and a non-null result is the updated set after
		// removal.
		PrintSet set = pc.getPrintClient().removeSparePrint(getSrcId(),
				getSpareId());
		if (set != null) {// if set != null Success
			sparePrintSetView.updateSet(set);
		} else {
			int err = pc.getState();
			// A missing-permission code is returned as the task result, and the failure message is
			// not shown.
			if(pc.isNoPermission(err)) {
				return err;
			}
			// Any other failure shows its error text, and the task still returns 0.
			sparePrintSetView.getContext().getMainViewModule().showMessage("删除备用打印机配置失败，" + ErrManager.getErrStr(err));
		}
		return 0;
	}
	/**
	 * 取消操作.
	 */
	@Override
	public void onCancelUpgradePermission(int action) {
	}
	
}
