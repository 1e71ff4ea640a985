// Stand-in for CameraView 1.x (com.otaliastudios.cameraview) CameraView. The camera source is a
// generated frame (a gradient with the time), drawn as preview and encoded as JPEG by capturePicture().
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public boolean isStarted() {
        return started;
    }

    /** Takes a picture of the current frame; listeners get its JPEG bytes on the main thread. */
    public void capturePicture() {
        if (!started) return;
        // The picture takes the view's size, or 640 by 480 before layout, whereas CameraView 1.x
        // returns a picture at the camera's capture size.
        final int w = getWidth() > 0 ? getWidth() : 640, h = getHeight() > 0 ? getHeight() : 480;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawFrame(new Canvas(bitmap), w, h);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bitmap.recycle();
                final byte[] jpeg = out.toByteArray();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CameraListener listener : new ArrayList<>(listeners)) {
                            listener.onPictureTaken(jpeg);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (started) drawFrame(canvas, getWidth(), getHeight());
        else canvas.drawColor(Color.BLACK);
    }

    private static void drawFrame(Canvas canvas, int w, int h) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, w, h, Color.rgb(40, 90, 160), Color.rgb(230, 200, 120), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(16, h / 20f));
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), w / 20f, h / 2f, paint);
    }
}
