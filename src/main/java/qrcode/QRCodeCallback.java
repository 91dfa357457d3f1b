package qrcode;

import decode.QRCodeResult;

/**
 * What QRCodeScanner found in a view: a decoded code, or none.
 */
public interface QRCodeCallback {
    void onResult(QRCodeResult result);

    void onNoQrCode();
}
