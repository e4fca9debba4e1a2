/*
 * Pool of cloud clients built on DataPool; each new client comes from the factory in JSON mode,
 * with server-time fetching off and the busy flag cleared.
 */
package com.px.cloud;

import com.chen.util.pool.DataPool;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;

public class CloudClientPool extends DataPool<PxCloudClient> {
	private static final String TAG = "CloudClientPool";

	public CloudClientPool() {
		super("云端通信连接", true, new PxCloudClient[8]);
	}

	@Override
	protected PxCloudClient newInstance() {
		PxCloudClient client = ClientFactory.newPxCloudClient(true);
		client.setGetServerTime(false);
		client.setBusy(false);
		return client;
	}

}
