/*
 * Hosts a native engine inside an Android NativeActivity. On first creation it loads a set of
 * shared libraries, can show a logo and shows a wait overlay, then passes lifecycle,
 * configuration, intent and activity-result callbacks to SSDK. Public methods show or dismiss a
 * soft keyboard, a web view, a wait overlay or a blank overlay, and turn the accelerometer on or
 * off. Sensor readings go back as script strings through SUtility.excFromUIThread. The static flag
 * SUtility.bNativeEntered is set only after the libraries load, and a later onCreate that finds it
 * set skips setup. Pausing broadcasts an enabled flag for this package, and resuming broadcasts it
 * cleared.
 */
package com.pelredor.lib;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kakaogames.lmzgplay.R;
import com.tool.voice.VoiceManager;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

public class SNativeActivity extends NativeActivity {
    public SWebCenter vWeb;
    public SWait vWait;
    public int screenW, screenH;
    public SensorManager sensorManager = null;
    /**
     * Holds the requested sensor state; onPause and onResume read it to unregister and re-register
     * the listener without changing it.
     */
    public boolean sensorEnable = false;
    /**
     * This listener is registered only through enableAccSensor, and each reading becomes one
     * AccelerateChanged call on the UI thread.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Locale.US forces a dot as the decimal separator, so x=1.5 gives "1.500000" rather
            // than "1,500000", which would add an extra argument to the comma-separated call.
            String cmdstr = "OnCoreEvent.AccelerateChanged(" + String.format(Locale.US, "%f", x) + "," + String.format(Locale.US, "%f", y) + "," + String.format(Locale.US, "%f", z) + ")";
            SUtility.excFromUIThread(cmdstr);
        }
    };
    protected SVKeyboard vKeyboard;
    protected boolean nativecallbacking = false;
    protected boolean isDestroyProtecting = false;
    protected int userScreenMode = 0;
    /**
     * Created in onCreate only when the launching intent asks for it; showWait(false) later
     * dismisses it or marks it to hide itself.
     */
    SLogoScreen logo = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SSDK.onSaveInstanceState(outState);
    }

    public void enableNoDestroy(boolean nodestroy) {
        // Returns early when the state is unchanged, so repeated pause or resume calls send no
        // duplicate broadcast.
        if (isDestroyProtecting == nodestroy) return;
        isDestroyProtecting = nodestroy;

        try {
            // Both branches send the same action and package name and differ only in the enabled
            // extra; onPause passes true and onResume passes false.
            if (nodestroy) {
                Intent it = new Intent();
                it.setAction("android.intent.action.BOOST_DOWNLOADING");
                it.putExtra("package_name", SUtility.getPackageName());
                it.putExtra("enabled", true);
                sendBroadcast(it);
                Log.d("MQSDK", "Service forground protected!");
            } else {
                Intent it = new Intent();
                it.setAction("android.intent.action.BOOST_DOWNLOADING");
                it.putExtra("package_name", SUtility.getPackageName());
                it.putExtra("enabled", false);
                sendBroadcast(it);
                Log.d("MQSDK", "Service forground unprotected!");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // A second onCreate in the same process, after preRun has succeeded, runs only the
            // framework onCreate and skips library loading, the logo and SDK setup.
            if (SUtility.bNativeEntered == true) {
                Log.d("DBM", "Dumplication native entered!");
                super.onCreate(savedInstanceState);
                return;
            }

            // SUtility.setup receives this activity before any other SUtility call in this method.
            SUtility.setup(this);
            SUtility.bStopDetail = true;
            setContentView(R.layout.main);
            SUtility.showWait(true);

            Intent in = getIntent();
            if (in != null) {
                // The logo is shown only when LogoShow is exactly 1; LogoState and LogoTime
                // default to 0 when they are absent.
                if (in.getIntExtra("LogoShow", 0) == 1) {
                    long ltime = in.getLongExtra("LogoTime", 0);
                    // Durations under one second are dropped to zero, so a LogoTime of 800 becomes
                    // 0 while 1500 passes through unchanged.
                    if (ltime < 1000) {
                        ltime = 0;
                    }

                    Log.d("CJ", "Logscreen native");

                    logo = new SLogoScreen(this, in.getIntExtra("LogoState", 0), ltime, true, null);
                    logo.show();

                }
            }

            // preRun records its own failures through GEnterWriteError and returns false, and
            // onCreate goes on either way.
            preRun();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        // This is a separate try block, so a failure during setup above still lets the window
        // attribute, SDK and framework steps run.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenOrientation = 0;
            window.setAttributes(params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }

        // SSDK setup and the unhandled-exception hook are installed before super.onCreate runs.
        SSDK.onCreate(savedInstanceState);
        SUtility.setupUnhandledException();

        // Hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);

            // Transparent system bars together with the layout flags below let content draw
            // beneath the status and navigation bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);

            final View decorView =  getWindow().getDecorView();
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            // The cutout mode field exists only from API 28; short-edges mode lets the window
            // extend into a display cutout on the short edges.
            if (Build.VERSION.SDK_INT >= 28)
            {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

        // Re-apply immersive mode whenever the user lifts a finger
        decorView.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    decorView.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                // Returning false leaves the touch unconsumed, so it still reaches other handlers.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d("sog_debug", "OnDestroy called");
        super.onDestroy();
        try {
            // Voice teardown failures are swallowed so that SSDK.onDestroy and the exit below
            // still run.
            VoiceManager.deinit();
        } catch (Exception e) {

        } catch (Error e) {

        }
        SSDK.onDestroy();
        SUtility.appendLog("sog_debug:exit0");
        Log.d("sog_debug", "sog_debug:exit0");
        // System.exit ends the whole process after SDK teardown, so static state such as
        // bNativeEntered does not carry into the next launch.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SSDK.onPause();
        // Unregisters without clearing sensorEnable, so onResume can register the listener again.
        if (sensorEnable)
            enableAccSensor(false);

        if (SUtility.GEnterIsDone() == false) {
            if (SUtility.IsSdkOpNearby() == false)
                SUtility.handleEnterLeave(4000);
        }

        SUtility.clearBackground();
        // Paired with enableNoDestroy(false) in onResume.
        enableNoDestroy(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SSDK.onStop();
    }

    public void reqAccSensor(boolean enable) {
        try {
            // A repeated request with the same value does nothing.
            if (sensorEnable == enable)
                return;
            sensorEnable = enable;
            if (enable == true) {
                if (sensorManager == null)
                    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                enableAccSensor(true);
            } else {
                // Unregistering must come before nulling the manager, because enableAccSensor does
                // nothing once sensorManager is null.
                enableAccSensor(false);
                sensorManager = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        }
    }

    protected void enableAccSensor(boolean enable) {
        try {
            // A null manager means sensing was never requested or has been released, and the call
            // then has no effect.
            if (sensorManager != null) {
                if (enable == true) {
                    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    sensorManager.unregisterListener(sensorEventListener);
                }
            }
        }
        catch (Error e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SSDK.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SSDK.onResume();
            // Restores the listener only if the native side still wants sensing.
            if (sensorEnable)
                enableAccSensor(true);

            enableNoDestroy(false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            SSDK.onConfigChged(newConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shared default handler sees each result before SSDK and the framework do.
        SUtility.defaultHandleActivityResult(requestCode, resultCode, data);
        SSDK.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and does nothing; only repeated events from a held key
        // reach the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // SSDK sees the new intent before the framework does.
        SSDK.onNewIntent(intent);

        super.onNewIntent(intent);
    }

    public void setupScreen() {
        Window window = getWindow();
        if (window == null)
            return;
        // The sizes come from the content view, and they read 0 until that view has been laid out.
        View view = window.findViewById(Window.ID_ANDROID_CONTENT);
        screenW = view.getWidth();
        screenH = view.getHeight();
    }

    public boolean preRun() {
        try {
            // Libraries are loaded in list order, each one as lib<name>.so.
            LinkedList<String> list = new LinkedList<String>();
            list.add(new String("gnustl_shared"));
            list.add(new String("openal"));
            list.add(new String("compress"));
            list.add(new String("script"));
            list.add(new String("iconv"));
            list.add(new String("ogg"));
            list.add(new String("vorbis"));
            list.add(new String("vorbisfile"));
            list.add(new String("curl"));
            list.add(new String("autoupdater"));
            list.add(new String("speex"));
            list.add(new String("mqdb"));

            // Prefer a copy in the lib path, fall back to the bundled library
            for (String value : list) {
                // For "ogg" this checks <libPath>/libogg.so; if that file is present it is loaded
                // by full path, otherwise the library packaged with the app is loaded by name.
                String fname = new String(SUtility.getLibPath() + File.separator + "lib" + value + ".so");

                File file = new File(fname);
                boolean exists = file.exists();
                if (exists == false) {
                    System.loadLibrary(value);
                } else
                    System.load(fname);
            }
            System.loadLibrary("mqdb");
            try {
                // Kept in its own try block, so a missing sutil is recorded but does not stop the
                // steps below or make preRun return false.
                System.loadLibrary("sutil");
            }
            catch (Exception e) {
                SUtility.GEnterWriteError("load sutil failed"); e.printStackTrace();
            }
            catch (Error e) {
                SUtility.GEnterWriteError("load sutil failed");
                e.printStackTrace();
            }

            SUtility.setGAsset(getAssets());
            SUtility.jniReinit();
            VoiceManager.init(this);

            // Set only after every load and the native reinit succeed; any throw above jumps to a
            // catch and leaves the flag false.
            SUtility.bNativeEntered = true;

            // Reads the system auto-rotate setting, which defaults to 0 when it is missing.
            int flag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // 重力感应打开时

                if (flag == 1) {
                    // With auto-rotate on, the activity follows the sensor between the two
                    // landscape orientations.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }

        } catch (Exception e) {
            // Any failure logs the error, records a load error and returns false, with
            // bNativeEntered left unchanged.
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            SUtility.GEnterWriteError("load lib failed");
            return false;
        }

        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
            SUtility.GEnterWriteError("load lib failed");
            return false;
        }

        return true;
    }

    public void showVKeyboard(boolean visible, String curVKString, int curVKCursor, int curVKMask) {
        try {
            // The text, cursor and mask are stored in static fields before showing, so a newly
            // built keyboard can read them.
            SVKeyboard.curVKString = curVKString;
            SVKeyboard.curVKCursor = curVKCursor;
            SVKeyboard.curVKMask = curVKMask;
            if (visible == false) {
                if (vKeyboard != null) {
                    vKeyboard.dismiss();
                    vKeyboard = null;
                }
            } else {
                // An existing dialog is reused only while it is still showing; one that has been
                // closed is replaced with a new instance.
                if (vKeyboard == null || vKeyboard.isShowing() == false)
                    vKeyboard = new SVKeyboard(this);
                vKeyboard.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    public void showWeb(String url, boolean visible) {
        try {
            if (visible == false) {
                if (vWeb != null) {
                    vWeb.dismiss();
                    vWeb = null;
                }
            } else {
                // The same reuse rule as the keyboard applies, and navigate runs after show on
                // every visible call, even when the view was already open.
                if (vWeb == null || vWeb.isShowing() == false)
                    vWeb = new SWebCenter(this);
                vWeb.show();
                vWeb.navigate(url);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    /**
     * Shares vWait with showWait, so hiding through either method dismisses the same dialog.
     */
    public void showBlank(boolean visible) {
        try {
            if (visible == false) {
                if (vWait != null) {
                    vWait.dismiss();
                    vWait = null;
                }
            } else {
                if (vWait == null || vWait.isShowing() == false)
                    vWait = new SWait(this);
                vWait.show();
                // configureForBlank is applied only after the dialog is shown.
                vWait.configureForBlank();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    public void showWait(boolean visible) {
        try {
            if (visible == false) {
                if (vWait != null) {
                    vWait.dismiss();
                    vWait = null;
                }

                // Hiding the wait overlay also ends the logo: it is dismissed at once when
                // curState is 2, otherwise bautohide is set and the logo stays on screen.
                if (logo != null) {
                    if (logo.curState == 2) {
                        try {
                            if (logo != null) {
                                logo.dismiss();
                                logo = null;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        logo.bautohide = true;

                }
            } else {
                if (vWait == null || vWait.isShowing() == false)
                    vWait = new SWait(this);
                vWait.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
        catch (Error e) {
            e.printStackTrace();
            SUtility.appendLog(e.toString());
        }
    }

    public String getCurVKeyboardTxt() {
        // Returns the static text held by SVKeyboard, the same field that showVKeyboard writes.
        return SVKeyboard.curVKString;
    }
}
