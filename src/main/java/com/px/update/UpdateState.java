/*
 * Runs one cloud update as a background task and exposes its stage, result code, message and
 * progress through getters. subRun takes one of three paths: an Android server package (type 3 on
 * an Android runtime), a JSON settings read (type 1 with a JSON client), or a generic version
 * check, download and apply for the given type. Each download call receives this object as its
 * progress callback, so setMax, addValue and setCRC fill total, value and crc, and the inherited
 * stop flag cancels the transfer. Option bits steer a run: 1 forces a download, 4 pauses for
 * confirmUpdate, and 8 suppresses the restart after an Android server package.
 */
package com.px.update;

import com.chen.cloud.Version;
import com.chen.message.ProcessCallBack;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.AppVersion;
import com.px.UpdateVersion;
import com.px.cloud.client.PxCloudClient;
import com.px.db.CloudAccount;
import com.px.db.VersionUpdateInfo;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.SetModule;

import java.io.File;

public class UpdateState extends BaseRunTask implements ProcessCallBack {

  public final static int STATE_NO_TASK = -1;// 无更新任务
  public final static int STATE_NOT_START = 0;// 未开始
  public final static int STATE_CONN = 1;// 连接服务器
  public final static int STATE_DOWNLOADING = 2;// 下载更新数据
  public final static int STATE_UPDATING = 3;// 更新本地数据
  public final static int STATE_FINISH = 4;// 处理完成
  public final static int STATE_WAIT_CONFIRM = 5;// 等待确认
  public final static int STATE_DB_UPDATING = 6;// 更新本地数据库中

  public final static int OK = 0;
  public final static int CONN_SERVER_FAIL = 1;// 连接云服务器失败
  public final static int PASSWD_ERR = 2;// 用户密码错误
  public final static int VERSION_LATEST = 3;// 已是最新版本，无需更新
  public final static int DOWNLOAD_FAIL = 4;// 下载更新数据失败
  public final static int CRC_ERR = 5;
  public final static int NO_PERMISSION = 6;// 权限不足
  public final static int VERSION_NOT_FOUND = 7;
  public final static int INVALID_UPDATE_PKG = 8;
  public final static int UPDATE_VERSION_ERR = 9; // APK版本与下载的不符
  
  private final static String TAG = "UpdateState";
  
  /**
   * Holds one of the STATE_ constants; it starts at STATE_NOT_START, and every path through subRun
   * ends at STATE_FINISH or STATE_WAIT_CONFIRM.
   */
  private int state;
  /**
   * Result code from the constants above; it is reset to OK at the start of each run.
   */
  private int err;
  /**
   * Expected package size, first taken from the server Version and then overwritten by setMax if
   * the download reports one.
   */
  private int total;
  private int value;
  private String version;
  private int crc;
  private final int type;
  private long startTime;
  /**
   * Bitmask tested with the values 1, 4 and 8 in the methods below.
   */
  private int option;
  private String errInfo;
  private final PxModuleManager context;
  /**
   * Settings read by the JSON path, kept so that confirmUpdate can apply them after the user
   * answers.
   */
  private UpdateData updateData;
  /**
   * Category filter used by the JSON read and by the type 1 package handler.
   */
  private final UpdateTypeSet updateSet;
  private final String platform;

  public UpdateState(PxModuleManager context, int type, int op, int updateType, boolean checkSet, String platform) {
    super();
    this.type = type;
    this.option = op;
    this.context = context;
    this.updateSet = new UpdateTypeSet(updateType, checkSet);
    errInfo = "";
    startTime = 0L;
    this.version = null;
    err = 0;
    state = STATE_NOT_START;
    updateData = null;
    this.platform = platform;
  }
  
  /**
   * Changes the existing filter object instead of replacing it, so anything already holding it
   * sees the new mask.
   */
  public void setUpdateSet(int updateType, boolean checkSet) {
    updateSet.setOp(checkSet);
    updateSet.setTypes(updateType);
  }

  public int getState() {
    return state;
  }

  public int getErr() {
    return err;
  }

  public int getTotal() {
    return total;
  }

  public long getStartTime() {
    return startTime;
  }

  public int getValue() {
    return value;
  }

  public String getVersion() {
    return version;
  }

  public int getCrc() {
    return crc;
  }

  public void setOption(int opt) {
    option = opt;
  }
  
  //用户确认更新
  public void confirmUpdate(boolean isUpdate) {
    // Acts only while a JSON run is paused at STATE_WAIT_CONFIRM; accepting applies the stored
    // updateData synchronously on the calling thread and then marks the task finished, while
    // declining puts it back to STATE_NOT_START.
    if(state == STATE_WAIT_CONFIRM) {
      if(isUpdate) {
        state = STATE_DB_UPDATING;
        UpdateHandler.doUpdateSetting(updateData, startTime, option, this, context);
        state = STATE_FINISH;
      } else {
        state = STATE_NOT_START;
      }
    }
  }
  
  /**
   * Treats buf as two UTF header strings followed by the APK bytes, and writes everything after
   * the header to apks/PxPos_<version>.apk under the database manager's parent path, naming the
   * file from the version field, not from the header. Any failure while parsing or writing returns
   * UPDATE_VERSION_ERR.
   */
  private int updateAndroidServer(byte[] buf) {
	int err = OK;
	try {
		AccessOut din = new AccessOut(buf);
		String mVersion = din.readUTF();
		String mTime = din.readUTF();
		Log.d(TAG, "mVersion=%s mTime=%s", mVersion, mTime);
	
		File updateApp = new File(context.getDbManager().getParent() + "/apks/" + "PxPos_" + version + ".apk");
		FileTool.writeFile(updateApp, buf, din.getPos(), buf.length - din.getPos());
	} catch (Throwable e) {
	    Log.e(TAG, "save updateApp fail");
	    Log.e(TAG, e);
	    return  UPDATE_VERSION_ERR;
	}
	
	//非手动更新，自动重启
	if((option & 8) == 0) {
	  RuntimeModule runModule = context.getRuntimeModule();
      runModule.setRestart(true);
      runModule.setQuited(true, "服务器更新,更新版本号：" + version);
    }
	return err;
  }
  
  /**
   * Android server variant of the generic path, fixed to update type 7. If the stored record for
   * the package already matches the server's version, size and CRC, it either reports
   * VERSION_LATEST when the running version is the same, or installs from the locally saved copy
   * without downloading.
   */
  private void updateAndroidServer() {
    state = STATE_CONN;
    CloudModule cloud = context.getCloudModule();
    PxCloudClient client = cloud.newPxCloudClient();
    cloud.login(client);
    SetModule set = context.getSetModule();
    CloudAccount account = set.getCloudAccount();
    String serverVersion = context.getRuntimeModule().getVersion();
    int androidServerType = 7;
    Version ver = client.getCloudUpdateClient().getUpdateVersion(androidServerType, account, serverVersion, platform);
    if (ver == null) {
      errInfo = "未发现更新包";
      err = VERSION_NOT_FOUND;
    } else {
      version = ver.getVersion();
      setValue(0);
      Log.i(TAG, "net update androidServer");
      total = ver.getSize();
      crc = ver.getCrc();
      VersionUpdateInfo mversion = context.getSetModule().getVersion(
          UpdateVersion.TYPE_NAMES[androidServerType] + "_" + platform);
      if (mversion != null) {
        Log.i(TAG, "netupdate androidServer oldver =%s ", mversion);
        if (mversion.checkLatest(version, ver.getSize(), crc)) {
          // When the record matches but the running version differs, the package saved by an
          // earlier run under the same key is read back from the update module.
          if(context.getRuntimeModule().getVersion().equals(version)) {
            errInfo = "已是最新版本";
            err = VERSION_LATEST;
            state = STATE_FINISH;
          } else {
            byte[] buf = context.getUpdateModule().getUpdateData(UpdateVersion.TYPE_NAMES[androidServerType], version, platform);
            err = updateAndroidServer(buf);
          }
          client.close();
          return;
        }
      } else {
        Log.i(TAG, "net oldver = null");
      }
      state = STATE_DOWNLOADING;
      // Passing this as the callback streams progress into value and total and lets a stop request
      // end the download.
      byte[] buf = client.getCloudUpdateClient().getUpdateData(null, androidServerType, this, account, serverVersion, platform);
      // Cancellation is checked first, so a stopped task always gets the failure message, whereas
      // a plain null result leaves errInfo unchanged.
      if (isCancel()) {
        errInfo = "下载更新数据失败";
        err = DOWNLOAD_FAIL;
        state = STATE_FINISH;
      } else if (buf == null) {
        err = DOWNLOAD_FAIL;
      } else {
        state = STATE_UPDATING;
        err = OK;
        // The version record is written before the file is saved and installed, so the next run
        // compares against this package even if installing fails.
        set.setVersion(UpdateVersion.TYPE_NAMES[androidServerType] + "_" + platform,
            new VersionUpdateInfo(version, buf.length, IOTool.getCrc(buf),
                TimeTool.currentTimeMillis(), ver.getDesc(),ver.getOption()));
        context.getUpdateModule().saveUpdateFile(UpdateVersion.TYPE_NAMES[androidServerType], version, platform, buf);
        err = updateAndroidServer(buf);
      }
    }
  }
    
  @Override
  public void subRun() {
    err = OK;
    try {
    	
    	// Exceptions from this path are turned into DOWNLOAD_FAIL here, and it always ends in
    	// STATE_FINISH without reaching the code below.
    	if(type==3 && context.getRuntimeModule().isAndroid()){
    		try {
    			updateAndroidServer();
    		} catch (Throwable e) {
    			Log.e(TAG, e);
    			errInfo = "下载更新数据失败";
    			err = DOWNLOAD_FAIL;
			}
    		state = STATE_FINISH;
    		return;
    	}
      
      // startTime is read later by confirmUpdate when it applies confirmed settings.
      startTime = TimeTool.currentTimeMillis();
      CloudModule cloud = context.getCloudModule();
      PxCloudClient client = cloud.newPxCloudClient();
      if(client == null) {
        errInfo = "连接云服务器失败";
        state = STATE_FINISH;
        err = UpdateState.CONN_SERVER_FAIL;
        return;
      }
      state = STATE_CONN;
      client.setGetServerTime(false);
      String[] ret = cloud.login(client);
      // A failed login is split by client state: 10001 is reported as CONN_SERVER_FAIL and any
      // other value as PASSWD_ERR.
      if (ret == null || ret.length <= 0) {
        Log.i(TAG, "login fail err = %d", client.getState());
        errInfo = (client.getState() == 10001 ? "连接云服务器失败"
            : "用户名或密码错误");
        err = client.getState() == 10001 ? CONN_SERVER_FAIL : PASSWD_ERR;
      } else {
      // Returning here skips the final STATE_FINISH, so STATE_WAIT_CONFIRM stays in place for
      // confirmUpdate.
      if(type == 1 && client.isJson()) {
        try {
          updateSetJson(client);
        } catch (Throwable e) {
          // err keeps the value set so far
        }
        if(err == OK) {
          if(!isNeedConfirm()) {
            state = STATE_FINISH;
          } else {
            state = STATE_WAIT_CONFIRM;
          }
        } else {
          state = STATE_FINISH;
        }
        client.close();
        return;
      }
      SetModule set = context.getSetModule();
      CloudAccount account = set.getCloudAccount();
      String serverVersion = context.getRuntimeModule().getVersion();
      Version ver = client.getCloudUpdateClient().getUpdateVersion(type, account, serverVersion, platform);
      if(ver == null) {
        errInfo = "未发现更新包";
        err = VERSION_NOT_FOUND;
      } else {
        version = ver.getVersion();
        setValue(0);
        Log.i(TAG, "net update %s", UpdateVersion.TYPE_NAMES[type]);
        total = ver.getSize();
        crc = ver.getCrc();
        VersionUpdateInfo mversion = context.getSetModule()
            .getVersion(UpdateVersion.TYPE_NAMES[type] + "_" + platform);
        if (mversion != null) {
          // For server packages, the record's version is replaced by the running version, so the
          // latest check compares the server package against what is actually running rather than
          // what was last downloaded.
          if(type == 3) {
            mversion.setVersion(context.getRuntimeModule().getVersion());
          }
          Log.i(TAG, "netupdate %d oldver =%s ", type, mversion);
          // Option bit 1 skips the latest check and forces a download; for example, option 5
          // forces it and option 4 does not.
          if((option & 1) == 0) {
            if (mversion.checkLatest(version, ver.getSize(), crc)) {
              errInfo = "已是最新版本";
              err = VERSION_LATEST;
              state = STATE_FINISH;
              client.close();
              return;
            }
          }
        } else {
          Log.i(TAG, "net oldver = null");
        }
        state = STATE_DOWNLOADING;
        byte[] buf = client.getCloudUpdateClient().getUpdateData(null, type,
        		this, account, serverVersion, platform);
        if (isCancel()) {
          errInfo = "下载更新数据失败";
          err = DOWNLOAD_FAIL;
          state = STATE_FINISH;
        } else if (buf == null) {
          err = DOWNLOAD_FAIL;
        } else {
          state = STATE_UPDATING;
          err = OK;
          set.setVersion(UpdateVersion.TYPE_NAMES[type] + "_" + platform,
              new VersionUpdateInfo(version, buf.length, IOTool.getCrc(buf),
                  TimeTool.currentTimeMillis(), ver.getDesc(),ver.getOption()));
          // For type 3, the saved file must parse as an app package whose version equals the
          // server's before UpdateServer installs it. Type 1 hands the data to the settings
          // handler together with updateSet, and any other type is only saved.
          File save = context.getUpdateModule().saveUpdateFile(UpdateVersion.TYPE_NAMES[type], version, platform, buf);
          if(type == 3) {
        	AppVersion av = AppVersion.checkApp(save);
        	if(av == null) {
        	  err = INVALID_UPDATE_PKG;
        	} else {
        	  if(!av.getVersion().equals(version)) {
        		err = UPDATE_VERSION_ERR;  
        	  } else {
        		UpdateServer.doUpdateServe(context, version, buf, option);  
        	  }
        	}
          } else if(1 == type){
            err = UpdateHandler.doUpdateSetting(context, version, buf, option, this, updateSet);
          }
        }
      }
      }
    } catch (Throwable e) {
      Log.e(TAG, e);
      errInfo = "下载更新数据失败";
      err = DOWNLOAD_FAIL;
    }
    state = STATE_FINISH;
  }
  
  /**
   * Clears only the stage, error and progress counters; version, errInfo, updateData and startTime
   * keep the values from the last run.
   */
  public void reset() {
    state = STATE_NOT_START;
    err = OK;
    value = 0;
    total = 0;
    crc = 0;
  }

  @Override
  public void setValue(int value) {
    this.value = value;
  }

  @Override
  public boolean isCancel() {
    return stoped;
  }

  /**
   * Adds to the progress counter and returns false once the inherited stop flag is set, so the
   * caller can abort.
   */
  @Override
  public boolean addValue(int value) {
    this.value += value;
    return !stoped;
  }

  @Override
  public void setMax(int max) {
    total = max;
  }

  @Override
  public void setCRC(int crc) {
    this.crc = crc;
  }

  public String getErrInfo() {
    return errInfo;
  }

  public void setErrInfo(String errInfo) {
    this.errInfo = errInfo;
  }

  /**
   * Reads the selected settings through CloudUpdateDataReader, reporting progress to this task,
   * then passes them to UpdateHandler.updateSetting. A ReadDataException supplies errInfo and ends
   * the run as DOWNLOAD_FAIL, as does a cancellation or a null result after reading.
   */
  private void updateSetJson(PxCloudClient client) {
    long start = TimeTool.currentTimeMillis();
    // No Version is read on this path, so version is set to the fixed label auto.
    version = "auto";
    state = STATE_DOWNLOADING;
    
    CloudUpdateDataReader dataReader = new CloudUpdateDataReader(context);
    try {
      updateData = dataReader.read(client, this, updateSet);
    } catch (ReadDataException e) {
      errInfo = e.getMessage();
      err = DOWNLOAD_FAIL;
      state = STATE_FINISH;
      Log.e(TAG, "update fail %s", errInfo);
      Log.e(TAG, e);
      return;
    }
    state = STATE_UPDATING;
    if(isCancel() || updateData == null) {
      err = DOWNLOAD_FAIL;
    } else {
      err = UpdateHandler.updateSetting(updateData, start, option, this, context);
    }
  }
  
  @Override
  public String toString() {
    return "UpdateState{"
        + "state=" + state
        + ", err=" + err
        + ", total=" + total
        + ", value=" + value
        + ", version=" + version
        + ", crc=" + crc
        + ", type=" + type
        + ", startTime=" + startTime
        + ", mcancel=" + stoped
        + ", option=" + option
        + ", errInfo=" + errInfo
        + ", context=" + context
        + '}';
  }

  /**
   * For example, option 4 or 12 makes a successful JSON run wait, while option 8 does not.
   */
  public boolean isNeedConfirm() {
    return (option & 4) > 0;
  }

  public UpdateData getUpdateData() {
    return updateData;
  }

  /**
   * Free-text progress description set through the callback; it starts empty.
   */
  private String process = "";
  
  public String getProcess() {
    return process;
  }

  @Override
  public void setProcess(String process) {
    this.process = process;
  }
  
  /**
   * For example, type 1, platform pos and option 4 give 数据更新线程1_pos_4.
   */
  @Override
  public String getThreadName() {
    return "数据更新线程" + type +"_" + platform + "_" + option;
  }
}
