/*
 * Argument supplier that walks argTypes in order. Each next() call returns the PrintArgument entry
 * for the next type index, and returns null once the list is used up.
 */
package com.px.print.element;

import com.chen.util.ArgumentGetter;
import com.px.print.module.PrintArgument;

public class PrintArgumentGetter implements ArgumentGetter{

	private static final String TAG="PrintArgumentGetter";
	private final PrintArgument args;
	private final byte[] argTypes;
	private int off=0;
	
	public PrintArgumentGetter(PrintArgument args,byte[] argTypes){
		this.args=args;
		this.argTypes=argTypes;
		off=0;
	}
	
	@Override
	public Object next() {
		// off is incremented before the lookup, so argTypes[off-1] is the current entry, and
		// masking with 0xFF turns byte -1 into index 255. Past the end, off keeps growing and null
		// is returned.
		return (off++<argTypes.length)?args.get(argTypes[off-1]&0xFF):null;
	}

}
