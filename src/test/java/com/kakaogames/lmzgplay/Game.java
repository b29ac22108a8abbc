package com.kakaogames.lmzgplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelredor.lib.SNativeActivity;
import com.pelredor.lib.SUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The game activity as the launcher leaves it, and what its engine stand-in is told. */
final class Game {
    static SNativeActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Device.asPhone(app);
        File data = app.getExternalFilesDir(null);
        app.getSharedPreferences("global", 0).edit()
                .putString("DataPath", data.getPath())
                .putString("LibPath", new File(app.getFilesDir(), "libs").getPath())
                .putString("LogPath", new File(data, "gameclient.log").getPath())
                .putBoolean("FirstRun", false).commit();
        SUtility.bNativeEntered = false;
        return Robolectric.buildActivity(SNativeActivity.class).setup().get();
    }

    /** Gives the Kakao stand-in its players (see KGData). */
    static void kakaoData(String json) throws java.io.IOException {
        File f = File.createTempFile("kakao", ".json");
        java.nio.file.Files.write(f.toPath(), json.getBytes());
        System.setProperty("kakao.data", f.getPath());
    }

    /** The script lines the engine was told, in order. */
    static List<String> scripts() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            if (item.msg.startsWith("script: ")) lines.add(item.msg.substring(8));
        }
        return lines;
    }

    static boolean told(String prefix) {
        for (String line : scripts()) if (line.startsWith(prefix)) return true;
        return false;
    }

    /** Runs the main looper in real time until done, for at most the given seconds. */
    static boolean waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
