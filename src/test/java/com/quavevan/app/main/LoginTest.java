/*
 * Robolectric tests drive LoginActivity through the Online helper against a live server reached
 * over sockets. Each test builds the login screen with saved credentials cleared, then types or
 * taps as a user would. It then waits with Online.next or Online.until for the app to start the
 * next activity or change its text. The app's state is static and its socket keeps delivering
 * events, so the @After method closes /game after every test. The last test also opens extra
 * socket clients with Online.otherUser to fill a table from other seats.
 */
package com.quavevan.app.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.socket.client.Socket;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginTest {
    @After
    public void closeGame() throws Exception {
        // Online.closeGame closes the shared game manager and then runs the main looper for half a
        // second, so late socket events are handled before the next test builds any screen.
        Online.closeGame();
    }

    @Test
    public void logInReachesTheMainArea() throws Exception {
        LoginActivity login = Online.loginScreen();
        // The typed name " Al ice" has spaces and a capital, yet the check below expects the
        // player name "alice", so the login path must reduce the input to that form.
        Online.logIn(login, " Al ice", "domino123");
        // Online.next polls started intents for up to 30 s until one names MainAreaActivity, then
        // builds and sets up that activity from the intent as the system would.
        MainAreaActivity main = Online.next(MainAreaActivity.class);
        assertEquals("alice", main.mainState.getPlayer().getName());
        assertEquals(17, ((RecyclerView) main.findViewById(R.id.loungesList)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void theTopPlayersFillBothLeaderBoards() throws Exception {
        LoginActivity login = Online.loginScreen();
        // In this wide landscape layout the login screen holds two leader boards; each board's
        // list is filled after setup, so the test polls until it has an adapter with at least one
        // row rather than asserting at once.
        for (int board : new int[] {R.id.leaderBoard1, R.id.leaderBoard2}) {
            RecyclerView list = login.findViewById(board).findViewById(R.id.topPlayersList);
            Online.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        LoginActivity login = Online.loginScreen();
        TextView message = login.findViewById(R.id.loginMessageText);
        // This message is checked right after the tap with no wait, so a blank name must be
        // rejected synchronously on the main thread.
        Online.logIn(login, "  ", "domino123");
        assertTrue(message.getText().toString().contains("Please Enter Your"));
        Online.logIn(login, "alice", "nope");
        // "Please Wait" shows at once while "INCORRECT" is only polled for, so the wrong-password
        // answer arrives later, after the waiting text is already up.
        assertTrue(message.getText().toString().contains("Please Wait"));
        Online.until(() -> message.getText().toString().contains("INCORRECT"));
        Online.logIn(login, "nobody", "domino123");
        Online.until(() -> message.getText().toString().contains("IS NOT Registered"));
        // its sign-up link opens the register page
        Spanned text = (Spanned) message.getText();
        // Clicking the first ClickableSpan of the message text is how the link is tapped here; it
        // must start an activity carrying the register page as its "url" extra.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        // getNextStartedActivity consumes the next intent the app started, so each call sees a
        // different one.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://games.example/register", page.getStringExtra("url"));
    }

    @Test
    public void rememberMeSavesTheLoginAndAutoLoginUsesIt() throws Exception {
        LoginActivity login = Online.loginScreen();
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        // loginScreen cleared any stored credentials, so whatever the next start fills in can only
        // come from this remembered login.
        Online.logIn(login, "bob", "domino123");
        MainAreaActivity main = Online.next(MainAreaActivity.class);
        // the main area's check box turns auto-login on, and the next start logs in by itself
        CheckBox autoLogin = main.findViewById(R.id.autoLoginCheckBox);
        assertEquals(android.view.View.VISIBLE, autoLogin.getVisibility());
        // The click flips the check box, which turns auto-login on for the next start.
        autoLogin.performClick();
        // A freshly built and set up LoginActivity plays the next app start: its fields come back
        // filled with bob's saved name and password, and with auto-login on it reaches the main
        // area without a tap, which Online.next waits for.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("bob", ((TextView) login.findViewById(R.id.usernameText)).getText().toString());
        assertEquals("domino123", ((TextView) login.findViewById(R.id.passwordText)).getText().toString());
        main = Online.next(MainAreaActivity.class);
        // the main area's check box turns it off; the next start waits for the user
        ((CheckBox) main.findViewById(R.id.autoLoginCheckBox)).performClick();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).isChecked());
        // With auto-login off the test waits a full second and then requires the shared state to
        // still be logged out, checking for the absence of a login rather than polling for one.
        Thread.sleep(1000);
        assertFalse(login.mainState.isLoggedIn());
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPagesAndAGameLinkRoutesBack() throws Exception {
        LoginActivity login = Online.loginScreen();
        // Forgot Password leaves the app for the browser with ACTION_VIEW, while REGISTER opens
        // the in-app WebViewActivity; the two checks keep the routes apart.
        Online.tap(login, "Forgot Password?");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://games.example/password?v=2", browser.getDataString());
        Online.tap(login, "REGISTER");
        WebViewActivity web = Online.next(WebViewActivity.class);
        android.webkit.WebView view = web.findViewById(R.id.webView);
        assertEquals("https://games.example/register", shadowOf(view).getLastLoadedUrl());
        // True means the web view does not load the game link itself; the page starts
        // LoginActivity instead, which Online.next then waits for.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://game-site.example/game/"));
        Online.next(LoginActivity.class);
    }

    @Test
    public void aPlayerStillAtAGameGoesBackToTheTable() throws Exception {
        // alice, bob, carol and dave fill a guest table on other devices; dave's drops mid-game
        Socket[] players = new Socket[4];
        // Any of the four clients receiving GAME_CREATED releases this latch, so a count of one is
        // enough.
        CountDownLatch created = new CountDownLatch(1);
        for (int seat = 1; seat <= 4; seat++) {
            // Ids 101 to 104 go out as each client's USER_INFO id; Online.otherUser returns only
            // after the server has acknowledged it, so every client is in the main area before it
            // enters the lounge.
            players[seat - 1] = Online.otherUser(100 + seat);
            players[seat - 1].on("GameTableMessage", args -> {
                if (args[0].equals("GAME_CREATED")) created.countDown();
            });
            players[seat - 1].emit("ENTER_LOUNGE", new JSONObject().put("code", "CUT4-C"));
            // Each client asks to join table 3 at its own seat, 1 to 4; the fourth filled seat
            // leads to GAME_CREATED.
            players[seat - 1].emit("GameTableMessage", "JOIN_TABLE_REQUEST", "CUT4-C", 3, seat);
        }
        try {
            assertTrue(created.await(30, TimeUnit.SECONDS));
            players[3].disconnect();
            // Once the fourth client's socket drops mid-game, logging in as dave on this device
            // must go straight to GameTableActivity instead of the main area.
            Online.logIn(Online.loginScreen(), "dave", "domino123");
            Online.next(GameTableActivity.class);
        } finally {
            // alice leaves the lounge: the game ends and every seat is free again
            CountDownLatch left = new CountDownLatch(1);
            // This runs even when an assertion above fails, so the server's table is freed for
            // later tests; the Ack counts the latch down, and the result of the wait is not
            // checked before every client disconnects.
            players[0].emit("EXIT_LOUNGE", "CUT4-C", (io.socket.client.Ack) args -> left.countDown());
            left.await(30, TimeUnit.SECONDS);
            for (Socket player : players) player.disconnect();
        }
    }
}
