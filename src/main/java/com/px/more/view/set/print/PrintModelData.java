/*
 * Wraps one PrintModel as the data behind a list row and handles that row's edit and delete
 * actions. loadDatas resets the shared writer and writes the row's columns into it, and onEdit
 * opens a PrintModuleEditView. onDelete asks for confirmation with this object as listener.
 * Confirming queues a client task that deletes the model by its id and, on success, reloads the
 * owning PrintModuleSetView.
 */
package com.px.more.view.set.print;

import com.chen.util.StringArrayWriter;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.print.module.PrintModel;
import com.px.view.uis.ConfirmListener;

public class PrintModelData implements ConfirmListener {
	private static final String TAG = "PrintModelData";
	private final PrintModuleSetView printModuleSetView;
	private final PrintModel model;
	private final int id; 
	/**
	 * Supplied by the caller and reset on every loadDatas call, so it holds only the last row
	 * loaded.
	 */
	private final StringArrayWriter writer;
	
	public PrintModelData(PrintModuleSetView printModuleSetView,PrintModel model,int id,StringArrayWriter writer) {
		this.printModuleSetView = printModuleSetView;
		this.model = model;
		this.id = id;
		this.writer = writer;
	}

	/**
	 * Columns are written in this order: row id, name, type name, size, printer kind and element
	 * count. Size is "58" or "76" when the model has that flag set, and "80" otherwise.
	 */
	public String[] loadDatas(){
		StringArrayWriter dout = writer;
		dout.reset();
		dout.writeInt(id);
		dout.writeUTF(model.getName());
		dout.writeUTF(model.getRtypeName());
		dout.writeUTF(model.is58()?"58":(model.is76()?"76":"80"));
		dout.writeUTF(model.isDrv()?"驱动":"网络");
		dout.writeInt(model.getElements().size());
		
		return dout.getArray();
	}

	 public void onEdit() {
		 PrintModuleEditView view = new PrintModuleEditView(printModuleSetView, model);
		 view.show();
	}

	public void onDelete() {
		 printModuleSetView.getContext().getMainViewModule().showConfirmDialog("删除打印模版", "确认要删除打印模版\"" + model.getName() + "\"吗？", this);
		
	}

	/**
	 * Returns true in both cases so the dialog closes; only a confirm queues the delete.
	 */
	@Override
	public boolean onClicked(boolean isConfirm) {
		if(isConfirm){
			printModuleSetView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
				
				@Override
				public int doTask(PxClient pc, int action) {
					 pc.getPrintClient().delPrintModel(String.valueOf(model.getId()));
					int err = pc.getState();
					// A no-permission state is returned unchanged; any other failure is shown as a
					// message and then 0 is returned.
					if ((!pc.isNoPermission(err))) {
						if (err != 0) {
							printModuleSetView.getContext().getMainViewModule().showMessage("删除打印模版\"" + model.getName() + "\"失败,"  + ErrManager.getErrStr(err));
						}else{
							printModuleSetView.reloadData();
						}
						err = 0;
					}
					return err;
				}
				
				@Override
				public void onCancelUpgradePermission(int action) {
					
				}
			});
		}
		return true;
	}
	


	
}
