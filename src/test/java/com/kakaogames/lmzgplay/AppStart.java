/*
 * Runs the app under Robolectric as a polling loop. Each pass builds the pending in-app activity,
 * advances the main looper and prints screens and dialogs that have changed. It also lets Device
 * grant permission requests and press alert buttons, then drains the queued services. Screens are
 * compared by a signature that print and texts build, and the signatures are kept in a set for the
 * length of the run.
 */
package com.kakaogames.lmzgplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the app as Android would: the application, then the manifest's launcher activity (or
 * the activity named by -Dactivity=...), then each activity and service that it starts, printing
 * what each screen and dialog shows. Alerts are answered with their positive button (the app's
 * Quit ends the process). -Dupdatelist=FILE puts an update list on the device's storage first.
 * Not part of the plain test run:
 * mvn test -Dtest=AppStart [-Dactivity=com.example.MainActivity] [-Dseconds=30]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " started");
        Device.asPhone(app);
        String updateList = System.getProperty("updatelist");
        if (updateList != null) {
            Files.copy(new File(updateList).toPath(), new File(app.getExternalFilesDir(null), "updatelist.txt").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        Intent intent;
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            // Without -Dactivity the manifest's launcher intent is used; if the package has none
            // this is null, and the loop then ends after one pass unless the app has started
            // something.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        // With the default of 30 seconds the deadline is now plus 30000 ms; the loop can also
        // leave earlier once no activity runs or waits.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
        Set<String> shown = new HashSet<>();
        List<Activity> running = new ArrayList<>();
        // Saved so that each started service can be made to give the host's default handler back.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        while (System.currentTimeMillis() < end) {
            // Implicit intents and components of other packages cannot be loaded and built here,
            // so they are only reported and skipped.
            if (intent != null && (intent.getComponent() == null
                    || !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
                System.out.println("== outside the app: " + intent);
            } else if (intent != null) {
                System.out.println("== start activity " + intent + " extras=" + intent.getExtras());
                running.add(Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().windowFocusChanged(true).get());
            }
            // idleFor moves the looper clock on by 100 ms and runs whatever falls due, while the
            // short real sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // A copy is walked because finished activities are removed from running inside this
            // loop.
            for (Activity a : new ArrayList<>(running)) {
                print(shown, a.getClass().getName(), a.getWindow().getDecorView());
                if (Device.grantAsked(a)) System.out.println("== permissions granted");
                if (a.isFinishing()) {
                    System.out.println("== " + a.getClass().getName() + " finished");
                    running.remove(a);
                }
            }
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d.isShowing() && d.getWindow() != null) {
                    print(shown, "dialog " + d.getClass().getName(), d.getWindow().getDecorView());
                }
            }
            Device.serveDialogs(DialogInterface.BUTTON_POSITIVE);
            Intent service;
            // getNextStartedService takes each intent off the queue, so this loop drains every
            // service start recorded since the last pass.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("== start service " + service);
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
                // The service's crash handler would end this JVM: the run keeps the host's.
                Thread.setDefaultUncaughtExceptionHandler(handler);
            }
            // The next activity the app started is taken here and built on the following pass;
            // with none queued and none running, the run ends.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && running.isEmpty()) break;
        }
    }

    /** Prints a screen when what it shows has changed. */
    private static void print(Set<String> shown, String title, View root) {
        // The signature is the content view's first child class followed by every visible text in
        // brackets, for example " FrameLayout [Loading] [Tip: ...]".
        StringBuilder sb = new StringBuilder();
        View content = root.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            sb.append(' ').append(((ViewGroup) content).getChildAt(0).getClass().getSimpleName());
        }
        texts(root, sb);
        // The set only accepts a title plus signature it has not seen before, so an unchanged
        // screen prints once however many passes show it.
        if (shown.add(title + sb)) System.out.println("== screen " + title + ":" + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is not visible hides its whole subtree, because the recursion stops here.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
