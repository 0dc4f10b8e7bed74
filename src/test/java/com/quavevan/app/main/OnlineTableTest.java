/*
 * Drives a whole online table game through the app's activities in Robolectric with native
 * graphics, while TableBot clients fill the other seats and record the events they receive. Each
 * test logs in and enters a lobby through Online, then uses await to poll a condition and follow
 * to build whatever activity the app starts next, so the activity field tracks the current screen.
 * Screen reading relies on views, a recursive walk over shown views, which text, shown and the
 * tile predicates build on, and touch sends down and up events to hand tiles. Looper time moves
 * only inside run, in 50 ms steps of real sleep, beside the socket threads.
 */
package com.quavevan.app.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.StandIn;
import com.quavevan.app.TableBot;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.settings.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online table through the app against the stand-in, from the login screen on; the other seats
 * are taken by test clients (TableBot). -Dtq=... picks the device (default a phone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTableTest {
    /**
     * The screen in front; follow replaces it whenever the app starts another activity, and every
     * helper reads from it.
     */
    private Activity activity;
    /**
     * Every bot a test opens goes here so tearDown closes it even when the test fails.
     */
    private final List<TableBot> bots = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The tq property sets the device, so the same tests run on a phone or on the larger board
        // layouts that layout() maps to.
        RuntimeEnvironment.setQualifiers(System.getProperty("tq", "w360dp-h780dp"));
    }

    @After
    public void tearDown() throws Exception {
        for (TableBot bot : bots) bot.close();
        Online.closeGame();
        // Membership changes made with StandIn.post are undone after /game is closed.
        StandIn.post("reset");
    }

    @Test
    public void seatedPlayerPlaysARoundAgainstThreeClients() throws Exception {
        StandIn.post("membership?user=alice&type=2&date=2099-12-31");   // a VIP, who may choose the table top
        // Online.lobby asserts that the lounge row's ENTER is enabled before tapping it.
        activity = Online.lobby(Online.mainArea("alice"), "CUT4-C");
        String[] others = {"bob", "carol", "dave"};
        // bob, carol and dave take seats 2 to 4 of table 1, and alice, the app's user, takes seat
        // 1 through Join 1; bob's client is the one whose view of the table (turn, hands, ends,
        // scores, rounds) the test reads.
        for (int seat = 2; seat <= 4; seat++) bots.add(new TableBot(others[seat - 2], "CUT4-C", 1, seat));
        TableBot table = bots.get(0);
        await(() -> shown("Join 1") != null, 30000);
        shown("Join 1").performClick();
        // Until GAME_CREATED starts a new activity, follow keeps returning the lobby.
        await(() -> follow() instanceof GameTableActivity, 30000);          // GAME_CREATED
        assertNotNull(activity.findViewById(layout(R.id.tableDynamicPlayer)));
        await(() -> shown("OK") != null, 5000);                              // the welcome alert
        shown("OK").performClick();                                          // startGame
        await(() -> table.events.contains("RECEIVE_DOMINOES"), 30000);
        run(1000);
        for (int i = 0; i < 7; i++) {                                        // the user picks a hand
            // Each pick clicks the first clickable view in the animation layer, which holds the
            // tiles still on offer; 400 ms lets the pick animate before the next.
            views(activity.findViewById(R.id.animationLayer), View::isClickable).get(0).performClick();
            run(400);
        }
        await(() -> views(activity.getWindow().getDecorView(), OnlineTableTest::isFaceUpTile).size() == 7, 5000);

        shown("YOU").performClick();                                        // quick chat
        table.say("Bless up");
        await(() -> chat().contains("YOU") && chat().contains("bob") && chat().contains("Bless up"), 5000);

        Spinner tableTop = activity.findViewById(R.id.tableTypeSpinner);
        assertTrue(tableTop.isEnabled());
        // After the looper runs, selection 5 must be stored in ApplicationSettings as table top
        // type 5.
        tableTop.setSelection(5);
        run(200);
        assertEquals(5, ApplicationSettings.getInstance((GameTableActivity) activity).getTableTopType());

        int plays = 0;
        // Play continues until bob's client records a finished round, for at most three minutes;
        // on timeout a screenshot is saved before the assertion fails.
        for (long end = System.currentTimeMillis() + 180000; table.rounds == 0; ) {
            if (System.currentTimeMillis() > end) png("timeout");
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A move is worked out only when the bot reports seat 1, the app's user, as current;
            // move[0] is a tile written "a/b" and move[1] indexes the end of the line it goes on.
            Object[] move = table.current() == 1 ? table.fitting(1) : null;
            if (move != null) {
                run(600);                                                    // a person's pace
                int before = table.hands.get(1).size();
                touch((String) move[0], table.ends[(Integer) move[1]]);
                // Seat 1's hand, as the bot sees it, must shrink within 5 s, or the round must
                // end, which proves the touch was taken as a play.
                await(() -> table.hands.get(1).size() < before || table.rounds > 0, 5000);
                plays++;
            }
            run(100);
        }
        assertTrue(plays > 0);
        run(4000);
        scrollToChat();
        png("seated");
        String messages = text(R.id.gameMessagesText);
        // Seat 2 must have played or passed at least once in the game messages.
        assertTrue(messages, messages.contains("Player 2 plays.") || messages.contains("Player 2 PASSED."));
        if (table.events.contains("ROUND_ENDED_WITH_TIE")) {                 // blocked, with equal lowest counts
            assertTrue(messages, messages.contains("This Round is a TIE"));
            assertTrue(text(R.id.alertsContainer).contains("TIE"));
        } else {
            int winner = 1;
            // The winner is the seat with the highest score in bob's table state, and a tie keeps
            // the lower seat since only a strictly higher score replaces it; scores 0, 12, 12 and
            // 5 for seats 1 to 4 give seat 2.
            for (int p = 2; p <= 4; p++) if (table.score[p] > table.score[winner]) winner = p;
            assertTrue(messages, messages.contains("Player " + winner + " WINS the Round."));
            assertTrue(text(R.id.alertsContainer).contains("WINS"));
            String seats = text(android.R.id.content), name = winner == 1 ? "alice" : others[winner - 2];
            // Seat labels differ by layout: either "Player n:", name, "Score: " and the score on
            // separate lines, or the name followed by ": " and the score; one of the two must be
            // present.
            assertTrue(seats, seats.contains("Player " + winner + ":\n" + name + "\nScore: \n" + table.score[winner])   // the winner's seat
                    || seats.contains(name + "\n: " + table.score[winner]));
        }
        await(() -> text(R.id.players_chart_row_1).contains("1: alice"), 30000);   // the rank table

        shown("NEXT ROUND").performClick();                                  // startNewRound
        // A second RECEIVE_DOMINOES puts lastIndexOf beyond indexOf, which proves a new deal
        // reached the bots.
        await(() -> table.events.lastIndexOf("RECEIVE_DOMINOES") > table.events.indexOf("RECEIVE_DOMINOES"), 30000);
        run(1000);
        assertTrue(text(R.id.gameMessagesText).contains("ROUND 2 Started."));
        // replaceFirst removes one "NEW GAME STARTED", so any second one would mean the next round
        // was shown as a new game.
        assertFalse(text(R.id.gameMessagesText).replaceFirst("NEW GAME STARTED", "").contains("NEW GAME STARTED"));

        shown("QUIT").performClick();                                        // the quit alert, then leave
        await(() -> shown("YES, QUIT") != null, 2000);
        shown("YES, QUIT").performClick();
        await(() -> follow() instanceof LobbyActivity, 30000);
        await(() -> table.events.contains("GAME_DESTROYED"), 5000);
    }

    @Test
    public void spectatorWatchesATableUntilAPlayerLeaves() throws Exception {
        activity = Online.lobby(Online.mainArea("erin"), "CUT4-C");
        String[] players = {"alice", "bob", "carol", "dave"};
        for (int seat = 1; seat <= 4; seat++) bots.add(new TableBot(players[seat - 1], "CUT4-C", 2, seat));
        TableBot table = bots.get(0);
        // RECEIVE_POSER in seat 1's events shows the game is under way before erin looks for a
        // table to watch.
        await(() -> table.events.contains("RECEIVE_POSER"), 20000);
        Predicate<View> watch = v -> v.getId() == R.id.watchButton && v.isEnabled();
        await(() -> !views(activity.findViewById(R.id.tablesList), watch).isEmpty(), 30000);
        views(activity.findViewById(R.id.tablesList), watch).get(0).performClick();   // START_SPECTATING
        await(() -> follow() instanceof GameTableActivity, 30000);
        assertNotNull(activity.findViewById(layout(R.id.tableDynamicSpectator)));
        assertFalse(((Spinner) activity.findViewById(R.id.tableTypeSpinner)).isEnabled());   // not a VIP: no table top

        run(1000);                                                           // the game so far, from GET_GAME_SYNC_DATA
        // With limit -1 split keeps trailing empty parts, so the length is one more than the count
        // of " plays." and only its growth matters; "A plays. B plays." splits into 3 parts for
        // two plays.
        int plays = text(R.id.gameMessagesText).split(" plays\\.", -1).length;
        await(() -> text(R.id.gameMessagesText).split(" plays\\.", -1).length > plays, 20000);   // the next move shows
        table.say("Hi erin");
        await(() -> chat().contains("Hi erin"), 5000);
        run(1500);
        scrollToChat();
        png("watching");
        assertTrue(views(activity.findViewById(R.id.animationLayer), OnlineTableTest::isTile).size() > 0);

        int shown = text(R.id.gameMessagesText).split(" plays\\.", -1).length;   // between two moves
        await(() -> text(R.id.gameMessagesText).split(" plays\\.", -1).length > shown, 30000);
        // bots.get(2) is seat 3, carol, since the bots were added for seats 1 to 4 in order.
        bots.get(2).request("LEAVE_TABLE_REQUEST");                          // a player leaves: GAME_DESTROYED
        await(() -> follow() instanceof LobbyActivity, 30000);
    }

    @Test
    public void droppedPlayerIsShownThenBootIdlersFreesTheSeat() throws Exception {
        String[] players = {"alice", "bob", "carol", "dave"};
        // All four players get VIP status so they can sit in CUT1-C.
        for (String name : players) StandIn.post("membership?user=" + name + "&type=2&date=2099-12-31");
        activity = Online.lobby(Online.mainArea("alice"), "CUT1-C");          // a members' lounge: BOOT IDLERS shows
        for (int seat = 2; seat <= 4; seat++) bots.add(new TableBot(players[seat - 1], "CUT1-C", 1, seat));
        await(() -> shown("Join 1") != null, 30000);
        shown("Join 1").performClick();
        await(() -> follow() instanceof GameTableActivity, 30000);
        await(() -> shown("OK") != null, 5000);
        shown("OK").performClick();
        await(() -> bots.get(0).events.contains("RECEIVE_DOMINOES"), 30000);

        // Here the bots start at seat 2, so bots.get(2) is seat 4, dave.
        bots.get(2).close();                                                 // dave's socket drops: his seat is held 30 s
        await(() -> text(R.id.disconnectedAlert).contains("dave"), 10000);
        await(() -> text(R.id.disconnectedAlert).contains("0:2"), 5000);     // the time left counts down
        // Id 104 logs in as dave on a new connection, and his name must leave the alert while the
        // app stays on the table.
        io.socket.client.Socket dave = Online.otherUser(104);                // dave logs in again: RECONNECT
        await(() -> !text(R.id.disconnectedAlert).contains("dave"), 10000);
        assertTrue(follow() instanceof GameTableActivity);
        dave.close();                                                        // and drops again
        await(() -> text(R.id.disconnectedAlert).contains("dave"), 10000);
        shown("BOOT IDLERS").performClick();
        // BOOT IDLERS ends the game and returns the user to the lobby, where dave must no longer
        // be listed at any table.
        await(() -> follow() instanceof LobbyActivity, 15000);               // well before the hold runs out
        run(500);
        assertFalse(text(R.id.tablesList).contains("dave"));
    }

    // ---- the user's side of the screen ----

    /** Touches the hand tile "a/b" of the local seat on the half that shows the given value. */
    private void touch(String dom, int value) {
        // The tile is matched on its DominoTile pair in either order; the touch lands at three
        // quarters of its height when the value is only on the bottom half and at one quarter
        // otherwise, so for tile 3/5 and value 5 y is 0.75 of the height, while a double is
        // touched on top.
        for (View v : views(activity.getWindow().getDecorView(), OnlineTableTest::isFaceUpTile)) {
            DominoTile tile = (DominoTile) shadowOf(v).getOnTouchListener();
            if (!(tile.top + "/" + tile.bottom).equals(dom) && !(tile.bottom + "/" + tile.top).equals(dom)) continue;
            float y = v.getHeight() * (value == tile.bottom && value != tile.top ? 0.75f : 0.25f);
            long t = SystemClock.uptimeMillis();
            // A DOWN, then an UP 50 ms later, at the horizontal centre make a tap that the tile's
            // touch listener receives.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
            return;
        }
        throw new AssertionError("no tile " + dom + " in the hand");
    }

    /** The table layout's root for this device: the large and 688 boards, else the phone's. */
    private int layout(int phone) {
        android.content.res.Configuration c = activity.getResources().getConfiguration();
        // A width under 688 dp gives the phone id passed in; a wider screen gives table688 when
        // its height is under 564 dp and tableLandscape otherwise, so the default w360dp-h780dp
        // gives the phone id and w900dp-h600dp gives tableLandscape.
        return c.screenWidthDp < 688 ? phone : c.screenHeightDp < 564 ? R.id.table688 : R.id.tableLandscape;
    }

    private static boolean isTile(View v) {
        // The Robolectric shadow exposes the touch listener, and a DominoTile there marks the view
        // as a domino.
        return shadowOf(v).getOnTouchListener() instanceof DominoTile;
    }

    /** A tile in play (not parked far off the board) that shows its face, its back (the last layer) hidden. */
    private static boolean isFaceUpTile(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Views parked off the board sit at window coordinates of -500 or less; a last child that
        // is not visible means the back is hidden, so the face shows.
        return isTile(v) && at[0] > -500 && at[1] > -500
                && ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1).getVisibility() != View.VISIBLE;
    }

    /** The user scrolls the chat into sight (on a phone it sits below the table). */
    private void scrollToChat() throws InterruptedException {
        // Climbs from the chat to the root and scrolls each NestedScrollView down by its child's
        // height; layouts with no such parent are left as they are.
        for (View v = activity.findViewById(R.id.chatComponent); v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v instanceof android.support.v4.widget.NestedScrollView) v.scrollTo(0, ((ViewGroup) v).getChildAt(0).getHeight());
        }
        run(300);
    }

    private String chat() {
        return text(R.id.chatMessagesText);
    }

    /** All the text shown under that view. */
    private String text(int id) {
        // Texts are joined in depth-first order with a newline after each, so checks can match
        // across lines, as the seat labels do; a missing or hidden view gives an empty string.
        List<View> texts = views(activity.findViewById(id), v -> v instanceof TextView);
        StringBuilder all = new StringBuilder();
        for (View v : texts) all.append(((TextView) v).getText()).append('\n');
        return all.toString();
    }

    private View shown(String label) {
        List<View> found = views(activity.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(label));
        // The first match in depth-first order, or null, so await can poll for a label to appear.
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<View> views(View view, Predicate<View> which) {
        List<View> out = new ArrayList<>();
        // Hidden subtrees are skipped whole, so checks see only what the user could see.
        if (view == null || !view.isShown()) return out;
        if (which.test(view)) out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) view).getChildAt(i), which));
        }
        return out;
    }

    // ---- the host's side: started activities, the looper, a PNG ----

    private Activity follow() throws Exception {
        // Each call consumes one started intent; one without a component, such as the browser's
        // ACTION_VIEW, is dropped and the current screen kept.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    private void await(Check check, long timeoutMs) throws Exception {
        // Between tries 50 ms of real and looper time pass; on timeout a screenshot is saved
        // before the assertion fails.
        for (long end = System.currentTimeMillis() + timeoutMs; !check.holds(); ) {
            if (System.currentTimeMillis() > end) png("timeout");
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
        }
    }

    private static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // The real sleep lets socket threads deliver, and idleFor moves the looper clock by
            // the same 50 ms so delayed posts fire; a call of 100 ms takes about two steps, and 0
            // takes none.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void png(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB bitmap, which the native
        // graphics mode lets render.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name joins the label and the device qualifiers, so runs on different devices do not
        // overwrite one another.
        File file = new File("target/screens/table-" + name + "-" + System.getProperty("tq", "w360dp-h780dp") + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
