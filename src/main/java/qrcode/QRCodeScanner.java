/*
 * Takes a bitmap snapshot of a view and runs its ARGB pixels through ZXing's RGBLuminanceSource,
 * HybridBinarizer and MultiFormatReader, then passes the decoded text to the callback as a
 * QRCodeResult. run drives the whole path, and snapshot decides what gets drawn. An ImageView's
 * drawable is drawn at its intrinsic size, and any other view is drawn at its laid-out size. A
 * missing snapshot and a failed decode both end in onNoQrCode.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import decode.QRCodeResult;

/**
 * Looks for a QR code in what a view shows (an ImageView's picture at its own size, else the view
 * as drawn) with ZXing, and tells the callback.
 */
public class QRCodeScanner implements Runnable {
    private final View view;
    private final QRCodeCallback callback;

    public QRCodeScanner(View view, QRCodeCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null snapshot means a zero or negative size, so the decoder is never given an empty
        // pixel array.
        Bitmap bitmap = snapshot();
        if (bitmap == null) {
            callback.onNoQrCode();
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One packed ARGB int per pixel. A 1000 x 1000 picture needs a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows sit back to back in the array, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            callback.onResult(new QRCodeResult(result.getText()));
        } catch (Exception e) {
            callback.onNoQrCode();
        }
    }

    /**
     * Returns null when either side is zero or negative. This covers a view that is not laid out
     * yet, and a drawable that reports no intrinsic size (-1).
     */
    private Bitmap snapshot() {
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        int width = drawable != null ? drawable.getIntrinsicWidth() : view.getWidth();
        int height = drawable != null ? drawable.getIntrinsicHeight() : view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable != null) {
            // The drawable's current bounds are saved first and put back after drawing. The
            // ImageView then keeps showing it at its on-screen size, while the snapshot gets the
            // full intrinsic size.
            Rect shown = drawable.copyBounds();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(shown);
        } else {
            view.draw(canvas);
        }
        return bitmap;
    }
}
