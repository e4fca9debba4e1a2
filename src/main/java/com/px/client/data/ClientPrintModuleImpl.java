/*
 * Caches the client's prints, print states and print categories and reports overall printer health
 * to the main view. The caches are refreshed from a data group or, failing that, straight from the
 * print client. onAllModuleAdded registers event listeners that merge incoming states and queue
 * reloads, and they use the context set in init, so init must run first. Lookups scan each cached
 * print and its details. Cash-drawer opening picks a print with an open-box detail and queues the
 * open as a client task, sometimes after a permission dialog.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PrintState;
import com.px.client.PxClient;
import com.px.client.data.print.PrintTaskListener;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.ClientPrintModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PrintCategory;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.user.ClientDevUser;
import com.px.view.uis.CheckOpenMoneyBoxDialog;

import java.util.ArrayList;
import java.util.List;

public class ClientPrintModuleImpl implements ClientPrintModule{
	private static final String TAG = "ClientPrintModuleImpl";
	private PxClientModuleManager context;
	/**
	 * Replaced as a whole by readGroupData or updatePrintData, never edited element by element
	 * here.
	 */
	private Print[] prints;
	private PrintCategory[] printCategories;
	/**
	 * Entries are replaced in place or appended by addOrModifyPrintState, then read by
	 * updatePrintState to decide overall health.
	 */
	private PrintState[] printSatates;

	@Override
	public Print[] listPrint() {
		return prints;
	}


	@Override
	public PrintCategory[] listPrintCategory() {
		return printCategories;
	}

	@Override
	public List<PrintDetail> listPrintDetail(){
		ArrayList<PrintDetail> ret = new ArrayList<>();
		// Reads the field once, so the loop keeps one array even if a reload reassigns prints
		// meanwhile.
		Print[] mprints = this.prints;
		if(mprints != null) {
			for(int i = 0; i < mprints.length; i++) {
				Print print = mprints[i];
				if(print != null) {
					PrintDetail[] details = print.getPrints();
					if(details != null) {
						for(int j = 0; j < details.length; j++) {
							PrintDetail detail = details[j];
							if(detail != null) {
								// Stamps each detail with its owning print's name, changing the
								// cached detail itself. Example: print "Front" with two details
								// yields two entries, both named "Front".
								detail.setName(print.getName());
								ret.add(detail);
							}
						}
					}
				}
			}
		}
		return ret;
	}


	private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
		boolean result = false;
		if(dataGroup != null) {
			Print[] mPrints = dataGroup.getPrints();
			ArrayList<Print> pList = new ArrayList<>();
			// A null or empty print array leaves the list empty, so the cache becomes an empty
			// array rather than null.
			if(mPrints != null && mPrints.length > 0) {
				for(Print p : mPrints) {
					// Prints whose memo starts with "kitchenPrinter" are left out of the cache.
					if(!p.getMemo().startsWith("kitchenPrinter"))
						pList.add(p);
				}
			}
			Print[] printArray = pList.toArray(new Print[0]);
			if(printArray != null) {
				// All three caches are swapped together before health is recomputed. Since toArray
				// returns an array, this branch runs whenever dataGroup is non-null.
				prints = printArray;
				printSatates = dataGroup.getPrintStates();
				printCategories = dataGroup.getPrintCategories();
				updatePrintState();
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public void updatePrintData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
		// With a null group, every print is fetched by listing from 0 to Integer.MAX_VALUE, along
		// with states and categories from the print client.
		if(!readGroupData(dataGroup)) {
			Print[] mprints = pc.getPrintClient().list(0, Integer.MAX_VALUE);
			this.prints = mprints;
			PrintState[] mPrintSatates = pc.getPrintClient().getPrintState();
			this.printSatates = mPrintSatates;
			printCategories = pc.getPrintClient().listAllPrintCategory();
			updatePrintState();
		}
	}


	@Override
	public int init(ModuleManager mm) {
		// The cast throws ClassCastException for any other manager type. Every other method relies
		// on context.
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		
	}

	@Override
	public String getType() {
		return "Print";
	}

	@Override
	public String getName() {
		return "打印机";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		
	}

	@Override
	public void onAllModuleAdded() {
		//监听打印机状态变化
		context.getClientEventModule().addListener(157, new ClientEventListener() {
			@Override
			public void dataChanged(int event, int timestamp, int count, Saveable append) {
				// Events with no payload are ignored. The payload is cast to PrintState and throws
				// if it is another type.
				if(append != null) {
					PrintState ps = (PrintState) append;
					addOrModifyPrintState(ps);
					updatePrintState();
				}
			}
		});
		//监听服务器打印机变化
		PrintTaskListener printTaskListener = new PrintTaskListener(context);
		// The same listener is registered for set changes and for event 98.
		context.getClientSetModule().addSetChangeListener(printTaskListener);
		context.getClientEventModule().addListener(98, printTaskListener);
		//监听打印分类变化
		context.getClientEventModule().addListener(101, new ClientEventListener() {
			@Override
			public void dataChanged(int event, int timestamp, int count, Saveable append) {
				if(append != null) {
					// The reload runs as a client task to get a PxClient for the service call. Its
					// result goes through updatePrintData, so a null group falls back to the print
					// client.
					context.getClientTaskModule().addClientTask(new ClientTask() {
						@Override
						public void doTask(PxClient pc) {
							PxSaveableArrayDataGroup dataGroup = pc.getServiceClient().getDatas(new int[]{
									12,
									13,
									14,
							});
							updatePrintData(pc, dataGroup);
						}
					});
				}
			}
		});
	}
	
	/*******************************************************************************************************
	 * 打印机
	 * *****************************************************************************************************
	*/		
	private void addOrModifyPrintState(PrintState state) {
		PrintState[] mPrintSatates = this.printSatates;
		// A matching id replaces the entry inside the current array. With no match, a new array
		// comes from state.add, passing Integer.MAX_VALUE.
		int id = state.getId();
		if(mPrintSatates != null) {
			for(int i = 0; i < mPrintSatates.length; i++) {
				if(mPrintSatates[i].getId() == id) {
					mPrintSatates[i] = state;
					return;
				}
			}
			this.printSatates = state.add(this.printSatates, Integer.MAX_VALUE, state);
		} else {
			this.printSatates = new PrintState[]{state};
		}
	}
	
	private void updatePrintState() {
		PrintState[] mPrintSatates = printSatates;
		if(mPrintSatates != null) {
			for(int i = 0; i < mPrintSatates.length; i++) {
				// The first non-OK state reports false and stops. Example: OK, OK, error gives
				// false at the third. A null or empty array reports true.
				if(mPrintSatates[i].getState() != PrintState.STATE_OK) { //说明打印机异常
					context.getMainViewModule().updatePrintSate(false);
					return;
				}
			}
		}
		context.getMainViewModule().updatePrintSate(true);
	}

	private Print getOpenMoneyPrint() {
		Print[] mprints = prints;
		
		if(mprints != null) {
			ClientDevUser devUser = context.getClientSetModule().getDevUser();
			// When a device user exists, its device id is the only place. Otherwise the configured
			// place names are used, and null places match any detail.
			final String[] places; 
			if(devUser == null) {
				places = context.getClientSetModule().getPrintPlaceNames();
			} else {
				places = new String[]{devUser.getDevId()};
			}
			//先找地点
			for(int i = 0; i < mprints.length; i++) {
				Print print = mprints[i];
				if(print != null) {
					PrintDetail[] details = print.getPrints();
					if(details != null) {
						for(int j = 0; j < details.length; j++) {
							PrintDetail detail = details[j];
							if(detail != null && detail.isOpenBox() && 
								(places == null || ArrayTool.findObj(places, detail.getPlaceName()) >= 0)) {
								return print;
							}
						}
					}
				}
			}
			//如果没有地点找空的
			for(int i = 0; i < mprints.length; i++) {
				Print print = mprints[i];
				if(print != null) {
					PrintDetail[] details = print.getPrints();
					if(details != null) {
						for(int j = 0; j < details.length; j++) {
							PrintDetail detail = details[j];
							if(detail != null && detail.isOpenBox() && 
								(StringTool.isEmpty(detail.getPlaceName()))) {
								return print;
							}
						}
					}
				}
			}
			
		}
		return null;
	}
	
	@Override
	public void openMoneyBox() {
		Print print = getOpenMoneyPrint();
		if(print == null) {
			context.getMainViewModule().showToast("未配置开钱箱打印机");
		} else {
			context.getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc, int action) {
					// The print id is sent as a string. The captured print is the one chosen when
					// the task was queued.
					int err = pc.getPrintClient().openBox(String.valueOf(print.getId()));
					// An error other than a permission error is shown as a toast and then cleared
					// to 0. A no-permission code is returned unchanged.
					if(!pc.isNoPermission(err)) {
						if(err != 0){
							context.getMainViewModule().showToast("开钱箱失败," + ErrManager.getErrStr(err));
						}
						err = 0;
					}
					return err;
				}
				@Override
				public void onCancelUpgradePermission(int returnAction) {

				}
			});
		}
	} 
	
	@Override
	public void doOpenBox() {
		final Print print = getOpenMoneyPrint();
		if(print != null) {
			context.getClientTaskModule().addClientTask(new ClientTask() {
				@Override
				public void doTask(PxClient pc) {
					 // This path skips the permission check. A failure only shows a toast, and
					 // nothing happens when no print is found.
					 int err = pc.getPrintClient().openBoxWithNoPermission(String.valueOf(print.getId()));
					if(err != 0){
						context.getMainViewModule().showToast("开钱箱失败," + ErrManager.getErrStr(err));
					}
				}
			});
		}
	}

	/**
	 * Created on first use, then reused, so later calls keep the PxClient of the first call.
	 */
	private CheckOpenMoneyBoxDialog upgradePermissionDialog;
	
	@Override
	public void openMoneyBox(PxClient pc) {
		final Print print = getOpenMoneyPrint();
		if(print == null) {
			context.getMainViewModule().showToast("未配置开钱箱打印机");
		} else {
			int moneyBoxPermission = context.getClientSetModule().getRSet().getMoneyBoxPermission();
			// A setting of 1 shows the dialog with error 0 and return action 1. Any other value
			// opens the box through openMoneyBox().
			if(moneyBoxPermission == 1) {
				checkOpenBoxPermission(0, 1, pc);
			} else {
				openMoneyBox();
			}
		}
	}
	
	private boolean checkOpenBoxPermission(int err, int returnAction, PxClient pc) {
			if(upgradePermissionDialog == null){
				upgradePermissionDialog = new CheckOpenMoneyBoxDialog(context, pc);
			}
			upgradePermissionDialog.setErr(err);
			upgradePermissionDialog.showOpenBox(returnAction, this);		
		// Returns false on every path.
		return false;
	}


	@Override
	public Print findPrintByDetailId(long detailId) {
		Print[] mprints = prints;
		if(mprints != null) {
			for(int i = 0; i < mprints.length; i++) {
				Print print = mprints[i];
				if(print != null) {
					PrintDetail[] details = print.getPrints();
					if(details != null) {
						for(int j = 0; j < details.length; j++) {
							PrintDetail detail = details[j];
							if(detail != null  && detail.getId() == detailId) {
								return print;
							}
						}
					}
				}
			}
		}
		return null;
	}


	@Override
	public Print findPrintById(long printId) {
		Print[] mprints = prints;
		if(mprints != null) {
			for(int i = 0; i < mprints.length; i++) {
				Print print = mprints[i];
				if(print != null  && print.getId() == printId) {
					return print;
				}
			}
		}
		return null;
	}
}
