/*
 * Checks a cold start the way a launcher does it. The app's Application class must be in place and
 * the launch intent must name LoginActivity. That activity, once created and resumed, must show
 * the login field and one leaderboard on a 360dp-wide portrait screen.
 */
package com.quavevan.app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.QuaveVanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startsFromTheLauncherToTheLoginScreen() throws Exception {
        // The device's decoder: the sound bank made here serves every later test of the run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        assertTrue(RuntimeEnvironment.getApplication() instanceof QuaveVanApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must point at the login screen.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Runs the tasks the activity posted during setup before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.usernameText));
        assertNotNull(activity.findViewById(R.id.leaderBoard1));
        // Only the first leaderboard exists at this screen size.
        assertEquals(null, activity.findViewById(R.id.leaderBoard2));
    }
}
