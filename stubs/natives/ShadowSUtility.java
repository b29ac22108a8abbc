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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

    /** Unpacks the zip archive into destDir; false when it can't be read or written. */
    @Implementation
    protected static boolean unCompressData(String zipPath, String destDir) {
        File root = new File(destDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buf = new byte[8192];
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(root, e.getName());
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath())) return false;
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
            Log.i(TAG, "unpacked " + zipPath + " to " + destDir);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "unpack " + zipPath + " failed: " + e);
            return false;
        }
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
