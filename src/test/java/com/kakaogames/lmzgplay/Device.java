package com.kakaogames.lmzgplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.ArrayList;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The host's part of a phone: what Robolectric's device lacks, and the user's answers to its prompts. */
final class Device {
    private static Object answered;
    private static final Set<View> played = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Set<Dialog> focused = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A phone reports GL ES 2.0 and its free memory; Robolectric's device reports 0 for both. */
    static void asPhone(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2L << 30;
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
    }

    /** Grants the permissions the activity asked for, as a user pressing Allow; false when it asked none. */
    static boolean grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Plays each started video under root to its end, as the device's media player would. */
    static MediaPlayer lastPlayer;

    static boolean playVideos(View root) {
        boolean any = false;
        if (root instanceof VideoView && root.isShown() && !played.contains(root)) {
            ShadowVideoView video = shadowOf((VideoView) root);
            if (video.getCurrentVideoState() == ShadowVideoView.START) {
                played.add(root);
                MediaPlayer player = new MediaPlayer();
                try {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(1000, 0));
                    player.setDataSource("clip");
                    player.prepare();
                    lastPlayer = player;
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                if (video.getOnPreparedListener() != null) video.getOnPreparedListener().onPrepared(player);
                video.getOnCompletionListener().onCompletion(player);
                any = true;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) any |= playVideos(((ViewGroup) root).getChildAt(i));
        }
        return any;
    }

    /**
     * Gives each newly shown dialog the window focus, plays the videos of the shown dialogs and
     * answers their alerts with the given button.
     */
    static void serveDialogs(int alertButton) {
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (!d.isShowing() || d.getWindow() == null) continue;
            if (focused.add(d)) d.onWindowFocusChanged(true);
            playVideos(d.getWindow().getDecorView());
            if (alertButton != 0 && d instanceof AlertDialog && ((AlertDialog) d).getButton(alertButton) != null) {
                System.out.println("== pressed " + ((AlertDialog) d).getButton(alertButton).getText());
                ((AlertDialog) d).getButton(alertButton).performClick();
            }
        }
    }

    /** Runs the main looper in real time, as the device would, until done or the time is up. */
    static boolean runUntil(Activity activity, int seconds, int alertButton, BooleanSupplier done) throws InterruptedException {
        return Game.waitFor(seconds, () -> {
            grantAsked(activity);
            serveDialogs(alertButton);
            return done.getAsBoolean();
        });
    }
}
