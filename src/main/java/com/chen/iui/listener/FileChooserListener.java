/*
 * Callback delivering the file picked when a file chooser finishes.
 */
package com.chen.iui.listener;

import java.io.File;

public interface FileChooserListener {

	void onFileChooseEnd(File file);

}
