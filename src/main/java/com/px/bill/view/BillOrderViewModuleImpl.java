/*
 * Shows the checkout view for a table in the main window's right pane and reacts to client events.
 * showBillOrderView reuses one cached BillOrderMainView across tables, rebuilding it only when
 * none exists or the snack setting has flipped; the join-table view is cached the same way and
 * rebuilt when the joined tables change. init must run before the other methods because it stores
 * the module manager they all use, and onAllModuleAdded then subscribes to event types 131 and
 * 100. Device-user events drive the connection-confirm dialog, while cloud POS messages open
 * pre-print or message dialogs or, after a layered decryption, start a cloud login on a worker
 * thread that hands off to a ClientCloudListener.
 */
package com.px.bill.view;

import com.chen.json.JsonObject;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.bill.view.list.BillListMainView;
import com.px.bill.view.list.NewBillListMainView;
import com.px.bill.view.list.TableCodePayBillListMainView;
import com.px.bill.view.list.TableCodePayInfoMainView;
import com.px.bill.view.pos.ConfirmConnectDialog;
import com.px.bill.view.pos.RequestPrePrintDialog;
import com.px.bill.view.pos.RequestShowMessageDialog;
import com.px.client.ClientTable;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.ClientEventListener;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.BillOrderViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.BillViewSet;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.ConnCloud;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.cloud.db.event.pos.RequestPrePrint;
import com.px.cloud.db.event.pos.RequestShowMessage;
import com.px.order.JoinTableInfo;
import com.px.pay.TableCodePayInfo;
import com.px.user.ClientDevUser;
import com.px.user.DevUser;
import com.px.view.MessageView;

import java.security.PublicKey;

/**
 * Also acts as a ClientEventListener, so events registered in onAllModuleAdded arrive at
 * dataChanged.
 */
public class BillOrderViewModuleImpl implements BillOrderViewModule,ClientEventListener {
	
	private static final String TAG = "BillOrderViewModuleImpl";
	
	protected PxClientModuleManager context;
	protected BillOrderMainView view;
	protected JoinTableBillOrderMainView joinTableBillOrderMainView;
	
	private BillViewSet billViewSet;
	
	/**
	 * The snack-mode setting the cached view was built under; each showBillOrderView compares it
	 * with the current setting.
	 */
	private boolean snack;

	@Override
	public void showBillOrderView(ClientTable clientTable) {
		showBillOrderView(clientTable,null);
	}

	@Override
	public void showBillOrderView(ClientTable clientTable,ClientBillOrder clientBillOrder) {
		
		// A null table only drops the cached view and leaves the right pane as it is, so the next
		// non-null call builds a fresh view.
		if(clientTable == null){
			view = null;
		}else{
			
			boolean csnack = context.getClientSetModule().getRSet().isSnack();
			
			// For example, a view built with snack false while the setting is now true is rebuilt
			// in the new mode; otherwise the existing view is just pointed at the new table.
			if(view == null || snack != csnack){
				snack = csnack;
				newBillOrderView(clientTable);
			}else{
				view.setClientTable(clientTable);
			}
			
			// Applied on both paths, including null from the one-argument overload.
			view.setClientBillOrder(clientBillOrder);
			
			context.getMainViewModule().setRightView(view);
		}
		
	}
	
	/**
	 * Overwrites the cached view field and returns that same instance.
	 */
	public BillOrderMainView newBillOrderView(ClientTable clientTable){
		Log.d(TAG, "newBillOrderView");
		view = new BillOrderMainView(context, clientTable,this);
		return view;
	}

	@Override
	public void setTable(ClientTable clientTable) {
		// Does nothing until a view has been built.
		if(view != null){
			view.setClientTable(clientTable);
		}
	}
	
	@Override
	public BillViewSet getBillViewSet() {
		return billViewSet;
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		// A new BillViewSet per init; getBillViewSet returns null before init runs.
		billViewSet = new BillViewSet();
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "BillOrderView";
	}

	@Override
	public String getName() {
		return "结账界面";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public void onAllModuleAdded() {
		// 131 carries cloud POS messages and 100 device-user changes, matching the two cases in
		// dataChanged.
		context.getClientEventModule().addListener(131, this);
		context.getClientEventModule().addListener(100, this);
	}
	
	/**
	 * Dropping the reference makes the next showBillOrderView build a new view.
	 */
	public void clearView(){
		view = null;
	}

	@Override
	public void showBillListView(SimplePreCheckTask task) {
		// List views are created fresh on every call and are not cached.
		BillListMainView billListMainView = new BillListMainView(context, task);
		context.getMainViewModule().setRightView(billListMainView);
	}
	
	@Override
	public void showBillListView(SimplePreCheckTask task,int option) {
		NewBillListMainView billListMainView = new NewBillListMainView(context, task,option);
		context.getMainViewModule().setRightView(billListMainView);
	}
	
	@Override
	public void showTableCodePayInfoView(SimplePreCheckTask task){
		context.getMainViewModule().setRightView(new TableCodePayInfoMainView(context, task));
	}
	
	@Override
	public void showTableCodePayBillListView(TableCodePayInfo tableCodePayInfo,SimplePreCheckTask task){
		context.getMainViewModule().setRightView(new TableCodePayBillListMainView(context, tableCodePayInfo, task));
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		// Null data is ignored for every event type.
		if(data != null){
			switch (type) {
			case 100:
				DevUser dev = (DevUser)data;
				// An unconfirmed device opens the confirm dialog only when none is open (CURRENT
				// is null), so repeated events do not stack dialogs; any other state is forwarded
				// to the open dialog, if there is one.
				if(dev.getState() == DevUser.STATE_NOT_CONFIRMED){
					if(ConfirmConnectDialog.CURRENT == null){
						new ConfirmConnectDialog(context,dev).show();
					}
				}else{
					ConfirmConnectDialog dialog = ConfirmConnectDialog.CURRENT;
					if(dialog != null){
						dialog.onDataChanged(dev);
					}
				}
				break;
			case 131:
				CloudPosMessage pm = (CloudPosMessage) data;
				// The inner message type picks the handler, each given the raw payload string;
				// unknown types are ignored.
				switch (pm.getType()) {
				case CloudPosMessage.TYPE_REQUEST_PRE_PRINT:
					showRequestPrePrint(pm.getData());
					break;
				case CloudPosMessage.TYPE_SHOW_MESSAGE:
					showMessage(pm.getData());
					break;
				case CloudPosMessage.TYPE_CONN_CLOUD:
					connCloud(pm.getData());
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	private void showRequestPrePrint(String data) {
		// A payload that fails to parse, or whose object cannot be read, ends here with nothing
		// shown.
		JsonObject json = JsonObject.parse(data);
		if(json != null){
			RequestPrePrint rp = RequestPrePrint.READER.readObject(json);
			if(rp != null){
				ClientTable table = context.getClientTableModule().findClientTable(rp.getTableName());
				// The dialog appears only for a known table in state 2 or 3; any other table state
				// ignores the request.
				if(table != null && (table.getState() == 2 || table.getState() == 3)){
					MessageView mv = context.getMainViewModule().getMessageView();
					mv.show(new RequestPrePrintDialog(context, table, rp));
				}
			}
		}
	}
	
	private void showMessage(String data){
		// isDialog chooses between a standalone dialog and one shown inside the main message view.
		RequestShowMessage rp = RequestShowMessage.READER.readObjectWithVersion(data);
		if(rp != null){
			if(rp.isDialog()){
				new RequestShowMessageDialog(context, rp).show();
			}else{
				MessageView mv = context.getMainViewModule().getMessageView();
				mv.show(new RequestShowMessageDialog(context, rp));
			}
		}
	}

	private void connCloud(String data){
		// The decrypted object is cast to ConnCloud; a null result means nothing is started.
		ConnCloud connCloud = (ConnCloud) readInfo(data, ConnCloud.READER);
		if(connCloud != null){
			connCloud(connCloud);
		}
	}
	
	/**
	 * Base64 text of gzip-compressed public key bytes, unpacked in readInfo.
	 */
	private static final String pub = "H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA==";
	
	/**
	 * Unwraps the payload in layers: Base64 decode, RSA decryption with the embedded key, a second
	 * decryption with a fixed key, then two length-prefixed byte arrays (a 16-byte key and
	 * ciphertext), whose decryption yields a timestamp long followed by the object for reader.
	 * Only the steps inside the try are caught; exceptions from the steps before it reach the
	 * caller.
	 */
	private static Saveable<?> readInfo(String base64,Saveable<?> reader){
		byte[] pubKeyBytes = Gzip.decryptByte(BASE64.decode(pub));
		PublicKey publicKey = Crypt.getPublicKey(pubKeyBytes);
		Crypt rsa = new Crypt(publicKey, publicKey,"RSA/ECB/PKCS1Padding");
		
		byte[] enc = BASE64.decode(base64);
		
		enc = rsa.decrypt(enc);
		Crypt crypt = new Crypt(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		byte[] data = crypt.decrypt(enc);
		AccessOut ao = new AccessOut(data);
		try {
			
			byte[] key;
			key = IOTool.readByteArray(ao);
			enc = IOTool.readByteArray(ao);
			// The inner key must be exactly 16 bytes and the ciphertext present; anything else
			// falls through to null.
			if(key != null && key.length == 16 && enc != null){
				data = new Crypt(key).decrypt(enc);
				if(data != null){
					// The same AccessOut is repointed at the inner plaintext, so the reader starts
					// right after the timestamp, which is only logged.
					ao.setData(data);
					long ctime = ao.readLong();
					Log.d(TAG, "msgTime=%s", TimeTool.time3(ctime));
					return reader.readObject(ao);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}
	
	private void connCloud(final ConnCloud connCloud){
		// Login runs on a ThreadTool worker, so dataChanged returns without waiting on the
		// network.
		ThreadTool.excute(new Runnable() {
			@Override
			public void run() {
				PxCloudClient pc = ClientFactory.newPxCloudClient();
				String hotelName;
				ClientDevUser devUser = context.getClientSetModule().getDevUser();
				// Without a device user the hotel name is used; otherwise serverUid and devId
				// joined by an underscore, e.g. 12 and 3 give "12_3". The same string becomes the
				// login name CloudEventListenerImpl uses for its extra connections.
				if(devUser == null){
					hotelName = context.getClientSetModule().getHotelName();
				}else{
					hotelName = devUser.getServerUid() + "_" + devUser.getDevId();
				}
				String[] lret = pc.login(
						connCloud.getIp(), 
						connCloud.getPort(), 
						hotelName, 
						connCloud.getUserName(), 
						connCloud.getPwd(), 
						"javaPosClient_" + context.getClientSetModule().getHotelName(), 
						context.getClientRuntimeModule().getVersion());
				// Only a non-empty login result starts the listener; start just queues a task on
				// the runtime module.
				if(lret != null && lret.length > 0){
					ClientCloudListener listener = new ClientCloudListener(pc, new CloudEventListenerImpl(context,connCloud,hotelName),context.getClientRuntimeModule());
					listener.start();
					pc.close();
				}
			}
		});
	}

	@Override
	public void showJoinTableBillOrderView(JoinTableInfo joinTableInfo) {
		// A null argument only drops the cached join-table view.
		if(joinTableInfo == null){
			joinTableBillOrderMainView = null;
		}else{
			if(joinTableBillOrderMainView == null || isJoinTableChanged(joinTableBillOrderMainView.getJoinTableInfo(), joinTableInfo)){
				newJoinTableBillOrderView(joinTableInfo);
			}
			// The bill order is reset to null whether the view was rebuilt or reused.
			joinTableBillOrderMainView.setClientBillOrder(null);
			context.getMainViewModule().setRightView(joinTableBillOrderMainView);
		}
	}
	
	/**
	 * Returns false only when both infos are non-null with the same id and both table-name arrays
	 * are non-null, equally long and equal element by element in order. For id 5, ["A1","A2"]
	 * against ["A2","A1"] counts as changed, as does any null array.
	 */
	public boolean isJoinTableChanged(JoinTableInfo oldInfo,JoinTableInfo newInfo){
		
		boolean res = true;
		
		if(oldInfo != null && newInfo != null && oldInfo.getId() == newInfo.getId()){
			String[] oldTables = oldInfo.getTableNames();
			String[] newTables = newInfo.getTableNames();
			
			if(oldTables != null && newTables != null && oldTables.length == newTables.length){
				res = false;
				for(int i = 0;i < newTables.length;i++){
					if(!StringTool.equals(oldTables[i], newTables[i])){
						res = true;
						break;
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Overwrites the cached join-table view and returns it typed as BillOrderMainView.
	 */
	public BillOrderMainView newJoinTableBillOrderView(JoinTableInfo joinTableInfo){
		Log.d(TAG, "newJoinTableBillOrderView");
		joinTableBillOrderMainView = new JoinTableBillOrderMainView(context, joinTableInfo,this);
		return joinTableBillOrderMainView;
	}
	
}
