/*
 * Robolectric tests of MainAreaActivity, reached by logging in through Online.mainArea, with one
 * account for each membership case. They check which buttons and ads show, where the buttons lead
 * and how lounge rows react to other users. The row helper finds a lounge by name in the shared
 * game manager's list and scrolls the RecyclerView there so that its view holder exists.
 * Server-side changes made with StandIn.post are reset in a finally block, and the @After method
 * closes /game so no event reaches a later test's screens.
 */
package com.quavevan.app.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.StandIn;
import com.quavevan.server.game.lounge.LoungeList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainAreaTest {
    /** The row of the lounge with that name in the main area's list, scrolled to as a user does. */
    private static View row(MainAreaActivity main, String name) {
        // The named lounge must be in the LoungeList, since the index loop has no other exit;
        // after scrolling, one idle of the main looper lays out the row so a view holder exists
        // for that position.
        RecyclerView list = main.findViewById(R.id.loungesList);
        int i = 0;
        while (!main.mainState.gameManager.lounges.getLounge(i).name.equals(name)) i++;
        list.scrollToPosition(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @After
    public void closeGame() throws Exception {
        Online.closeGame();
    }

    @Test
    public void aGuestEntersTheGuestLoungeOnly() throws Exception {
        MainAreaActivity main = Online.mainArea("carol");
        // carol is a guest: the guest ad shows, buy coins is gone and a members' lounge row has
        // its ENTER button disabled.
        assertEquals(View.VISIBLE, main.findViewById(R.id.guestLoungesFullAd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.buyCoinsButton).getVisibility());
        assertFalse(row(main, "4-Player Cut Throat Lounge").findViewById(R.id.enterButton).isEnabled());
        row(main, "GUEST Cut Throat Lounge").findViewById(R.id.enterButton).performClick();
        LobbyActivity lobby = Online.next(LobbyActivity.class);
        assertEquals("GUEST Cut Throat Lounge", ((TextView) lobby.findViewById(R.id.loungeNameText)).getText().toString());
    }

    @Test
    public void occupantCountsUpdateLive() throws Exception {
        MainAreaActivity main = Online.mainArea("dave");
        String guests = "GUEST Cut Throat Lounge";
        // The count is read first so the check is relative: if it reads "3", the text must reach
        // "4" while erin is inside and return to "3" once her socket disconnects.
        String before = ((TextView) row(main, guests).findViewById(R.id.occupantsTextView)).getText().toString();
        Socket erin = Online.otherUser(105);
        erin.emit("ENTER_LOUNGE", new JSONObject().put("code", "CUT4-C"));
        // row is looked up again on every poll rather than held, so the text comes from whichever
        // view holder is currently bound.
        Online.until(() -> ((TextView) row(main, guests).findViewById(R.id.occupantsTextView)).getText().toString()
                .equals("" + (Integer.parseInt(before) + 1)));
        erin.disconnect();
        Online.until(() -> ((TextView) row(main, guests).findViewById(R.id.occupantsTextView)).getText().toString().equals(before));
        // an update that opens a tourney lounge the app does not know passes over it and opens the rest
        LoungeList lounges = main.mainState.gameManager.lounges;
        // The update names no lounges and two tourney codes, the first of which the app's list
        // does not hold; the known one must still become joinable for this player.
        lounges.updateLounges(new JSONObject("{lounges: [], tourneys: ['TOUR-NONE', 'TOUR-FT']}"));
        assertTrue(lounges.findLounge("TOUR-FT").canJoin(main.mainState.getPlayer()));
    }

    @Test
    public void adsAndPagesFollowTheMembership() throws Exception {
        // frank's VIP membership has lapsed: renew (the VIP page) and coins, no guest ads
        MainAreaActivity main = Online.mainArea("frank");
        assertEquals(View.GONE, main.findViewById(R.id.guestLoungesFullAd).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.renewMembershipButton).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buyCoinsButton).getVisibility());
        main.findViewById(R.id.renewMembershipButton).performClick();
        // Renewal opens the in-app WebViewActivity with the VIP page in its "url" extra, not the
        // browser.
        assertEquals("https://games.example/memberships/vip.php", Online.next(WebViewActivity.class).getIntent().getStringExtra("url"));
        // paid: no renew; buy coins opens the browser
        StandIn.post("membership?user=grace&type=3&date=2099-12-31");
        try {
            main = Online.mainArea("grace");
        } finally {
            StandIn.post("reset");
        }
        assertEquals(View.GONE, main.findViewById(R.id.renewMembershipButton).getVisibility());
        main.findViewById(R.id.buyCoinsButton).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Buy coins goes to the external browser; only the prefix is checked, up to the start of
        // the "d" query value.
        assertTrue(browser.getDataString().startsWith("https://games.example/buy-coins/?d="));
        // a guest's button opens the standard membership page
        main = Online.mainArea("alice");
        main.findViewById(R.id.accessAllLoungesButton).performClick();
        WebViewActivity page = Online.next(WebViewActivity.class);
        assertEquals("https://games.example/memberships/standard.php?v=1", page.getIntent().getStringExtra("url"));
        // a link back to the game, in the page, routes back to the main area
        android.webkit.WebView view = page.findViewById(R.id.webView);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://game-site.example/game/"));
        // Online.next then waits for the app to start MainAreaActivity.
        Online.next(MainAreaActivity.class);
    }

    @Test
    public void logoutBackOrADroppedSocketGoesBackToLogin() throws Exception {
        MainAreaActivity main = Online.mainArea("erin");
        Online.tap(main, "LOGOUT");
        Online.next(LoginActivity.class);
        // LOGOUT must also clear the shared logged-in state, not only change the screen.
        assertFalse(main.mainState.isLoggedIn());
        Online.mainArea("erin").onBackPressed();
        Online.next(LoginActivity.class);
        // erin logs in again, and then on another device: this one's /game drops
        Online.mainArea("erin");
        // A second client logging in with erin's id 105 on its own /game connection drops this
        // device's socket, and the app must answer by starting LoginActivity; the extra client is
        // disconnected afterwards so it does not outlive the test.
        Socket elsewhere = Online.otherUser(105);
        Online.next(LoginActivity.class);
        elsewhere.disconnect();
    }
}
