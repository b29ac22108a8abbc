/*
 * Stand-in for the game engine's native side of com.pelredor.lib.SUtility (libraries that can't
 * be had here). unCompressData really unpacks the zip archive it is given; excFromUIThread logs
 * the script line the engine is told; the rest log. isNeonSupport answers for the emulated
 * device, an armeabi-v7a phone (Robolectric's Build) with NEON: /proc/cpuinfo here is the host
 * machine's, not the device's.
 */
package natives;

import android.content.res.AssetManager;
import android.util.Log;
import android.view.Surface;

import com.pelredor.lib.SUtility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(SUtility.class)
public class ShadowSUtility {
    static final String TAG = "engine";

    @Implementation
    protected static boolean isNeonSupport() {
        return true;
    }

    @Implementation
    protected static void jniReinit() {
        Log.i(TAG, "jniReinit");
    }

    @Implementation
    protected static void nativeLog(String msg) {
        Log.i(TAG, msg);
    }

    @Implementation
    protected static void preInitEngine(String libFolder, Surface surface, int sceneId) {
        Log.i(TAG, "preInitEngine " + libFolder + " scene " + sceneId);
    }

    @Implementation
    protected static void excFromUIThread(String script) {
        Log.i(TAG, "script: " + script);
    }

    /** Unpacks the zip archive into destDir with the project's own unzip; false when nothing was unpacked. */
    @Implementation
    protected static boolean unCompressData(String zipPath, String destDir) {
        int files = SUtility.unnZipFolder(new File(zipPath), destDir);
        Log.i(TAG, "unpacked " + files + " files of " + zipPath + " to " + destDir);
        return files > 0;
    }

    @Implementation
    protected static void setGAsset(AssetManager assets) {
        Log.i(TAG, "setGAsset");
    }

    /** The engine reads the committed text of the keyboard. */
    @Implementation
    protected static void triggerInput() {
        Log.i(TAG, "input: " + SUtility.getCurVKeyboardTxt());
    }

    @Implementation
    protected static void reinitDump(String errPath) {
        Log.i(TAG, "reinitDump " + errPath);
    }
}
