/*
 * Keeps the settings for previewing a print model: the model itself, a paper size string, and a
 * build option that holds the blank size, option bitmask and fonts. The two updateOption methods
 * move the bitmask back and forth. The first marks the model's options selected from a mask, and
 * the second folds the selected options back into the build option's mask.
 */
package com.px.print.view.model;

import com.px.print.view.model.impl.PrintModelBuildOption;

import java.util.List;

public class PrintModelPreViewInfo
{
	private static final String TAG = "PrintModelPreViewInfo";
	private PrintModelInfo printModelInfo;
	
	private String size = "";//58mm,76mm,80mm
	
	/**
	 * Single shared build option; blank size, option mask and fonts all delegate to it, and
	 * getPrintModelBuildOption hands out this same instance.
	 */
	private final PrintModelBuildOption printModelBuildOption = new PrintModelBuildOption();
	
	public int getBlankSize()
	{
		return printModelBuildOption.getBlankSize();
	}
	
	public void setBlankSize(int blank)
	{
		printModelBuildOption.setBlankSize(blank);
	}
	
	public String getSize()
	{
		return size;
	}
	
	public void setSize(String size)
	{
		this.size = size;
	}
	
	public PrintModelInfo getPrintModelInfo()
	{
		return printModelInfo;
	}
	
	public void setPrintModelInfo(PrintModelInfo printModelInfo)
	{
		this.printModelInfo = printModelInfo;
	}
	
	public long getOption()
	{
		return printModelBuildOption.getOption();
	}
	
	public void setOption(long option)
	{
		printModelBuildOption.setOption(option);
	}

	public PrintModelBuildOption getPrintModelBuildOption()
	{
		return printModelBuildOption;
	}
	
	/**
	 * An option is selected when its value shares any set bit with the mask: values 1, 2 and 4
	 * with option 5 select the first and third. The build option's stored mask is not changed
	 * here. A null model or option list does nothing.
	 */
	public void updateOption(long option)
	{
		if(printModelInfo != null)
		{
			List<PrintModelOption> options = printModelInfo.getOptions();
			if(options != null)
			{
				for(int i=0; i<options.size(); i++)
				{
					PrintModelOption printOption = options.get(i);
					printOption.setSelected((printOption.getOptionValue()&option)>0);
				}
			}
		}
	}
	
	public void updateOption()
	{
		// Starts at 0, so a null model or list stores an empty mask.
		long mOption = 0;
		if(printModelInfo != null)
		{
			List<PrintModelOption> options = printModelInfo.getOptions();
			if(options != null)
			{
				for(int i=0; i<options.size(); i++)
				{
					PrintModelOption printOption = options.get(i);
					if(printOption.isSelected())
					{
						// Selected values 1 and 4 accumulate to 5, which is then stored in the
						// build option.
						mOption |= printOption.getOptionValue();
					}
				}
			}
		}
		printModelBuildOption.setOption(mOption);
	}

	/**
	 * size starts as "", so every isXX check is false until setSize is called; a null size would
	 * throw here. "40x30mm" is grouped with 58mm.
	 */
	public boolean is58()
	{
		return size.equals("58mm") || size.equals("40x30mm");
	}
	
	public boolean is76()
	{
		return size.equals("76mm");
	}
	
	public boolean is80()
	{
		return size.equals("80mm");
	}

	public void setFonts(long[] fonts)
	{
		printModelBuildOption.setFonts(fonts);
	}
	
}
