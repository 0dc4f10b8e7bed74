package com.quavevan.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as Android does it: the manifest's Application, then the launcher
 * activity, resumed; the main looper runs; a PNG of the window is written and its path printed.
 * -Dqualifiers=... sets the device (e.g. w360dp-h640dp, w900dp-h600dp-land);
 * -Dtaps=a,b,... taps those views (by id name or by the text of an enabled one) in turn, as a user would,
 * and id=text types the text into that field;
 * -Dseconds=N lets the looper run N seconds after each step.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-D...]
 * A tap @x:y touches that point of the window (in dp), as a finger does, e.g. on a domino.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w360dp-h640dp"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the device's decoder
        long seconds = Long.parseLong(System.getProperty("seconds", "3"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        run(seconds);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            if (tap.startsWith("@")) { // "@x:y" touches that point, in dp from the window's top left
                activity = follow(activity);
                touch(activity.getWindow().getDecorView(), tap.substring(1).split(":"));
                run(seconds);
                continue;
            }
            activity = follow(activity);
            String[] typed = tap.split("=", 2); // "id=text" types the text into that field
            View view = activity.findViewById(activity.getResources().getIdentifier(typed[0], "id", activity.getPackageName()));
            if (typed.length > 1) ((TextView) view).setText(typed[1]);
            else (view != null ? view : withText(activity.getWindow().getDecorView(), tap)).performClick();
            run(seconds);
        }
        activity = follow(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + "-"
                + System.getProperty("qualifiers", "w360dp-h640dp").replaceAll("[^A-Za-z0-9-]", "_") + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    /** Lets the main looper run for that many seconds of real time, beside the app's own threads. */
    private static void run(long seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The shown, enabled view whose text is the given one, as a user finds a button by its label. */
    private static View withText(View view, String text) {
        if (view.isShown() && view.isEnabled() && view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the activity the current one asked for, as the system would. */
    private static Activity follow(Activity current) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            current = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            run(Long.parseLong(System.getProperty("seconds", "3")));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return current;
    }

    /** A finger put down and lifted at x:y (dp from the window's top left). */
    private static void touch(View root, String[] dp) {
        float density = root.getResources().getDisplayMetrics().density;
        float x = Float.parseFloat(dp[0]) * density, y = Float.parseFloat(dp[1]) * density;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
