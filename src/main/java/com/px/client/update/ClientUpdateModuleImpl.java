/*
 * Stores update packages and client application files on disk and reads packages back, with every
 * path built under the parent directory of the database manager. init must run first, since it
 * stores the module manager that every other method uses. Once all modules are added, an
 * UpdateHandler is registered with the client server module, and it routes uploaded data here
 * through UpdateCallback and UpdateClient. Each file name is built from the caller's type and
 * version strings, so each path is checked with isInDir before it is used.
 */
package com.px.client.update;

import com.chen.cloud.Version;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.FileTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.px.client.module.ClientUpdateModule;
import com.px.client.module.PxClientModuleManager;

import java.io.File;
import java.io.IOException;

public class ClientUpdateModuleImpl implements ClientUpdateModule{
	private static final String TAG="ClientUpdateModuleImpl";
	private PxClientModuleManager context;
	@Override
	public int init(ModuleManager mm) {
		this.context=(PxClientModuleManager)mm;
		return 0;
	}
	@Override
	public void destroy(ModuleManager mm){
	}

	@Override
	public String getType() {
		return "Update";
	}
	@Override
	public String getName() {
		return "更新";
	}
	
	@Override
	public void setWrapModule(Module wrapModule) {
	}
	@Override
	public void onAllModuleAdded(){
		// Registration waits until all modules are added because it needs the client server module
		// to exist.
		this.context.getClientServerModule().addHandler(new UpdateHandler(this.context));
	}
	
	@Override
	public File saveUpdateFile(String type,String version, byte[] data) {
		
		String rootDir=this.context.getDbManager().getParent();
		File dir=new File(rootDir+File.separatorChar+"updates");
		dir.mkdir();
		// For example, type "db" and version "1.2" give updates/db_1.2.zip under the root
		// directory.
		File save=new File(rootDir+File.separatorChar+"updates"+File.separatorChar
				+type+"_"+version+".zip");
		// A type or version containing path parts such as "../" can resolve outside updates, and
		// then null is returned before anything is written.
		if(!isInDir(dir, save)){
			return null;
		}
		try {
			FileTool.writeFile(save, data,0,data.length);
		} catch (Throwable e) {
			Log.e(TAG, e);
			// A failed write returns null, which callers read as a save failure.
			save=null;
		} 
		return save;
	}
	@Override
	public File saveAppFile(String version,byte[] data){
		String rootDir=this.context.getDbManager().getParent();
		File save;
		File dir;
		// Android builds save to apks/PxClient_<version>.apk, and other builds save to
		// jars/PxClient_<version>.app.
		if(this.context.getClientRuntimeModule().isAndroid()){
			dir=new File(rootDir+File.separatorChar+"apks");
			dir.mkdirs();
			save=new File(rootDir+File.separatorChar+"apks"
					+File.separatorChar+"PxClient_"+version+".apk");
		}else{
			dir=new File(rootDir+File.separatorChar+"jars");
			dir.mkdirs();
			save=new File(rootDir+File.separatorChar+"jars"
					+File.separatorChar+"PxClient_"+version+".app");
		}
		if(!isInDir(dir, save)){
			return null;
		}
		try {
			FileTool.writeFile(save, data,0,data.length);
		} catch (Throwable e) {
			Log.e(TAG, e);
			save=null;
		} 
		return save;
	}

	@Override
	public byte[] getUpdateData(String type, String version) {
		
		String rootDir=this.context.getDbManager().getParent();
		File versionFile=new File(rootDir+File.separatorChar+"updates"+File.separatorChar
				+type+"_"+version+".zip");
		if(!isInDir(new File(rootDir+File.separatorChar+"updates"), versionFile)){
			return null;
		}
		if(versionFile.isFile()){
			try {
				byte[] bs=FileTool.readFile(versionFile);
				// A missing, unreadable or empty file all give null.
				if(bs!=null && bs.length>0){
					return bs;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}

	@Override
	public Version getUpdateVersion(int type, IntRef err) {
		return null;
	}

	@Override
	public int doNetUpdate(int type, int option) {
		return 0;
	}

	@Override
	public void doNetUpdateSync(int type, int option) {
	}

	/**
	 * Comparing canonical paths resolves ".." and links first, and the trailing separator stops a
	 * sibling such as "updates2" from matching the "updates" prefix.
	 */
	private static boolean isInDir(File dir, File file){
		try {
			String base=dir.getCanonicalPath()+File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Log.e(TAG, e);
			return false;
		}
	}
}
