/*
 * Registers the seven request handlers with the context's server module, each built from that same
 * context. ServerModuleImpl keys handlers by getType, so a handler whose type is already present
 * replaces the earlier entry. It needs the server module to exist, and to have been given a
 * handler map, before it is called.
 */
package com.px.session;

import com.px.handler.AdminHandler;
import com.px.handler.CustomerDisplayHandler;
import com.px.handler.FileHandler;
import com.px.handler.JoinTableHandler;
import com.px.handler.ServiceHandler;
import com.px.info.ServerInfoHandler;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.serve.RestaurantHander;

public class HandlerInit {
	public static void initHandler(PxModuleManager pxContext){
		ServerModule mServer = pxContext.getServerModule();
		mServer.addHandler(new RestaurantHander(pxContext));
		mServer.addHandler(new ServiceHandler(pxContext));
		mServer.addHandler(new JoinTableHandler(pxContext));
		mServer.addHandler(new FileHandler(pxContext));
		mServer.addHandler(new AdminHandler(pxContext));
		mServer.addHandler(new ServerInfoHandler(pxContext));
		mServer.addHandler(new CustomerDisplayHandler(pxContext));
	}
}
