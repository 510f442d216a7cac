/*
 * Shows a live camera preview for taking one photo at a time. The surface callbacks open, start
 * and release the camera, so every public method first checks that a camera is open. cameraId is
 * set when the camera opens, and the rotation, tap-to-focus and photo-turning code reads that
 * camera's CameraInfo through it. pictureTaking blocks a second capture until the preview runs
 * again.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照预览控件：在SurfaceView上显示相机预览，可切换前后摄像头、点击对焦和拍照。
 * The camera is opened when the surface is created and released when it is destroyed, so hiding
 * the view (INVISIBLE or GONE) frees the camera and showing it again restarts the preview.
 * A taken photo is turned upright, mirrored for the front camera, shown in the ImageView set with
 * setImageView and handed to the OnTakePhotoCompleteListener.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Called on the camera callback with the turned bitmap, or with null when the JPEG data is
     * missing or cannot be decoded.
     */
    public interface OnTakePhotoCompleteListener {
        void onComplete(Bitmap bitmap);
    }

    /**
     * Half the side of the focus area, in the camera's -1000..1000 driver coordinates.
     */
    private static final int FOCUS_AREA_HALF = 100;

    private Camera camera;
    /**
     * Stays -1 when the device reports no camera. After a failed Camera.open it keeps the chosen
     * index while camera is null.
     */
    private int cameraId = -1;
    /**
     * The front camera is used unless setCameraPosition(false) runs before the surface is created.
     */
    private boolean useFrontCamera = true;
    /**
     * Set by takePhoto. It is cleared by restartPreview or startPreview, because the preview stays
     * stopped after a capture until one of them runs.
     */
    private boolean pictureTaking;
    private ImageView imageView;
    private OnTakePhotoCompleteListener completeListener;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration the surface callbacks never run, and no camera is ever opened
        // or released.
        getHolder().addCallback(this);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setTakePhotoComplteteListener(OnTakePhotoCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * @param front true for the front camera, false for the back one
     */
    public void setCameraPosition(boolean front) {
        // The early return needs both an unchanged side and an open camera. With no camera, the
        // choice is only recorded and used by the next surfaceCreated.
        if (useFrontCamera == front && camera != null) {
            return;
        }
        useFrontCamera = front;
        if (camera != null) {
            // The old camera is released before the new one opens, and the preview is restarted on
            // the current holder, because the surface itself does not change, so surfaceChanged
            // will not run again.
            releaseCamera();
            openCamera();
            startPreview(getHolder());
        }
    }

    public void takePhoto() {
        // A tap during a capture is ignored until the preview has been restarted.
        if (camera == null || pictureTaking) {
            return;
        }
        pictureTaking = true;
        // No shutter or raw callback is passed; only the JPEG callback is used.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The bitmap may be null here; the ImageView is left unchanged then, but the
                // listener is still called.
                Bitmap bitmap = toUprightBitmap(data);
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (completeListener != null) {
                    completeListener.onComplete(bitmap);
                }
            }
        });
    }

    /**
     * The preview stops after a picture is taken; this starts it again.
     */
    public void restartPreview() {
        if (camera != null) {
            camera.startPreview();
            // The flag is cleared only when a camera exists; otherwise takePhoto returns early
            // anyway.
            pictureTaking = false;
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            camera.autoFocus(callback);
        }
    }

    /**
     * Focuses (and meters, where supported) on the area around the touched point.
     */
    public void focusOnTouch(Activity activity, MotionEvent event) {
        // With a zero width or height the forward matrix scales by zero and cannot be inverted, so
        // nothing is done before layout.
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // View coordinates are turned back into the sensor's -1000..1000 driver square.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // The forward matrix maps driver coordinates to view pixels: it mirrors for the front
        // camera, rotates like the preview, scales 2000 units to the view size and moves the
        // origin to the view centre. On a 1080x1920 view, driver (0,0) lands on (540,960).
        matrix.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        matrix.postRotate(getDisplayRotation());
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        // The inverse turns the touch back into driver units. A tap at the view centre gives
        // (0,0), and so the rect (-100,-100,100,100).
        inverse.mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        // Each edge is clamped on its own, so a tap near a border gives a smaller area. For x=950
        // the left edge is 850 and the right edge is clamp(1050)=1000.
        Rect rect = new Rect(clamp(x - FOCUS_AREA_HALF), clamp(y - FOCUS_AREA_HALF),
                clamp(x + FOCUS_AREA_HALF), clamp(y + FOCUS_AREA_HALF));
        List<Camera.Area> areas = new ArrayList<>();
        // 1000 is the highest weight an area can have.
        areas.add(new Camera.Area(rect, 1000));
        // Areas are set only where the driver reports support for them, but the parameters are
        // written back either way.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        camera.setParameters(parameters);
    }

    private int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before restarting, so a size change after it started reuses the
        // same camera. The first change after surfaceCreated starts the preview for the first
        // time.
        if (camera != null) {
            camera.stopPreview();
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Opens the chosen camera, or the first one when the device lacks it. Camera.open throws when
     * the camera is busy or not allowed; there is no preview then.
     */
    private void openCamera() {
        // Takes the first camera facing the wanted way.
        int wanted = useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        // A device without the wanted side falls back to camera 0; for example, a phone with only
        // a back camera when the front one is asked for.
        if (cameraId == -1 && Camera.getNumberOfCameras() > 0) {
            cameraId = 0;
        }
        if (cameraId == -1) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // A null camera turns the later preview, focus and capture calls into no-ops.
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // The orientation is set again on every start, so a camera switch or a screen rotation
            // picks up the current value.
            camera.setDisplayOrientation(getDisplayRotation());
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is chosen only when the camera lists it; otherwise the default mode
            // stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starting the preview ends any capture state, so a restart through the surface
            // callbacks also lets takePhoto run again.
            pictureTaking = false;
        } catch (Exception e) {
            // Any failure here is only logged, and the preview stays off.
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is set to null so later calls
            // see that no camera is open.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Degrees the preview has to turn so it shows upright for the current screen rotation.
     */
    private int getDisplayRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Without an Activity context the screen rotation counts as 0.
        int degrees = 0;
        if (getContext() instanceof Activity) {
            switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front formula also makes up for the mirroring. With orientation 270 at rotation
            // 0 it gives (360-270)%360 = 90. A back camera with orientation 90 at rotation 90
            // gives (90-90+360)%360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private Bitmap toUprightBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // Only the sensor orientation is applied. For example, with 90, a 4000x3000 JPEG becomes
        // 3000x4000.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is a mirror image; the photo is mirrored to match it.
            matrix.postScale(-1, 1);
        }
        // The filter flag smooths the rotated pixels.
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, so it is recycled only when a new bitmap
        // was made.
        if (upright != source) {
            source.recycle();
        }
        return upright;
    }
}
