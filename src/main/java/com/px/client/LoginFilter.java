package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * Persisted login filter: a named list of ids with a type and option word.
 */
public class LoginFilter extends Saveable<LoginFilter>{
	public LoginFilter(){
	}
	private String name="";
	private String memo="";
	private String[] ids;
	private int type=0;
	private int option=0;
	@Override
	public LoginFilter newObject() {
		return new LoginFilter();
	}
	@Override
	public LoginFilter[] newArray(int size) {
		return new LoginFilter[size];
	}

	/**
	 * Writes name, memo, ids, type, option; read consumes the same order, so adding a field means
	 * changing both methods together.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean success=false;
		do{
			try{
				dout.writeUTF(name);
				dout.writeUTF(memo);
				IOTool.writeStringArray(dout, ids);
				dout.writeInt(type);
				dout.writeInt(option);
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}
	@Override
	public boolean read(DataInput din) {
		boolean success=false;
		do{
			try{
				this.name=din.readUTF();
				this.memo=din.readUTF();
				// Assigned straight from the stream, and earlier fields stay overwritten if a
				// later read fails.
				this.ids=IOTool.readStringArray(din);
				this.type=din.readInt();
				this.option=din.readInt();
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}

	/**
	 * Shared prototype for creating instances and arrays, not meant to hold real data.
	 */
	public static final LoginFilter READER=new LoginFilter();
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @return the ids
	 */
	public String[] getIds() {
		return ids;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the option
	 */
	public int getOption() {
		return option;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * @param ids the ids to set
	 */
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param option the option to set
	 */
	public void setOption(int option) {
		this.option = option;
	}
}
