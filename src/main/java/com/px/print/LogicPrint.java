/*
 * Pairs a Print with one PrintDetail and a PrintState for display and selection. Name and id are
 * copied from the Print at construction; the name can be changed later, but the id and the print
 * cannot. Several getters delegate to the detail, so it must be non-null before they are called.
 */
package com.px.print;

import com.chen.util.ArrayTool;
import com.px.client.PrintState;

public class LogicPrint
{
	public static final String[] PRINTER_TYPE_PINYIN = new String[]
	{ "SHOUYIN", "CHUFANG", "BIAOQIAN", "ZIDINGYI" };

	public String getAreaStr()
	{
		return detail.getAreaStr();
	}

	public int getPrinterType()
	{
		// Maps the detail's printer type string to its index in PrintDetail.PRINT_TYPE_STR, and a
		// negative result from findObj falls back to 0.
		return Math.max(0, ArrayTool.findObj(PrintDetail.PRINT_TYPE_STR, detail.getPrinterType()));
	}

	public String getWidth()
	{
		return detail.getPaperWidth();
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public PrintDetail getDetail()
	{
		return detail;
	}

	public void setDetail(PrintDetail detail)
	{
		this.detail = detail;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public int getId()
	{
		return id;
	}

	public Print getPrint()
	{
		return print;
	}
	
	public void setPrintState(PrintState printState)
	{
		this.printState = printState;
	}
	
	public PrintState getPrintState()
	{
		return printState;
	}
	
	public String isOpenBox()
	{
		// Returns the yes or no display string for the detail's cash box flag.
		return detail.isOpenBox()?"是":"否";
	}

	private boolean selected;
	private String name;
	private final Print print;
	private PrintState printState;
	private PrintDetail detail;
	private final int id;

	public LogicPrint(Print print, PrintState printState, PrintDetail detail)
	{
		this.name = print.getName();
		this.print = print;
		this.printState = printState;
		this.detail = detail;
		this.id = print.getId();
	}
}
