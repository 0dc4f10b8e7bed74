package com.quavevan.app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.StandIn;
import com.quavevan.server.game.lounge.LoungeList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Looper and activity plumbing for the tests that run the app against the stand-in. */
final class Online {
    private Online() {
    }

    /** The login screen as the app starts, against the stand-in, with nothing saved on the device. */
    static LoginActivity loginScreen() throws Exception {
        StandIn.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).create();
        CredentialStore.getInstanceForLogin(login.get()).clearCredentials();
        return login.start().resume().visible().get();
    }

    /** Types the name and password and taps LOGIN. */
    static void logIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.usernameText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        tap(login, "LOGIN");
    }

    /** Taps the button with that label. */
    static void tap(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(label)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Logs in from the start and returns the main area the app opens. */
    static MainAreaActivity mainArea(String name) throws Exception {
        LoginActivity login = loginScreen();
        logIn(login, name, "domino123");
        return next(MainAreaActivity.class);
    }

    /** Scrolls the main area's lounge list to that lounge, taps its ENTER (enabled by the access rules), returns the lobby. */
    static LobbyActivity lobby(Activity mainArea, String code) throws InterruptedException {
        LoungeList lounges = MainAppState.INSTANCE.gameManager.lounges;
        int row = 0;
        while (!lounges.getLounge(row).code.equals(code)) row++;
        RecyclerView list = mainArea.findViewById(R.id.loungesList);
        list.scrollToPosition(row);
        long end = System.currentTimeMillis() + 200;
        until(() -> System.currentTimeMillis() > end);
        View enter = list.getLayoutManager().findViewByPosition(row).findViewById(R.id.enterButton);
        assertTrue(code, enter.isEnabled());
        enter.performClick();
        return next(LobbyActivity.class);
    }

    /** Closes the app's /game after a test: the app state is static, and no event may reach a screen between tests. */
    static void closeGame() throws InterruptedException {
        MainAppState.INSTANCE.gameManager.close();
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Lets the main looper run in real time, beside the app's socket threads, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the app to start an activity of that class and starts it, as the system would. */
    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) started[0] = i;
            return started[0] != null;
        });
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Another user's client, on its own connection: /game, USER_INFO answered, in the main area. */
    static Socket otherUser(int id) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"websocket"};   // no upgrade from polling (see TableBot)
        Socket socket = IO.socket("https://" + System.getProperty("quavevan.server") + "/game", options);
        CountDownLatch inMainArea = new CountDownLatch(1);
        JSONObject info = new JSONObject().put("id", id);
        socket.on("ClientMessage", args -> socket.emit("ClientMessage", "USER_INFO", info,
                (io.socket.client.Ack) reply -> inMainArea.countDown()));
        socket.connect();
        assertTrue(inMainArea.await(30, TimeUnit.SECONDS));
        return socket;
    }
}
