/*
 * Supplies the PrintArgument for a given index, one per call.
 */
package com.px.print;

import com.px.print.module.PrintArgument;

public interface PrintArgumentBuilder
{
	public PrintArgument getPrintArgument(int index);
}
