/*
 * Module contract for uploading data to the cloud. Data is queued by an upload type code through
 * addUploadData, getManager returns the Manager for a type, and doUpload performs an upload pass.
 * The listener can be started and stopped.
 */
package com.px.module;

import com.chen.db.Manager;
import com.chen.util.Saveable;
import com.px.db.ServerStartLog;

public interface CloudUploadModule extends com.chen.module.Module
{
	/**
	 * Upload type codes 0 to 7, each a distinct int passed as the type to getManager and
	 * addUploadData.
	 */
	int	UPLOAD_TYPE_HISTORY_ORDER = 0;
	int	UPLOAD_TYPE_ORDER = 1;
	int UPLOAD_TYPE_DUTY = 2;
	int UPLOAD_TYPE_TABLE_STATE = 3;
	int	UPLOAD_FINISH_FOOD_INFO = 4;
	int UPLOAD_FOOD_SOLD_OUT_INFO = 5;
	int UPLOAD_UNFINIH_ORDER_INFO = 6;
	int	UPLOAD_TYPE_DEVICE_INFO  =	7;

	void				startCloudListener();
	void				stopCloudListener();
	boolean       		doUpload();
	Manager				getManager( int type );
	int          			 logOutServer();
	void				addUploadData( int type, Saveable data );
	void				addUploadData( int type, Saveable[] datas );
	void				setHotelId( String hotelId );
	ServerStartLog	getBaseInfo();
}
