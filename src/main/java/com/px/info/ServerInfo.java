package com.px.info;

import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.ServerModule;

/**
 * The server's run information, one value per propNames entry, as the info view shows it.
 */
public class ServerInfo {
	public static final String[] propNames = {"版本", "编译时间", "补丁版本", "程序类型", "启动时间", "运行时长", "连接总数", "已断开连接",
			"数据目录"};

	public static String[] getInfo(PxModuleManager context) {
		RuntimeModule runtime = context.getRuntimeModule();
		ServerModule server = context.getServerModule();
		long now = System.currentTimeMillis();
		return new String[]{runtime.getVersion(), runtime.getBuildTime(), runtime.getPatchVersion(),
				runtime.getProgramType(), TimeTool.time3(runtime.getStartTime()),
				TimeTool.getTime(now - runtime.getStartTime()), String.valueOf(server.getSessionTotalCount()),
				String.valueOf(server.getSessionEndCount()), context.getDbManager().getParent()};
	}
}
