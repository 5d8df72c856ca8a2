/*
 * Carries out one automation action on a background thread, chosen by the action type of the first
 * IftttParam passed to execute. The dispatcher hands each action type to its own handler. Handlers
 * that only do blocking work, such as beeping, driving the torch, sending a device command or
 * posting a push request, do it directly in the background and return null. Handlers that need the
 * UI, such as dialogs, toasts or starting activities, return a Runnable, and onPostExecute posts
 * it to a handler bound to the main looper. Any exception thrown while choosing or preparing an
 * action is printed and leaves nothing to run.
 */
package com.altatix.cmorepaas.cmoreifttt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.cmoredlf.DLFManager;
import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.contexts.CmorePAASApplication;
import com.altatix.cmorepaas.hardwarecontrol.CameraHardware;
import com.altatix.cmorepaas.hardwarecontrol.HardwareManager;
import com.altatix.cmorepaas.utils.HttpUtils;

import java.io.IOException;

public class IftttExecuteTask extends AsyncTask<IftttParam, Void, Runnable> {

    private static final String TAG = IftttExecuteTask.class.getSimpleName();
    /**
     * Beep count used when the requested beep type is greater than 2; at one beep per 500 ms, this
     * is about 150 seconds of beeping.
     */
    private static final int continuousBeeTimes = 300;

    private final Context context;
    /**
     * Bound to the context's main looper, so work posted from doInBackground, such as the tones in
     * executeBee, runs on the UI thread.
     */
    private final Handler mainThreadHandler;

    /**
     * Assigned on the background thread when the task starts, so it stays null until
     * doInBackground runs.
     */
    public IftttParam executingParam;

    public IftttExecuteTask(Context context) {
        this.context = context;
        this.mainThreadHandler = new Handler(context.getMainLooper());
    }

    /**
     * Only params[0] is used. Because exceptions are caught here, a bad parameter, such as a
     * non-numeric beep count, makes the result null, and onPostExecute then posts nothing.
     */
    @Override
    protected Runnable doInBackground(IftttParam... params) {
        try {
            executingParam = params[0];
            return executeIfttt(executingParam);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Runnable runnable) {
        // A null result means the action either finished in the background or failed.
        if (runnable != null) {
            mainThreadHandler.post(runnable);
        }
    }

    private Runnable executeIfttt(IftttParam param) throws Exception {
        IftttParam.Action action = param.getActionType();

        Log.d(TAG, "executeIfttt action : " + action.toString());

        // Any action type without its own case falls through to the "Coming soon" toast.
        switch (action) {

            case Url:
                return viewUrl(param);
            case AlertDialog:
                return showMessageDialog(param);
            case Flash:
                return executeFlash(param);
            case PhoneCall:
                return executeCall(param);
            case NavigationDialog:
                return showNavigationDialog(param);
            case Bee:
                return executeBee(param);
            case Vibrate:
                return executeVibrate(param);
            case SendCommand:
                return executeSendCommand(param);
            case PlayMp3:
                return playRemoteMp3(param);
            case PushMessage:
                return pushMessage(param);
            case OnlineTTS:
                return playRemoteTTS(param);
            case DLFInvoke:
                return invokeDLF(param);
            default:
                return comingSoon(param);
        }
    }

    private Runnable executeBee(final IftttParam param) {

        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Checks the ringer mode first, so no tones are queued while the phone is silent or set to
        // vibrate.
        int ringerMode = audioManager.getRingerMode();

        // if in silent mode
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            // The generator is released before returning, because the only thing run in this case
            // is the toast.
            toneGenerator.release();
            return new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "目前為靜音模式,不便發出聲響!!", Toast.LENGTH_LONG).show();
                }
            };
        }

        // For example, "1" gives one beep, "2" gives two, and "5" is raised to 300. A non-numeric
        // value throws here, before any tone is posted.
        int times = Integer.parseInt(param.get(IftttParam.ColumnName.thatBeeType));
        if (times > 2)
            times = continuousBeeTimes;

        for (int i = 0; i < times; i++) {

            // start the play tone in main thread
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 200);
                }
            });

            // wait 500ms
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // After an interrupt, the generator is released here and then the loop stops.
                toneGenerator.release();
                break;
            }
        }

        toneGenerator.release();

        return null;
    }

    private Runnable executeFlash(IftttParam param) throws HardwareManager.HardwareException {

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "沒閃光燈不支援此功能!!", Toast.LENGTH_LONG).show();
                }
            };
        }

        // A lightType of "1" turns the torch on and leaves it on. A value of "2" blinks it. Any
        // other value, including null, sets the torch off for the whole run.
        CameraHardware flashHardware = new CameraHardware(CmorePAASApplication.getInstance());
        String lightType = param.get(IftttParam.ColumnName.thatLightType);
        boolean blink = lightType != null && lightType.equals("2");
        boolean on = true;

        if (!blink)
            on = lightType != null && lightType.equals("1"); // 常亮

        flashHardware.setTorchMode(on);

        // The loop waits 10 × 500 ms = 5 s. In blink mode, the torch is toggled 10 times starting
        // from on, so it ends on; the check below then switches it off.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (blink) {
                on = !on;
                flashHardware.setTorchMode(on);
            }
        }

        // Only the steady-on mode, "1", skips the final switch-off. A null lightType leaves on as
        // false, so this step does nothing.
        if (on)
            if (lightType != null && !lightType.equals("1"))
                flashHardware.setTorchMode(false);

        flashHardware.releaseCamera();

        return null;
    }

    private Runnable executeVibrate(IftttParam param) {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrates once for 300 ms. The param is not read.
        vibrator.vibrate(300);
        return null;
    }

    private Runnable executeSendCommand(IftttParam param) {

        if (CmorePAASApplication.getInstance().ioManager == null || CmorePAASApplication.getInstance().ioManager.registeredDevices.isEmpty())
            return null;

        // The send is treated as a device action only when thatSelfType is exactly "1"; null or
        // any other value gives false.
        boolean isDeviceAction = "1".equals(param.get(IftttParam.ColumnName.thatSelfType));

        String command = param.get(IftttParam.ColumnName.thatCommand);
        String deviceId = param.get(IftttParam.ColumnName.ifDeviceId);

        // When ifDeviceId is empty, the id comes from dllThatFacId with its "cmio_" prefix
        // removed, so "cmio_42" becomes "42".
        if (deviceId == null || deviceId.equals("")) {
            deviceId = param.get(IftttParam.ColumnName.dllThatFacId);
            if (deviceId != null && deviceId.startsWith("cmio_"))
                deviceId = deviceId.substring("cmio_".length());
        }


        if (deviceId == null || deviceId.equals(""))
            return null;

        // Sends the command only to the first registered device whose deviceID matches. Send
        // failures are printed, and the loop stops after that device either way.
        for (CmoreIODevice remoteDevice : CmorePAASApplication.getInstance().ioManager.registeredDevices) {

            // 如果裝置id一樣(表示是遙控其他設備)
            if (deviceId.equals(remoteDevice.param.get(IOParam.ColumnName.deviceID))) {
                try {
                    remoteDevice.sendMessage(command, isDeviceAction);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return null;
    }

    private Runnable showNavigationDialog(final IftttParam param) {
        return new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Builds a maps directions URI with an empty start point and the stored latitude
                // and longitude as the destination.
                intent.setData(Uri
                        .parse("http://maps.google.com/maps?f=d&saddr=&daddr="
                                + param.get(IftttParam.ColumnName.thatNavLat)
                                + ","
                                + param.get(IftttParam.ColumnName.thatNavLon)
                                + "&h1=tw"));
                context.startActivity(intent);
            }
        };
    }

    private Runnable viewUrl(final IftttParam param) {
        return new Runnable() {
            @Override
            public void run() {

                try {
                    // Any failure while parsing or launching, such as having no app that can
                    // handle the URI, is caught and printed.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(param.get(IftttParam.ColumnName.thatUrl)));
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Runnable executeCall(final IftttParam param) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param.get(IftttParam.ColumnName.thatTel)));
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private Runnable showMessageDialog(final IftttParam param) {
        return new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener, so pressing it simply dismisses the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("訊息")
                        .setMessage(param.get(IftttParam.ColumnName.thatMsg))
                        .setPositiveButton("OK", null)
                        .show();
            }
        };
    }

    private Runnable playRemoteMp3(IftttParam param) {
        String url = "http://platform.example/" + CmorePAASApplication.paasId + "/mp3/" + param.get(IftttParam.ColumnName.thatMp3);


        // Only the "Coming soon" toast runnable is returned, so playing an mp3 does nothing yet.
        return comingSoon(param);
    }

    private Runnable pushMessage(IftttParam param) {

        String pushId = param.get(IftttParam.ColumnName.thatPush);

        // With no push id, no request is made.
        if (pushId != null) {
            try {
                // This is a blocking HTTP form post on the background thread. It sends the
                // platform id as maid and the push id as pid, and only logs the response. Because
                // the method returns null, no UI work follows.
                String responseBody = HttpUtils.doHttpFormPost(
                        "http://platform.example/push_send_ifttt.php",
                        new HttpUtils.Map()
                                .with("maid", CmorePAASApplication.paasId)
                                .with("pid", pushId)
                ).responseBody;
                Log.d(IftttExecuteTask.class.getName(), "Push message result = " + responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private Runnable playRemoteTTS(final IftttParam param) {
        return new Runnable() {
            @Override
            public void run() {
                // Opens the speech endpoint in a viewer app, keyed by the platform id and this
                // rule's ifId.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://platform.example/tts.php?maid=" + CmorePAASApplication.paasId + "&id=" + param.get(IftttParam.ColumnName.ifId)));
                context.startActivity(i);
            }
        };
    }

    private Runnable invokeDLF(IftttParam param) {

        // The index is parsed here, in the background. A non-numeric value therefore throws before
        // any runnable is built, and doInBackground turns that into a null result.
        final int targetDlfIndex = Integer.parseInt(param.get(IftttParam.ColumnName.dllThatFacId));
        final String thatDlfCommand = param.get(IftttParam.ColumnName.dllCommand);
        final String thatDlfCommandParam = param.get(IftttParam.ColumnName.dllThatDllPara);

        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The DLF lookup and invocation happen later, on the main thread, using the
                    // values captured above. A CmoreDLFException is only printed.
                    CmorePAASApplication.getInstance().dlfManager.getDLF(targetDlfIndex).invoke(thatDlfCommand, thatDlfCommandParam).execute();
                } catch (DLFManager.CmoreDLFException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Runnable comingSoon(IftttParam param) {
        // This is the fallback for action types with no handler and for playRemoteMp3. The short
        // toast is shown on the main thread.
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
