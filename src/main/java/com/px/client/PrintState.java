/*
 * Carries one printer's status as a saveable record: id, name, current IP, status text, a state
 * code, pending and finished task counts, and last-ok and error times. write and read stream the
 * nine fields in one fixed order, so any change to one must be mirrored in the other. Nonzero
 * state codes are distinct powers of two, so several faults can be reported in one value.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/*
state	integer	打印机状态(0:正常；1:网络错误;2:纸将尽;4:开盖;8:无纸;16:自动切刀故障;32:打印头故障;64:其他错误;128:打开打印失败;256未连接;512:IP无效)
id	integer	打印机Id
ip	string	打印机当前Ip
name	string	打印机名称
stateStr	string	打印机状态
taskSize	integer	待打印数量
finishSize	integer	已打印数量
errTime	long	错误时间
lastOkTime	long	最后正常时间
 */
public class PrintState extends Saveable<PrintState>{

	public PrintState(){
	}
	/**
	 * Codes combine with OR and are tested with AND. Cover open plus no paper is 4|8 = 12, and 12
	 * & STATE_NO_PAGE is nonzero; STATE_OK, 0, means no bit is set.
	 */
	public static final int STATE_OK=0;
	public static final int STATE_NET_ERR=1;
	public static final int STATE_PRESS_PAGE_MOVE=2;
	public static final int STATE_COVER_OPEN=4;
	public static final int STATE_NO_PAGE=8;
	public static final int STATE_CUT_ERR=16;
	public static final int STATE_HEAD_ERR=32;
	public static final int STATE_OTHER_ERR=64;
	public static final int OPEN_PRINT_FAIL=128;
	public static final int POS_NOT_CONNECTED=256;
	public static final int INVALID_IP=512;
	/**
	 * POS_TIME_OUT, 1024, is not in the field table above.
	 */
	public static final int POS_TIME_OUT=1024;
	@Override
	public PrintState newObject() {
		return new PrintState();
	}
	@Override
	public PrintState[] newArray(int size) {
		return new PrintState[size];
	}

	private int id=0;
	private String name="";
	private String ip="";
	private String stateStr="";
	/**
	 * Starts as STATE_OK, and both times start at 0, so a fresh instance reports no fault.
	 */
	private int state=STATE_OK;
	private int taskSize=0;
	private int finishSize=0;
	private long lastOkTime=0;
	private long errTime=0;
	@Override
	public boolean write(DataOutput dout) {
		boolean success=false;
		// An exception stops writing midway and returns false, leaving the stream partly written.
		do{
			try{
				// The order here is id, name, ip, stateStr, state, taskSize, finishSize,
				// lastOkTime, errTime; read expects exactly this sequence.
				dout.writeInt(id);
				dout.writeUTF(name);
				dout.writeUTF(ip);
				dout.writeUTF(stateStr);
				dout.writeInt(state);
				dout.writeInt(taskSize);
				dout.writeInt(finishSize);
				dout.writeLong(lastOkTime);
				dout.writeLong(errTime);
				
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}
	@Override
	public boolean read(DataInput din) {
		boolean success=false;
		// On failure, fields read before the error keep their new values and the rest keep their
		// old ones.
		do{
			try{
				this.id=din.readInt();
				this.name=din.readUTF();
				this.ip=din.readUTF();
				this.stateStr=din.readUTF();
				this.state=din.readInt();
				this.taskSize=din.readInt();
				this.finishSize=din.readInt();
				this.lastOkTime=din.readLong();
				this.errTime=din.readLong();
				
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}
	/**
	 * Shared instance whose newObject and newArray make fresh instances and arrays.
	 */
	public static final PrintState READER=new PrintState();
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getIp() {
		return ip;
	}
	public String getStateStr() {
		return stateStr;
	}
	public int getState() {
		return state;
	}
	public int getTaskSize() {
		return taskSize;
	}
	public int getFinishSize() {
		return finishSize;
	}
	public long getLastOkTime() {
		return lastOkTime;
	}
	public long getErrTime() {
		return errTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTaskSize(int taskSize) {
		this.taskSize = taskSize;
	}
	public void setFinishSize(int finishSize) {
		this.finishSize = finishSize;
	}
	public void setLastOkTime(long lastOkTime) {
		this.lastOkTime = lastOkTime;
	}
	public void setErrTime(long errTime) {
		this.errTime = errTime;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PrintState{id=").append(id).append(", name=").append(name).append(", ip=")
		       .append(ip).append(", stateStr=").append(stateStr).append(", state=")
		       .append(state).append(", taskSize=").append(taskSize).append(", finishSize=")
		       .append(finishSize).append(", lastOkTime=").append(lastOkTime).append(", errTime=")
		       .append(errTime).append('}');
		return sb.toString();
	}
	
}
