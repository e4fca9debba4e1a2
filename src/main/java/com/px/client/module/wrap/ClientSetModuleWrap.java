/*
 * Forwards every ClientSetModule call to a delegate installed through setWrapModule, so callers
 * can hold this wrapper before the real settings module is set. Each method reads the delegate
 * once into a local and calls it if present. Otherwise it does nothing, or returns a fixed
 * default: null for objects and arrays, false for booleans, 0 for numbers. Nothing is queued while
 * the delegate is absent, so listeners, serial infos and setter values passed in before
 * installation are lost, not replayed later.
 */
package com.px.client.module.wrap;

import com.chen.db.DB;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.RSet;
import com.px.client.PxClient;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.SerialInfo;
import com.px.client.db.SetChangeListener;
import com.px.client.module.ClientSetModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.out.OutOrderSet;
import com.px.order.sheet.SheetSet;
import com.px.user.ClientDevUser;
import com.px.user.LoginUser;
import com.px.user.LoginUsers;
import com.px.view.uis.QuickKeyManager;

import java.util.ArrayList;

public class ClientSetModuleWrap  extends ModuleWrap implements ClientSetModule  {
	/**
	 * Delegate that receives every call. It is null until setWrapModule runs, and while it is null
	 * every method falls back to its default.
	 */
	private ClientSetModule wrapModule=null;


	private ClientSetModule get(){
		return wrapModule;
	}

	 /**
	  * The cast throws ClassCastException if m does not implement ClientSetModule. Null passes the
	  * cast and puts the wrapper back into its default-returning state. A second call replaces the
	  * delegate, and later calls go to the new one.
	  */
	 public void setWrapModule(Module m){
		 wrapModule=(ClientSetModule)m;
	}
	   
	 /**
	  * Left empty because the wrapper needs no setup of its own; it only forwards to whatever
	  * delegate is set at call time.
	  */
	 public void onAllModuleAdded(){
		 
	 }

	@Override
	public void addSerialInfo(SerialInfo serialInfo) {
		// Reading the field once means the null check and the call below use the same reference,
		// even if setWrapModule swaps the delegate in between.
		ClientSetModule m=get();
		if(m!=null){
			m.addSerialInfo(serialInfo);
		}		
	}

	@Override
	public void addSetChangeListener(SetChangeListener l) {
		// A listener added while no delegate is set is dropped and will never receive change
		// events, so register only after setWrapModule.
		ClientSetModule m=get();
		if(m!=null){
			m.addSetChangeListener(l);
		}		
	}

	@Override
	public boolean checkPermission(int code) {
		// With no delegate every permission check answers false, so the guarded action is treated
		// as denied, not allowed.
		ClientSetModule m=get();

		return m!=null ? m.checkPermission(code) : false;
	}
	@Override
	public boolean checkPermission(int[] code) {
		ClientSetModule m=get();

		return m!=null ? m.checkPermission(code) : false;
	}

	@Override
	public void clearTempData() {
		ClientSetModule m=get();
		if(m!=null){
			m.clearTempData();
		}		
	}

	@Override
	public LoginUsers getAutoLockViewLoginUser() {
		ClientSetModule m=get();

		// Null here means either no delegate or a delegate with no saved users; callers cannot
		// tell these apart.
		return m!=null ? m.getAutoLockViewLoginUser() : null;
	}

	@Override
	public String getCloudServer() {
		ClientSetModule m=get();

		return m!=null ? m.getCloudServer() : null;
	}

	@Override
	public String getCurrentUserDisplayName() {
		ClientSetModule m=get();

		return m!=null ? m.getCurrentUserDisplayName() : null;
	}

	@Override
	public String getCurrentUserName() {
		ClientSetModule m=get();

		return m!=null ? m.getCurrentUserName() : null;
	}

	@Override
	public String getCurrentUserPassword() {
		ClientSetModule m=get();

		return m!=null ? m.getCurrentUserPassword() : null;
	}

	@Override
	public Object getData(String key) {
		ClientSetModule m=get();

		return m!=null ? m.getData(key) : null;
	}

	@Override
	public ClientDevUser getDevInfo(String uuid) {
		ClientSetModule m=get();

		return m!=null ? m.getDevInfo(uuid) : null;
	}

	@Override
	public String getDevName() {
		ClientSetModule m=get();

		return m!=null ? m.getDevName() : null;
	}

	@Override
	public ClientDevUser getDevUser() {
		ClientSetModule m=get();

		return m!=null ? m.getDevUser() : null;
	}

	@Override
	public String getHotelName() {
		ClientSetModule m=get();

		return m!=null ? m.getHotelName() : null;
	}

	@Override
	public String[] getInfos() {
		ClientSetModule m=get();

		return m!=null ? m.getInfos() : null;
	}

	@Override
	public SerialInfo getLastSerial() {
		ClientSetModule m=get();

		return m!=null ? m.getLastSerial() : null;
	}

	@Override
	public ClientLocalSet getLocalSet() {
		ClientSetModule m=get();

		return m!=null ? m.getLocalSet() : null;
	}

	@Override
	public double getMaxWipe() {
		ClientSetModule m=get();

		// Returns 0 without a delegate, which callers cannot tell apart from a delegate that
		// really reports a maximum of 0.
		return m!=null ? m.getMaxWipe() : 0;
	}

	@Override
	public OutOrderSet getOutOrderSet() {
		ClientSetModule m=get();

		return m!=null ? m.getOutOrderSet() : null;
	}

	@Override
	public int[] getPermissions() {
		ClientSetModule m=get();

		// Null, not an empty array, when no delegate is set, so callers that index or iterate the
		// result must check for null first.
		return m!=null ? m.getPermissions() : null;
	}

	@Override
	public String[] getPrintPlaceNames() {
		ClientSetModule m=get();

		return m!=null ? m.getPrintPlaceNames() : null;
	}

	@Override
	public QuickKeyManager getQuickKeyManager() {
		ClientSetModule m=get();

		return m!=null ? m.getQuickKeyManager() : null;
	}

	@Override
	public RSet getRSet() {
		ClientSetModule m=get();

		return m!=null ? m.getRSet() : null;
	}

	@Override
	public String getServer() {
		ClientSetModule m=get();

		return m!=null ? m.getServer() : null;
	}

	@Override
	public DB getSetDb() {
		ClientSetModule m=get();

		return m!=null ? m.getSetDb() : null;
	}

	@Override
	public SheetSet getSheetSet() {
		ClientSetModule m=get();

		return m!=null ? m.getSheetSet() : null;
	}

	@Override
	public String getStringData(String key) {
		ClientSetModule m=get();

		return m!=null ? m.getStringData(key) : null;
	}

	@Override
	public String getUuid() {
		ClientSetModule m=get();

		return m!=null ? m.getUuid() : null;
	}

	@Override
	public boolean isHaveNewVersion() {
		ClientSetModule m=get();

		// False without a delegate, so no new version is ever reported until a module is
		// installed.
		return m!=null ? m.isHaveNewVersion() : false;
	}

	@Override
	public boolean isPreServer() {
		ClientSetModule m=get();

		return m!=null ? m.isPreServer() : false;
	}

	@Override
	public Object putData(String key, Object value) {
		ClientSetModule m=get();

		// Without a delegate the value is not stored anywhere and null is returned, so a later
		// getData for the same key also gives null.
		return m!=null ? m.putData( key,  value) : null;
	}

	@Override
	public void removeSetChangeListener(SetChangeListener l) {
		ClientSetModule m=get();
		if(m!=null){
		m.removeSetChangeListener(l);
		}		
	}

	@Override
	public void saveAutoLockViewLoginUser(ArrayList<LoginUser> lus) {
		ClientSetModule m=get();
		if(m!=null){
		m.saveAutoLockViewLoginUser(lus);
		}		
	}

	@Override
	public void saveDevInfo(ClientDevUser devUser) {
		ClientSetModule m=get();
		if(m!=null){
		m.saveDevInfo(devUser);
		}		
	}

	@Override
	public void sendChangeEvent(int type) {
		ClientSetModule m=get();
		if(m!=null){
		m.sendChangeEvent(type);
		}		
	}

	@Override
	public void setCloudServer(String server) {
		ClientSetModule m=get();
		if(m!=null){
		m.setCloudServer(server);
		}		
	}

	@Override
	public void setCurrentUserDisplayName(String userDisplayName) {
		ClientSetModule m=get();
		if(m!=null){
		m.setCurrentUserDisplayName(userDisplayName);
		}		
	}

	@Override
	public void setCurrentUserName(String currentUserName) {
		ClientSetModule m=get();
		if(m!=null){
		m.setCurrentUserName( currentUserName);
		}		
	}

	@Override
	public void setCurrentUserPassword(String currentUserPassword) {
		ClientSetModule m=get();
		if(m!=null){
		m.setCurrentUserPassword(currentUserPassword);
		}		
	}

	@Override
	public void setDevUser(ClientDevUser devUser) {
		ClientSetModule m=get();
		if(m!=null){
		m.setDevUser(devUser);
		}		
	}

	@Override
	public void setHaveNewVersion(boolean haveNewVersion) {
		ClientSetModule m=get();
		if(m!=null){
		m.setHaveNewVersion(haveNewVersion);
		}		
	}

	@Override
	public void setLocalSet(ClientLocalSet localSet) {
		ClientSetModule m=get();
		if(m!=null){
		m.setLocalSet(localSet);
		}		
	}

	@Override
	public void setMaxWipe(double maxWipe) {
		ClientSetModule m=get();
		if(m!=null){
		m.setMaxWipe(maxWipe);
		}		
	}

	@Override
	public void setOutOrderSet(OutOrderSet outOrderSet) {
		ClientSetModule m=get();
		if(m!=null){
		m.setOutOrderSet(outOrderSet);
		}		
	}

	@Override
	public void setPermissions(int[] permissions) {
		ClientSetModule m=get();
		if(m!=null){
		m.setPermissions(permissions);
		}		
	}

	@Override
	public void setPrintPlaceNames(String[] printPlaceName) {
		ClientSetModule m=get();
		if(m!=null){
		m.setPrintPlaceNames(printPlaceName);
		}		
	}

	@Override
	public void setServer(String server) {
		ClientSetModule m=get();
		if(m!=null){
		m.setServer(server);
		}		
	}

	@Override
	public void setUuid(String uuid, boolean filter) {
		ClientSetModule m=get();
		if(m!=null){
		m.setUuid( uuid,  filter);
		}		
	}

	@Override
	public void updateSetData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
		ClientSetModule m=get();
		if(m!=null){
			m.updateSetData( pc, dataGroup);
		}		
	}
	
	
	
	

}
