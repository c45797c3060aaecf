/*
 * Turns text into a QR code bitmap. ZXing encodes the text into a bit matrix, each set module
 * becomes a black pixel and each clear one white, and an optional logo is scaled and painted over
 * the centre of a mutable copy.
 */
package com.ss.kuxiao.application.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class ZxingCodeUtil {

    /** A width x height QR code of the content, with the logo (may be null) in its centre. */
    public static Bitmap createCodeWithLogo(String content, Bitmap logo, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Width of the blank border around the symbol, counted in modules.
        hints.put(EncodeHintType.MARGIN, 1);
        // High error correction so the code still reads with the logo over it.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // Row-major ARGB buffer: pixel (x, y) is stored at y * width + x, which is the layout
        // createBitmap expects.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo == null) {
            return bitmap;
        }
        // A bitmap built from an int array is immutable, so the Canvas needs a mutable copy to
        // draw the logo on.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The logo side is a fifth of the shorter side. For example, 500 x 400 gives an 80 px logo
        // drawn at (210, 160).
        int side = Math.min(width, height) / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
        new Canvas(result).drawBitmap(scaled, (width - side) / 2f, (height - side) / 2f, null);
        return result;
    }
}
