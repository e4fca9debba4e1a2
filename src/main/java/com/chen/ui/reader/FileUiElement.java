/*
 * Pairs a path with an element tree in one of two forms: the first constructor holds a UiElement,
 * and the second holds only an offset, with element left null. IntUiElementTool.write fills
 * intElement from element and writes path.
 */
package com.chen.ui.reader;

public class FileUiElement {
	private static final String TAG = "FileUiElement";
	private final String path;
	private final UiElement element;
	private IntUiElement intElement;
	private int off;

	public FileUiElement(String path, UiElement element) {
		super();
		this.path = path;
		this.element = element;
	}

	public FileUiElement(String path, int off) {
		super();
		this.path = path;
		this.off = off;
		element = null;
	}

	public String getPath() {
		return path;
	}

	public UiElement getElement() {
		return element;
	}

	public int getOff() {
		return off;
	}

	public void setOff(int off) {
		this.off = off;
	}

	public IntUiElement getIntElement() {
		return intElement;
	}

	public void setIntElement(IntUiElement intElement) {
		this.intElement = intElement;
	}

}
