/*
 * Declares a page view that text and images are drawn onto: text at set sizes, colours and
 * coordinates, images from raw bytes, clearing, moving the vertical position and the page, and
 * rendering to a BufferedImage.
 */
package com.px.print.module;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;

public interface PrintPageView {
  void println(String str, float size, int x, int y, Color color, int f);

  void print(String str, float size, int x, Color color, int y);

  void print(String str, float size, Color color, int y);

  void printConst(String str, float size, int start, Color color, int x, int y);

  BufferedImage toImg(int mode);

  void printMessage(String str, float size, Color color);

  void clear();

  void printDrvImg(int w, int h, byte[] bytes);

  void printImg(byte[] bytes, int x, int width, int height, int mode, int bitSize);

  void setY(int y);

  void movePage(int speed);
}
