package com.chen.find;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the files whose names end with one of the given endings, ignoring case.
 */
public class MultiFindFileTravoler extends FileTravoler {
	private final String[] ends;
	private final List<File> files = new ArrayList<File>();

	public MultiFindFileTravoler(String[] ends) {
		this.ends = ends;
	}

	@Override
	protected boolean processDir(File dir) {
		return true;
	}

	@Override
	protected void processFile(File file) {
		String name = file.getName().toLowerCase();
		for (String end : ends) {
			if (name.endsWith(end.toLowerCase())) {
				files.add(file);
				return;
			}
		}
	}

	public List<File> getFiles() {
		return files;
	}
}
