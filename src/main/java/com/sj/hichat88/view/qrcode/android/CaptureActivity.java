package com.sj.hichat88.view.qrcode.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.event.EventMessage;
import decode.QRCodeResult;
import org.greenrobot.eventbus.EventBus;
import qrcode.QRCodeCallback;
import qrcode.QRCodeScanner;
import scan.ScanConfig;

/**
 * The scan screen (the yzq zxing scanner's CaptureActivity, kept in the app). The camera is a device: the
 * frames it would deliver come in through {@link #onFrame(Bitmap)}, each is shown and decoded with ZXing,
 * and the first code read is returned as "codedContent".
 */
public class CaptureActivity extends AppCompatActivity implements QRCodeCallback {
    private ImageView preview;
    private ScanConfig config;
    private ToneGenerator beep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new ImageView(this);
        setContentView(preview);
        config = (ScanConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ScanConfig();
        }
    }

    public void onFrame(Bitmap frame) {
        preview.setImageBitmap(frame);
        new QRCodeScanner(preview, this).run();
    }

    @Override
    public void onResult(QRCodeResult result) {
        if (config.isPlayBeep()) {
            if (beep == null) {
                beep = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            beep.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        setResult(RESULT_OK, new Intent().putExtra("codedContent", result.getContent()));
        EventBus.getDefault().post(new EventMessage(78, result.getContent())); // MainActivity opens what a scanned link names
        finish();
    }

    @Override
    public void onNoQrCode() {
    }

    @Override
    protected void onDestroy() {
        if (beep != null) {
            beep.release();
            beep = null;
        }
        super.onDestroy();
    }
}
