/*
 * File-backed AllSaveManager that hands record-specific behavior to its owning DataManager: the
 * version, id extraction, lookups by string id and the clear hooks. It also keeps an id counter,
 * currentID. nextId hands out that counter, initCurrentId recomputes it from loaded records, and
 * preWrite and preRead store it in or restore it from the file header according to idType. For
 * each idType, the header layouts in preWrite and preRead must stay in step.
 */
package com.px.db;

import com.chen.db.AllSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Crypt;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class FileAllSaveManager<T extends Saveable<T>> extends AllSaveManager<T>
{
	private static final String TAG = "FileAllSaveManager";
	
	/**
	 * Header layouts used by preWrite and preRead: nothing, one int, one long, one UTF string, or
	 * two longs.
	 */
	public static final int ID_TYPE_NONE = 0x01;
	public static final int ID_TYPE_INT = 0x02;
	public static final int ID_TYPE_LONG = 0x03;
	public static final int ID_TYPE_STRING = 0x04;
	public static final int ID_TYPE_LONG_LONG = 0x05;
	
	private long currentID;
	private int idType;
	/**
	 * Floor that initCurrentId applies to currentID.
	 */
	private long minId;
	private final DataManager<T> dataManager;
	public FileAllSaveManager(T reader, String path, DataManager<T> dataManager)
	{
		super(reader, path);
		currentID = 1;
		idType = ID_TYPE_NONE;
		minId = 1;
		this.dataManager = dataManager;
	}
	
	public FileAllSaveManager(T reader, String path, boolean gzip, 
			Crypt crypt, DataManager<T> dataManager)
	{
		super(reader, path, gzip, crypt);
		currentID = 1;
		idType = ID_TYPE_NONE;
		minId = 1;
		this.dataManager = dataManager;
	}
	

	@Override
	public final int getVersion()
	{
		return dataManager.getVersion();
	}
	
	

	/**
	 * Runs the owner's preDBclear before and endDBclear after the base clear, so subclass maps are
	 * rebuilt only once the data is gone.
	 */
	@Override
	public final void clear()
	{
		dataManager.preDBclear();
		super.clear();
		dataManager.endDBclear();
	}

	@Override
	protected final T findByIdNoLock(String id)
	{
		return dataManager.findByIdNoLock(id);
	}

	@Override
	public final long nextId()
	{
		return currentID++;
	}

	/**
	 * Sets the counter one past the largest id among the loaded records, but never below minId.
	 * For example, ids 3, 7 and 5 give 8, and an empty store gives 1, or minId if that is larger.
	 */
	@Override
	public final void initCurrentId()
	{
		long id = 0;
		for (int i = 0; i < datas.size(); ++i)
		{
			id = Math.max(dataManager.getId(datas.get(i)), id);
		}
		currentID = 1 + id;
		if (currentID < minId)
			currentID = minId;
	}

	/**
	 * Exceptions are swallowed, so a failed header write is not reported here. With ID_TYPE_INT
	 * the long counter is cast to int, which keeps only its low 32 bits.
	 */
	@Override
	protected void preWrite(DataOutput out)
	{
		try
		{
			switch(idType)
			{
			case ID_TYPE_NONE:
				break;
			case ID_TYPE_INT:
				out.writeInt((int)currentID);
				break;
			case ID_TYPE_LONG:
				out.writeLong(currentID);
				break;
			case ID_TYPE_STRING:
				// The string layout writes an empty UTF string and stores no counter.
				out.writeUTF("");
				break;
			case ID_TYPE_LONG_LONG:
				out.writeLong(currentID);
				out.writeLong(currentID);
				break;
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Reads a header laid out by preWrite for the same idType. A read failure is swallowed and
	 * leaves currentID as it was. In the two-long layout, the second value is read through
	 * readLLong and discarded.
	 */
	@Override
	protected void preRead(DataInput in)
	{
		try
		{
			switch(idType)
			{
			case ID_TYPE_NONE:
				break;
			case ID_TYPE_INT:
				currentID = in.readInt();
				break;
			case ID_TYPE_LONG:
				currentID = in.readLong();
				break;
			case ID_TYPE_STRING:
				in.readUTF();
				break;
			case ID_TYPE_LONG_LONG:
				currentID = in.readLong();
				in.readLLong();
				break;
			}
		}
		catch(Exception e)
		{
			
		}
		Log.d(TAG, "%s currentID = %d", this, currentID);
	}

	public int getIdType()
	{
		return idType;
	}

	public void setIdType(int idType)
	{
		this.idType = idType;
	}

	public long getMinId()
	{
		return minId;
	}

	public void setMinId(long minId)
	{
		this.minId = minId;
	}
	
	/**
	 * Linear scan that compares dataManager.getId for each in-memory record and returns the first
	 * match, or null when none matches or datas is null.
	 */
	@Override
	public T findById(long id)
	{
		ArrayList<T> is = datas;
		if (is != null)
		{
			for (int i = 0; i < is.size(); ++i)
			{
				T t = is.get(i);
				if (dataManager.getId(t) == id)
					return t;
			}
			return null;
		}
		return null;
	}
}
