package com.chen.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Code 128条码, 由zxing编码
 */
public class Code128Writer {
    private final com.google.zxing.oned.Code128Writer writer = new com.google.zxing.oned.Code128Writer();

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return writer.encode(contents, format, width, height);
    }
}
