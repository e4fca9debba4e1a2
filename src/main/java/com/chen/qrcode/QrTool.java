/*
 * Encodes text as a QR code or a Code 128 barcode with ZXing and turns the resulting bit matrix
 * into pixels. Each public generator encodes first. It then passes the matrix to bitMatrix2Image
 * for a BufferedImage, or to bitMatrix2Rgb for a packed int array. bitMatrix2Image itself builds
 * on bitMatrix2Rgb. An encoding failure is logged and returned as null rather than thrown, so
 * callers must check for null.
 */
package com.chen.qrcode;

import com.chen.awt.image.BufferedImage;
import com.chen.util.Log;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrTool {

	private static final String TAG = "QrTool";

	/**
	 * QR codes are square, so width is requested for both dimensions.
	 */
	public static BufferedImage genQRCodeImage(String content, int width) {
		BufferedImage qr = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, width);
			qr = QrTool.bitMatrix2Image(bitMatrix);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return qr;
	}

	public static BufferedImage genBarCodeImage(String content, int width, int height) {
		BufferedImage qr = null;
		try {
			Code128Writer writer = new Code128Writer();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, width, height);
			qr = QrTool.bitMatrix2Image(bitMatrix);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return qr;
	}

	public static int[] genQRCode(String content, int size) {
		int[] qr = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size);
			qr = QrTool.bitMatrix2Rgb(bitMatrix);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return qr;
	}

	public static int[] genBarCode(String content, int width, int height) {
		int[] qr = null;
		try {
			Code128Writer writer = new Code128Writer();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.CODE_128, width, height);
			
			// The encoder can return a matrix of another size than requested. The mismatch is only
			// logged, and the returned array still follows the matrix's own dimensions, so callers
			// must not assume width*height entries.
			int mw = bitMatrix.getWidth();
			int mh = bitMatrix.getHeight();
			if (mw != width || mh != height) {
				Log.w(TAG, "mw=%d mh=%d w=%d h=%d", mw, mh, width, height);
			}
			
			qr = QrTool.bitMatrix2Rgb(bitMatrix);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return qr;
	}

	private static int[] bitMatrix2Rgb(BitMatrix bitMatrix) {
		int w = bitMatrix.getWidth();
		int h = bitMatrix.getHeight();
		// The array is row-major: pixel (x, y) lands at index y*w + x. For example, in a matrix 3
		// wide, (2, 1) goes to index 5.
		int[] rawData = new int[w * h];
		int off = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// opaque black for set bits, opaque white otherwise
				rawData[off++] = bitMatrix.get(x, y) ? -16777216 : -1;
			}
		}
		return rawData;
	}

	public static BufferedImage bitMatrix2Image(BitMatrix bitMatrix) {
		int w = bitMatrix.getWidth();
		int h = bitMatrix.getHeight();
		int[] rawData = bitMatrix2Rgb(bitMatrix);
		BufferedImage bmp = new BufferedImage(w, h, 1);
		// The scan stride equals the width, which matches the row-major layout built by
		// bitMatrix2Rgb.
		bmp.setRGB(0, 0, w, h, rawData, 0, w);
		return bmp;
	}
}
