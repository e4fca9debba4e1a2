/*
 * Receives cloud message-queue events as JSON and first offers each non-topic event to the
 * CloudMqProcess. Events it does not claim are decoded with the reader registered for their code
 * and passed to a handler that mirrors the change into the local modules reached through the
 * PxModuleManager. Non-topic codes go through a large switch, where add/modify codes and remove
 * codes share one handler with a remove flag. Topic object events only handle connection and
 * server-info requests, whose arguments are decrypted and must carry the message time and be
 * within three minutes of the local clock. A valid connect request starts a cloud client on a
 * worker thread, and a server-info request queues an encrypted reply on the listener given to
 * setListener.
 */
package com.px.cloud.event.mq;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.DevSet;
import com.px.RSet;
import com.px.ServerConfig;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudDataChanger;
import com.px.cloud.db.CloudDic;
import com.px.cloud.db.CloudDiscount;
import com.px.cloud.db.CloudPayMethod;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintModel;
import com.px.cloud.db.CloudServiceCharge;
import com.px.cloud.db.CloudSystemSet;
import com.px.cloud.db.CloudTable;
import com.px.cloud.db.CloudUser;
import com.px.cloud.db.CloudUserGroup;
import com.px.cloud.db.CloudVipCharge;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.LocalHotelInfo;
import com.px.cloud.db.event.ChangePwdCloudMessage;
import com.px.cloud.db.event.CloudPrintEvent;
import com.px.cloud.db.event.ConnCloud;
import com.px.cloud.db.event.ConnCloudMessage;
import com.px.cloud.db.event.MqCloudEvent;
import com.px.cloud.db.event.SendServerInfo;
import com.px.cloud.db.event.ServerInfoResponse;
import com.px.cloud.db.event.TopicConnCloud;
import com.px.cloud.db.event.TypeNum;
import com.px.cloud.db.food.CloudComboFood;
import com.px.cloud.db.food.CloudFood;
import com.px.cloud.db.food.CloudFoodType;
import com.px.cloud.db.food.CloudFoodUnit;
import com.px.cloud.event.CloudEventListenerImpl;
import com.px.cloud.listener.CloudListener;
import com.px.credit.Credit;
import com.px.credit.CreditPrintData;
import com.px.db.CloudAccount;
import com.px.db.CloudNetInfo;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.TableCodePayInfo;
import com.px.print.CloudPrintTask;
import com.px.print.module.PrintModel;
import com.px.table.Table;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

import java.security.PublicKey;

public class CloudMqEventListenerImpl implements CloudMqEventListener {

	private static final String TAG = "CloudMqEventListenerImpl";

	/**
	 * Receives the encoded server-info replies built in onSendInfo; while setListener has not been
	 * called it is null and those replies are dropped.
	 */
	private CloudMqListener listener;

	private final PxModuleManager context;

	/**
	 * Gets the first chance at every non-topic event; when its onRecieveMqEvent returns true the
	 * event is not dispatched here.
	 */
	private final CloudMqProcess mqProcess;

	public CloudMqEventListenerImpl(PxModuleManager context, CloudMqProcess mqProcess) {
		this.context = context;
		this.mqProcess = mqProcess;
	}

	public void setListener(CloudMqListener listener) {
		this.listener = listener;
	}

	/**
	 * Decodes one event and routes it. The code must be positive and have a registered reader, and
	 * null data is only logged. Code 10008 is split by payload shape before the general path, and
	 * other object payloads go to the topic or non-topic switch by the flag. Anything thrown while
	 * reading or handling, including a ClassCastException when the reader's result does not fit
	 * the handler, is logged and swallowed, so one bad event does not stop the caller.
	 */
	private void processEvent(int type, JsonValue obj, String jsonEvent, boolean topic) {
		if (type > 0) {
			Saveable<?> reader = MqCloudEvent.getReader(type);
			if (reader == null) {
				Log.w(TAG, "recieve unknow Cloud Message code=%d event=%s", type, jsonEvent);
			} else if (obj == null) {
				Log.w(TAG, "recieve Cloud Message data==null code=%d event=%s", type, jsonEvent);
			} else {
				try {
					if (type == 10008) {
						if (obj.getType() == JsonValue.TYPE_OBJECT) {
							JsonObject jsObj = obj.asObject();
							// An object without an "ip" member is read as credit print data
							// instead of a network print job, so {"ip":...,"data":...} goes to
							// onCloudPrint and any other object to onCreditPrint; array payloads
							// for this code are ignored.
							if (jsObj.getValue("ip") == null) {
								CreditPrintData creditPrintData = CreditPrintData.READER.readObject(jsObj);
								onCreditPrint(creditPrintData);
							} else {
								Object eventData = reader.readObject(jsObj);
								onCloudPrint((CloudPrintEvent) eventData);
							}
						}
					} else {
						if (obj.getType() == JsonValue.TYPE_OBJECT) {
							Object eventData = reader.readObject((JsonObject) obj);
							if (topic) {
								onReceiveTopicCloudEvent(type, eventData);
							} else {
								onReceiveCloudEvent(type, eventData);
							}
						} else if (obj.getType() == 8) {
							Object[] eventData = (Object[]) reader.readArray((JsonArray) obj);
							onReceiveCloudEvent(type, eventData);
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}
	}

	/**
	 * Parses the text and uses its "data" member as the payload, or the whole object when that
	 * member is absent. For example {"data":[...]} yields the array, while {"id":1} is passed on
	 * as is. Returns true only when mqProcess consumed the event; a locally dispatched event or a
	 * parse failure returns false.
	 */
	public boolean onRecieveEventBusEvent(int type, String data) {
		boolean ret = false;
		try {
			JsonObject js = JsonObject.parse(data);
			JsonValue obj = js.getValue("data");
			if (obj == null) {
				obj = js;
			}
			if (mqProcess.onRecieveMqEvent(type, obj)) {
				ret = true;
			} else {
				processEvent(type, obj, data, false);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	@Override
	public void onReceiveEvent(String jsonEvent, boolean topic) {
		try {
			JsonObject js = JsonObject.parse(jsonEvent);
			if (js != null) {
				js = js.getJSONObject("message");
				if (js == null) {
					Log.d(TAG, "getMessage fail");
				} else {
					int code = js.getIntValue("code");
					if (code > 0) {
						JsonValue obj = js.getValue("data");
						if (topic) {
							processEvent(code, js.getValue("data"), jsonEvent, topic);
						} else {
							if (mqProcess.onRecieveMqEvent(code, obj) == false) {
								processEvent(code, js.getValue("data"), jsonEvent, false);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Only codes 80002 and 80003 act on topic object payloads; any other code is ignored without a
	 * log.
	 */
	private void onReceiveTopicCloudEvent(int type, Object eventData) {
		switch (type) {
		case 80002:
			onSendInfo((ConnCloudMessage) eventData);
			break;
		case 80003:
			onTopicConnCloud((ConnCloudMessage) eventData);
			break;
		}
	}

	/**
	 * Within each entity group the first codes update and the last one removes, e.g. 20001 and
	 * 20002 add or modify a food and 20003 removes it. The vip and credit codes carry arrays and
	 * the rest single objects. Codes not listed do nothing.
	 */
	private void onReceiveCloudEvent(int type, Object eventData) {
		switch (type) {
		case 10001:
		case 10002:
			onVipChange((Vip[]) eventData, false);
			break;
		case 10003:
			onVipChange((Vip[]) eventData, true);
			break;
		case 10004:
			onVipCharge((CloudVipCharge[]) eventData);
			break;
		case 10005:
		case 10006:
			onCreditChange((Credit[]) eventData, false);
			break;
		case 10007:
			onCreditChange((Credit[]) eventData, true);
			break;
		case 10008:
			onCloudPrint((CloudPrintEvent) eventData);
			break;
		case 12101:
			onDevSetChange((TypeNum[]) eventData);
			break;
		case 20100:
			onDevSetChange((DevSet) eventData);
			break;
		case 20001:
		case 20002:
			onFoodChange((CloudFood) eventData, false);
			break;
		case 20003:
			onFoodChange((CloudFood) eventData, true);
			break;
		case 20004:
		case 20005:
			onFoodTypeChange((CloudFoodType) eventData, false);
			break;
		case 20006:
			onFoodTypeChange((CloudFoodType) eventData, true);
			break;
		case 20007:
		case 20008:
			onFoodUnitChange((CloudFoodUnit) eventData, false);
			break;
		case 20009:
			onFoodUnitChange((CloudFoodUnit) eventData, true);
			break;
		case 20010:
		case 20011:
			onDicChange((CloudDic) eventData, false);
			break;
		case 20012:
			onDicChange((CloudDic) eventData, true);
			break;
		case 20013:
		case 20014:
			onPayMethodChange((CloudPayMethod) eventData, false);
			break;
		case 20015:
			onPayMethodChange((CloudPayMethod) eventData, true);
			break;
		case 20031:
		case 20032:
			onDiscountChange((CloudDiscount) eventData, false);
			break;
		case 20033:
			onDiscountChange((CloudDiscount) eventData, true);
			break;
		case 20016:
		case 20017:
			onServiceChargeChange((CloudServiceCharge) eventData, false);
			break;
		case 20018:
			onServiceChargeChange((CloudServiceCharge) eventData, true);
			break;
		case 20019:
		case 20020:
			onTableChange((CloudTable) eventData, false);
			break;
		case 20021:
			onTableChange((CloudTable) eventData, true);
			break;
		case 20025:
		case 20026:
			onUserChange((CloudUser) eventData, false);
			break;
		case 20027:
			onUserChange((CloudUser) eventData, true);
			break;
		case 20028:
		case 20029:
			onUserGroupChange((CloudUserGroup) eventData, false);
			break;
		case 20030:
			onUserGroupChange((CloudUserGroup) eventData, true);
			break;
		case 20034:
		case 20035:
			onComboFoodChange((CloudComboFood) eventData, false);
			break;
		case 20036:
			onComboFoodChange((CloudComboFood) eventData, true);
			break;
		case 20040:
		case 20041:
			onPrintChange((CloudPrint) eventData, false);
			break;
		case 20042:
			onPrintChange((CloudPrint) eventData, true);
			break;
		case 20049:
		case 20050:
			onPrintModelChange((CloudPrintModel) eventData, false);
			break;
		case 20051:
			onPrintModelChange((CloudPrintModel) eventData, true);
			break;
		case 20037:
		case 20038:
			onSetChange((CloudSystemSet) eventData);
			break;
		case 20052:
		case 20053:
			onHotelInfoChange((HotelInfo) eventData);
			break;
		case 80001:
			onConnCloud((ConnCloudMessage) eventData);
			break;

		case 114:
			onPwdChange((ChangePwdCloudMessage) eventData);
			break;
		case 40005:
			onAddTableCodePayInfo((TableCodePayInfo) eventData);
			break;
		}
	}

	/**
	 * Read from the current settings on every event, so changing the auto-update option affects
	 * the very next event.
	 */
	private boolean autoUpdate() {
		return context.getSetModule().getSet().isAutoUpdate();
	}

	private void onHotelInfoChange(HotelInfo hotelInfo) {
		if (autoUpdate()) {
			// A null conversion result leaves the stored hotel info unchanged.
			LocalHotelInfo info = CloudDataChanger.toLocal(hotelInfo);
			if (info != null) {
				context.getSetModule().updateLocalHotelInfor(info);
			}
		}
	}

	private void onFoodTypeChange(CloudFoodType cloudFoodType, boolean remove) {
		if (autoUpdate() && cloudFoodType != null) {
			if (remove) {
				// removeDic is given a type number together with the id here and in
				// onFoodUnitChange, unlike onDicChange, which passes the id alone.
				context.getDicModule().removeDic(3, cloudFoodType.getId());
			} else {
				Dic dic = CloudDataChanger.toLocal(cloudFoodType);
				context.getDicModule().addOrModifyDic(dic);
			}
		}
	}

	private void onFoodUnitChange(CloudFoodUnit cloudFoodUnit, boolean remove) {
		if (autoUpdate() && cloudFoodUnit != null) {
			if (remove) {
				context.getDicModule().removeDic(1, cloudFoodUnit.getId());
			} else {
				Dic dic = CloudDataChanger.toLocal(cloudFoodUnit);
				context.getDicModule().addOrModifyDic(dic);
			}
		}
	}

	private void onFoodChange(CloudFood cloudFood, boolean remove) {
		if (autoUpdate() && cloudFood != null) {
			if (remove) {
				context.getFoodModule().removeFood(cloudFood.getId());
			} else {
				Food food = CloudDataChanger.toLocal(cloudFood);
				context.getFoodModule().addOrModifyFood(food);
			}
		}
	}

	private void onUserGroupChange(CloudUserGroup cloudUserGroup, boolean remove) {
		if (autoUpdate() && cloudUserGroup != null) {
			if (remove) {
				context.getUserGroupModule().del(cloudUserGroup.getId());
			} else {
				UserGroup group = CloudDataChanger.toLocal(cloudUserGroup);
				context.getUserGroupModule().addOrModify(group);
			}
		}
	}

	private void onTableChange(CloudTable cloudTable, boolean remove) {
		if (autoUpdate() && cloudTable != null) {
			if (remove) {
				context.getTableModule().delTable(cloudTable.getId());
			} else {
				Table table = CloudDataChanger.toLocal(cloudTable);
				// An empty or missing area name falls back to a fixed label, so every synced table
				// is filed under some area.
				String area = cloudTable.getAreaName();
				if (!StringTool.isNotEmpty(area)) {
					area = "自动生成";
				}
				// The converted table's waiter value is parsed as a user id. When a local user
				// with that id exists, the value is replaced by the user's number id; otherwise it
				// is kept as the cloud sent it.
				User user = context.getUserModule().findById(NumTool.atol(table.getWaiter()));
				if (user != null) {
					table.setWaiter(user.getNumberId());
				}
				context.getTableModule().addOrModifyTable(area, table);
			}
		}
	}

	private void onUserChange(CloudUser cloudUser, boolean remove) {
		if (autoUpdate() && cloudUser != null) {
			if (remove) {
				context.getUserModule().del(cloudUser.getId());
			} else {
				User user = CloudDataChanger.toLocal(cloudUser);
				// The device password is copied from the converted password so the two match, and
				// the user is given exactly one group, the cloud group id.
				user.setDevPassword(user.getPassword());
				user.setGroups(new long[] { cloudUser.getGroupId() });
				context.getUserModule().addOrModify(user);
			}
		}
	}

	private void onPayMethodChange(CloudPayMethod cloudPayMethod, boolean remove) {
		if (autoUpdate() && cloudPayMethod != null) {
			if (remove) {
				// Pay methods are removed by their pid as text, and discounts below by their did,
				// rather than by a getId value.
				context.getPayModule().removePayMethod(String.valueOf(cloudPayMethod.getPid()));
			} else {
				PayMethod payMethod = CloudDataChanger.toLocal(cloudPayMethod);
				context.getPayModule().addOrModifyPayMethod(payMethod);
			}
		}
	}

	private void onPrintModelChange(CloudPrintModel cloudPrintModel, boolean remove) {
		if (autoUpdate() && cloudPrintModel != null) {
			if (remove) {
				context.getPrintModule().delPrintModel(cloudPrintModel.getId());
			} else {
				PrintModel printModel = com.px.print.CloudDataChanger.toLocal(cloudPrintModel);
				context.getPrintModule().addOrModifyPrintModel(printModel);
			}
		}
	}

	private void onSetChange(CloudSystemSet cloudSystemSet) {
		if (autoUpdate() && cloudSystemSet != null) {
			// The cloud settings are merged into the current RSet; a null result leaves the
			// settings untouched.
			RSet set = CloudDataChanger.toLocal(context.getSetModule().getSet(), cloudSystemSet);
			if (set != null) {
				context.getSetModule().setSet(set);
			}
		}
	}

	/**
	 * Vip updates are applied whether or not auto-update is on, and null entries are skipped. An
	 * update is stored only if the vip has a name or a state other than normal. For example, name
	 * "" with normal state is ignored, while name "" with another state is stored.
	 */
	private void onVipChange(Vip[] vips, boolean remove) {
		if (vips != null) {
			for (int i = 0; i < vips.length; i++) {
				Vip vip = vips[i];
				if (vip != null) {
					if (remove) {
						context.getVipModule().delVip(vip);
					} else {
						if (!vip.getName().isEmpty() || vip.getState() != Vip.STATE_NORMAL) {
							context.getVipModule().addOrModifyVip(vip);
						}
					}
				}
			}
		}
	}

	/**
	 * Each non-null charge is converted and stored, regardless of the auto-update setting.
	 */
	private void onVipCharge(CloudVipCharge[] cloudVipCharges) {
		if (cloudVipCharges != null) {
			for (int i = 0; i < cloudVipCharges.length; i++) {
				CloudVipCharge vipCharge = cloudVipCharges[i];
				if (vipCharge != null) {
					context.getVipModule().addOrModifyVipCharge(CloudDataChanger.toLocal(vipCharge));
				}
			}
		}
	}

	/**
	 * Credits are applied regardless of the auto-update setting, and null entries are skipped.
	 */
	private void onCreditChange(Credit[] credits, boolean remove) {
		if (credits != null) {
			for (int i = 0; i < credits.length; i++) {
				Credit credit = credits[i];
				if (credit != null) {
					if (remove) {
						context.getCreditModule().delCredit(credit);
					} else {
						context.getCreditModule().addOrModifyCredit(credit);
					}
				}
			}
		}
	}

	/**
	 * Copies the event's fields into a print task and decodes the Base64 data text into raw bytes
	 * before queuing it. A null event throws here and is logged by processEvent.
	 */
	private void onCloudPrint(CloudPrintEvent cloudPrintEvent) {
		Log.d(TAG, "onCloudPrint %s", cloudPrintEvent);
		CloudPrintTask task = new CloudPrintTask();
		task.setCount(cloudPrintEvent.getCount());
		task.setIp(cloudPrintEvent.getIp());
		task.setOption(cloudPrintEvent.getOption());
		task.setType(cloudPrintEvent.getType());
		task.setData(BASE64.decode(cloudPrintEvent.getData()));
		context.getPrintModule().addCloudPrintTask(task);
	}
	
	private void onCreditPrint(CreditPrintData creditPrintData) {
		Log.d(TAG, "onCreditPrint %s", creditPrintData);
		// The credit print data is handed to the print module unchanged.
		context.getPrintModule().printCreditPrintData(creditPrintData);
	}

	private void onComboFoodChange(CloudComboFood cloudComboFood, boolean remove) {
		if (autoUpdate() && cloudComboFood != null) {
			if (remove) {
				context.getFoodModule().removeComboFood(cloudComboFood.getId());
			} else {
				// Unlike the simpler handlers, the conversion also takes the food module's code
				// getter; onDiscountChange does the same.
				ComboFood comboFood = CloudDataChanger.toLocal(cloudComboFood, context.getFoodModule().getFoodCodeGeter());
				context.getFoodModule().addOrModifyComboFood(comboFood);
			}
		}
	}

	private void onDicChange(CloudDic cloudDic, boolean remove) {
		if (autoUpdate() && cloudDic != null) {
			if (remove) {
				context.getDicModule().removeDic(cloudDic.getId());
			} else {
				context.getDicModule().addOrModifyDic(CloudDataChanger.toLocal(cloudDic));
			}
		}
	}

	private void onDiscountChange(CloudDiscount cloudDiscount, boolean remove) {
		if (autoUpdate() && cloudDiscount != null) {
			if (remove) {
				context.getPayModule().removeDiscount(String.valueOf(cloudDiscount.getDid()));
			} else {
				DisCount discount = CloudDataChanger.toLocal(cloudDiscount, context.getFoodModule().getFoodCodeGeter());
				context.getPayModule().addOrModifyDiscount(discount);
			}
		}
	}

	private void onServiceChargeChange(CloudServiceCharge cloudServiceCharge, boolean remove) {
		if (autoUpdate() && cloudServiceCharge != null) {
			if (remove) {
				context.getPayModule().removeServiceCharge(cloudServiceCharge.getId());
			} else {
				context.getPayModule().addOrModifyServiceCharge(CloudDataChanger.toLocal(cloudServiceCharge));
			}
		}
	}

	private void onPrintChange(CloudPrint cloudPrint, boolean remove) {
		if (autoUpdate() && cloudPrint != null) {
			if (remove) {
				context.getPrintModule().delPrintDetail(cloudPrint.getId(), true);
			} else {
				context.getPrintModule().addOrModifyPrintDetail(com.px.print.CloudDataChanger.toLocal(cloudPrint));
			}
		}
	}

	/**
	 * Accepts the request only if its time is within three minutes (180000 ms) of the local clock
	 * in either direction. A message stamped 10:00:00 is accepted at 10:02:59 (diff 179000) and
	 * dropped at 10:03:01. readInfo also requires the decrypted argument to carry the same time.
	 */
	private void onConnCloud(ConnCloudMessage connCloudMessage) {
		if (connCloudMessage != null) {
			long time = connCloudMessage.getTime();

			long diff = time - TimeTool.currentTimeMillis();
			if (diff < 0) {
				diff = -diff;
			}
			if (diff > 1000l * 60 * 3) {
				Log.d(TAG, "connMessageTimeOut diff=%d", diff);
				return;
			}

			String base64 = connCloudMessage.getConnArg();
			ConnCloud connCloud = readInfo(time, base64, ConnCloud.READER);

			if (connCloud != null) {
				connCloud(connCloud);
			}
		}
	}

	/**
	 * Runs on a ThreadTool worker so the message thread does not wait on the network login. The
	 * host, port and credentials come from the decoded argument; the uuid, and the client name
	 * made from the account user plus "_javaServer", come from the local cloud account. A null or
	 * empty login result abandons the attempt. Otherwise a CloudListener with a fresh
	 * CloudEventListenerImpl is started, and the client is closed once start() returns.
	 */
	private void connCloud(final ConnCloud connCloud) {
		ThreadTool.excute(new Runnable() {

			@Override
			public void run() {
				PxCloudClient pc = ClientFactory.newPxCloudClient();
				CloudAccount cloudAccount = context.getSetModule().getCloudAccount();
				String[] lret = pc.login(connCloud.getIp(), connCloud.getPort(), cloudAccount.getUuid(), connCloud.getUserName(), connCloud.getPwd(),
						cloudAccount.getUser() + "_javaServer", context.getRuntimeModule().getVersion());

				if (lret != null && lret.length > 0) {
					CloudListener listener = new CloudListener(pc,
							new CloudEventListenerImpl(context, connCloud), context.getRuntimeModule());
					listener.start();
					pc.close();
				}
			}
		});
	}

	// RSA-decrypts the argument, then unwraps the inner AES layers and checks the embedded time
	@SuppressWarnings("unchecked")
	private static <T extends Saveable<?>> T readInfo(long time, String base64, T reader) {
		// The gunzipped bytes form the RSA public key, which decrypts the Base64 argument;
		// encodeMessage builds the same key.
		byte[] mo = Gzip.decryptByte(BASE64.decode("H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA=="));
		PublicKey publicKey = Crypt.getPublicKey(mo);
		Crypt rsa = new Crypt(publicKey, publicKey, "RSA/ECB/PKCS1Padding");
		byte[] enc = BASE64.decode(base64);
		enc = rsa.decrypt(enc);
		// The RSA output is wrapped again by a Crypt built from a fixed 16-byte key, and this
		// layer must be removed before the length-prefixed fields can be read.
		Crypt crypt = new Crypt(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		byte[] data = crypt.decrypt(enc);
		AccessOut ao = new AccessOut(data);
		try {
			byte[] key = IOTool.readByteArray(ao);
			enc = IOTool.readByteArray(ao);
			// The inner key must be exactly 16 bytes and the ciphertext present; otherwise null is
			// returned without an exception.
			if (key != null && key.length == 16 && enc != null) {
				data = new Crypt(key).decrypt(enc);
				if (data != null) {
					// The same AccessOut is pointed at the decrypted bytes, which start with the
					// long time followed by the object the reader expects.
					ao.setData(data);
					long ctime = ao.readLong();
					// Matching the message's clear time ties the encrypted argument to this
					// message; a mismatch is logged and yields null, as does any exception.
					if (time == ctime) {
						return (T) reader.readObject(ao);
					} else {
						Log.e(TAG, "time missMatch");
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * Applies the same freshness check and decoding as onConnCloud, but connects only when the
	 * decoded names list contains this account's user name or "all".
	 */
	private void onTopicConnCloud(ConnCloudMessage connCloudMessage) {
		if (connCloudMessage != null) {
			long time = connCloudMessage.getTime();

			long diff = time - TimeTool.currentTimeMillis();
			if (diff < 0) {
				diff = -diff;
			}
			if (diff > 1000l * 60 * 3) {
				Log.d(TAG, "connMessageTimeOut diff=%d", diff);
				return;
			}

			String base64 = connCloudMessage.getConnArg();
			TopicConnCloud connCloud = readInfo(time, base64, TopicConnCloud.TOPIC_READER);

			if (connCloud != null) {
				String[] names = connCloud.getNames();
				if (ArrayTool.findObj(names, context.getSetModule().getCloudAccount().getUser()) >= 0
						|| ArrayTool.findObj(names, "all") >= 0) {
					connCloud(connCloud);
				}
			}
		}
	}

	/**
	 * Applies the same freshness check and name filter, then queues a pair of the requested topic
	 * name and the encoded reply. The reply reuses the request time.
	 */
	private void onSendInfo(ConnCloudMessage connCloudMessage) {
		if (connCloudMessage != null) {
			long time = connCloudMessage.getTime();

			long diff = time - TimeTool.currentTimeMillis();
			if (diff < 0) {
				diff = -diff;
			}
			if (diff > 1000l * 60 * 3) {
				Log.d(TAG, "connMessageTimeOut diff=%d", diff);
				return;
			}

			String base64 = connCloudMessage.getConnArg();
			SendServerInfo sendServerInfo = readInfo(time, base64, SendServerInfo.READER);

			if (sendServerInfo != null) {
				String[] names = sendServerInfo.getNames();
				if (ArrayTool.findObj(names, context.getSetModule().getCloudAccount().getUser()) >= 0
						|| ArrayTool.findObj(names, "all") >= 0) {
					if (listener != null) {
						listener.addTopicMessage(new String[] { sendServerInfo.getTopicName(), getServerInfo(time) });
					}
				}
			}
		}
	}

	/**
	 * Bundles the request time, the cloud account and the upload module's base info, and encodes
	 * them under code 80002, the same code as the request.
	 */
	private String getServerInfo(long time) {
		ServerInfoResponse response = new ServerInfoResponse();
		response.setTime(time);
		response.setAccount(context.getSetModule().getCloudAccount());
		response.setBaseInfo(context.getCloudUploadModule().getBaseInfo());
		return encodeMessage(80002, time, ServerConfig.VERSION, response);
	}

	/**
	 * Builds the plaintext as time (long), version (int), then the data written for that version.
	 * A fresh AES key from genAesKey encrypts the plaintext, and the RSA public key encrypts that
	 * AES key. The output is the length-prefixed RSA block followed by the length-prefixed
	 * ciphertext, Base64-encoded and placed in the envelope that onReceiveEvent parses, with the
	 * time repeated in clear.
	 */
	private String encodeMessage(int code, long time, int version, Saveable<?> data) {
		byte[] mo = Gzip.decryptByte(BASE64.decode("H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA=="));
		PublicKey pubKey = Crypt.getPublicKey(mo);
		Crypt rsa = new Crypt(pubKey, pubKey, "RSA/ECB/PKCS1Padding");
		AccessOut ao = new AccessOut(512);
		ao.writeLong(time);
		ao.writeInt(version);
		data.write(ao, version);
		byte[] key = Crypt.genAesKey();
		byte[] rsaEnc = rsa.encrypt(key);

		Crypt demo = new Crypt(key);
		// The ciphertext is taken straight from the buffer, so it must be produced before reset()
		// lets the buffer be overwritten.
		byte[] enc = demo.encrypt(ao.getBuf(), 0, ao.size());
		ao.reset();
		try {
			IOTool.writeByteArray(ao, rsaEnc);
			IOTool.writeByteArray(ao, enc);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		String base64 = BASE64.encode(ao);
		// Base64 text contains no quotes or backslashes, so inserting it into the JSON with
		// String.format keeps the message well formed.
		return String.format("{\"message\":{\"data\":{\"time\":%d,\"data\":\"%s\"},\"code\":%d}}", time, base64, code);
	}

	private void onDevSetChange(DevSet devSet) {
		context.getDevUserModule().modifyDevSet(devSet);
	}

	/**
	 * Converts the type/number pairs into a DevSet; a null result is ignored. Neither device-set
	 * handler checks the auto-update setting.
	 */
	private void onDevSetChange(TypeNum[] devSets) {
		DevSet devSet = CloudDataChanger.toLocal(devSets);
		if (devSet != null) {
			context.getDevUserModule().modifyDevSet(devSet);
		}
	}

	/**
	 * When the name is the local cloud account's user, both the matching local user (if any) and
	 * the stored account get the fixed string shown instead of the message's password. The account
	 * is then saved and event 303 is raised. For any other name, only an existing local user takes
	 * the message's password, and event 303 is raised with the unchanged account. An unknown name
	 * does nothing.
	 */
	private void onPwdChange(ChangePwdCloudMessage message) {
		Log.i(TAG, message.toString());
		SetModule setModule = context.getSetModule();
		CloudAccount old = setModule.getCloudAccount();
		try {
			User user = context.getUserModule().findByName(message.getName());
			if (old.getUser().equals(message.getName())) {
				if (user != null) {
					user.setPassword("PASSWORD_PLACEHOLDER");
				}
				old.setPwd("PASSWORD_PLACEHOLDER");
				setModule.setCloudAccount(old);
				context.getEventModule().dataChanged(303, old);
			} else {
				if (user != null) {
					user.setPassword(message.getPassword());
					context.getEventModule().dataChanged(303, old);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * A refund only updates the stored state under a fixed label. A new payment is stored only if
	 * no record with the same bill id exists, so duplicates are ignored. It is first matched
	 * against history orders within ten minutes (600000 ms) either side of its end time. The first
	 * order that is not reopened, pre-booked, a pre-order or a cloud auto bill, and whose real
	 * money equals total_fee times 0.01 within 0.001, is linked; e.g. total_fee 2550 matches
	 * 25.50.
	 */
	private void onAddTableCodePayInfo(TableCodePayInfo tableCodePayInfo) {
		if (tableCodePayInfo != null) {
			if (tableCodePayInfo.isRefund()) {
				context.getHistoryDataModule().getTableCodePayManager().updateTableCodePayState("吧台码退款", tableCodePayInfo);
			} else {
				TableCodePayInfo old = context.getHistoryDataModule().getTableCodePayManager().findByBillId(tableCodePayInfo.getBillId());
				if (old == null) {

					ServerOrder[] orders = context.getHistoryDataModule().getHistoryOrderManager().list(tableCodePayInfo.getTime_endLong() - 1000 * 60 * 10,
							tableCodePayInfo.getTime_endLong() + 1000 * 60 * 10);
					if (orders != null) {
						for (ServerOrder order : orders) {
							if (order != null && !order.isReopt() && !order.isPreOrdain() && !order.isPreOrder() && !order.isCloudAutoBill()
									&& Math.abs(order.getRealMoney() - tableCodePayInfo.getTotal_fee() * 0.01) < 0.001) {
								tableCodePayInfo.setServerOrder(order);
								break;
							}
						}
					}

					context.getHistoryDataModule().getTableCodePayManager().addNotChange("添加吧台码支付信息", tableCodePayInfo, false);

					CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo();
					// Event 306 is raised only when the cloud network state is unknown (null) or
					// OK, and only for payments that ended after the manager's reconnect time.
					if(cloudNetInfo==null || cloudNetInfo.getState()==CloudNetInfo.STATE_OK) {
						long reConnectTime = context.getHistoryDataModule().getTableCodePayManager().getReConnectTime();
						if (tableCodePayInfo.getTime_endLong() > reConnectTime) {
							context.getEventModule().dataChanged(306, tableCodePayInfo);
						}
					}
				}
			}
		}
	}
}
