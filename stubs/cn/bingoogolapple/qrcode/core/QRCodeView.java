// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView), with its method names.
// The camera is a stand-in: its frame is a bitmap set with setPreviewFrame (null = nothing in view).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private Bitmap frame;
    private boolean cameraOn;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * Never called in this stub, since no camera is opened; the real view calls it when the
         * camera fails to open.
         */
        void onScanQRCodeOpenCameraError();

        /**
         * Never called here; the real view reports dark or bright preview frames through it.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    /** Decodes a bitmap; null when it holds no code. Called off the main thread. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Sets what the stand-in camera sees; scanned at once while spotting. */
    public void setPreviewFrame(Bitmap bitmap) {
        frame = bitmap;
        invalidate();
        if (cameraOn && spotting) scanFrame();
    }

    /** The delegate gets the text, or null when none is found. */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String decoded = null;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    decoded = bitmap == null ? null : processBitmapData(bitmap);
                } catch (RuntimeException e) {
                    android.util.Log.w("QRCodeView", "decode " + picturePath, e);
                }
                final String result = decoded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) delegate.onScanQRCodeSuccess(result);
                    }
                });
            }
        }).start();
    }

    public void startCamera() {
        // Opens no camera and only sets a flag, unlike the real view, which starts the device
        // camera and its preview.
        cameraOn = true;
        invalidate();
    }

    public void startSpotAndShowRect() {
        if (!cameraOn) startCamera();
        spotting = true;
        invalidate();
        scanFrame();
    }

    public void stopCamera() {
        spotting = false;
        cameraOn = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private void scanFrame() {
        final Bitmap bitmap = frame;
        if (bitmap == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processBitmapData(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result) || !spotting || !cameraOn) return;
                        spotting = false;
                        if (delegate != null) delegate.onScanQRCodeSuccess(result);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        if (!cameraOn) return;
        if (frame != null) canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        if (spotting) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.GREEN);
            int size = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
            canvas.drawRect(left, top, left + size, top + size, paint);
        }
    }
}
