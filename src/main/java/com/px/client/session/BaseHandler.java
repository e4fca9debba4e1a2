package com.px.client.session;

import com.px.client.module.PxClientModuleManager;

/**
 * Handler of the client's own listener: the server's request dispatch and permission checks, over
 * the client's modules.
 */
public class BaseHandler extends com.px.session.BaseHandler {

	protected final PxClientModuleManager clientContext;

	public BaseHandler(String type, PxClientModuleManager context) {
		super(type, null);
		this.clientContext = context;
	}
}
