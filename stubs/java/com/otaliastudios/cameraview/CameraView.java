// Stand-in for CameraView 1.x (cameraview 1.x is not served; there is no camera device here): like an emulator's virtual camera, a picture is a plain blank JPEG; a video can't be recorded, so the recording ends with its file left empty.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private Facing facing = Facing.BACK;
    private boolean started;
    private File videoFile;
    private final Runnable videoLimit = new Runnable() {
        @Override
        public void run() {
            stopCapturingVideo();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK); // the preview of a camera that sees nothing
    }

    public void start() {
        started = true;
    }

    public void stop() {
        stopCapturingVideo();
        started = false;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void capturePicture() {
        if (!started) return;
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 640), Math.max(getHeight(), 480), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] bytes = jpeg.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : listeners) listener.onPictureTaken(bytes);
            }
        });
    }

    // Nothing is written to the file: there is no camera or microphone to record from.
    public void startCapturingVideo(File file, long durationMillis) {
        if (!started || videoFile != null) return;
        videoFile = file;
        if (durationMillis > 0) mainHandler.postDelayed(videoLimit, durationMillis);
    }

    public void stopCapturingVideo() {
        if (videoFile == null) return;
        mainHandler.removeCallbacks(videoLimit);
        final File file = videoFile;
        videoFile = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : listeners) listener.onVideoTaken(file);
            }
        });
    }
}
