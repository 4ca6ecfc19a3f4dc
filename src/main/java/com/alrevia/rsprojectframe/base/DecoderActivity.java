/*
 * Scans QR codes from the live camera preview. The surface callback opens the camera and starts
 * the preview, each preview frame goes to ZXing, and the first frame that decodes ends the screen
 * with its text. The camera field is shared by the surface, frame and lifecycle callbacks, and
 * releaseCamera is the one place that tears it down.
 */
package com.alrevia.rsprojectframe.base;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览，逐帧用 ZXing 识别二维码，识别成功后以 "qr_text" 返回 RESULT_OK
 */
public class DecoderActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader is reused for every frame; the finally block resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        // The camera is opened only once this surface exists, in surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is read, with no crop and no mirroring; only the luminance plane of the
        // YUV preview data is used.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The camera is released before finishing, so no further frames arrive and the result
            // is set only once.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("qr_text", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 本帧没有二维码，等下一帧
        } finally {
            reader.reset();
        }
    }

    private void releaseCamera() {
        // The null check makes repeated calls from onPause and surfaceDestroyed harmless.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }
}
