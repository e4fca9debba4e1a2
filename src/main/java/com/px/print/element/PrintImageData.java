/*
 * Converts a CImage into a packed pixel array that fits within given bounds, scaling it down when
 * it is too large. The public init chooses the target size and the private init copies the pixels,
 * so width, height and the array are set together, and only on a successful call.
 */
package com.px.print.element;

import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;

public class PrintImageData {
    private static final String TAG = "PrintImageData";
    private int width;
    private int height;
    private int[] rgb;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getRGB() {
        return rgb;
    }

    private void init(BufferedImage img, int width, int height) {
        // Row-major pixels with a scanline stride equal to width, so pixel (x, y) is at rgb[y *
        // width + x].
        int rgb[] = new int[width * height];
        img.getRGB(0, 0, width, height, rgb, 0, width);
        this.rgb = rgb;
        this.width = width;
        this.height = height;
    }

    public boolean init(CImage img, int maxWidth, int maxHeight) {
        if (img != null) {
            int w = img.getWidth();
            int h = img.getHeight();
            if (w > 0 && h > 0) {
                if (w <= maxWidth && h <= maxHeight) {
                    init(img.getImg(), w, h);
                    return true;
                } else if (w > maxWidth) {
                    // Width is handled first: scale to maxWidth keeping the aspect ratio, then cap
                    // the height, e.g. 400x100 into 200x100 gives 200x50.
                    int newHeight = h * maxWidth / w;
                    newHeight = Math.min(newHeight, maxHeight);
                    if (newHeight <= 0) {
                        return false;
                    }
                    Image newImage = img.getScaledInstance(maxWidth, newHeight);
                    BufferedImage tt = new BufferedImage(maxWidth, newHeight, 1);
                    tt.getGraphics().drawImage(newImage, 0, 0, null);
                    init(tt, maxWidth, newHeight);
                    return true;
                } else {
                    // Reached only when the width fits but the height does not, e.g. 100x200 into
                    // 200x100 gives 50x100.
                    int newWidth = w * maxHeight / h;
                    Image newImage = img.getScaledInstance(newWidth, maxHeight);
                    BufferedImage tt = new BufferedImage(newWidth, maxHeight, 1);
                    tt.getGraphics().drawImage(newImage, 0, 0, null);
                    init(tt, newWidth, maxHeight);
                    return true;
                }
            }
        }
        return false;
    }
}
