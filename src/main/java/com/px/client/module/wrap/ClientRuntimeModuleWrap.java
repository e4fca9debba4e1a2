/*
 * Forwards runtime queries, flags, task scheduling and thread control to the ClientRuntimeModule
 * set through setWrapModule. Without a module, object results are null, times are 0L and booleans
 * are false, and setters and actions are dropped. The wrapper stores nothing, so a value set
 * before a module is installed is lost. For example, after setQuited(true) then setWrapModule(m),
 * isQuited() returns whatever m holds, not true.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.thread.RunTask;
import com.px.client.module.ClientRuntimeModule;
import com.px.db.CloudNetInfo;

/**
 * <p>
 * 包装
 * </p>
 * 
 */
public class ClientRuntimeModuleWrap extends ModuleWrap  implements
		ClientRuntimeModule
{
	/**
	 * Null until setWrapModule runs. Each method copies it to a local before testing it.
	 */
	private ClientRuntimeModule wrapModule = null;

	private ClientRuntimeModule getWrapModule()
	{
		return wrapModule;
	}

	@Override
	public void onAllModuleAdded()
	{
	}

	@Override
	public void addTimeTask(Runnable ins)
	{
		// A task handed over while no module is set is discarded and never runs.
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.addTimeTask(ins);
		}
	}

	@Override
	public Thread excute(RunTask task)
	{
		ClientRuntimeModule mmodule = getWrapModule();
		// Null here means no module took the task and no thread came back, so the result needs a
		// null check before use.
		return mmodule != null ? mmodule.excute(task) : null;
	}

	@Override
	public String getBuildTime()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getBuildTime() : null;
	}

	@Override
	public CloudNetInfo getCloudNetInfo()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudNetInfo() : null;
	}

	@Override
	public void setCloudNetInfo(CloudNetInfo cloudNetInfo)
	{
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.setCloudNetInfo(cloudNetInfo);
		}
	}

	@Override
	public String getLogPath()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLogPath() : null;
	}

	@Override
	public String getPatchVersion()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPatchVersion() : null;
	}

	@Override
	public String getProgramType()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getProgramType() : null;
	}

	@Override
	public long getServerStartTime()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		// 0L stands for no module. Callers cannot tell it apart from a module that itself reports
		// 0L.
		return mmodule != null ? mmodule.getServerStartTime() : 0L;
	}

	@Override
	public long getStartTime()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getStartTime() : 0L;
	}

	@Override
	public String getVersion()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVersion() : null;
	}

	@Override
	public boolean isAndroid()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		// False means either no module or a module answering false. The two cases look the same to
		// callers.
		return mmodule != null ? mmodule.isAndroid() : false;
	}

	@Override
	public boolean isJniOk()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isJniOk() : false;
	}

	@Override
	public boolean isQuited()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isQuited() : false;
	}

	@Override
	public boolean isRestart()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isRestart() : false;
	}

	@Override
	public void runClient()
	{
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.runClient();
		}
	}

	@Override
	public void setJniOk(boolean jniOk)
	{
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.setJniOk(jniOk);
		}
	}

	@Override
	public void setPatchVersion(String p_version)
	{
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.setPatchVersion(p_version);
		}
	}

	@Override
	public void setQuited(boolean quited)
	{
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.setQuited(quited);
		}
	}

	@Override
	public void setRestart(boolean restart)
	{
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.setRestart(restart);
		}
	}

	@Override
	public void stopAllThread()
	{
		// Skipped without a module. This reaches only the module set now, not one that
		// setWrapModule replaced earlier.
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.stopAllThread();
		}
	}

	@Override
	public void setWrapModule(Module module)
	{
		// Replacing the module redirects every later call at once. A module of another type throws
		// ClassCastException.
		this.wrapModule = (ClientRuntimeModule) module;
	}
}
