/*
 * Turns the device flashlight on or off, using the camera2 CameraManager on API 23 and later and
 * the legacy Camera otherwise. setTorchMode prepares the matching object on first use, tracked by
 * isCameraPrepared, and releaseCamera drops it so the next call prepares it again. The camera2
 * path also registers a torch callback that only logs state changes.
 */
package com.altatix.cmorepaas.hardwarecontrol;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;

public class CameraHardware extends Hardware {

    /**
     * Legacy camera, kept open with preview running while the torch is used below API 23; null
     * until prepared.
     */
    private Camera api9Camera;
    /**
     * Set only on API 23 and up; being non-null also marks the camera as prepared.
     */
    private CameraManager api23CameraManager;
    /**
     * Kept so releaseCamera can unregister the same callback instance.
     */
    private CameraManager.TorchCallback api23TorchCallback;

    public CameraHardware(Context context) {
        super(context);
    }

    public void setTorchMode(boolean on) throws HardwareManager.HardwareException {
        if (!isCameraPrepared())
            prepareCamera();
        Log.d(CameraHardware.class.getSimpleName(), "API=" + Build.VERSION.SDK_INT);
        Log.d(CameraHardware.class.getSimpleName(), "setTorchMode(" + on + ")");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final String cameraId;
                // Uses the first camera id reported, so the list must be non-empty.
                cameraId = api23CameraManager.getCameraIdList()[0];
                // Access failures are wrapped in a HardwareException that carries this hardware.
                api23CameraManager.setTorchMode(cameraId, on);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                throw new HardwareManager.HardwareException(this, e);
            }
        } else {
            Log.d(CameraHardware.class.getSimpleName(), "this.api9Camera.getParameters().setFlashMode() start");
            // getParameters returns a copy, so the flash mode takes effect only once the
            // parameters are set back on the camera.
            Camera.Parameters pr = api9Camera.getParameters();
            pr.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            api9Camera.setParameters(pr);
            Log.d(CameraHardware.class.getSimpleName(), "this.api9Camera.getParameters().setFlashMode() end");
        }
    }

    private boolean isCameraPrepared() {
        // True if either backend object exists; for a given API level only one of them is ever
        // set.
        return api9Camera != null || api23CameraManager != null;
    }

    private void prepareCamera() throws HardwareManager.HardwareException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (api23CameraManager == null) {
                api23CameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                api23TorchCallback = new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                        super.onTorchModeChanged(cameraId, enabled);
                        Log.d(CameraHardware.class.getSimpleName(),"CameraManager.TorchCallback.onTorchModeChanged("+cameraId+","+enabled+")");
                    }

                    @Override
                    public void onTorchModeUnavailable(@NonNull String cameraId) {
                        super.onTorchModeUnavailable(cameraId);
                        Log.d(CameraHardware.class.getSimpleName(),"CameraManager.TorchCallback.onTorchModeUnavailable("+cameraId+")");
                    }
                };
                // A handler on the main looper delivers the callbacks on the main thread.
                api23CameraManager.registerTorchCallback(api23TorchCallback, new Handler(context.getMainLooper()));
            }


        } else {
            // Camera.open() takes the first back-facing camera and holds it exclusively until
            // releaseCamera.
            Camera camera = Camera.open();
            camera.startPreview();
            api9Camera = camera;
        }
    }

    /**
     * Only the legacy camera holds a device to release. The camera2 manager's torch callback is
     * unregistered, and the camera is prepared again on next use.
     */
    public void releaseCamera() {
        if (isCameraPrepared() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            api9Camera.stopPreview();
            api9Camera.release();
            api9Camera = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && api23TorchCallback != null) {
            api23CameraManager.unregisterTorchCallback(api23TorchCallback);
            api23TorchCallback = null;
            api23CameraManager = null;
        }
    }
}
