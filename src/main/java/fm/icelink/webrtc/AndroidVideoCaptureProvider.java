package fm.icelink.webrtc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import fm.BitAssistant;
import fm.Log;
import fm.SingleFunction;

import java.util.List;
import java.util.Locale;

/**
 * Represents a video capture device on Android.
 */
public class AndroidVideoCaptureProvider extends VideoCaptureProvider {

    /**
     * Used only when a constructor receives no cameraViewInitiator.
     */
    static SingleFunction _createCameraView = null;

    /**
     * Gets a method for creating a view which will be used by the camera capture to show video
     * preview.
     *
     * @return Method that creates camera view.
     */
    public static SingleFunction getCreateCameraView() {
        return _createCameraView;
    }

    /**
     * Sets a method for creating a view which will be used by the camera capture to show video
     * preview.
     *
     * @param value Method that creates camera view.
     */
    public static void setCreatePreview(SingleFunction value) {
        _createCameraView = value;
    }

    /**
     * Creates a new instance of video capture provider which will use the device's default Android
     * context.
     */
    public AndroidVideoCaptureProvider() {
        this(DefaultProviders.getAndroidContext());
    }

    /**
     * Creates a new instance of video capture provider which will use the device's default Android
     * context.
     *
     * @param scale The way camera view will be scaled to fill the parent layout.
     */
    public AndroidVideoCaptureProvider(final LayoutScale scale) {
        this(DefaultProviders.getAndroidContext(), scale);
    }

    /**
     * Creates a new instance of video capture provider which will use the device's default Android
     * context.
     *
     * @param scale               The way camera view will be scaled to fill the parent layout.
     * @param cameraViewInitiator Method that creates camera view.
     */
    public AndroidVideoCaptureProvider(final LayoutScale scale, final SingleFunction cameraViewInitiator) {
        this(DefaultProviders.getAndroidContext(), scale, cameraViewInitiator);
    }


    /**
     * Creates a new instance of video capture provider which will use the given Android context to
     * capture video.
     *
     * @param context The context within the Android activity.
     */
    public AndroidVideoCaptureProvider(final Context context) {
        this(context, LayoutScale.Contain, null);
    }

    /**
     * Creates a new instance of video capture provider which will use the given Android context to
     * capture video.
     *
     * @param context The context within the Android activity.
     * @param scale   The way camera view will be scaled to fill the parent layout.
     */
    public AndroidVideoCaptureProvider(final Context context, final LayoutScale scale) {
        this(context, scale, null);
    }

    /**
     * Creates a new instance of video capture provider which will use the given Android context to
     * capture video.
     *
     * @param context             The context within the Android activity.
     * @param scale               The way camera view will be scaled to fill the parent layout.
     * @param cameraViewInitiator Method that creates camera view.
     */
    public AndroidVideoCaptureProvider(final Context context, final LayoutScale scale, final SingleFunction cameraViewInitiator) {

        try {
            DefaultAndroidProviders.runOnUIThread(true, new Runnable() {
                public void run() {
                    preview = new AndroidCameraPreview(context.getApplicationContext(), scale, new Runnable() {
                        public void run() {
                            // Attaches a camera that was opened before the preview became ready.
                            // Otherwise initializeCamera attaches it.
                            if (preview != null) {
                                if (camera != null) {
                                    preview.setCamera(camera);
                                }
                            }
                        }
                    }, cameraViewInitiator != null ? cameraViewInitiator : _createCameraView);
                }
            });

            defaultDisplay = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Runs before any camera is opened, so cameraOrientation and cameraFacing are still 0
            // here. initializeCamera recomputes them.
            setRotation(defaultDisplay);

            orientationEventListener = new OrientationEventListener(context.getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The sensor angle is ignored and the display rotation is re-read instead, so
                    // changes smaller than a display rotation step do nothing.
                    setRotation(defaultDisplay);
                }
            };
        } catch (Exception ex) {
            Log.error("Could not create Android video capture provider.", ex);
            ex.printStackTrace();
        }
    }

    Camera camera = null;
    private String label = null;
    float desiredFrameDuration = 0;
    long lastTimestamp = -1;
    boolean threadActive = false;
    boolean threadStopped = false;
    Object threadLock = new Object();
    byte[] threadData = null;
    volatile int frameWidth = 0;
    volatile int frameHeight = 0;
    AndroidCameraPreview preview = null;

    private int cameraRotate = 0;     // rotation for Camera.setDisplayOrientation
    int bufferRotate = 0;             // rotation for recorded video buffer

    private int cameraOrientation = 0;// orientation of camera
    private int cameraFacing = 0;     // facing of camera
    private int lastRotation = -1;
    Display defaultDisplay;
    private OrientationEventListener orientationEventListener;

    public boolean setRotation(Display display) {
        int desiredRotation = display.getRotation();

        // Returns false and changes nothing when the display rotation matches the last applied
        // one. This keeps frequent sensor callbacks cheap.
        if (desiredRotation == lastRotation) {
            // No device rotation has changed
            return false;
        }

        lastRotation = desiredRotation;

        // Get the display size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // True when the display is taller than wide at rotation 0/180
        // or wider than tall at rotation 90/270.
        boolean swapCameraDimensions = (((desiredRotation == Surface.ROTATION_0 || desiredRotation == Surface.ROTATION_180) && height > width) ||
                ((desiredRotation == Surface.ROTATION_90 || desiredRotation == Surface.ROTATION_270) && width > height));

        switch (desiredRotation) {
            case Surface.ROTATION_0:
                if (swapCameraDimensions) {
                    cameraRotate = 90;
                    // For example, with rotation 0, a portrait device and a rear sensor at 90,
                    // frames are tagged 90.
                    bufferRotate = (0 + this.cameraOrientation) % 360;
                } else {
                    cameraRotate = 0;
                    bufferRotate = 0;
                }

                break;
            case Surface.ROTATION_90:
                if (swapCameraDimensions) {
                    cameraRotate = 0;
                    // The offset depends on facing because the front image is mirrored. With
                    // rotation 90, a rear sensor at 90 gives (90+270)%360 = 0, and a front sensor
                    // at 270 gives (270+90)%360 = 0.
                    bufferRotate = (0 + this.cameraOrientation + (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 90 : 270)) % 360;
                } else {
                    cameraRotate = 270;
                    bufferRotate = 90;
                }

                break;
            case Surface.ROTATION_180:
                if (swapCameraDimensions) {
                    cameraRotate = 270;
                    bufferRotate = (180 + this.cameraOrientation) % 360;
                } else {
                    cameraRotate = 180;
                    bufferRotate = 180;
                }

                break;
            case Surface.ROTATION_270:
                if (swapCameraDimensions) {
                    cameraRotate = 180;
                    bufferRotate = (this.cameraOrientation + (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90)) % 360;
                } else {
                    cameraRotate = 90;
                    bufferRotate = 270;
                }

                break;
        }

        if (camera != null) {
            camera.setDisplayOrientation(cameraRotate);
        }

        if (preview != null) {
            preview.setCameraRotation(cameraRotate);
        }

        return true;
    }

    @Override
    public void initialize(VideoCaptureInitializeArgs args) {
        // The frame interval is in milliseconds; for example, 30 fps gives about 33.3 ms.
        desiredFrameDuration = (1000.0f / getDesiredFrameRate());

        // The worker runs from initialize until destroy, independent of start and stop.
        startThread();

        if(orientationEventListener.canDetectOrientation() == true) {
            orientationEventListener.enable();
        }
        else {
            Log.warn("Orientation event listener cannot detect orientation changes!");
        }
    }

    private void startThread() {
        threadActive = true;
        threadStopped = false;

        final int desiredWidth = getDesiredWidth();
        final int desiredHeight = getDesiredHeight();
        thread = new Thread() {

            public void run() {
                byte[] threadDataCopy = null;
                while (threadActive) {
                    if (threadDataCopy != null) {
                        try {
                            VideoBuffer buffer = new VideoBuffer(frameWidth, frameHeight, new VideoPlane(threadDataCopy, frameWidth));

                            if (getIsPreviewMuted()) {
                                preview.setMuted(true);
                            } else {
                                preview.setMuted(false);
                            }

                            if (getIsMuted()) {
                                // black frame: luma to 0, chroma to 128
                                int lumaLength = (threadDataCopy.length * 2) / 3;
                                int chromaLength = threadDataCopy.length - lumaLength;
                                BitAssistant.set(threadDataCopy, 0, lumaLength, 0x00);
                                BitAssistant.set(threadDataCopy, lumaLength, chromaLength, 0x80);
                            }

                            buffer.setRotate(bufferRotate);

                            raiseFrame(buffer);
                        } catch (Exception ex) {
                            Log.error("Could not raise frame.", ex);
                        }
                    }

                    synchronized (threadLock) {
                        // Wait only when no frame is pending, because notify may have fired before
                        // this thread reached wait. A wake-up with nothing pending, such as the
                        // one from stopThread, yields a null copy and the loop re-checks
                        // threadActive.
                        if (threadData == null) {
                            try {
                                threadLock.wait();
                            } catch (Exception ex) {
                            }
                        }
                        threadDataCopy = threadData;
                        // Clearing under the lock marks the frame as taken, so the next wait
                        // blocks until a new frame arrives.
                        threadData = null;
                    }
                }

                threadStopped = true;
            }

        };
        thread.start();
    }

    private Thread thread;

    @Override
    public boolean start() {
        return initializeCamera();
    }

    private boolean initializeCamera() {

        int deviceNumber = getCameraDeviceNumber();
        if (deviceNumber == -1) {
            return false;
        } else {
            setDeviceNumber(deviceNumber);
        }

        camera = Camera.open(deviceNumber);

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);

        List<Camera.Size> desiredSizes = parameters.getSupportedPreviewSizes();
        Camera.Size desiredSize = null;
        int desiredSizeDiff = -1;
        for (Camera.Size size : desiredSizes) {
            // The score is the sum of width and height differences, and the first size with the
            // lowest score wins. For a 640x480 target, 720x480 scores 80 and beats 640x360, which
            // scores 120.
            int sizeDiff = Math.abs(size.width - getDesiredWidth()) +
                    Math.abs(size.height - getDesiredHeight());

            if (desiredSizeDiff == -1 || sizeDiff < desiredSizeDiff) {
                desiredSize = size;
                desiredSizeDiff = sizeDiff;
            }
        }

        if (desiredSize != null) {
            Log.info(String.format(Locale.getDefault(), "Setting camera preview size - %dx%d", desiredSize.width, desiredSize.height));
            parameters.setPreviewSize(desiredSize.width, desiredSize.height);
        }

        List<int[]> desiredFpsRanges = parameters.getSupportedPreviewFpsRange();
        int[] desiredFpsRange = null;
        int desiredFpsRangeDiff = -1;
        for (int[] range : desiredFpsRanges) {
            // Camera fps ranges are scaled by 1000, and the score adds the distance of both ends
            // from the target. For 30 fps, [15000,30000] scores 15000 and [30000,30000] scores 0.
            // On a tie the first listed range wins.
            int rangeDiff = Math.abs(range[0] - getDesiredFrameRate() * 1000) +
                    Math.abs(range[1] - getDesiredFrameRate() * 1000);

            if (desiredFpsRangeDiff == -1 || rangeDiff < desiredFpsRangeDiff) {
                desiredFpsRange = range;
                desiredFpsRangeDiff = rangeDiff;
            }

        }

        if (desiredFpsRange != null) {
            Log.info(String.format(Locale.getDefault(), "Setting camera FPS range - min %d, max %d", (int) (desiredFpsRange[0] / 1000.0f), (int) (desiredFpsRange[1] / 1000.0f)));
            parameters.setPreviewFpsRange(desiredFpsRange[0], desiredFpsRange[1]);
        }

        camera.setParameters(parameters);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        frameWidth = previewSize.width;
        frameHeight = previewSize.height;
        camera.setDisplayOrientation(cameraRotate);

        camera.setPreviewCallback(new Camera.PreviewCallback() {

            public void onPreviewFrame(byte[] data, Camera camera) {
                long timestamp = SystemClock.elapsedRealtime();
                // Forward a frame only when at least the whole milliseconds of desiredFrameDuration
                // have passed since the last forwarded one; the first frame always passes because lastTimestamp starts
                // at -1. At 15 fps the gap is about 66.7 ms, so a camera delivering every 33 ms
                // hands over roughly every other frame.
                if (lastTimestamp == -1 || !(timestamp - lastTimestamp < (long) desiredFrameDuration)) {
                    lastTimestamp = timestamp;
                    synchronized (threadLock) {
                        // Only the latest frame is kept. If the worker is still busy, a newer
                        // frame replaces the waiting one, which is then dropped.
                        threadData = data;
                        threadLock.notify();
                    }
                }
            }

        });

        // Null until start opens a camera.
        label = camera.toString();

        preview.setCamera(camera);

        // get camera orientation
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(deviceNumber, info);

        this.cameraOrientation = info.orientation;
        this.cameraFacing = info.facing;

        // Set display rotation of device
        lastRotation = -1;
        setRotation(defaultDisplay);

        return true;
    }

    private int getCameraDeviceNumber() {
        int deviceNumber = 0;

        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        // Falls back to device 0 when the desired number is out of range or there is no front
        // camera.
        if (getDesiredDeviceNumber().hasValue()) {
            // Get the desired device number
            for (int i = 0; i < numberOfCameras; i++) {
                if (i == getDesiredDeviceNumber().getValue()) {
                    return i;
                }
            }
        } else {
            // Get the front camera
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            }
        }

        return deviceNumber;
    }

    @Override
    public void stop() {
        preview.setCamera(null);

        if (camera != null) {
            // The callback is cleared before release so that no frame is delivered for a released
            // camera. The worker thread keeps running.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void stopThread() {
        threadActive = false;
        // Keep notifying every 10 ms until the worker confirms it has exited. One notify could be
        // lost if the worker was not yet waiting, or was busy raising a frame.
        while (!threadStopped) {
            synchronized (threadLock) {
                threadLock.notify();
            }

            try {
                Thread.sleep(10);
            } catch (Exception ex) {
            }
        }
    }


    @Override
    public void destroy() {
        if(orientationEventListener != null) {
            orientationEventListener.disable();
        }
        stopThread();
    }

    @Override
    public String[] getDeviceNames() {
        int numberOfCameras = Camera.getNumberOfCameras();
        // The index matches the device number used by Camera.open.
        String[] deviceNames = new String[numberOfCameras];

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                deviceNames[i] = "Rear Camera";
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                deviceNames[i] = "Front Camera";
            } else {
                deviceNames[i] = "Camera";
            }
        }

        return deviceNames;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Object getPreviewControl() {
        return preview.getControl();
    }

    @Override
    public int getFrontDeviceNumber() {
        // Falls back to 0 when there is no front camera.
        int deviceNumber = 0;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                deviceNumber = i;
                break;
            }
        }

        return deviceNumber;
    }

    @Override
    public int getRearDeviceNumber() {
        // Falls back to 0 when there is no rear camera.
        int deviceNumber = 0;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                deviceNumber = i;
                break;
            }
        }

        return deviceNumber;
    }

}
