/*
 * Adapts the base printer to a device that is reset with ESC @ when the stream is attached. It
 * sends a large image as one raster command that covers the whole picture, not as chunked bitmaps.
 */
package com.px.print.module;

import com.chen.util.Log;

import java.io.OutputStream;

public class SunmiVirtualPrinter extends VirtualPrinter {
  private static final String TAG = "SunmiVirtualPrinter";


  public SunmiVirtualPrinter(OutputStream out) {
    super(out);
  }


  @Override
  protected void resetPrint(OutputStream out) {
    try {
      out.write(0x1B);
      out.write(0x40);
    } catch (Throwable e) {
      Log.e(TAG, e);
    }
  }

  @Override
  public void printImageLarge(int[] rgbs, int w, int imgHeight, int mode, int type) {
    try {
      // Bytes per row round up, so a width of 100 pixels needs 13 bytes; width and height are sent
      // low byte first.
      int hh = imgHeight, ww = (w - 1) / 8 + 1;
      out.write(0x1D);
      out.write('v');
      out.write('0');
      out.write(0);
      out.write(ww);
      out.write(ww >> 8);
      out.write(hh);
      out.write(hh >> 8);


      int off = 0;
      for (int i = 0; i < imgHeight; i++) {
        int p = off;
        off += w;
        for (int j = 0; j < ww; j++) {
          int b = 0;
          for (int k = 0; k < 8; k++) {
            int mrgb = rgbs[p];
            // A pixel prints black when alpha is above 128 and red plus green plus blue is below
            // 360.
            boolean black = ((mrgb >> 24) & 0xff) > 128 && (mrgb & 0xff) + ((mrgb >> 8) & 0xff) + ((mrgb >> 16) & 0xff) < 360;

            b = (b << 1) | (black ? 1 : 0);
            if (++p >= off) break;
          }
          out.write(b);
        }
      }
    } catch (Throwable e) {
      Log.e(TAG, e);
    }

  }

}
