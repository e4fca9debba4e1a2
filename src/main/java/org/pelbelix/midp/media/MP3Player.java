/*
 * Plays a queue of audio resources through one MediaPlayer. prefetch copies the current resource
 * to dbPath plus its path on first use and prepares it. When playback ends or fails, onClose moves
 * on through remains and releases the player once the queue is exhausted.
 */
package org.pelbelix.midp.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.IOException;

public class MP3Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "MP3Player";
	private final String dbPath;
	private String path;
	private final MediaPlayer mp;
	private final String[] remains;
	/**
	 * Index of the next entry in remains; it only grows, so each entry is tried once.
	 */
	private int off = 0;

	public MP3Player(String dbPath, String path, String[] remains) {
		this.dbPath = dbPath;
		this.path = path;
		this.remains = remains;
		this.mp = new MediaPlayer();
	}

	/**
	 * Listeners and stream type are set again here because onClose resets the player before
	 * calling this.
	 */
	public void prefetch() throws IOException {
		Log.d(TAG, "prefetch off=%d path=%s", off, path);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		String fPath = dbPath + path;
		Log.d(TAG, "fpath=%s", fPath);
		File f = new File(fPath);
		// Extract the bundled resource to the file cache on first use
		if (!f.isFile()) {
			f.getParentFile().mkdirs();
			FileTool.writeFile(f, MP3Player.class.getResourceAsStream(path));
		}
		mp.setDataSource(fPath);
		mp.prepare();
	}

	public void start() {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onClose();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onClose();
		// Returning true marks the error handled, so onCompletion does not also fire.
		return true;
	}

	// Plays the next queued track, or releases the player when none remain
	private void onClose() {
		if (remains != null && off < remains.length) {
			path = remains[off];
			off++;
			if (path == null) {
				onClose();
			} else {
				try {
					mp.reset();
					prefetch();
					start();
				} catch (Throwable e) {
					Log.e(TAG, e);
					// A track that fails to load is skipped, and the next entry is tried.
					onClose();
				}
			}
		} else {
			mp.release();
		}
	}
}
