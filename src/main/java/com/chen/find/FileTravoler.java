package com.chen.find;

import java.io.File;

/**
 * Walks a directory tree depth first: processDir is called for each directory, the root included,
 * before its children and decides whether they are visited; processFile for each file.
 */
public abstract class FileTravoler {

	protected abstract boolean processDir(File dir);

	protected abstract void processFile(File file);

	public void travoFile(File file) {
		if (file.isDirectory()) {
			if (processDir(file)) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						travoFile(f);
					}
				}
			}
		} else if (file.isFile()) {
			processFile(file);
		}
	}
}
