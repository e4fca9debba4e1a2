package com.chen.media.control;

import com.chen.media.Control;

/**
 * A control interface for changing the audio volume level.
 */
public interface VolumeControl extends Control {

	/**
	 * Returns the current output volume level.
	 *
	 * @return The volume level.
	 */
	public int getLevel();

	/**
	 * Set the volume.
	 *
	 * @param level the new volume level.
	 * @return The volume level.
	 */
	public int setLevel(int level);

	/**
	 * Mute or unmute the sound.
	 */
	public void setMute(boolean mute);

	/**
	 * Check the mute status.
	 *
	 * @return  <code>true</code> if the sound is muted. Otherwise return
	 *					<code>false</code> .
	 */
	public boolean isMuted();
}
