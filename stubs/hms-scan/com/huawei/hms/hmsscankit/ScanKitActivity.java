/*
 * Stand-in for Huawei HMS Scan Kit's scanning screen (com.huawei.hms:scan, not served here): in place of its live
 * camera preview it takes one photo with the system camera, reads the bar or QR code in it with ZXing and hands it
 * back as Scan Kit does (RESULT_OK, extra "SCAN_RESULT" with an HmsScan). No code read: RESULT_CANCELED.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The camera without an output file answers a small bitmap
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            int[] pixels = new int[photo.getWidth() * photo.getHeight()];
            photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
            try {
                String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(code)));
            } catch (NotFoundException e) {
                // no code in the photo
            }
        }
        finish();
    }
}
