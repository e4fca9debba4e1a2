/*
 * Decides whether this machine may act as the online server for a cloud account. It downloads an
 * encrypted JSON record from a fixed cloud path, checks the record's hash against the local
 * account password, and compares it with the records stored locally. checkServerSingle returns the
 * cloud record when it belongs to another machine. Otherwise it builds a fresh record for this
 * instance, updates the current and previous records in the local DB, and uploads the new record
 * encrypted. The cipher, the two cached records and the checked flag are instance state shared
 * across these calls.
 */
package com.px.upload;

import com.chen.db.DB;
import com.chen.json.JsonObject;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Md5;
import com.chen.util.NetTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.cloud.client.PxCloudClient;
import com.px.db.CloudLoginInfo;
import com.px.module.PxModuleManager;
import com.px.user.DevUser;

import java.util.List;
import java.util.UUID;

/**
 * 多台服务器单台使用校验<br>
 * 将服务器信息上传至云端进行校验<br>
 */
public class CheckServerSingle {
	private static final String TAG = "CheckServerSingle" ;
	// 自动注销服务器信息
	private static final boolean AUTO_LOG_OUT = false ;
	/**
	 * Created lazily by getCrypt under the instance lock. The same cipher decrypts the downloaded
	 * record and encrypts the uploaded one, so both directions stay compatible.
	 */
	private Crypt crypt ;
	/**
	 * Record last written by this instance, persisted under its own DB key and loaded lazily by
	 * getLoginInfo.
	 */
	private CloudLoginInfo loginInfo = null ;
	/**
	 * The record in use before loginInfo, persisted under a separate key.
	 */
	private CloudLoginInfo preLoginInfo = null ;
	/**
	 * Random per instance and stored as the record's cuuid, so getMatchInfo can recognise a cloud
	 * record uploaded by this same instance even if the PC name differs.
	 */
	private final String mUuid = UUID.randomUUID().toString() ;
	/**
	 * Becomes true whenever checkServerSingle finishes without finding another machine's record,
	 * including for non-JSON clients. It stays false when a foreign record is returned.
	 */
	private boolean checked = false ;
	
	private synchronized Crypt getCrypt() {
		if(crypt == null) {
			crypt = new Crypt("REPLACE_WITH_KEY".getBytes()) ;
		}
		return crypt ;
	}
	
	private static String getLoginInfoPath() {
		return "/login/server_info" ;
	}
	
	/**
	 * Overwrites the cloud record with a single zero byte. Returns 10069 when the pool has no
	 * client, 10071 when the client is not logged in or the upload fails, and 0 on success. A
	 * client obtained from the pool is always handed back in the finally block.
	 */
	public static int logOutServer(PxModuleManager context) {
		PxCloudClient pc = context.getCloudModule().getCloudClientFromPool() ;
		if(pc != null) {
			try {
				if(!context.getCloudModule().isLogin(pc)) {
					return 10071 ;
				}
				String infoPath = getLoginInfoPath() ;
				// 用单字节数据覆盖云端的在线服务器信息
				byte[] data = new byte[1] ;
				boolean bl = pc.getServiceClient().uploadFile(infoPath, data, 0, data.length) ;
				if(!bl) {
					Log.e(TAG, "\u6ce8\u9500\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u5931\u8d25 %d", pc.getState()) ;
					return 10071 ;
				}
				Log.d(TAG, "\u6ce8\u9500\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u6210\u529f") ;
			} finally {
				context.getCloudModule().closeCloudClient(pc);
			}
		} else {
			return 10069 ;
		}
		return 0 ;
	}
	
	/**
	 * The pre flag selects the DB key, and the stored text is read in the versioned form that
	 * saveLoginInfo writes with version 1.
	 */
	private CloudLoginInfo loadLoginInfo(PxModuleManager context, boolean pre) {
		DB db = context.getSetModule().getDB() ;
		String data = db.get(pre ? "preLoginInfo_key" : "loginInfo_key", null) ;
		return CloudLoginInfo.READER.readObjectWithVersion(data) ;
	}
	
	/**
	 * The hash is set last because getPwd reads infoTime, cuuid and uuid, which must already be
	 * filled in.
	 */
	private CloudLoginInfo newCloudLoginInfo(PxModuleManager context, long time) {
		CloudLoginInfo ret = new CloudLoginInfo() ;
		DevUser mainPos = context.getDevUserModule().getMainDevUser() ;
		ret.setUuid(context.getSetModule().getCloudAccount().getUuid());
		ret.setCuuid(mUuid);
		ret.setPcName(NetTool.getPcName());
		ret.setMainPosName(mainPos == null ? "" : mainPos.getDevName());
		ret.setIps(getIps());
		ret.setInfoTime(time);
		ret.setPwd(getPwd(ret, context.getSetModule().getCloudAccount().getPwd())) ;
		return ret ;
	}
	
	/**
	 * Takes element 1 of each network entry and keeps the first occurrence of each value in order;
	 * for example, entries with addresses A, B, A yield A, B.
	 */
	public static String[] getIps() {
		List<String[]> nets = NetTool.getNetInfo();
		StringArrayList ips =new StringArrayList();
		for(int i = 0; i < nets.size(); i++) {
			String ip = nets.get(i)[1];
			if(!ips.contains(ip)) {
				ips.add(ip);
			}
		}
		return ips.toArray(0) ;
	}
	
	/**
	 * Caches per slot. A null result from loadLoginInfo is not kept, so the DB is read again on
	 * the next call.
	 */
	private synchronized CloudLoginInfo getLoginInfo(PxModuleManager context, boolean pre) {
		if(pre) {
			if(preLoginInfo == null) {
				preLoginInfo = loadLoginInfo(context, pre) ;
			}
			return preLoginInfo ;
		} else {
			if(loginInfo == null) {
				loginInfo = loadLoginInfo(context, pre) ;
			}
			return loginInfo ;
		}
	}
	
	/**
	 * A null record is ignored. Each put is followed by save, so every slot update is persisted on
	 * its own.
	 */
	private void saveLoginInfo(PxModuleManager context, boolean pre, CloudLoginInfo info) {
		if(info != null) {
			DB db = context.getSetModule().getDB() ;
			db.put(pre ? "preLoginInfo_key" : "loginInfo_key", info.toBase64WithVersion(1));
			db.save() ;
		}
	}
	
	/**
	 * Returns null when the bytes are not JSON, when reading throws, or when the record has an
	 * empty cuuid.
	 */
	public static CloudLoginInfo readInfoFromData(byte[] data) {
		try {
			String infoStr = new String(data, "UTF-8") ;
			Log.v(TAG, "infoStr=%s", infoStr) ;
			JsonObject json = JsonObject.parse(infoStr) ;
			if(json != null) {
				CloudLoginInfo info = new CloudLoginInfo() ;
				info.read(json);
				if(StringTool.isEmpty(info.getCuuid())) {
					Log.e(TAG, "\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u7684cuuid\u4e3a\u7a7a") ;
					info = null ;
				}
				return info ;
			}
		} catch(Throwable e) {
			Log.e(TAG, e);
		}
		Log.e(TAG, "\u89e3\u6790\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u5931\u8d25") ;
		return null ;
	}
	
	public CloudLoginInfo checkServerSingle(PxModuleManager context, PxCloudClient pc) {
		if(pc.isJson()) {
			String infoPath = getLoginInfoPath() ;
			byte[] data = pc.getServiceClient().downloadFile(infoPath) ;
			CloudLoginInfo info = null ;
			if(data != null) {
				data = getCrypt().decrypt(data) ;
				if(data == null) {
					Log.e(TAG, "\u89e3\u538b\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u5931\u8d25") ;
				} else {
					info = readInfoFromData(data) ;
				}
				// A record counts only if its stored hash equals one recomputed with the local
				// account password; otherwise it is treated as absent and will be overwritten
				// below.
				if(info != null) {
					info = checkInfoValid(info, context.getSetModule().getCloudAccount().getPwd()) ;
				}
			}
			String matchInfo = null ;
			// Loads both cached slots first, because the branches below read this.loginInfo and
			// this.preLoginInfo directly rather than through getLoginInfo.
			getLoginInfo(context, true) ;
			getLoginInfo(context, false) ;
			// A valid record that matches neither this PC name nor the stored current cuuid is
			// returned untouched: nothing is uploaded and checked stays false.
			if(info != null) {
				matchInfo = getMatchInfo(context, info) ;
				if(matchInfo == null) {
					Log.e(TAG, "\u5f53\u524d\u5728\u7ebf\u670d\u52a1\u5668\u975e\u672c\u673a,\u5728\u7ebfuuid=%s \u672c\u673auuid=%s", 
							info.getUuid(), context.getSetModule().getCloudAccount().getUuid()) ;
					return info ;
				}
			}
			this.checked = true ;
			info = newCloudLoginInfo(context, TimeTool.currentTimeMillis()) ;
			// Reaching here with no match means there was no usable cloud record, so both slots
			// start from the new record.
			if(matchInfo == null) {
				this.loginInfo = info ;
				this.preLoginInfo = info ;
				saveLoginInfo(context, true, info);
				saveLoginInfo(context, false, info);
			} else {
				// If the cloud record's PC name equals the previous record's, only the current
				// slot is replaced. Otherwise the current record shifts into the previous slot
				// first. For example, with previous "A": cloud "A" updates only loginInfo, while
				// cloud "B" moves loginInfo into preLoginInfo.
				if(this.preLoginInfo != null && 
						StringTool.equals(matchInfo, this.preLoginInfo.getPcName())) {
					this.loginInfo = info ;
					saveLoginInfo(context, false, info);
				} else {
					this.preLoginInfo = this.loginInfo ;
					saveLoginInfo(context, true, this.preLoginInfo);
					this.loginInfo = info ;
					saveLoginInfo(context, false, this.loginInfo);
				}
			}
			// An upload failure is only logged; checked is already true and the method still
			// returns null.
			try {
				data = getCrypt().encrypt(info.toString().getBytes("UTF-8")) ;
				Log.d(TAG, "\u4e0a\u4f20\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f %s", info) ;
				boolean bl = pc.getServiceClient().uploadFile(infoPath, data, 0, data.length) ;
				if(!bl) {
					Log.e(TAG, "\u4e0a\u4f20\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u5931\u8d25 %d", pc.getState()) ;
				} else {
					Log.d(TAG, "\u4e0a\u4f20\u5728\u7ebf\u670d\u52a1\u5668\u4fe1\u606f\u6210\u529f") ;
				}
			} catch(Throwable e) {
				Log.e(TAG, e);
			}
		}
		this.checked = true ;
		return null ;
	}
	
	/**
	 * Returns the cloud PC name when the local name is non-null and either the names are equal or
	 * the cloud cuuid equals the stored current record's cuuid. For a renamed PC whose cuuid still
	 * matches, this returns the old cloud name.
	 */
	private String getMatchInfo(PxModuleManager context, CloudLoginInfo info) {
		CloudLoginInfo current = getLoginInfo(context, false) ;
		String CloudPcName = info.getPcName() ;
		String localPcName = NetTool.getPcName() ;
		String cloudCuuid = info.getCuuid() ;
		String localCuuid = (current == null ? "" : current.getCuuid()) ;
		if(localPcName != null && (StringTool.equals(localPcName, CloudPcName) || 
				StringTool.equals(cloudCuuid, localCuuid))) {
			return CloudPcName ;
		}
		return null ;
	}
	
	/**
	 * Because the hash includes the password, changing the account password makes records uploaded
	 * by other machines fail this check.
	 */
	private CloudLoginInfo checkInfoValid(CloudLoginInfo info, String pwd) {
		String npwd = getPwd(info, pwd) ;
		// 验证密码
		boolean equal = StringTool.equals(info.getPwd(), npwd) ;
		if(!equal) {
			Log.w(TAG, "\u5f53\u524d\u5728\u7ebf\u4fe1\u606f\u6821\u9a8c\u5931\u8d25\uff0c\u4e91\u7aef\u8d26\u53f7\u5bc6\u7801\u53ef\u80fd\u5df2\u4fee\u6539") ;
			info = null ;
		}
		return info ;
	}
	
	/**
	 * MD5 over infoTime, pwd, cuuid and uuid written in that order, then Base64. Both the writer
	 * and the verifier call this method, so they agree on the order. Returns null if hashing
	 * throws.
	 */
	public static String getPwd(CloudLoginInfo info, String pwd) {
		AccessOut ao = AccessOut.getFromPool() ;
		try {
			ao.writeLong(info.getInfoTime()) ;
			ao.writeUTF(pwd) ;
			ao.writeUTF(info.getCuuid()) ;
			ao.writeUTF(info.getUuid()) ;
			byte[] data = Md5.encode(ao) ;
			return BASE64.encode(data) ;
		} catch(Throwable e) {
			Log.e(TAG, e) ;
		} finally {
			IOTool.safeClose(ao);
		}
		return null ;
	}
	
	public boolean isChecked() {
		return checked ;
	}
}
