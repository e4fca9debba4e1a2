/*
 * Keeps the stored printer records, each holding an array of PrintDetail entries, and routes print
 * jobs to them. Each record in use gets a ServerPrintThread from startPrintThread, and later code
 * reads that thread back from the record's tag to queue tasks, change its address or close it.
 * Jobs pass through check(), which picks the first detail of a printer whose type, area, food and
 * category filters accept the data; then a model renders the data and addTask queues it. Two
 * derived values, the place-name list and the guest flag, are rebuilt after records are added,
 * changed or removed. Reads and changes go through the read and write locks inherited from
 * DataManager.
 */
package com.px.print;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.db.DataManager;
import com.px.module.EventModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.module.PrintModel;
import com.px.print.old.OldPrint;
import com.px.print.tool.NewPrintTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrintManager extends DataManager<Print> {

	private static final String TAG = "PrintManager";
	
	private final Context androidContext;
	private final PrintDataManager printDataManager;
	private final PrintDevManager printDevManager;
	private final EventModule eventModule;
	private final RuntimeModule runtimeModule;
	private final PrintModuleImpl printModule;
	
	/**
	 * Distinct printer place names with "" always first; rebuilt from scratch by updatePlace and
	 * returned as is by getPrintPlace.
	 */
	private String[] places = null;
	
	/**
	 * True when any enabled detail of any printer lists print type 4; recomputed by checkGuest and
	 * only ever raised by addPrint and add.
	 */
	private boolean printGuest = false;

	// 是否有老的打印机，需要拆分
	private boolean haveOldPrint = false;

	public PrintManager(PxModuleManager context,
			String dbfile,
			String tableName,
			PrintDataManager printDataManager,
			PrintDevManager printDevManager,
			PrintModuleImpl printModule){
		// The fields below are assigned before init() runs, because init starts print threads that
		// are built from them.
		super.init(context, dbfile, tableName, Print.READER);
		this.androidContext = context.getAndroidContext();
		this.printDataManager = printDataManager;
		this.printDevManager = printDevManager;
		this.eventModule = context.getEventModule();
		this.runtimeModule = context.getRuntimeModule();
		this.printModule = printModule;
		
		init();
		
		updatePlace(true);
	}
	
	@Override
	protected int getIdType(){
		return 2;
	}
	
	/**
	 * Printers that are not in use get no thread; the thread object is passed to the runtime
	 * module to execute.
	 */
	private void startPrintThread(Print print){
		if (!print.isUsing()){
			return;
		}
		
		runtimeModule.excute(new ServerPrintThread(
				print ,
				printDataManager , 
				eventModule ,
				this.printDevManager ,
				printModule ,
				androidContext));
	}

	// 判断是否有老的打印机
	private void checkOld() {
		// Splits each record flagged old that holds several details into one record per detail.
		// Example: details A, B, C become the original record named A holding only A, plus two
		// copies named B and C, each with a fresh id from db.nextId. An old record with fewer than
		// two details only loses its old flag and is saved.
		List<Print> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i --) {
			Print p = list.get(i);
			if (p.isOld()) {
				haveOldPrint = true;
				
				p.setOld(false);
				
				PrintDetail[] ds = p.getPrints();
				if (ds.length < 2) {
					db.save(p);
					continue;
				}
				
				// The source record's details are cleared before copy(), and each copy then gets a
				// one-element array holding its own detail.
				p.setPrints(null);
				for (int j = 1; j < ds.length; j ++) {
					PrintDetail d = ds[j];
					Print np = p.copy();
					np.setPrints(new PrintDetail[] {d});
					np.setName(d.getName());
					np.setId((int) db.nextId());
					db.add(np);
				}
				p.setPrints(new PrintDetail[] {ds[0]});
				p.setName(ds[0].getName());
				db.save(p);
			}
		}
	}

	/**
	 * Runs under the read lock: old records are split, Bluetooth addresses are checked, threads
	 * are started, and the guest flag is recomputed. A failure while splitting is only logged, so
	 * startup goes on.
	 */
	private void init(){
		lockRead();
		try{
			try {
				checkOld();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}

			
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				// 检测蓝牙打印机MAC地址
				Print p = list.get(i);
				p.checkBlueTooth();
				
				startPrintThread(p);
			}
			
			this.checkGuest();
		}finally{
			unLockRead();
		}
	}
	
	/**
	 * Resets the flag first, so an empty printer list leaves it false.
	 */
	private void checkGuest(){
		printGuest = false;
		List<Print> list = db.getDatas();
		for (int i = 0 ; i < list.size() ; i++){
			Print p = list.get(i);
			if (checkPrintGuest(p)){
				printGuest = true;
			}
		}
	}
	
	/**
	 * A null detail array or details that are all disabled give false.
	 */
	private boolean checkPrintGuest(Print p){
		PrintDetail[] pds = p.getPrints();
		if (pds != null){
			for (int j = 0 ; j < pds.length ; j++) {
				PrintDetail pd = pds[j];
				
				if (!pd.isEnable()){
					continue;
				}
				
				if(ArrayTool.findInt(pd.getTypes(),
						4) >= 0){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Re-links each detail's categories to the new category set by name. Example: old [A, B] with
	 * new [B', C] becomes [B']; A has no match and is dropped. Food ids are then rebuilt from the
	 * remaining categories. A printer is saved only when at least one of its details had a
	 * category. No lock is taken here, and newPrintCategories must be non-null whenever some
	 * detail has categories.
	 */
	public void updatePrint(PrintCategory[] newPrintCategories) {
		int categorySize;
		PrintCategory[] oldPrintCategories;
		List<Print> prints = this.db.getDatas();
		if (prints != null && prints.size() > 0) {
			for (int i = 0; i < prints.size(); i++) {
				Print print = prints.get(i);
				boolean needSave = false;
				PrintDetail[] printDetails = print.getPrints();
				int end = ArrayTool.arrayLength(printDetails);
				for (int j = 0; j < end; j++) {
					PrintDetail pd = printDetails[j];
					oldPrintCategories = pd.getPrintCategories();
					categorySize = ArrayTool.arrayLength(oldPrintCategories);
					if (categorySize > 0) {
						for (int k = 0; k < categorySize; k++) {
							PrintCategory oldPrintCategory = oldPrintCategories[k];
							// The slot is cleared first, so an old category with no name or no
							// match stays null and is removed by delNull below.
							oldPrintCategories[k] = null;
							if (oldPrintCategory != null && oldPrintCategory.getName() != null) {
								for (int n = 0; n < newPrintCategories.length; n++) {
									PrintCategory newPrintCategory = newPrintCategories[n];
									if (StringTool.equals(newPrintCategory.getName(), oldPrintCategory.getName())) {
										oldPrintCategories[k] = newPrintCategory;
										break;
									}
								}
							}
						}
						oldPrintCategories = PrintCategory.READER.delNull(oldPrintCategories);
						pd.setPrintCategories(oldPrintCategories);
						pd.setFoodIds(oldPrintCategories);
						
						needSave = true;
					}
				}
				if(needSave){
					this.db.save(print);
				}
			}
		}
	}

	/**
	 * Example: place names "Hall", null, "Hall", "Bar" give ["", "Hall", "Bar"]. The lock flag is
	 * false only for addPrint, whose callers already hold the write lock.
	 */
	private void updatePlace(boolean lock){
		StringArrayList ps = new StringArrayList();
		ps.add("");
		if (lock){
			lockRead();
		}
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				String pname = p.getPlaceName();
				if (pname != null && !ps.contains(pname)){
					ps.add(pname);
				}
			}
		}finally{
			if (lock){
				unLockRead();
			}
		}
		this.places = ps.toArray(new String[ps.size()]);
	}
	
	@Override
	public void preDBclear(){
		try{
		printGuest = false;
		List<Print> list = db.getDatas();
		for (int i = 0 ; i < list.size() ; i++){
			Print p = list.get(i);
			ServerPrintThread thread = (ServerPrintThread) p.getTag();
			if (thread != null){
				thread.close();
			}
		}
		}catch(Throwable e) {
			Log.e(TAG, e);
		}
		updatePlace(true);
	}
	
	/**
	 * Threads are closed before the underlying store is closed, all under the read lock.
	 */
	public void close(){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				ServerPrintThread thread = (ServerPrintThread) p.getTag();
				if (thread != null){
					thread.close();
				}
			}
			db.close();
		}finally{
			unLockRead();
		}
	}
	
	/**
	 * Callers hold the write lock, which is why updatePlace is called here with false.
	 */
	private void addPrint(Print print){
		// 检测蓝牙打印机MAC地址
		print.checkBlueTooth();
		
		db.add(print);
		
		startPrintThread(print);

		updatePlace(false);
		
		if (this.checkPrintGuest(print)){
			printGuest = true;
		}
	}
	
	/**
	 * For each printer in use, check() picks the first matching detail. A model is then chosen by
	 * type, that detail's page size and the driver flag. The data is copied with the detail's
	 * option and its count for the check type, rendered, and queued. An exception for one printer
	 * is logged and the loop moves on to the next printer.
	 */
	public void addPrintTask(int type,
			PrintArgumentBuilder pab ,
			PrintData pd ,
			PrintSession printSession , 
			PrintModelManager printModelManager ,
			PrintDataManager printDataManager , 
			ServerOrder order){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				try {
					Print print = list.get(i);
					if (!print.isUsing()){
						continue;
					}
					PrintDetail p = check(print , 
							pd ,
							printSession , 
							order ,
							printModule);
					if (p == null){
						continue;
					}
					
					PrintModel pm = printModelManager.getByType(type ,
							p.getPrintPageSize() ,
							print.isDrv());
					// A missing model for one printer only skips that printer, as an exception
					// does.
					if (pm == null){
						continue;
					}
					
					// The copy's count comes from the detail for this check type; when it is 0,
					// addTask drops the copy.
					PrintData ppd = pd.copyInfo(p.getOption() , p.getCount(pd.getCheckType()));
					ppd.setData(pm.getPrintdata(p.getOption() , pab.getPrintArgument(p.getOption()) , print.isDrv()));
					addTask(ppd , print , printDataManager);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}finally{
			unLockRead();
		}
	}


	/**
	 * @param printId 指定打印机id，-1 表示全部打印机
	 */
	public void addPrintTask(int type, PrintArgumentBuilder pab, PrintData pd, PrintSession printSession,
							 PrintModelManager printModelManager, PrintDataManager printDataManager,
							 ServerOrder order, int printId) {
		// Same routing as the overload above, plus the printer-id filter.
		lockRead();
		try {
			List<Print> list = db.getDatas();
			for (int j = 0; j < list.size(); j++) {
				try {
					Print print = list.get(j);
					if (!print.isUsing()) {
						continue;
					}
					if (printId != -1 && print.getId() != printId) {
						continue;
					}
					PrintDetail p = check(print,
							pd,
							printSession ,
							order ,
							printModule);
					if (p == null){
						continue;
					}

					PrintModel pm = printModelManager.getByType(type ,
							p.getPrintPageSize() ,
							print.isDrv());
					if (pm == null){
						continue;
					}
					
					PrintData ppd = pd.copyInfo(p.getOption() , p.getCount(pd.getCheckType()));
					ppd.setData(pm.getPrintdata(p.getOption() , pab.getPrintArgument(p.getOption()) , print.isDrv()));
					addTask(ppd , print , printDataManager);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}finally{
			unLockRead();
		}
	}

	/**
	 * Drops data whose count is not positive or whose printer is not in use, then queues it.
	 */
	public void addTask(PrintData pd, Print print,
						PrintDataManager printDataManager) {
		if(pd.getCount() > 0 && print.isUsing()){
			addTask(pd, print,
					printDataManager,"addTask");
		}
	}
	/**
	 * The type string only labels the log line. The data is copied, recorded in the data manager
	 * and wrapped in a task; when the printer has no thread, the task is only recorded.
	 */
	private void addTask(PrintData pd, Print print, PrintDataManager printDataManager, String type) {
		if (pd != null) {
			PrintData ppd = pd.quickCopy();
			printDataManager.add(ppd, print);

			PrintTask pt = new PrintTask(ppd);

			Log.v(TAG, "%s %s to %d.%s_%s", type, pt.getName(), print.getId(),print.getName(), print.getIp());

			ServerPrintThread thread = (ServerPrintThread) print.getTag();
			if (thread != null) {
				thread.addTask(pt, true);
			}
		}
	}
	
	/**
	 * Walks backwards so that removing an entry does not shift entries not yet visited. Tasks are
	 * re-queued with false, where addTask passes true. Tasks with no count, no known printer or no
	 * thread are removed, so the caller's list ends up holding only the re-queued ones.
	 */
	public void loadOldTask(List<PrintData> pds){
		for (int i = pds.size() - 1 ; i >= 0 ; i--){
			PrintData pd = pds.get(i);
			int id = pd.getPrintId();
			Print p = this.findById(id);
			if (pd.getCount() > 0 && p != null && p.getTag() != null){
				((ServerPrintThread)p.getTag()).addTask(new PrintTask(pd), false);
			}else{
				pds.remove(pd);
			}
		}
	}
	
	public int getPrintSize(){
		return this.db.size();
	}
	
	/**
	 * Returns the store's list directly, without taking a lock.
	 */
	public List<Print> getPrints(){
		return this.db.getDatas();
	}
	
	/**
	 * Exact name match; a null or empty name gives null without taking the lock.
	 */
	public Print findByName(String name){
		if (name == null || name.length() <= 0){
			return null;
		}
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				if (list.get(i).getName().equals(name)){
					return list.get(i);
				}
			}
		}finally{
			unLockRead();
		}
		return null;
	}
	
	/**
	 * Stored names lose everything up to their first colon before the comparison. Example: stored
	 * "K1:Grill" matches "Grill", but a search for "K1:Grill" does not match it.
	 */
	public Print findByNameNoPre(String name){
		if (name == null || name.length() <= 0){
			return null;
		}
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				String pname = list.get(i).getName();
				int off = pname.indexOf(":");
				if (off >= 0){
					pname = pname.substring(off + 1);
				}
				if (pname.equals(name)){
					return list.get(i);
				}
			}
		}finally{
			unLockRead();
		}
		return null;
	}
	
	/**
	 * Same prefix stripping as findByNameNoPre, applied to each stored address; stored addresses
	 * must be non-null.
	 */
	public Print findByIpNoPre(String ip){
		if (ip == null || ip.length() <= 0){
			return null;
		}
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				String pname = list.get(i).getIp();
				int off = pname.indexOf(":");
				if (off >= 0){
					pname = pname.substring(off + 1);
				}
				if (pname.equals(ip)){
					return list.get(i);
				}
			}
		}finally{
			unLockRead();
		}
		return null;
	}
	
	public Print findByIp(String ip){
		if (ip == null || ip.length() <= 0){
			return null;
		}
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				if (list.get(i).getIp().equals(ip)){
					return list.get(i);
				}
			}
		}finally{
			unLockRead();
		}
		return null;
	}
	
	/**
	 * Linear scan; an unknown id gives null.
	 */
	public Print findById(int id){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				if (list.get(i).getId() == id){
					return list.get(i);
				}
			}
		}finally{
			unLockRead();
		}
		return null;
	}
	
	/**
	 * Returns 10117 when the name is already taken and 0 on success. Every given detail takes the
	 * new printer's id and name, so list must be non-null. The name check runs before the write
	 * lock is taken, and updatePlace is called with true only after the lock is released.
	 */
	public final int add(
			String name ,
			String ip ,
			String memo ,
			int dataPort ,
			int cmdPort ,
			int split ,
			int state ,
			PrintDetail[] list,
			String placeName ){
		Print p = this.findByName(name);
		if (p != null){
			return 10117;
		}
		
		lockWrite();
		try{
			p = new Print();
			p.setName(name);
			p.setId((int) db.nextId());
			p.setIp(ip);
			p.setMemo(memo);
			p.setDataPort(dataPort);
			p.setCmdPort(cmdPort);
			p.setPlace(split);
			p.setState(state);
			for(int i = 0 ; i < list.length ; i++){
				list[i].setId(p.getId());
				list[i].setName(name);
			}
			p.setPrints(list);
			
			p.setPlaceName(placeName);

			addPrint(p);
		}finally{
			unLockWrite();
		}
		updatePlace(true);
		
		if (this.checkPrintGuest(p)){
			printGuest = true;
		}
		
		// Event 101 is fired with the record on add, del and modify.
		eventModule.dataChanged(101, p);
		return 0;
	}
	
	/**
	 * Returns 10119 for an unknown id. The record is removed and its thread closed and untagged
	 * under the write lock; places and the guest flag are rebuilt after the lock is released.
	 */
	public int del(int id){
		Print p = this.findById(id);
		if (p == null){
			return 10119;
		}
		
		lockWrite();
		try{
			db.remove(p);
			{
				ServerPrintThread thread = (ServerPrintThread) p.getTag();
				if (thread != null){
					thread.close();
					p.setTag(null);
				}
			}
		}finally{
			unLockWrite();
		}
		updatePlace(true);
		checkGuest();
		eventModule.dataChanged(101, p);
		return 0;
	}


	
	/**
	 * Copies memo, ports, place, state, details, address and place name from np onto the stored
	 * record. A rename is checked for uniqueness (10117) and written into the current details
	 * before they are replaced by np's details. Unlike modify, no dataChanged event is fired; a
	 * state event is sent only when a thread exists.
	 */
	public int newModify(
			int id ,
			Print np){
		Print p = this.findById(id);
		if (p == null){
			return 10119;
		}
		
		{
			String name = np.getName();

			// The stored name must be non-null here.
			if (!p.getName().equals(name)){
				Print pp = this.findByName(name);
				if (pp != null){
					return 10117;
				}
				p.setName(name);
				PrintDetail[] pds = p.getPrints();
				for (int i = 0 ; i < ArrayTool.arrayLength(pds) ; i++){
					pds[i].setName(name);
				}
			}
		}
		
		lockWrite();
		try{
			String oldIp = p.getIp();
			String newIp = np.getIp();

			p.setMemo(np.getMemo());
			p.setDataPort(np.getDataPort());
			p.setCmdPort(np.getCmdPort());
			p.setPlace(np.getPlace());
			p.setState(np.getState());
			p.setPrints(np.getPrints());
			p.setIp(newIp);
			p.setPlaceName(np.getPlaceName());

			db.save(p);

			{
				// This casts to PrintThread, while the other paths use ServerPrintThread. When the
				// printer is not using, the thread is closed and its tag cleared, as in modify.
				PrintThread pthread = (PrintThread) p.getTag();

				if (pthread != null){
					if (p.isUsing()){
						// An address change goes to the running thread; otherwise only the
						// thread's display name is refreshed.
						if (!oldIp.equals(newIp)){
							pthread.printIpChanged();
						}else{
							pthread.setName("打印线程 " + p.getId() + "." + p.getName());
						}
					}else{
						pthread.close();
						p.setTag(null);
					}
					eventModule.printStateChanged(pthread.getPs());
				}else if (p.isUsing()){
					startPrintThread(p);
				}
			}
		}finally{
			unLockWrite();
		}
		updatePlace(true);
		checkGuest();
		return 0;
	}
	
	/**
	 * Same field copy as newModify, but the values come from separate arguments and the last
	 * argument is stored as the place name. When no thread exists, startPrintThread is called and
	 * returns at once for a printer that is not in use.
	 */
	public int modify(int id ,
			String name ,
			String ip ,
			String memo ,
			int dataPort ,
			int cmdPort ,
			int split ,
			int state ,
			PrintDetail[] plist,
			String printSession){
		Print p = this.findById(id);
		if (p == null){
			return 10119;
		}
		
		if (!p.getName().equals(name)){
			Print pp = this.findByName(name);
			if (pp != null){
				return 10117;
			}
			p.setName(name);
			PrintDetail[] pds = p.getPrints();
			for (int i = 0 ; i < ArrayTool.arrayLength(pds) ; i++){
				pds[i].setName(name);
			}
		}
		
		lockWrite();
		try{
			// The old address is captured before setIp, so the thread learns of a change only when
			// the two strings differ.
			String oldIp = p.getIp();

			p.setMemo(memo);
			p.setDataPort(dataPort);
			p.setCmdPort(cmdPort);
			p.setPlace(split);
			p.setState(state);
			p.setPrints(plist);
			p.setIp(ip);
			p.setPlaceName(printSession);

			// 检测蓝牙打印机MAC地址
			p.checkBlueTooth();

			db.save(p);

			{
				ServerPrintThread pthread = (ServerPrintThread) p.getTag();

				if (pthread != null){
					if (!p.isUsing()) {
						pthread.close();
						p.setTag(null);
					} else if (!oldIp.equals(ip)) {
						pthread.printIpChanged();
					}else{
						pthread.setName("打印线程 " + p.getId() + "." + p.getName());
					}
				}else {
					startPrintThread(p);
				}
			}
		}finally{
			unLockWrite();
		}
		updatePlace(true);
		checkGuest();
		eventModule.dataChanged(101, p);
		return 0;
	}
	
	/**
	 * deataiId is an array index, not a detail id. An index out of range changes nothing and still
	 * returns 0. Removing the last detail removes the whole printer. Example: details [d0, d1, d2]
	 * with index 1 give size 2; the first copy takes d0 and the second copies d2 into position 1,
	 * which leaves [d0, d2].
	 */
	public int del(int id , int deataiId){
		Print p = this.findById(id);
		if (p == null){
			return 10119;
		}
		
		lockWrite();
		try{
			PrintDetail[] oprints = p.getPrints();
			if (oprints != null && deataiId >= 0 && deataiId < oprints.length){
				int size = oprints.length - 1;
				if (size < 1){
					db.remove(p);
					{
						ServerPrintThread thread = (ServerPrintThread) p.getTag();
						if (thread != null){
							thread.close();
							p.setTag(null);
						}
					}
				}else{
					PrintDetail[] pds = new PrintDetail[size];
					System.arraycopy(oprints, 0, pds, 0, deataiId);
					System.arraycopy(oprints, deataiId + 1, pds, deataiId, size - deataiId);
					p.setPrints(pds);
					db.save(p);
				}
			}
		}finally{
			unLockWrite();
		}
		updatePlace(true);
		checkGuest();
		return 0;
	}
	
	@Override
	public int getVersion(){
		// readObject uses the same 63 as its threshold for the current record format.
		return 63;
	}
	
	/**
	 * Replaces every record with the given list; a null list is ignored. loadOldInfo runs before
	 * the clear, while the stored details can still be found by id. initCurrentId resets the id
	 * counter from the new records, and then a thread is started for each record in use.
	 */
	public void update(List<Print> list){
		if (list != null){
			loadOldInfo(list);
			
			db.clear();
			lockWrite();
			try{
				db.add(list.toArray(new Print[list.size()]));
				db.initCurrentId();
				
				List<Print> datas = db.getDatas();
				for (int i = 0 ; i < datas.size() ; i ++){
					Print p = datas.get(i);
					// 检测蓝牙打印机MAC地址
					p.checkBlueTooth();
					
					startPrintThread(p);
				}
			}finally{
				unLockWrite();
			}
			updatePlace(true);
			checkGuest();
		}
	}
	
	/**
	 * Returns 10119 for an unknown id, otherwise 0, whether or not a thread existed to clear.
	 */
	public int clearTask(int id){
		Print p = this.findById(id);
		if (p == null){
			return 10119;
		}
		
		ServerPrintThread thread = (ServerPrintThread) p.getTag();
		if (thread != null){
			thread.clearTask();
		}
		return 0;
	}
	
	public String[] getNetPrinterInfo(String ip , int port){
		return NewPrintTool.getNetPrinterInfo(ip, port);
	}
	
	/**
	 * Turns the test status into text: 0 means running normally, 10261 and 10262 map to their
	 * ErrManager strings, and any other value is read as bit flags. Each set flag appends a label
	 * preceded by "，", and substring(1) drops the leading separator. Example: 12 (8|4) gives
	 * "缺纸，上盖打开". The 0x40 label is used only when no other flag matched, and a value with no known
	 * flag falls back to "打印机异常".
	 */
	public String printTest(byte[] data , String ip , int port){
		String err = "打印机异常";

		int runState = (new NewPrintTool()).printTest(data, ip, port, androidContext);

		if (runState == 0){
			err = "运行正常";
		}else if (runState == 10261){
			err = ErrManager.getErrStr(10261);
		}else if (runState == 10262){
			err = ErrManager.getErrStr(10262);
		}else{
			StringBuilder sb = new StringBuilder();
			if ((runState & 1) > 0){
				sb.append("，异常");
			}

			if ((runState & 8) > 0){
				sb.append("，缺纸");
			}

			if ((runState & 4) > 0){
				sb.append("，上盖打开");
			}

			if ((runState & 2) > 0){
				sb.append("，走纸键按下");
			}

			if ((runState & 0x10) > 0){
				sb.append("，切刀错误");
			}

			if ((runState & 0x20) > 0){
				sb.append("，打印头错误");
			}

			if (sb.length() < 1 && (runState & 0x40) > 0){
				sb.append("，其它错误");
			}

			String ret = sb.toString();
			if (ret.length() > 1){
				err = sb.toString().substring(1);
			}else{
				err = "打印机异常";
			}
		}

		return err;
	}
	
	/**
	 * A null order or null print set passes. A takeout order passes only when the data's check
	 * type is among the set's takeout print types.
	 */
	private static boolean checkOut(
			PrintSet printSet ,
			PrintData pd ,
			ServerOrder order){
		if (order == null || printSet == null){
			return true;
		}

		if (order.isOut()){
			return ArrayTool.findInt(printSet.getOutPrintTypes(), pd.getCheckType()) >= 0;
		}
		return true;
	}
	
	/**
	 * Applies only in auto sessions. For takeout or pre-order orders, a detail listed in the
	 * matching exclusion list fails, and the caller then rejects the whole printer, not just this
	 * detail.
	 */
	private static boolean check(
			PrintSet printSet ,
			PrintDetail pd , 
			ServerOrder order , 
			PrintSession printSession){
		if (order == null || printSet == null || printSession == null){
			return true;
		}
		
		if (!printSession.isAuto()){
			return true;
		}
		
		if (order.isOut()){
			return ArrayTool.findLong(printSet.getOutPrints(), pd.getId()) < 0;
		}else if(order.isPreOrder()){
			return ArrayTool.findLong(printSet.getH5Prints(), pd.getId()) < 0;
		}
		return true;
	}
	
	/**
	 * Returns the first detail of a printer that passes every filter in order: printer in use,
	 * takeout type list, auto exclusion, session place names, print type, area, food type, food,
	 * then takeout category. Null means the printer should not print this data. Each option bit
	 * inverts one test: 1 area, 2 type, 4 food type, 8 food.
	 */
	public static PrintDetail check(Print p ,
			PrintData pd ,
			PrintSession printSession ,
			ServerOrder order ,
			PrintModule printModule){
		if (p == null){
			return null;
		}
		
		if (!p.isUsing()){
			return null;
		}

		PrintSet printSet = printModule.getAddPrintSet();
		
		if (!checkOut(printSet , pd ,order)){
			return null;
		}
		
		PrintDetail[] pds = p.getPrints();
		if (pds != null){
			for (int i = 0 ; i < pds.length ; i++){
				PrintDetail pd1 = pds[i];
				if (!check(printSet , pd1 ,order ,printSession)){
					return null;
				}

				// When the session names print places, a detail whose place is not among them is
				// skipped.
				if (printSession != null && printSession.getPrintPlaceNames() != null){
					if (ArrayTool.findObj(printSession.getPrintPlaceNames(), pd1.getPlaceName()) < 0){
						Log.d(TAG, "check printSession ok= false , %s, %s",
								Arrays.toString(printSession.getPrintPlaceNames()),
								pd1.getPlaceName());
						continue;
					}
				}

				boolean typeOk = false;
				
				typeOk = (ArrayTool.findInt(pd1.getTypes(), pd.getCheckType()) >= 0);
				
				// 反选打印类别
				if ((pd1.getOption() & 2) > 0) {
					typeOk = typeOk ? false : true;
					Log.d(TAG, "printDetail OPTION_TYPE_OPPOSE");
				}
				if (!typeOk) {
					Log.d(TAG, "check type ok= false " +
							"'p.getTypes()'= %s " +
							"'pd.getCheckType()'= %d",
							Arrays.toString(pd1.getTypes()),pd.getCheckType());
					continue;
				}

				// For a reopened join-table order, the data's area is replaced by the area of the
				// sub-order that holds the main table, or whose table-info name plus "反结" equals
				// the main table's name. pd is changed in place, so later printers in the same
				// loop see the new area.
				if (order != null && order.isJoinTable() && order.isReopt()){
					JoinTableInfo jti = order.getJoinTableInfo();
					if (jti != null){
						String mainTableName = jti.getMianTableName();
						ArrayList<ServerOrder> orders = jti.getOrders();
						if (orders != null){
							for (ServerOrder o : orders){
								if ((o.getTable() != null && o.getTable().getName().equals(mainTableName))
										|| (o.getTableInfo().getName() + "反结").equals(mainTableName)){
									pd.setAreaId(o.getAreaName());
									break;
								}
							}
						}
					}
				}
				
				// The area filter runs only when the data carries an area id.
				if (StringTool.isNotEmpty(pd.getAreaId())){
					// check area
					boolean areaOk = false;
					areaOk = ArrayTool.findObj(pd1.getAreaIds(),pd.getAreaId()) >= 0;
					// 反选区域
					if ((pd1.getOption() & 1) > 0) {
						areaOk = areaOk ? false : true;
					}
					if (!areaOk){
						Log.d(TAG, "check area ok= false");
						continue;
					}
				}
				
				if (StringTool.isNotEmpty(pd.getFoodTypeId())){
					// check food type
					boolean foodTypeOk = false;
					
					foodTypeOk = ArrayTool.findObj(pd1.getFoodTypes(),pd.getFoodTypeId()) >= 0;
					// 反选菜品类别
					if ((pd1.getOption() & 4) > 0) {
						foodTypeOk = foodTypeOk ? false : true;
					}
					if (!foodTypeOk){
						continue;
					}
				}
				
				// 已指定该打印明细的不判断菜品
				if (StringTool.isNotEmpty(pd.getFoodId())
						&& ArrayTool.findLong(pd.getPrintDetailIdValues(), pd1.getId()) < 0){
					// check food
					boolean foodOk = false;
					
					foodOk = ArrayTool.findObj(pd1.getFoodIds(),pd.getFoodId()) >= 0;
					// 反选菜品
					if ((pd1.getOption() & 8) > 0) {
						foodOk = foodOk ? false : true;
					}
					// 临时菜特殊处理，如果打印机名字带模糊字段，并且选择的是临时菜，就打印模糊配置的打印机
					if (pd1.getName().contains("kitchenPrinter") && pd.getFoodId().contains("临时菜")) {
						// Returns before foodOk and the category filter are consulted.
						return pd1;
					}
					if (!foodOk){
						Log.d(TAG, "check food ok= false");
						continue;
					}
				}
				
				// 出单的指定类别的菜品过滤
				boolean foodCategory = false;
				// The category filter applies only to takeout orders whose data type is not 5, 34,
				// 2 or 39. Example: takeout type 7 in category "Drinks" needs a detail category
				// named "Drinks"; data with no category passes.
				if(order != null && order.isOut() && (pd.getType() != 5
                        && pd.getType() != 34
                        && pd.getType() != 2
                        && pd.getType() != 39))
				{
				}else{
					foodCategory = true;
				}
				if(!foodCategory){
					if(StringTool.isNotEmpty(pd.getPrintCategory())){
						PrintCategory[] printCategories = pd1.getPrintCategories();
						for(int j = 0; j < ArrayTool.arrayLength(printCategories); j++){
							PrintCategory printCategory = printCategories[j];
							if(printCategory == null){
								continue;
							}
							if(StringTool.equals(printCategory.getName(), pd.getPrintCategory())){
								foodCategory = true;
								break;
							}
						}
					}else{
						foodCategory = true;
					}
				}
				
				
				if (!foodCategory){
					Log.d(TAG, "foodCategory=null, pid=%s", pd.getPid());
					continue;
				}
				
				return pd1;
			}
		}
		return null;
	}
	
	/**
	 * Writes each detail's id, name, food types and types to standard output; the array and its
	 * entries must be non-null.
	 */
	public static void print(PrintDetail[] datail)
	{
		String[] foodtype;
		int[] types;
		
		long id;
		String name;
		
		for (PrintDetail datail1 : datail) {
			id = datail1.getId();
			name = datail1.getName();
			foodtype = datail1.getFoodTypes();
			
			System.out.println("==========================id:" + id + "name:" + name + "==========================");
			
			if (foodtype != null) {
				
				for(String typess1: foodtype)
				{
					System.out.println("Food Type:" + typess1);
				}
			}
			
			types = datail1.getTypes();
			if (types != null) {
				
				for(int typess1: types)
				{
					System.out.println("Type:" + typess1);
				}
			}
		}
	}
	
	/**
	 * Per-detail test for one dish, with the same type, area and food-type filters and inversion
	 * bits as check; the printer's detail array must be non-null. A temporary dish on a takeout
	 * order matches by category name, and an empty category passes. On other orders it matches
	 * when it prints everywhere or when this detail's id is among the ids parsed from
	 * getPrintDetailIds. Other dishes match by food id, which bit 8 inverts.
	 */
	public static boolean checkFood(Print p , String areaId , SingleOrder food , int type){
		PrintDetail[] pds = p.getPrints();
		for (int i = 0 ; i < pds.length ; i++){
			PrintDetail p1 = pds[i];

			boolean typeOk = false;
			
			typeOk = ArrayTool.findInt(p1.getTypes(), type) >= 0;
			
			// 反选打印类别
			if ((p1.getOption() & 2) > 0) {
				typeOk = typeOk ? false : true;
			}
			
			if (!typeOk){
				continue;
			}
			
			if (StringTool.isNotEmpty(areaId)){
				boolean areaOk = false;
				areaOk = ArrayTool.findObj(p1.getAreaIds(),areaId) >= 0;
				// 反选区域
				if ((p1.getOption() & 1) > 0) {
					areaOk = areaOk ? false : true;
				}
				if (!areaOk){
					continue;
				}
			}
			
			String foodType = food.getFoodType();
			
			if (StringTool.isNotEmpty(foodType)){
				boolean foodTypeOk = false;
				foodTypeOk = ArrayTool.findObj(p1.getFoodTypes(),foodType) >= 0;
				// 反选菜品类别
				if ((p1.getOption() & 4) > 0) {
					foodTypeOk = foodTypeOk ? false : true;
				}
				if (!foodTypeOk){
					continue;
				}
			}

			boolean foodOk = false;
			
			if (food.isTemp()){
				boolean categoryOk = false;
				if (food.isOut()){
					if(StringTool.isNotEmpty(food.getPrintCategory())){
						PrintCategory[] printCategories = p1.getPrintCategories();
						for(int j = 0; j < ArrayTool.arrayLength(printCategories); j++){
							PrintCategory printCategory = printCategories[j];
							if(printCategory == null){
								continue;
							}
							if(StringTool.equals(printCategory.getName(), food.getPrintCategory())){
								categoryOk = true;
								break;
							}
						}
					}else{
						categoryOk = true;
					}
				}else{
					categoryOk = food.isPrintAll() 
							|| ArrayTool.findLong(NumTool.stringToLongArray(food.getPrintDetailIds()),
									p1.getId()) >= 0;
				}
				foodOk = categoryOk;
			}else{
				foodOk = ArrayTool.findObj(p1.getFoodIds(),food.getFoodId()) >= 0;
				// 反选菜品
				if ((p1.getOption() & 8) > 0) {
					foodOk = foodOk ? false : true;
				}
			}
			
			if (!foodOk){
				continue;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the cached array itself, not a copy.
	 */
	public String[] getPrintPlace(){
		return this.places;
	}

	/**
	 * Unlike addTask, this path queues the data without checking that its count is positive.
	 */
	public void addCloudTask(PrintData pd, Print print, PrintDataManager printDataManager) {
		if (print.isUsing()){
			addTask(pd ,
					print ,
					printDataManager,"addCloudTask");
		}
	}
	
	/**
	 * check() gets a null session and a null order, so the auto, place-name and order-based
	 * filters all pass. The data is already rendered and is used unchanged. The count is taken by
	 * data type rather than check type, and the task is queued count times; each addTask makes its
	 * own copy.
	 */
	public void addCloudPrintTask(int count, PrintData pd, PrintDataManager printDataManager){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				try {
					Print print = list.get(i);
					if (!print.isUsing()){
						continue;
					}
					PrintDetail p = check(print , 
							pd ,
							null , 
							null ,
							printModule);
					if (p == null){
						continue;
					}
					PrintData ppd = pd.copyInfo(p.getOption() , p.getCount(pd.getType()));
					ppd.setData(pd.getData());
					for(int j = 0; j < count; j++){
						addTask(ppd, print, printDataManager);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}finally{
			unLockRead();
		}
	}
	
	/**
	 * A null task or null data gives 0 with nothing queued. An empty address sends the data to
	 * every matching printer. Otherwise the printer is looked up by exact address and then by
	 * address without its prefix: 10119 when none is found, 10181 when it is not in use. Option
	 * and count come from its first detail.
	 */
	public int addCloudPrintTask(CloudPrintTask cloudPrintTask , PrintDataManager printDataManager){
		int err = 0;
		if (cloudPrintTask == null || cloudPrintTask.getData() == null){
			return err;
		}
		
		String ip = cloudPrintTask.getIp();
		PrintData pd = new PrintData();
		pd.setData(cloudPrintTask.getData());
		pd.setType(cloudPrintTask.getType());
		if (!StringTool.isNotEmpty(ip)){
			addCloudPrintTask(cloudPrintTask.getCount(), pd, printDataManager);
			return err;
		}
		
		Print p = this.findByIp(ip);
        if (p == null)
            p = this.findByIpNoPre(ip);
		if (p == null){
			return 10119;
		}
		if (!p.isUsing()){
            return 10181;
		}
		PrintDetail[] dts = p.getPrints();
		if (dts != null && dts.length > 0){
			pd.setOption(dts[0].getOption());
			pd.setCount(dts[0].getCount(pd.getType()));
		}
		for (int i = 0 ; i < cloudPrintTask.getCount() ; i++){
			addCloudTask(pd , p , printDataManager);
		}
		return err;
	}

	@Override
	protected void initMap() {
		init();
		
		updatePlace(true);
	}

	/**
	 * Returns 10119 for an unknown id and 10181 when the printer has no thread. On success it
	 * calls openBox on the thread and appends the printer's address to sb.
	 */
	public int  openBox(int printId,StringBuilder sb){
		Print p = this.findById(printId);
		if (p == null){
			return 10119;
		}
		lockRead();
		try {
			ServerPrintThread serverPrintThread = (ServerPrintThread) p.getTag();
			if(serverPrintThread == null)
			{
				return 10181;
			}
			serverPrintThread.openBox();
			sb.append(p.getIp());
		}
		finally {
			unLockRead();
		}
		return  0;
	}

	/**
	 * Takes no lock; the caller holds one.
	 */
	private PrintDetail findPrintDetail(long id){
		List<Print> list = db.getDatas();
		for (Print p : list){
			PrintDetail[] pds = p.getPrints();
			if (pds != null){
				for (PrintDetail pd : pds){
					if (pd.getId() == id){
						return pd;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 删了的加1打印机特殊处理
	 * @param id
	 * @param isLockWrite 是否加写锁
	 */
	public void delPrintDetail(long id, boolean isLockWrite) {
		if (isLockWrite) {
			lockWrite();
		}
		try {
			List<Print> list = db.getDatas();
			for (Print p : list) {
				PrintDetail[] pds = p.getPrints();
				if (pds != null) {
					for (int i = 0; i < pds.length; i++) {
						PrintDetail pd = pds[i];
						if (pd.getId() == id) {
							if (pds.length == 1) {
								db.remove(p);
								ServerPrintThread thread = (ServerPrintThread) p.getTag();
								if (thread != null) {
									thread.close();
									p.setTag(null);
								}
								return;
							}
							p.setPrints(pd.del(pds, pd));
							db.save(p);
							return;
						}
					}
				}
			}
		} finally {
			if (isLockWrite) {
				unLockWrite();
			}
		}
		checkGuest();
	}

	/**
	 * 加减1添加或修改打印机引起的PrintDetailId变化处理
	 */
	public void addOrModifyPrintDetail(Print editPrintDetail){
		PrintDetail[] mpds = editPrintDetail.getPrints();
		if (mpds == null || mpds.length != 1){
			return;
		}
		PrintDetail mpd = mpds[0];
		long id = mpd.getId();

		lockWrite();
		try{
			List<Print> list = db.getDatas();
			for (Print p : list){
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					for (int i = 0 ; i < pds.length ; i ++){
						PrintDetail pd = pds[i];
						if (pd.getId() == id){
							if(p.getIp().equals(editPrintDetail.getIp())
									&& p.getDataPort() == editPrintDetail.getDataPort()){
								loadOldInfo(pd, mpd);
								pd.read(mpd.toAo());			//modify
								db.save(p);
							} else{
								delPrintDetail(id,false);
								addPrintDetail(editPrintDetail);  //modify。（add）
							}
							return;
						}
					}
				}
			}
			addPrintDetail(editPrintDetail); //add
		}finally{
			unLockWrite();
		}
	}

	/**
	 * 加减1增加打印机，引起打印机的增加
	 */
	private void addPrintDetail(Print editPrintDetail){
		List<Print> list = db.getDatas();
		for (Print p : list){
			if(p.getIp().equals(editPrintDetail.getIp())
					&& p.getDataPort() == editPrintDetail.getDataPort()){
				p.setPrints(PrintDetail.READER.
						mergeArray(p.getPrints(),editPrintDetail.getPrints()));
				db.save(p);
				return;
			}
		}
		addPrint(editPrintDetail);

		checkGuest();
	}

	/**
	 * Uses the overridden listAll, so records whose memo starts with "kitchenPrinter" are left
	 * out. A record without a thread gets one started here whether or not it is in use, and its
	 * state is then read from the record's tag.
	 */
	public PrintState[] listPrintState(){
		Print[] prints = this.listAll();

		int size = prints == null ? 0 : prints.length;
		ArrayList<PrintState> pss = new ArrayList<PrintState>();
		for (int i = 0 ; i < size ; i++){
			Print p = prints[i];
			ServerPrintThread state = (ServerPrintThread) p.getTag();
			if (state != null){
				pss.add(state.getPs());
			}else{
				runtimeModule.excute(new ServerPrintThread(
						p ,
						printDataManager , 
						eventModule ,
						this.printDevManager ,
						printModule ,
						androidContext));
				pss.add(((ServerPrintThread) p.getTag()).getPs());
			}
		}
		return pss.toArray(new PrintState[pss.size()]);
	}

	public boolean isPrintGuest() {
		return printGuest;
	}

	private void loadOldInfo(PrintDetail old , PrintDetail pd){
		
	}
	
	private void loadOldInfo(List<Print> list){
		lockRead();
		try{
			int size = list.size();
			for (int i = 0 ; i < size ; i ++){
				Print p = list.get(i);
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					for (int j = 0 ; j < pds.length ; j ++){
						PrintDetail pd = pds[j];
						loadOldInfo(findPrintDetail(pd.getId()) , pd);
					}
				}
			}
		}finally{
			this.unLockRead();
		}
	}

    @Override
    public long getId(Print t) {
        // A null record gives id 0.
        return t == null ? 0 : t.getId();
    }

    /**
     * Returns 10119 for an unknown id. Otherwise the raw data is queued through the public
     * addTask, so the same count and in-use checks apply.
     */
    public int addClientPrintTask(int id , int option , int type , byte[] data,
								  PrintDataManager printDataManager){
		Print p = this.findById(id);
		if (p == null){
			return 10119;
		}
		PrintData pd = new PrintData();
		pd.setData(data);
		pd.setType(type);
		pd.setOption(option);
		addTask(pd , p, printDataManager);
		return 0;
	}
	
	public PrintDetail findPrintDetailByTempId(int tempId){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					for (PrintDetail pd : pds){
						if (pd.getTmpId() == tempId){
							return pd;
						}
					}
				}
			}
		}finally{
			this.unLockRead();
		}
		return null;
	}
	
	/**
	 * True when every detail has temp id -1, including when there are no details at all.
	 */
	public boolean isNoPrintTempId(){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					for (PrintDetail pd : pds){
						if (pd.getTmpId() != -1){
							return false;
						}
					}
				}
			}
		}finally{
			this.unLockRead();
		}
		return true;
	}
	
	/**
	 * Two passes over the records: the first counts the details to size the array, the second
	 * fills it in. No details gives null, not an empty array.
	 */
	public long[] getAllPrintDetailIds(){
		lockRead();
		try{
			int len = 0;
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					len += pds.length;
				}
			}
			if (len <= 0){
				return null;
			}
			long[] ls = new long[len];
			len = 0;
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					for (int j = 0 ; j < pds.length ; j++){
						ls[len] = pds[j].getId();
						len++;
					}
				}
			}
			return ls;
		}finally{
			this.unLockRead();
		}
	}
	
	/**
	 * Each character of foodId is taken as a one-digit temp id. Example: "12" gives the ids of
	 * details with temp id 1, then those with temp id 2, joined by commas. A repeated digit
	 * repeats its ids, and foodId must be non-null.
	 */
	public String getPrintDetailsByTempId(String foodId){
		StringBuilder sb = new StringBuilder();
		int size = foodId.length();
		lockRead();
		try{
			for (int i = 0 ; i < size ; i++){
				char c = foodId.charAt(i);
				int tempId = c - '0';
				List<Print> list = db.getDatas();
				for (int j = 0 ; j < list.size() ; j++){
					Print p = list.get(j);
					PrintDetail[] pds = p.getPrints();
					if (pds != null){
						for (int k = 0 ; k < pds.length ; k++){
							PrintDetail pd = pds[k];
							if (pd.getTmpId() == tempId){
								if (sb.length() > 0){
									sb.append(",");
								}
								sb.append(pd.getId());
							}
						}
					}
				}
			}
		}finally{
			this.unLockRead();
		}
		return sb.toString();
	}
	
	public PrintDetail findPrintDetailBydetailId(long detailId){
		lockRead();
		try{
			List<Print> list = db.getDatas();
			for (int i = 0 ; i < list.size() ; i++){
				Print p = list.get(i);
				PrintDetail[] pds = p.getPrints();
				if (pds != null){
					for (PrintDetail pd : pds){
						if (pd.getId() == detailId){
							return pd;
						}
					}
				}
			}
		}finally{
			this.unLockRead();
		}
		return null;
	}

	/**
	 * Decodes base64 and reads a leading version int; a missing version gives null. Version 63 and
	 * above is read directly as a Print, while older data is read as OldPrint and converted. A
	 * failed read, or any throwable, which is logged, gives null.
	 */
	@Override
	public Print readObject(Print o, String data) {
		Print obj = null;
		try{
			AccessOut din = IOTool.base64ToInput(data);
			if (din != null){
				try{
					int version = 0;
					try{
						version = din.readInt();
					}catch(IOException e){
						return obj;
					}

					// 需要同步旧版本打印机数据
					if (version >= 63) {
						obj = new Print();
						if(!obj.read(din , version)){
							obj = null;
						}
					} else {
						OldPrint oldObj = new OldPrint();
						if(oldObj.read(din , version)){
							obj = OldPrintProcess.toNewPrint(oldObj);
						} else {
							obj = null;
						}
					}
				}finally{
					IOTool.safeClose(din);
				}
			}else{
				IOTool.safeClose(din);
			}
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return obj;
	}

	public boolean isHaveOldPrint() {
		return haveOldPrint;
	}

	/**
	 * Records whose memo starts with "kitchenPrinter" are filtered out, and listKitchenPrints
	 * returns exactly those. Every memo must be non-null.
	 */
	@Override
	public Print[] listAll(){
		Print[] datas = super.listAll();
		List<Print> tempList = new ArrayList<Print>();
		if (null != datas && datas.length > 0){
			for (Print print : datas){
				if (!print.getMemo().startsWith("kitchenPrinter")){
					tempList.add(print);
				}
			}
		}
		return tempList.toArray(new Print[0]);
	}

	public Print[] listKitchenPrints(){
		Print[] datas = super.listAll();
		List<Print> tempList = new ArrayList<Print>();
		if (null != datas && datas.length > 0){
			for (Print print : datas){
				if (print.getMemo().startsWith("kitchenPrinter")){
					tempList.add(print);
				}
			}
		}
		return tempList.toArray(new Print[0]);
	}
}
