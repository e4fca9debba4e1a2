/*
 * Plays sound cues one at a time from a single shared queue that is ordered by priority, highest
 * first. playSound wraps its arguments in an AudioTask and queues it. addTask starts playback only
 * when nothing is playing. endPlay, called with the finished task, removes it and starts the new
 * head of the queue. getTableInfo appends the sounds for a table name to a caller's list.
 */
package com.px.view;

import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.px.client.module.PxClientModuleManager;
import com.px.table.Table;

import java.util.LinkedList;

public class SyncAudioTool {
	private static final String TAG = "SyncAudioTool";
	public static final int PRIORITY_NEW_PHONE_ORDER = 3;
	public static final int PRIORITY_OUT_ORDER_ORDER = 4;
	public static final int PRIORITY_NEW_OUT_ORDER = 5;
	public static final int PRIORITY_SNACK_PRE_PAY = 99;
	public static final int PRIORITY_PREORDAIN_PAY = 98;
	public static final int PRIORITY_TABLECODE_PAY = 97;
	public static final int PRIORITY_PAY = 100;
	public static String TEXT_SOUND_PRE = "text:";
	public static boolean PLAY_TABLE_DISPLAYNAME = true;

	public static String getTableInfo(PxClientModuleManager context, String tableName,
			StringArrayList list) {
		// With display names on, one text entry is added. Otherwise each digit becomes its own
		// clip: "A12" adds /audio/1.mp3 and /audio/2.mp3, and the other characters are dropped.
		if (PLAY_TABLE_DISPLAYNAME) {
			// 桌台存在，使用别名
			Table table = context.getClientTableModule().findTable(tableName);
			if (table != null) {
				tableName = table.getDisplayName();
			}
			list.add(TEXT_SOUND_PRE + tableName);
		} else {
			for (int i = 0; i < tableName.length(); i++) {
				char c = tableName.charAt(i);
				if (c >= '0' && c <= '9') {
					list.add("/audio/" + c + ".mp3");
				}
			}
		}
		return tableName;
	}

	public static void playSound(int priority, String text, String... audios) {
		INSTANCE.addTask(new AudioTask(priority, text, audios));
	}

	public static void playSound(int priority, String audio) {
		INSTANCE.addTask(new AudioTask(priority, audio, null));
	}

	private static final SyncAudioTool INSTANCE = new SyncAudioTool();
	private final LinkedList<AudioTask> tasks = new LinkedList<AudioTask>();
	private volatile boolean running = false;

	private void addTask(AudioTask audioTask) {
		Log.d(TAG, "addPalyTask %s currentSize=%d running=%s", audioTask, tasks.size(), running);
		synchronized (tasks) {
			// 按优先级插入，同优先级排在已有任务之后
			boolean added = false;
			int p = audioTask.getPriority();
			// Scans from the tail for the last task whose priority is at least p and inserts after
			// it. For example, adding 4 to [100, 5, 3] gives [100, 5, 4, 3].
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (p <= tasks.get(i).getPriority()) {
					tasks.add(i + 1, audioTask);
					added = true;
					break;
				}
			}
			if (!added) {
				tasks.add(0, audioTask);
			}
			if (!running) {
				// 开始播放第一个
				running = true;
				audioTask.playSound(this, true);
			}
		}
	}

	public void endPlay(AudioTask task) {
		Log.d(TAG, "endPaly %s currentSize=%d", task, tasks.size());
		synchronized (tasks) {
			// A task that is no longer queued is ignored, so a repeated call cannot start another
			// sound.
			if (tasks.remove(task)) {
				if (tasks.isEmpty()) {
					running = false;
				} else {
					tasks.getFirst().playSound(this, false);
				}
			}
		}
	}
}
