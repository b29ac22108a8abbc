package com.kakaogames.lmzgplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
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

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as Android would: the application, then the manifest's launcher activity (or
 * the activity named by -Dactivity=...), then each activity and service that it starts, printing
 * what each screen shows. Not part of the plain test run:
 * mvn test -Dtest=AppStart [-Dactivity=com.example.MainActivity] [-Dseconds=30]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + " started");
        Intent intent;
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
        Set<Object> shown = new HashSet<>();
        Activity current = null;
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                System.out.println("== start activity " + intent + " extras=" + intent.getExtras());
                current = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                intent = null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (current != null && shown.add(current.getWindow().getDecorView().getRootView().hashCode() + "" + current)) {
                print(current.getClass().getName(), current.getWindow().getDecorView());
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && shown.add(d)) {
                    print("dialog " + d.getClass().getName(), d.getWindow().getDecorView());
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("== start service " + service);
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (current != null && current.isFinishing()) {
                System.out.println("== " + current.getClass().getName() + " finished");
                current = null;
            }
            if (intent == null && current == null && shadowOf(app).peekNextStartedActivity() == null) break;
        }
    }

    private static void print(String title, View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        View content = root.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            sb.insert(0, " " + ((ViewGroup) content).getChildAt(0).getClass().getSimpleName());
        }
        System.out.println("== screen " + title + ":" + sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
