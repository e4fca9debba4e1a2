/*
 * Painter that fills its view's area with a two-color progress bar. It keeps minValue <= value <=
 * maxValue: each setter clamps its argument or the other fields and repaints the view when
 * something changes, so setView must come before the first change. setMinimum, setMaximum and
 * getMaximum forward to the value accessors and are the calls ClientUpdateProcessView uses.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.util.NumTool;

public class ColorProgressBar implements Painter
{
	private static final String TAG = "ColorProgressBar";
	private final Color unFinishColor,finishColor;
	/**
	 * Range starts as 0..100 with value 0.
	 */
	private int minValue,maxValue,value;
	private IView view;
	
	public ColorProgressBar(Color unFinishColor,Color finishColor)
	{
		this.unFinishColor = unFinishColor;
		this.finishColor = finishColor;
		minValue = 0;maxValue = 100;
	}

	public int getMinValue()
	{
		return minValue;
	}

	public void setMinValue(int minValue)
	{
		if(this.minValue != minValue)
		{
			this.minValue = minValue;
			// Raising the minimum drags the maximum and the value up with it.
			if(maxValue < minValue)
			{
				maxValue = minValue;
			}
			if(value < minValue)
			{
				value = minValue;
			}
			view.repaint();
		}
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(int maxValue)
	{
		if(this.maxValue != maxValue)
		{
			this.maxValue = maxValue;
			// Lowering the maximum drags the minimum and the value down with it.
			if(minValue > maxValue)
			{
				minValue = maxValue;
			}
			if(value > maxValue)
			{
				value = maxValue;
			}
			view.repaint();
		}
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		if(value != this.value)
		{
			if(value < minValue)
			{
				value = minValue;
			}
			if(value > maxValue)
			{
				value = maxValue;
			}			
			// Checked again because clamping can bring the value back to the current one, which
			// needs no repaint.
			if(value != this.value)
			{
				this.value = value;
				view.repaint();
			}
		}
	}

	public void paint(Graphics g, int w, int h)
	{
		// Example: w 300, range 0..1000, value 700 gives 210. The long product keeps w times the
		// value span from overflowing int, and an empty range paints the bar full.
		int finishWidth = minValue == maxValue ? w : (int)(((long)w * (value - minValue))/(maxValue - minValue));
		g.setColor(unFinishColor);
		g.fillRect(0, 0, w, h);
		g.setColor(finishColor);
		g.fillRect(0, 0, finishWidth, h);
	}

	public void setMinimum(int minValue)
	{
		setMinValue(minValue);
	}

	public void setMaximum(int maxValue)
	{
		setMaxValue(maxValue);
	}

	public String getProgressText()
	{
		if(minValue == maxValue)
		{
			return "100%";
		}
		// Example: value 700 in 0..1000 gives 70.0, formatted by NumTool.floatString before the
		// percent sign.
		double pvalue = ((double)(value - minValue)) * 100 / (maxValue - minValue);
		return NumTool.floatString(pvalue) + "%";
	}

	public int getMaximum()
	{
		return maxValue;
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height)
	{
		// The bar is drawn through the view's painter hook; ClientUpdateProcessView installs it
		// with setBorder.
		paint(gl, width, height);
	}

	public IView getView()
	{
		return view;
	}

	public void setView(IView view)
	{
		this.view = view;
	}
}
