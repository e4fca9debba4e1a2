/*
 * Keeps food pictures in one SQLite table whose rows hold an id, the picture bytes as BASE64, and
 * the picture info as versioned BASE64, and mirrors the rows in the in-memory list datas. The
 * constructor fills datas from the info column, add inserts a row and appends to datas, remove
 * deletes from both, and save rewrites a row without touching datas. Every list query reads only
 * the info column, so the FoodPic objects it builds carry no picture bytes; getData fetches those
 * bytes by id. The id counter is seeded from MAX(id)+1 and advanced only by nextId.
 */
package com.px.localsetmodel;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlDataInfo;
import com.chen.sql.SqlLite;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeCount;
import com.chen.util.TimeTool;
import com.px.db.DBErr;
import com.px.food.FoodPic;
import com.px.food.FoodPicInfo;

import java.util.ArrayList;
import java.util.List;

public class SqlLiteFoodPicManager extends BaseSqlLiteManager<FoodPic> implements DataDB<FoodPic> {

	private static final String TAG = "SqlLiteFoodPicManager";
	/**
	 * Column list used when the table is declared through SqlDataInfo; the INSERT in add names the
	 * same three columns in the same order.
	 */
	private static final String names = "id, data, info";
	private final String tableName;

	public SqlLiteFoodPicManager( SqlLite db, String tableName )
	{
		super( db, new SqlDataInfo[]{ new SqlDataInfo( tableName, "(" + names + ")" ) } );
		this.tableName = tableName;

		init();
		// Only the info column is selected because listAll decodes column 0 as FoodPicInfo; a null
		// result from a failed query still leaves datas as an empty list.
		ArrayList<FoodPic> mdatas = listAll( "SELECT info FROM " + tableName );
		if ( mdatas == null )
		{
			datas = new ArrayList<FoodPic>();
		}
		else
		{
			datas = mdatas;
		}
	}

	private void init()
	{
		// Same seeding as initCurrentId: with MAX(id) = 7 the first nextId call returns 8.
		currentID = db.queryLong( "SELECT MAX(id) FROM " + tableName ) + 1;
	}

	@Override
	public int add( FoodPic foodPic )
	{
		if ( foodPic != null )
		{
			try
			{
				// Info is encoded with getVersion() so that readObjectWithVersion in listAll can
				// decode it later.
				String info = foodPic.getInfo().toBase64WithVersion( getVersion() );

				//带上版本号
				int err = db.execSQL( "INSERT INTO " + tableName + "(id, data, info) values(?, ?, ?)",
						foodPic.getInfo().getId(), BASE64.encode( foodPic.getData() ), info );

				// The picture joins datas only when execSQL returns 101; its bytes are then
				// dropped from memory because they already live in the data column.
				if ( err == 101 )
				{
					datas.add( foodPic );
					foodPic.setData( null );
				}
				return DBErr.gerDBErr( err );
			}
			catch ( Throwable e )
			{
				Log.e( TAG, e );
			}
		}
		// Returned when foodPic is null or when encoding or the insert throws.
		return 10211;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}


	protected final FoodPic[] listAllArray( String sql )
	{
		ArrayList<FoodPic> orders = listAll( sql );
		return null == orders ? null : orders.toArray( new FoodPic[orders.size()] );
	}

	/**
	 * The read lock is held for the whole query and is released in the finally block even on an
	 * early return. The result is null if the query throws or the cursor is null. A row whose info
	 * fails to decode is logged and skipped, and an error partway through keeps the rows read so
	 * far. Callers must select info as the first column.
	 */
	protected final ArrayList<FoodPic> listAll( String sql )
	{
		FoodPicInfo t;
		long time = TimeTool.localTime();
		ArrayList<FoodPic> ret = null;
		Cursor cursor;
		String base64;
		FoodPic bk;

		lockRead();
		try
		{
			try
			{
				cursor = db.rawQuery( sql );
				if ( cursor == null ) return ret;
				int num = cursor.getCount();
				ret = new ArrayList<FoodPic>( num + 8 );
			}
			catch (Throwable e)
			{
				Log.e( TAG, e );
				return ret;
			}

			try
			{
				cursor.moveToFirst();
				for ( int i = 0; i < cursor.getCount(); i++ )
				{
					base64 = cursor.getString( 0 );
					t = FoodPicInfo.READER.readObjectWithVersion( base64 );
					if ( null != t )
					{
						bk = new FoodPic();
						bk.getInfo().copyData( t );
						ret.add( bk );
					}
					else Log.e( TAG, "%s readObject fail data = %s", tableName, base64 );
					cursor.moveToNext();
				}
			}
			catch (Throwable e)
			{
				Log.e( TAG, e );
			}

			try
			{
				cursor.close();
				Log.d( TAG, "read %s Data spend %d", tableName, (TimeTool.localTime() - time) );
			}
			catch (Throwable e)
			{
				Log.e( TAG, e );
			}
			return ret;
		}
		finally
		{
			unLockRead();
		}
	}

	/**
	 * Both bounds are inclusive and are matched against the download time in each picture's info,
	 * as the table holds only id, data and info.
	 */
	@Override
	public FoodPic[] list( long startTime, long endTime )
	{
		ArrayList<FoodPic> ret = listAll( "SELECT info FROM " + tableName );
		if ( ret != null )
		{
			// Walks backwards so that removing index i does not shift entries not yet checked.
			for ( int i = ret.size() - 1; i >= 0; i-- )
			{
				long time = ret.get( i ).getDownLoadTime();
				if ( time < startTime || time > endTime )
				{
					ret.remove( i );
				}
			}
		}
		return ret == null ? null : ret.toArray( new FoodPic[ret.size()] );
	}

	@Override
	public void removeAll( Saveable[] objs )
	{
		if ( null != objs && objs.length > 0 )
		{
			beginTransaction();
			try
			{
				// All deletes share one transaction. A non-FoodPic element throws on the cast,
				// which ends the loop, and the deletes done so far are still committed.
				for ( int i = 0; i < objs.length; i++ )
				{
					remove( (FoodPic)objs[i] );
				}
			}
			catch (Throwable e)
			{
				Log.e( TAG, e );
			}
			finally
			{
				commitTransaction();
			}
		}
	}

	@Override
	public int size()
	{
		return (int)db.queryLong( "SELECT COUNT(*) FROM " + tableName );
	}


	@Override public void saveDB() {
		return;
	}

	@Override public void close() {
		return ;
	}

	@Override
	public FoodPic[] listAll()
	{
		return listAllArray( "SELECT info FROM " + tableName );
	}

	@Override public void loadDB() {
		return;
	}

	@Override public void markSave() {
		return;
	}

	@Override public boolean save() {
		return false;
	}


	@Override
	public void removeAll( String[] ids )
	{
		if ( null != ids && ids.length > 0 )
		{
			beginTransaction();
			try
			{
				for ( int i = 0; i < ids.length; i++ )
				{
					// Deletes rows only; matching entries in datas stay in memory.
					db.execSQL( "DELETE FROM " + tableName + " WHERE id=?", ids[i] );
				}
			}
			catch (Throwable e)
			{
				Log.e( TAG, e );
			}
			finally
			{
				commitTransaction();
			}
		}
	}

	@Override
	public FoodPic[] list( int start, int size )
	{
		// Paging by row position, e.g. start 20 and size 10 returns the 21st to 30th rows.
		return listAllArray( "SELECT info FROM " + tableName +
						" LIMIT " + size +
						" OFFSET " + start );
	}

	@Override
	public void remove( FoodPic order )
	{
		if ( null != order )
		{
			long id = order.getInfo().getId();
			// Removes every in-memory entry with this id, duplicates included, before deleting the
			// row.
			for ( int i = datas.size() - 1; i >= 0; i-- )
			{
				if ( datas.get( i ).getInfo().getId() == id )
				{
					datas.remove( i );
				}
			}
			db.execSQL( "DELETE FROM " + tableName + " WHERE id=?", id );
		}
	}

	@Override
	public void save( FoodPic order )
	{
		if ( null != order )
		{
			try
			{
				db.execSQL( "UPDATE " + tableName + " SET data=?, info=? WHERE id=?",
						BASE64.encode( order.getData() ),
						order.getInfo().toBase64WithVersion( getVersion() ),
						order.getInfo().getId() );
			}
			catch (Throwable e)
			{
				Log.e( TAG, e );
			}
		}
	}

	/**
	 * Next id to hand out; starts at 1 until init or initCurrentId reads the table.
	 */
	private long currentID = 1;

	@Override
	public long nextId() {
		// Post-increment hand-out: seeded at 8, calls return 8, 9, 10. add stores the id already
		// set in the info and does not draw one here.
		long ret = currentID;
		currentID++;
		return ret;
	}

	@Override
	public void initCurrentId() {
		TimeCount tc = new TimeCount();
		tc.startCount();
		currentID = db.queryLong( "SELECT MAX(id) FROM " + tableName ) + 1;

		tc.printTime( tableName + " getCurrentId speendTime" );
	}

	@Override
	public void setCurrentID( long id )
	{
	}


	public byte[] getData( long backUpId )
	{
		// The long id is concatenated into the SQL, and the stored BASE64 string is decoded back
		// into bytes.
		String base64 = db.queryString( "SELECT data FROM " + tableName + " WHERE id=" + backUpId );
		return BASE64.decode( base64 );
	}

	@Override
	public FoodPic findById(long id){
		return null ;
	}

	/**
	 * Info-only pictures loaded in the constructor plus those added since; getDatas returns this
	 * list itself.
	 */
	private final List<FoodPic> datas;

	@Override
	public List<FoodPic> getDatas()
	{
		return datas;
	}

	@Override
	public void clearData( long startTime, long endTime )
	{
		beginTransaction();
		try
		{
			// Walks from the end because remove deletes from datas during the loop; each call also
			// deletes the row, all inside one transaction.
			for ( int i = datas.size() - 1; i >= 0; i-- )
			{
				remove( datas.get( i ) );
			}
		}
		catch (Throwable e)
		{
			Log.e( TAG, e );
		}
		finally
		{
			commitTransaction();
		}
	}

	@Override
	public void clearMemory()
	{
	}

}
