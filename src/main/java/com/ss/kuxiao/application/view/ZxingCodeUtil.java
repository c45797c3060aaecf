/*
 * Encodes a string with ZXing's MultiFormatWriter into a 500 x 500 bit matrix, using UTF-8 and a
 * quiet-zone margin of 1. It then copies the matrix into an ARGB_8888 bitmap, black for set
 * modules and white for all others. Encoding failures surface as WriterException.
 */
package com.ss.kuxiao.application.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class ZxingCodeUtil {
    private static final int SIZE = 500;

    /** A 500 x 500 px code of the content in the given format. */
    public static Bitmap createCode(String content, BarcodeFormat format) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, SIZE, SIZE, hints);
        // The bitmap takes the matrix's own dimensions rather than SIZE.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: x 3, y 2 in a 500-wide matrix lands at 1003.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
