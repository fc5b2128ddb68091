package com.melvabex.assist;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * Renders a URL as a square QR code bitmap with the given logo drawn over its centre. The code is
 * encoded at the highest error correction level, then every pixel is painted black or white from
 * the bit matrix, except for a centred square taken from the logo scaled to twice logoSize. A
 * WriterException yields null; other failures, such as a null logo, propagate to the caller.
 */
final class QrCodeUtils {

    /**
     * Overwritten on each call to max / 10, so the initial 50 is never used for drawing and
     * concurrent calls share this value.
     */
    private static int logoSize = 50;

    //生成二维码
    public static Bitmap createQrCodeWithLogo(String url, final int max, Bitmap logo) {
        Bitmap bitmap = null;
        try {
            // Example: max = 300 gives logoSize 30, so the logo covers a 60 x 60 square in the
            // middle.
            logoSize = max / 10;
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, max, max, hashtable);
            int[] pixels = new int[max * max];
            int imageWidth = bitMatrix.getWidth();
            int imageHeight = bitMatrix.getHeight();
            //获取中心点
            int centerY = imageWidth / 2;
            int centerX = imageHeight / 2;
            //重新绘制Logo
            Matrix matrix = new Matrix();
            // Scales the logo to 2 * logoSize pixels on each side whatever its source size; a
            // 96-pixel icon with logoSize 30 gets a factor of 0.625 and becomes 60 pixels.
            float scaleWidth = logoSize * 2f / logo.getWidth();
            float scaleHeight = logoSize * 2f / logo.getHeight();
            matrix.setScale(scaleWidth, scaleHeight);
            Bitmap logoBitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, false);

            for (int y = 0; y < max; y++) {
                for (int x = 0; x < max; x++) {
                    // Strict bounds: with centre 150 and logoSize 30, x and y run from 121 to 179,
                    // so the logo offsets run from 1 to 59 and stay inside the 60-pixel logo
                    // bitmap.
                    if (x > centerY - logoSize && x < centerY + logoSize
                            && y > centerX - logoSize && y < centerX + logoSize) {
                        pixels[y * max + x] = logoBitmap.getPixel(x - centerY + logoSize, y - centerX + logoSize);
                    } else {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * max + x] = Color.BLACK;
                        } else {
                            pixels[y * max + x] = Color.WHITE;
                        }
                    }
                }
            }

            bitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, max, 0, 0, max, max);
        } catch (WriterException e) {
            // Only encoding failure is caught, and the caller then receives null.
            e.printStackTrace();
        }
        return bitmap;
    }

}
