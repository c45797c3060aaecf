/*
 * Turns a picked image into a QR code's text and hands that text to JoinCompanyActivity. initView
 * starts the picker at once, so the real work happens in onActivityResult, which finishes this
 * activity whatever the outcome.
 */
package com.ss.kuxiao.application.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ss.kuxiao.application.R;

import java.io.InputStream;

/**
 * 扫一扫: reads a company's invite QR code with ZXing and opens JoinCompanyActivity with its text
 * as "code". The camera is a device: this stand-in for the camera preview takes the frame as a
 * picture chosen from the gallery.
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_FRAME = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        setBack();
        setTitle("扫一扫");
        // The picker opens as soon as the screen is built, and its result comes back under
        // REQUEST_FRAME.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_FRAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and missing data close the screen without a
        // message.
        if (requestCode != REQUEST_FRAME || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        String code = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The array holds one ARGB int per pixel, filled row by row with a stride equal to the
            // width, so a 640×480 picture gives 307,200 entries.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // HybridBinarizer turns the luminance into black and white. QRCodeReader throws when
            // it finds no code, which lands in the catch and leaves code null.
            code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // Any failure in the block ends in this toast, including a picture that decodeStream
            // cannot read.
            showToast("未识别到二维码");
        }
        if (code != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            openActivity(JoinCompanyActivity.class, bundle);
        }
        finish();
    }
}
