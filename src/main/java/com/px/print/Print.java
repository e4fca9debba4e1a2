/*
 * A printer configuration: name, address string, ports, place, id, enable state and an array of
 * PrintDetail that decides which areas and document types it serves. The plain read and write
 * handle the same fields in the same order. The versioned pair passes the version down to the
 * PrintDetail array and handles placeName only when the version is above 9. checkArea and
 * checkType scan the details for a match and honour per-detail inversion bits. Address prefixes
 * classify the connection, and a "pos:" address wraps another address that is checked once more.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;

public class Print extends Saveable<Print>
{
	public static final Print READER = new Print();
	public static final int VERSION = 0x3f;
	public static final boolean USE_DRV_MODEL = true;
	public static final int DRV_FONT_BASE = 12;
	public static final int DRV_FONT_BASE_58 = 14;

	public static final int SIZE_40_WIDTH = 160;
	public static final int SIZE_50_WIDTH = 200;
	public static final int SIZE_58_WIDTH = 192;
	public static final int SIZE_76_WIDTH = 286;
	public static final int SIZE_80_WIDTH = 290;
	
	@SuppressWarnings("unused")
	public static int LABEL_BORDER_40 = 4;
	@SuppressWarnings("unused")
	public static int LABEL_BORDER_50 = 8;

	public static int RUN_STATE_OK = 0;
	public static int RUN_STATE_ERR = 1;

	public static int STATE_DISABLE = 0;
	public static int STATE_ENABLE = 1;

	private String name = "";
	private String ip = "";

	private String memo = "";
	private int dataPort = 0;
	private int cmdPort = 0;
	private int place = 0;

	private int id = 0;
	private int state = 0;
	private PrintDetail[] prints;

	private String placeName = "";
	/**
	 * runState, tag and old are in memory only; none of the read or write methods touch them.
	 */
	private int runState = RUN_STATE_OK;

	private Object tag;
	private boolean old = false;
	
	@Override
	public boolean read(DataInput din)
	{
		// A failure returns false and can leave some fields updated and others not.
		boolean result = false;
		try
		{
			this.name = din.readUTF();
			this.ip = din.readUTF();
			this.memo = din.readUTF();
			this.dataPort = din.readInt();
			this.cmdPort = din.readInt();
			this.place = din.readInt();
			this.id = din.readInt();
			this.state = din.readInt();
			// Read with PrintDetail.READER.readArray to match writeSaveableArray in write.
			this.prints = PrintDetail.READER.readArray(din);
			this.placeName = din.readUTF();
			result = true;
		}
		catch (Throwable e)
		{}

		return result;
	}

	@Override
	public boolean write(DataOutput dout)
	{
		boolean result = false;
		try
		{
			dout.writeUTF(name);
			dout.writeUTF(ip);
			dout.writeUTF(memo);
			dout.writeInt(dataPort);
			dout.writeInt(cmdPort);
			dout.writeInt(place);
			dout.writeInt(id);
			dout.writeInt(state);
			
			writeSaveableArray(dout, prints);
			dout.writeUTF(placeName);

			result = true;
		}
		catch (Throwable e)
		{}

		return result;
	}

	@Override
	public boolean read(DataInput din, int version)
	{
		boolean result = false;
		try
		{
			this.name = din.readUTF();
			this.ip = din.readUTF();
			this.memo = din.readUTF();
			this.dataPort = din.readInt();
			this.cmdPort = din.readInt();
			this.place = din.readInt();
			this.id = din.readInt();
			this.state = din.readInt();
			this.prints = PrintDetail.READER.readArray(din, version);

			// Data written at version 9 or lower has no placeName, so the field keeps its current
			// value, which is "" on a new object.
			if (version > 9)
			{
				this.placeName = din.readUTF();
			}

			result = true;
		}
		catch (Throwable e)
		{}

		return result;
	}

	@Override
	public boolean write(DataOutput dout, int version)
	{
		boolean result = false;
		try
		{
			dout.writeUTF(name);
			dout.writeUTF(ip);
			dout.writeUTF(memo);
			dout.writeInt(dataPort);
			dout.writeInt(cmdPort);
			dout.writeInt(place);
			dout.writeInt(id);
			dout.writeInt(state);
			
			writeSaveableArray(dout, prints, version);
			if (version > 9)
			{
				dout.writeUTF(placeName);
			}
			result = true;
		}
		catch (Throwable e)
		{}

		return result;
	}

	public String getName()
	{
		return name;
	}

	public String getIp()
	{
		return ip;
	}

	public String getMemo()
	{
		return memo;
	}

	public int getDataPort()
	{
		return dataPort;
	}

	public int getCmdPort()
	{
		return cmdPort;
	}

	public int getPlace()
	{
		return place;
	}

	public int getId()
	{
		return id;
	}

	public int getState()
	{
		return state;
	}

	public PrintDetail[] getPrints()
	{
		return prints;
	}

	public int getRunState()
	{
		return runState;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public void setDataPort(int dataPort)
	{
		this.dataPort = dataPort;
	}

	public void setCmdPort(int cmdPort)
	{
		this.cmdPort = cmdPort;
	}

	public void setPlace(int place)
	{
		// The value is narrowed to short, so 70000 is stored as 4464.
		this.place = (short) place;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setPrints(PrintDetail[] prints)
	{
		this.prints = prints;
	}

	public void setRunState(int runState)
	{
		this.runState = runState;
	}

	public String getPlaceName()
	{
		return placeName;
	}

	public void setPlaceName(String placeName)
	{
		this.placeName = placeName;
	}

	@Override
	public Print newObject()
	{
		return new Print();
	}

	@Override
	public Print[] newArray(int size)
	{
		return new Print[size];
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public void addPrintDetails(PrintDetail[] pds)
	{
		this.prints = PrintDetail.READER.mergeArray(prints, pds);
	}

	/**
	 * Returns true at the first detail whose area match, after inversion, is true. Option bit 1
	 * inverts the match, so a detail with areas ["A"] and that bit accepts every area except "A".
	 * An empty details array gives false, and prints must be non-null.
	 */
	public boolean checkArea(String id)
	{
		boolean result = true;

		PrintDetail[] mprints = this.prints;
		for (int i = 0; i < mprints.length; i++)
		{
			PrintDetail p = mprints[i];

			boolean areaOk = ArrayTool.findObj(p.getAreaIds(), id) >= 0;
			// 区域取反
			if ((p.getOption() & 1) > 0)
			{
				areaOk = !areaOk;
			}

			if (areaOk)
			{
				return result;
			}
		}

		result = false;

		return result;
	}

	/**
	 * Same scan as checkArea but on document types, with option bit 2 as the inversion. Type 39 is
	 * looked up as 12, so a detail listing 12 also accepts 39.
	 */
	public boolean checkType(int type)
	{
		boolean result = true;

		PrintDetail[] mprints = this.prints;
		for (int i = 0; i < mprints.length; i++)
		{
			PrintDetail p = mprints[i];

			if (type == 39)
			{
				// 后厨热菜标签 查找时 转换为 热菜单
				type = 12;
			}

			boolean typeOk = ArrayTool.findInt(p.getTypes(), type) >= 0;
			// 单据类型取反
			if ((p.getOption() & 2) > 0)
			{
				typeOk = !typeOk;
			}

			if (typeOk)
			{
				return result;
			}
		}

		result = false;

		return result;
	}

	/**
	 * True for the driver prefixes dmg, drv, jrv, lusb and alusb, and false for null or any other
	 * address.
	 */
	private boolean isDrv(String ip, boolean checkPos)
	{
		boolean result = true;

		if(ip!=null)
		{
	        if(ip.startsWith("dmg:")||
	                ip.startsWith("drv:")||
	                ip.startsWith("jrv:")||
	                ip.startsWith("lusb:")||
	                ip.startsWith("alusb:"))
	        {
	            result = true;
	        }
			else if(checkPos&&ip.startsWith("pos:"))
			{
				// The search starts at index 4, past "pos:", so "pos:1:drv:x" finds the colon at
				// index 5 and checks "drv:x", which gives true. A missing second colon gives -1
				// and so false.
				int off = ip.indexOf(':', 4);
				if(off>0)
				{
					String mip = ip.substring(off+1);
					// checkPos is false on the nested call, so the address is unwrapped only once.
					result = isDrv(mip, false);
				}
				else
				{
					result = false;
				}
			}
			else
			{
			    result = false;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	/**
	 * Only the "bt:" prefix counts, directly or once inside a "pos:" wrapper.
	 */
	public boolean isBlueTooth(String ip, boolean checkPos)
	{
		boolean result = false;

		if(ip!=null)
		{
			if(ip.startsWith("bt:"))
			{
				result = true;
			}
			else if(checkPos&&ip.startsWith("pos:"))
			{
				int off = ip.indexOf(':', 4);
				if(off>0)
				{
					String mip = ip.substring(off+1);
					result = isBlueTooth(mip, false);
				}
			}
		}
		
		return result;
	}
	
	public boolean isBlueTooth()
	{
		return isBlueTooth(ip, true);
	}
	
	public boolean isDrv()
	{
		return isDrv(ip, true);
	}

	public boolean isUsing()
	{
		// Any state other than 0 counts as in use.
		return this.state != STATE_DISABLE;
	}

	public boolean isOld()
	{
		return old;
	}

	public void setOld(boolean old)
	{
		this.old = old;
	}

	@Override
	public String toString()
	{
		return "Print{" + "name=" + name + ", ip=" + ip + ", memo=" + memo + ", dataPort=" + dataPort + ", cmdPort="
				+ cmdPort + ", place=" + place + ", id=" + id + ", state=" + state + ", prints=" + prints
				+ ", placeName=" + placeName + ", runState=" + runState + ", tag=" + tag + ", old=" + old + '}';
	}
	
	/**
	 * When this printer's address is Bluetooth, sets option bit 0x8000 on every non-null detail;
	 * the bit is never cleared here.
	 */
	public void checkBlueTooth()
	{
		if(this.isBlueTooth())
		{
			PrintDetail[] mPrints = this.prints;
			if(mPrints!=null)
			{
				for(int i=0; i<mPrints.length; i++)
				{
					PrintDetail pd = mPrints[i];
					if(pd!=null)
					{
						pd.setOption(pd.getOption() | 0x8000);
					}
				}
			}
		}
	}
	
	public boolean isSetDrv()
	{
		return isSetDrv(ip, true);
	}
	
	public boolean isAndroidDrv()
	{
		return isAndroidDrv(ip, true);
	}
	
	/**
	 * Accepts the same prefixes as isDrv plus "ausb:" and "bt:".
	 */
	private boolean isSetDrv(String ip, boolean checkPos)
	{
		boolean result = false;

		if(ip!=null)
		{
	        if(ip.startsWith("dmg:")||
	                ip.startsWith("drv:")||
	                ip.startsWith("jrv:")||
					ip.startsWith("ausb:")||
					ip.startsWith("bt:")||
					ip.startsWith("lusb:")||
					ip.startsWith("alusb:"))
	        {
	            result = true;
	        }
			else if(checkPos&&ip.startsWith("pos:"))
			{
				int off = ip.indexOf(':', 4);
				if(off>0)
				{
					String mip = ip.substring(off+1);
					result = isSetDrv(mip, false);
				}
				else
				{
					result = false;
				}
			}
			else
			{
			    result = false;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Accepts only "ausb:", "bt:" and "alusb:"; "alusb:" also counts for isDrv and isSetDrv.
	 */
	private boolean isAndroidDrv(String ip, boolean checkPos)
	{
		boolean result = false;

		if(ip!=null)
		{
	        if(ip.startsWith("ausb:")||
	                ip.startsWith("bt:")||
					ip.startsWith("alusb:"))
	        {
	            result = true;
	        }
			else if(checkPos&&ip.startsWith("pos:"))
			{
				int off = ip.indexOf(':', 4);
				if(off>0)
				{
					String mip = ip.substring(off+1);
					result = isAndroidDrv(mip, false);
				}
				else
				{
					result = false;
				}
			}
			else
			{
			    result = false;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}
}
