/*
 * Static MP3 helpers that build an MP3Player from the shared dbPath and one or more file names,
 * then prefetch and start it. Failures are logged, and when the player was already created its
 * onError is called.
 */
package com.px.view;

import com.chen.util.Log;
import com.chen.util.NumTool;

import org.pelbelix.midp.media.MP3Player;

public class AudioTool{
	
	private static final String TAG="AudioTool";
	/**
	 * Read by every playSound call, so setDbPath affects only players created afterwards.
	 */
	private static String dbPath="";
	
	
	
	public static void playSound(String name){
		MP3Player mp=null;
		try{
			Log.d(TAG, "1 playSound %s",name);
			mp=new MP3Player(dbPath, name, null);
			mp.prefetch();
			mp.start();
		}catch (Throwable e) {
			Log.e(TAG, e);
			if(mp!=null)
				mp.onError(null, 0, 0);
		}
	}
	public static void playSound(String first,String ...names){
		MP3Player player=null;
		try{
			Log.d(TAG, "2 playSound %s %s",first, NumTool.stringArrayToString(names));
			player=new MP3Player(dbPath,first, names);
			player.prefetch();
			player.start();
		}catch (Throwable e) {
			Log.e(TAG, e);
			if(player!=null)
				player.onError(null, 0, 0);
		}
	}
	

	public static void main(String[] args) {
		Log.initLog("AudioTool");
		playSound("open.mp3","light.mp3");
		Log.closeLog();
	}
	public static void setDbPath(String dbPath) {
		Log.d(TAG, "dbPath=%s",dbPath);
		AudioTool.dbPath = dbPath;
	}
	
	
	
}
