/*
 * Layout with the constants HORIZONTAL (0) and VERTICAL (1) and a setter for the weight count.
 */
package com.chen.iui;

/**
 * LinePanel
 */
public interface ILineLayout extends ILayout {

	int HORIZONTAL = 0;

	int VERTICAL = 1;
	void setWeightCount(int weightCount);
}
