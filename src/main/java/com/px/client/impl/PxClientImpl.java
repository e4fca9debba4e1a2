/*
 * Gives one entry point to the program's area clients, each built lazily on a single shared Client
 * connection and then cached in its own field. A connection comes from the constructor, from
 * setClient, or from getLoginClient, which creates a LoginClientImpl and adopts its connection.
 * Until a connection exists, every area getter returns null. setClient drops all cached area
 * clients when the connection object changes, so later getters rebuild them on the new one. copy
 * builds a second facade by having this login client relog into a fresh one, and close and
 * getState pass through to the connection.
 */
package com.px.client.impl;

import com.chen.message.Client;
import com.px.client.AdminClient;
import com.px.client.AreaClient;
import com.px.client.CreditClient;
import com.px.client.CustomerDisplayClient;
import com.px.client.CxtClient;
import com.px.client.DevUserClient;
import com.px.client.DicClient;
import com.px.client.DisCountClient;
import com.px.client.FileClient;
import com.px.client.FoodClient;
import com.px.client.GroupTakeMealClient;
import com.px.client.HistoryOrderClient;
import com.px.client.JoinTableClient;
import com.px.client.LocalSetClient;
import com.px.client.LoginClient;
import com.px.client.OrderClient;
import com.px.client.OutOrderClient;
import com.px.client.PayMethodClient;
import com.px.client.PreOrderClient;
import com.px.client.PrintClient;
import com.px.client.PxClient;
import com.px.client.RestaurantClient;
import com.px.client.ServerInfoClient;
import com.px.client.ServiceClient;
import com.px.client.ShoutClient;
import com.px.client.TableClient;
import com.px.client.UpdateClient;
import com.px.client.UserClient;
import com.px.client.UserGroupClient;
import com.px.client.VipClient;
import com.px.client.WebServiceClient;
import com.px.client.WxClient;

public class PxClientImpl implements PxClient {
	/**
	 * Each area client field starts null and is filled by its getter on first use, but only when a
	 * client exists; setClient resets them all.
	 */
	private AdminClient adminClient;
	private AreaClient areaClient;
	private CreditClient creditClient;
	private CustomerDisplayClient customerDisplayClient;
	private CxtClient cxtClient;
	private DicClient dicClient;
	private DisCountClient disCountClient;
	private FileClient fileClient;
	private FoodClient foodClient;
	private GroupTakeMealClient groupTakeMealClient;
	private HistoryOrderClient historyOrderClient;
	private JoinTableClient joinTableClient;
	private LocalSetClient localSetClient;
	private OrderClient orderClient;
	private OutOrderClient outOrderClient;
	private PayMethodClient payMethodClient;
	private PreOrderClient preOrderClient;
	private PrintClient printClient;
	private RestaurantClient restaurantClient;
	private ServerInfoClient serverInfoClient;
	private ServiceClient serviceClient;
	private ShoutClient shoutClient;
	private TableClient tableClient;
	private UpdateClient updateClient;
	private UserClient userClient;
	private UserGroupClient userGroupClient;
	private VipClient vipClient;
	private WebServiceClient webServiceClient;
	private WxClient wxClient;
	private DevUserClient devUserClient;
	/**
	 * The connection every area client is built on. It is null until set by the constructor,
	 * setClient or getLoginClient.
	 */
	private Client client;

	/**
	 * Leaves client null; the first getLoginClient call, as made by login and copy, supplies one.
	 */
	public PxClientImpl() {
	}

	public PxClientImpl(Client client) {
		super();
		this.client = client;
	}
	
	@Override
	public void setClient(Client client) {
		// Caches built on a previous client are cleared so getters rebuild on the new connection.
		if (this.client != client) {
			adminClient = null; areaClient = null; creditClient = null; customerDisplayClient = null;
			cxtClient = null; dicClient = null; disCountClient = null; fileClient = null; foodClient = null;
			groupTakeMealClient = null; historyOrderClient = null; joinTableClient = null;
			localSetClient = null; orderClient = null; outOrderClient = null; payMethodClient = null;
			preOrderClient = null; printClient = null; restaurantClient = null; serverInfoClient = null;
			serviceClient = null; shoutClient = null; tableClient = null; updateClient = null;
			userClient = null; userGroupClient = null; vipClient = null; webServiceClient = null;
			wxClient = null; devUserClient = null;
		}
		// The assignment runs even when the client is unchanged. Passing null also clears the
		// caches and leaves every area getter returning null.
		this.client = client;
	}

	/**
	 * Not among the fields setClient resets, so a login client, once built, stays after the
	 * connection is replaced.
	 */
	protected LoginClient loginClient;
	@Override
	public LoginClient getLoginClient() {
		if(loginClient == null) {
			loginClient = new LoginClientImpl();
			// The facade takes the login client's connection only on this first call; later calls
			// return the cached login client without touching client.
			client = loginClient.getClient();
		}
		return loginClient;
	}

	@Override
	public AdminClient getAdminClient() {
		// Getters return null until a client exists, through the constructor, setClient or
		// getLoginClient. Once built, an instance is reused until setClient changes the client.
		if (adminClient == null && client != null)
			adminClient = new AdminClientImpl(client);
		return adminClient;
	}

	@Override
	public AreaClient getAreaClient() {
		if (areaClient == null&& client!= null)
			areaClient = new AreaClientImpl(client);
		return areaClient;
	}

	

	@Override
	public DicClient getDicClient() {
		if (dicClient == null&& client != null)
			dicClient = new DicClientImpl(client);
		return dicClient;
	}

	@Override
	public DisCountClient getDisCountClient() {
		if (disCountClient == null&& client != null)
			disCountClient = new DisCountClientImpl(client);
		return disCountClient;
	}

	@Override
	public FileClient getFileClient() {
		if (fileClient == null&& client != null)
			fileClient = new FileClientImpl(client);
		return fileClient;
	}

	@Override
	public FoodClient getFoodClient() {
		if (foodClient == null&& client != null)
			foodClient = new FoodClientImpl(client);
		return foodClient;
	}

	@Override
	public HistoryOrderClient getHistoryOrderClient() {
		if (historyOrderClient == null&& client != null)
			historyOrderClient = new HistoryOrderClientImpl(client);
		return historyOrderClient;
	}
	
	@Override
	public OrderClient getOrderClient() {
		// Built on whatever client is current at the first call; after setClient swaps the
		// connection, the next call builds a new instance.
		if (orderClient == null&& client != null)
			orderClient = new OrderClientImpl(client);
		return orderClient;
	}

	@Override
	public PayMethodClient getPayMethodClient() {
		if (payMethodClient == null&& client != null)
			payMethodClient = new PayMethodClientImpl(client);
		return payMethodClient;
	}

	@Override
	public PrintClient getPrintClient() {
		// Shares the facade's connection with every other area client, so print requests use the
		// same version and state.
		if (printClient == null&& client != null)
			printClient = new PrintClientImpl(client);
		return printClient;
	}

	@Override
	public RestaurantClient getRestaurantClient() {
		if (restaurantClient == null&& client != null)
			restaurantClient = new RestaurantClientImpl(client);
		return restaurantClient;
	}

	

	@Override
	public ServerInfoClient getServerInfoClient() {
		if (serverInfoClient == null&& client != null)
			serverInfoClient = new ServerInfoClientImpl(client);
		return serverInfoClient;
	}

	@Override
	public ServiceClient getServiceClient() {
		if (serviceClient == null&& client != null)
			serviceClient = new ServiceClientImpl(client);
		return serviceClient;
	}

	

	@Override
	public TableClient getTableClient() {
		if (tableClient == null&& client != null)
			tableClient = new TableClientImpl(client);
		return tableClient;
	}

	@Override
	public UpdateClient getUpdateClient() {
		if (updateClient == null&& client != null)
			updateClient = new UpdateClientImpl(client);
		return updateClient;
	}

	@Override
	public UserClient getUserClient() {
		if (userClient == null&& client != null)
			userClient = new UserClientImpl(client);
		return userClient;
	}

	@Override
	public UserGroupClient getUserGroupClient() {
		if (userGroupClient == null&& client != null)
			userGroupClient = new UserGroupClientImpl(client);
		return userGroupClient;
	}

	@Override
	public VipClient getVipClient() {
		if (vipClient == null&& client != null)
			vipClient = new VipClientImpl(client);
		return vipClient;
	}

	@Override
	public WebServiceClient getWebServiceClient() {
		if (webServiceClient == null&& client != null)
			webServiceClient = new WebServiceClientImpl(client);
		return webServiceClient;
	}

	@Override
	public WxClient getWxClient() {
		if (wxClient == null&& client != null)
			wxClient = new WxClientImpl(client);
		return wxClient;
	}
	
	@Override
	public PreOrderClient getPreOrderClient() {
		if (preOrderClient == null&& client != null)
			preOrderClient = new PreOrderClientImpl(client);
		return preOrderClient;
	}
	
	@Override
	public OutOrderClient getOutOrderClient() {
		if (outOrderClient == null&& client != null)
			outOrderClient = new OutOrderClientImpl(client);
		return outOrderClient;
	}

	@Override
	public DevUserClient getDevUserClient() {
		// Same lazy pattern as the other getters, written with braces.
		if (devUserClient == null && client != null) {
			devUserClient = new DevUserClientImpl(client);
		}
		return devUserClient;
	}

	@Override
	public Client getClient() {
		return client;
	}

	
	@Override
	public void close() {
		if (client != null) {
			// Only the connection is closed; cached area clients keep their reference to it and
			// are not cleared.
			client.close();
		}
	}

	@Override
	public int getState() {
		// Reports 0 when no connection exists instead of failing; otherwise returns the
		// connection's own state value.
		return client == null ? 0 : client.getState();
	}

	@Override
	public String[] login(String server, int port, String uuid, String name, String pwd, String devType, String clientVersion) {
		// Creates the login client on first use, which also assigns client from it, so area
		// getters can build on that connection after this call.
		return getLoginClient().login(server, port, uuid, name, pwd, devType, clientVersion);
	}

	@Override
	public PxClient copy() {
		// The no-argument form passes true as the RealTime flag.
		return copy(true);
	}

	@Override
	public PxClient copy(boolean RealTime) {
		// The copy starts with no client of its own.
		PxClient pc = new PxClientImpl();
		// pc.getLoginClient() runs first as the argument is evaluated, creating the copy's login
		// client and setting its client. This facade's login client then relogs into it with the
		// RealTime flag, and this facade also gets a login client if it had none.
		getLoginClient().relogin(pc.getLoginClient(),RealTime);
		return pc;
	}

	@Override
	public CustomerDisplayClient getCustomerDisplayClient() {
		if (customerDisplayClient == null && client != null)
			customerDisplayClient = new CustomerDisplayClientImpl(client);
		return customerDisplayClient;
	}
	
	@Override
	public CreditClient getCreditClient() {
		if (creditClient == null && client != null)
			creditClient = new CreditClientImpl(client);
		return creditClient;
	}
	
	@Override
	public LocalSetClient getLocalSetClient() {
		if (localSetClient == null && client != null)
			localSetClient = new LocalSetClientImpl(client);
		return localSetClient;
	}
	
	@Override
	public boolean isNoPermission(int err) {
		// True only for these three error codes; any other value, including 0, gives false.
		return err == 10030 || err == 10202 || err == 10159;
	}

	@Override
	public GroupTakeMealClient getGroupTakeMealClient() {
		if (groupTakeMealClient == null && client != null)
			groupTakeMealClient = new GroupTakeMealClientImpl(client);
		return groupTakeMealClient;
	}

	@Override
	public CxtClient getCxtClient() {
		if (cxtClient == null && client != null)
			cxtClient = new CxtClientImpl(client);
		return cxtClient;
	}

	@Override
	public JoinTableClient getJoinTableClient() {
		if (joinTableClient == null && client != null)
			joinTableClient = new JoinTableClientImpl(client);
		return joinTableClient;
	}

	@Override
	public ShoutClient getShoutClient() {
		// Same lazy caching as the other area getters, and cleared by setClient like them.
		if (shoutClient == null && client != null)
			shoutClient = new ShoutClientImpl(client);
		return shoutClient;
	}
}
