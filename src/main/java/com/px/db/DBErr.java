package com.px.db;

public class DBErr
{
	private static final String TAG = "DBErr";
	
	// Maps a database result code to the application's error code
	public static int gerDBErr(int drs)
	{
		switch (drs)
		{
		case 8:
			return 10238;
		case 13:
			return 10237;
		case 0:
		case 101:
			return 0;
		}
		return 10211;
	}
	
}
