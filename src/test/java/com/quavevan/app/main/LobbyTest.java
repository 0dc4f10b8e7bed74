package com.quavevan.app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lobby, from the login screen, against the stand-in; other users are SecondClients. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LobbyTest {
    /**
     * Code of the guests' lounge, also passed as the lounge argument of the raw table and lobby
     * messages.
     */
    private static final String GUESTS = "CUT4-C";
    /**
     * Every client made by other(), closed after each test.
     */
    private final List<SecondClient> others = new ArrayList<>();
    /**
     * The activity on screen; enter() and started() replace it.
     */
    private Activity activity;

    @Before
    public void startStandIn() throws Exception {
        // Launches the server only when nothing answers on its port yet, so a single server serves
        // every test of the run.
        StandIn.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void closeOthers() throws Exception {
        for (SecondClient other : others) other.close();
        Online.closeGame();
        // Sets the tourney lounge back to no matches, whichever test changed it.
        StandIn.post("tourney?code=TOUR-FT&matches=0");
    }

    @Test
    public void entersSeesTheTablesJoinsAndLeavesASeatAndExits() throws Exception {
        enter("alice", GUESTS);
        RecyclerView tables = activity.findViewById(R.id.tablesList);
        // The guests' lounge shows three tables, and table 1 has no one seated yet.
        assertEquals(3, tables.getAdapter().getItemCount());
        assertEquals("1", text(table(1), R.id.numberText));
        assertEquals("Needs 4 Players", text(table(1), R.id.statusText));
        assertEquals("Join 3", text(seat(1, 3), R.id.joinButton));
        // So far only this user is in the lounge.
        assertEquals("Players\nWaiting: 1", text(activity.getWindow().getDecorView(), R.id.playersWaitingText));

        SecondClient bob = other("bob", GUESTS);
        await(() -> text(activity.getWindow().getDecorView(), R.id.playersWaitingText).equals("Players\nWaiting: 2"));
        // The raw socket message takes seat 1 of table 1 for the other client.
        bob.game.emit("GameTableMessage", "JOIN_TABLE_REQUEST", GUESTS, 1, 1);
        await(() -> text(seat(1, 1), R.id.textView).equals("bob") && text(table(1), R.id.statusText).equals("Needs 3 Players"));

        seat(1, 2).findViewById(R.id.joinButton).performClick();
        // The other client must hear this user's join of seat 2, carrying user id 101.
        bob.waitFor("JOIN_TABLE, CUT4-C, 1, 2, {\"id\":101");
        await(() -> seat(1, 2).findViewById(R.id.leaveButton).isShown());
        // While this user is seated, the join buttons of the other seats are disabled.
        assertFalse(seat(1, 3).findViewById(R.id.joinButton).isEnabled());
        assertEquals("Needs 2 Players", text(table(1), R.id.statusText));

        seat(1, 2).findViewById(R.id.leaveButton).performClick();
        bob.waitFor("LEAVE_TABLE, CUT4-C, 1, 101");
        await(() -> seat(1, 2).findViewById(R.id.joinButton).isShown() && seat(1, 3).findViewById(R.id.joinButton).isEnabled());

        tap("EXIT");
        // The lounge announces the user's departure to the others before the main area opens.
        bob.waitFor("LOUNGE_OCCUPANT_REMOVED, CUT4-C, 101");
        await(() -> started(MainAreaActivity.class));
    }

    @Test
    public void chatsInTheLobbyAndTheRuleRefusesAPrivateMessage() throws Exception {
        enter("dave", GUESTS);
        SecondClient bob = other("bob", GUESTS), frank = other("frank", GUESTS), carol = other("carol", GUESTS);
        TextView messages = activity.findViewById(R.id.chatMessagesText);
        // Another client's message reaches the server and the other clients but must not appear in
        // this user's chat.
        frank.game.emit("LobbyMessage", "LOBBY_CHAT_MESSAGE", GUESTS, new JSONObject().put("message", "blocked words"));
        // Waiting until a client hears it means the app would have had it by now too, so the check
        // below is meaningful.
        bob.waitFor("blocked words");
        bob.game.emit("LobbyMessage", "LOBBY_CHAT_MESSAGE", GUESTS, new JSONObject().put("message", "hello dave"));
        await(() -> messages.getText().toString().contains("bob says: hello dave"));
        assertFalse(messages.getText().toString(), messages.getText().toString().contains("blocked words"));

        TextView input = activity.findViewById(R.id.chatMessageInputText);
        for (char key : "\nhi bob\n".toCharArray()) input.append(String.valueOf(key)); // Enter on an empty line first
        // The lobby message as heard carries the sender's profile, and its message must be just
        // the typed line.
        assertTrue(bob.waitFor("\"name\":\"dave\",\"gender\":\"M\",\"isVip\":false},\"message\"").endsWith("\"message\":\"hi bob\"}]"));
        await(() -> messages.getText().toString().contains("You say: hi bob"));

        tap("PRIVATE");
        ((TextView) activity.findViewById(R.id.startConversationWithText)).append("carol\n");
        RecyclerView tabs = activity.findViewById(R.id.chatTabsList);
        // Typing a name followed by Enter opens a private tab, and the message view then shows
        // that empty conversation.
        await(() -> tabs.getAdapter().getItemCount() == 2 && messages.getText().length() == 0);
        tap("PRIVATE"); // searching carol again selects her tab, and opens no second one
        ((TextView) activity.findViewById(R.id.startConversationWithText)).append("\n");
        await(() -> !activity.findViewById(R.id.startPrivateConversationWin).isShown());
        assertEquals(2, tabs.getAdapter().getItemCount());
        // A private message is typed and sent with Enter.
        input.append("psst carol\n");
        // A later lobby message acts as a marker: once it arrives, anything sent before it would
        // have arrived too.
        bob.game.emit("LobbyMessage", "LOBBY_CHAT_MESSAGE", GUESTS, new JSONObject().put("message", "after"));
        carol.waitFor("after");
        // The private message was refused: it was never delivered, it stays in the input, and it
        // is not shown.
        assertFalse(carol.heard.toString(), carol.heard.toString().contains("RECEIVE_PRIVATE_MESSAGE"));
        assertEquals("psst carol\n", input.getText().toString());
        assertEquals(0, messages.getText().length());

        tap("CLOSE TAB");
        // Closing the tab returns to the lobby conversation with its earlier lines.
        await(() -> tabs.getAdapter().getItemCount() == 1 && messages.getText().toString().contains("You say: hi bob"));
        tap("EXIT");
        await(() -> started(MainAreaActivity.class));
    }

    @Test
    public void watchesAStartedTableUnlessItIsPrivate() throws Exception {
        enter("alice", GUESTS);
        String[] players = {"bob", "carol", "dave", "erin"};
        // Four clients fill table 1, which starts its game.
        for (int i = 0; i < 4; i++) other(players[i], GUESTS).game.emit("GameTableMessage", "JOIN_TABLE_REQUEST", GUESTS, 1, i + 1);
        // A started table shows the four scores and can be watched.
        await(() -> watch().isEnabled() && text(table(1), R.id.statusText).equals("0-0-0-0"));
        assertEquals("erin", text(seat(1, 4), R.id.textView));

        // The table is made private, which relabels the button and disables watching.
        StandIn.post("private?code=CUT4-C&table=1&on=true");
        await(() -> text(table(1), R.id.watchButton).equals("Private") && !watch().isEnabled());
        StandIn.post("private?code=CUT4-C&table=1&on=false");
        await(() -> text(table(1), R.id.watchButton).equals("Watch") && watch().isEnabled());

        watch().performClick();
        await(() -> started(GameTableActivity.class));
        // Watching opens the game table in spectator mode.
        assertTrue(MainAppState.INSTANCE.gameManager.getState().spectator);
    }

    @Test
    public void aTourneyLoungeReservesEverySeatButTheOneAssigned() throws Exception {
        // Two matches give the tourney lounge two tables.
        StandIn.post("tourney?code=TOUR-FT&matches=2");
        enter("alice", "TOUR-FT");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.tablesList)).getAdapter().getItemCount());
        View register = activity.findViewById(R.id.registerForTourneyBtn);
        // Before any assignment, every seat is reserved and neither join nor register is offered.
        for (int s = 1; s <= 4; s++) assertEquals("Reserved", text(seat(1, s), R.id.textView));
        assertFalse(seat(1, 3).findViewById(R.id.joinButton).isShown());
        assertFalse(register.isShown());

        // Assigning this user to seat 3 of table 1 offers registration, and only that seat can be
        // joined.
        StandIn.post("tourney?code=TOUR-FT&user=alice&table=1&seat=3");
        await(() -> register.isShown() && seat(1, 3).findViewById(R.id.joinButton).isShown());
        assertFalse(seat(1, 2).findViewById(R.id.joinButton).isShown());
        seat(1, 3).findViewById(R.id.joinButton).performClick();
        await(() -> seat(1, 3).findViewById(R.id.leaveButton).isShown());
        seat(1, 3).findViewById(R.id.leaveButton).performClick();
        await(() -> seat(1, 3).findViewById(R.id.joinButton).isShown());

        register.performClick();
        WebView page = activity.findViewById(R.id.webView);
        assertTrue(activity.findViewById(R.id.webViewContainer).isShown());
        // The registration page URL carries the user id 101.
        assertEquals("https://game-site.example/tourney/register.php?d=101", shadowOf(page).getLastLoadedUrl());
        tap("CLOSE");
        assertFalse(activity.findViewById(R.id.webViewContainer).isShown());
        // Closing the page loads a blank page into the web view.
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

        // Table 0 takes the assignment away.
        StandIn.post("tourney?code=TOUR-FT&user=alice&table=0");
        await(() -> text(seat(1, 3), R.id.textView).equals("Reserved") && !seat(1, 3).findViewById(R.id.joinButton).isShown());

        StandIn.post("idle?user=alice"); // idling is allowed in a tourney lounge, not in the guests'
        // One second of looping gives the idle notice time to act, and the user must still be in
        // the lobby.
        run(1);
        assertFalse(started(MainAreaActivity.class));
        tap("EXIT");
        await(() -> started(MainAreaActivity.class));
        // Back in the guests' lounge, the same idle notice sends the user to the main area.
        activity = Online.lobby(activity, GUESTS);
        StandIn.post("idle?user=alice");
        await(() -> started(MainAreaActivity.class));
    }

    // ---- the user's steps ----

    private void enter(String user, String lounge) throws Exception {
        // Logs the user in to the main area, then opens the lobby of the given lounge.
        activity = Online.lobby(Online.mainArea(user), lounge);
    }

    private SecondClient other(String name, String lounge) throws Exception {
        SecondClient client = new SecondClient(name, lounge);
        others.add(client);
        return client;
    }

    private void tap(String label) {
        // Throws when no shown view carries that label.
        withText(activity.getWindow().getDecorView(), label).performClick();
    }

    private View table(int number) {
        // Null until the RecyclerView has laid the row out; await counts the resulting exception
        // as not yet.
        return ((RecyclerView) activity.findViewById(R.id.tablesList)).getLayoutManager().findViewByPosition(number - 1);
    }

    private View watch() {
        return table(1).findViewById(R.id.watchButton);
    }

    private View seat(int table, int seat) {
        // Seats form a list inside each table row, with seat n at position n-1.
        return ((RecyclerView) table(table).findViewById(R.id.seatsList)).getLayoutManager().findViewByPosition(seat - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View withText(View view, String text) {
        // Searches depth-first for the first shown TextView whose text equals the label, ignoring
        // case; whether it is enabled is not checked.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    // ---- the host's part: the looper in real time, started activities ----

    /** True once the app has started an activity of that class, which then runs in place of the current one. */
    private boolean started(Class<? extends Activity> cls) {
        // Peeks first, so an intent for another class stays queued for a later check.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName())) return false;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The new activity is created, started and resumed, and it becomes the current one.
        activity = Robolectric.buildActivity(cls, next).setup().get();
        return true;
    }

    /** Runs the looper until the condition holds (a view not laid out yet counts as not yet), 30 s at most. */
    private void await(Callable<Boolean> condition) throws Exception {
        // Each pass checks the condition, fails with "timed out" once 30 s have passed, then runs
        // the looper for about 50 ms.
        for (long end = System.currentTimeMillis() + 30000; !holds(condition); run(0.05)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // An extra 100 ms lets the effects that follow the condition settle before the next step.
        run(0.1);
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            // A view not laid out yet, or any other exception, counts as false.
            return false;
        }
    }

    private static void run(double seconds) throws InterruptedException {
        // Each step sleeps 50 ms of real time so that socket threads can deliver, then advances
        // the main looper by the same span; run(0.05) is usually one step.
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
