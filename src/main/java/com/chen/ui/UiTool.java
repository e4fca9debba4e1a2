/*
 * Static entry points for loading images by source string, closing, and setting the look and feel,
 * with no instance state.
 */
package com.chen.ui;

import com.chen.awt.image.BufferedImage;
import com.chen.swing.ImageIcon;

public class UiTool {

	private static final String TAG = "UiTool";
	
	
	public static BufferedImage loadImage(String src) {
		return null;
	}
	
	
	public static ImageIcon loadImageIcon(String src) {
		return null;
	}



	public static void close() {
	}


    public static void setLookAndFeel() {
    }
}
