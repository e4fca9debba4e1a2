/*
 * A queued audio job made of a first sound plus optional follow-ups. They play in order, either on
 * the caller's thread or on a pool thread, and the job then reports back to the SyncAudioTool
 * through endPlay. Strings beginning with SyncAudioTool.TEXT_SOUND_PRE are played as text sounds
 * with the prefix removed; all others are played by name.
 */
package com.px.view;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.thread.ThreadTool;

public class AudioTask {

	private final static String TAG="AudioTask";
	
	private final int priority;
	private final String first;
	private final String[] names;
	
	public AudioTask(int priority,String first,String[] names){
		this.priority=priority;
		this.first=first;
		this.names=names;
	}
	public int getPriority() {
		return priority;
	}
	public String getFirst() {
		return first;
	}
	
	
	public String[] getNames() {
		return names;
	}
	public void playSound(final SyncAudioTool tool,boolean newThread){
		Log.d(TAG, "playSound %s %s %s",newThread,first,NumTool.stringArrayToString(names));
		if(newThread){
			ThreadTool.excute(new Runnable() {
				
				@Override
				public void run() {
					play(tool);
				}
			});
		}else{
			play(tool);
		}
		
	}
	
	private void playSound(String str){
		if(str.startsWith(SyncAudioTool.TEXT_SOUND_PRE)){
			MPlayer.playTextSound(str.substring(SyncAudioTool.TEXT_SOUND_PRE.length()));
		}else{
			MPlayer.playSound(str);
		}
	}
	private void play(SyncAudioTool tool){
		try{
			// If a sound throws, the remaining names are skipped. endPlay still runs because it
			// sits outside the try, so the tool is always told that this task ended.
			playSound(first);
			if(names!=null){
				for(int i=0;i<names.length;i++){
					playSound(names[i]);
				}
			}	
		}catch (Throwable e) {
			Log.e(TAG, e);
		}
		tool.endPlay(this);
	}
	
	@Override
	public String toString() {
		return "Task{p="+priority+", v="+first+"}";
	}
}
