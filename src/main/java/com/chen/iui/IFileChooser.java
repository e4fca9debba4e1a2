/*
 * File and directory chooser. Each select method has two forms: one returns the chosen File, and
 * the other reports it to a FileChooserListener.
 */
package com.chen.iui;

import com.chen.iui.listener.FileChooserListener;

import java.io.File;

/**
 * FileChooser
 */
public interface IFileChooser {
	/**
	 * Interface fields are implicitly static and final, so these three mode values are constants.
	 */
	public int FILES_ONLY = 0;
	public int DIRECTORIES_ONLY = 1;
	public int FILES_AND_DIRECTORIES = 2;

	File selectFile(boolean isAll);

	File selectDir(boolean isAll);

	void setSelectedFile(File selectdFile);

	void setCurrentDirectory(File selectDir);

	void selectDir(boolean isAll, FileChooserListener listener);

	void selectFile(boolean isAll, FileChooserListener listener);
}
