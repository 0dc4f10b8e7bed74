/*
 * Plays the stand-alone domino game on screen under Robolectric, moving the main looper's clock in
 * step with the wall clock so the engine's timers and the UI advance together. Helpers find views
 * by their shown label, tap them, or send a down/up touch at a point inside a view's visible area,
 * and every action then idles the main looper so that posted work runs. The tests read the Session
 * behind the table (player queue, tracker, controller state) to check hands, turns and scores
 * against what the screen shows. startWithHands swaps the dealt hands for HANDS so that the
 * opening moves are known in advance. Each test builds its own activity, either through the login
 * screen or directly.
 */
package com.quavevan.app.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.settings.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.domino.tiles.DominoSet;
import app.game.player.Player;
import app.session.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game against the computer on screen, on the real engine: its executor ticks every second and the
 * computer seats move two seconds after their turn comes, so the looper runs in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StandAloneGameTest {

    /** Seat 1 (the user) holds 6/6 and poses; seat 2 has no six and must pass; seat 3 answers 6/6. */
    private static final String[] HANDS = {"6/6 0/0 1/0 1/1 2/0 2/1 2/2", "5/5 5/4 5/3 4/4 4/3 3/3 5/2",
            "6/5 6/4 6/3 6/2 6/1 6/0 5/1", "5/0 4/2 4/1 4/0 3/2 3/1 3/0"};
    /**
     * Seat n's view id sits at index n - 1, so seat 1, the user, is player_s; seatScore reads the
     * score label through this table.
     */
    private static final int[] SEATS = {R.id.player_s, R.id.player_e, R.id.player_n, R.id.player_w};

    /**
     * Robolectric's ShadowMediaPlayer rejects a data source that has no registered MediaInfo, so
     * every source is given a default one before each test and the activity's sound players can be
     * set up.
     */
    @Before
    public void decoder() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * The condition is checked before any waiting, so a condition that is already true returns at
     * once. Each round sleeps 50 ms of real time and then moves the looper's clock on by 50 ms,
     * which keeps posted UI work level with the engine's wall-clock timers. A 3000 ms timeout
     * allows about 60 rounds.
     */
    private static void runUntil(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            // The deadline is checked only while the condition is still false, so a condition that
            // becomes true at the very end still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The extra 5000 ms keeps the deadline from firing before the wait itself is over; runFor(450)
     * waits until 450 ms of wall time have passed, with 5450 ms allowed.
     */
    private static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        runUntil("time", ms + 5000, () -> System.currentTimeMillis() >= end);
    }

    /**
     * Depth-first and parent before children, this returns the first view that is a TextView
     * (buttons included), is shown, and has the label in any case; it returns null when there is
     * no match. isShown is false under any hidden ancestor, so labels on hidden alerts are never
     * found.
     */
    private static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A label counts only when withText finds it on a view that is actually shown.
     */
    private static boolean shows(Activity activity, String label) {
        return withText(activity.getWindow().getDecorView(), label) != null;
    }

    /**
     * A missing label makes withText return null, and the call then fails with a
     * NullPointerException, which fails the test. idle() runs the work the click posted without
     * moving the clock.
     */
    private static void tap(Activity activity, String label) {
        withText(activity.getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down and lifted on the view, at those fractions of its shown width and height. */
    private static void touch(Activity activity, View view, float fx, float fy) {
        // The assertion fails when no part of the view is on screen, for example a hand tile that
        // was not scrolled into view.
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        float x = shown.left + shown.width() * fx, y = shown.top + shown.height() * fy;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // The events go to the decor view in window coordinates, so whichever view is on top at
        // that point gets the touch, as it would for a real finger.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is lifted 80 ms after it goes down, a short tap rather than a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric only records the intent the login screen starts. The test checks that intent and
     * builds StandAloneActivity from it, then waits up to 5 s for the welcome alert's OK button.
     */
    private static ActivityController<StandAloneActivity> startFromLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        tap(login, "play against the computer");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StandAloneActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<StandAloneActivity> table = Robolectric.buildActivity(StandAloneActivity.class, next).setup();
        runUntil("the welcome alert", 5000, () -> shows(table.get(), "ok"));
        return table;
    }

    /**
     * This Session is the object that recreating the activity replaces;
     * theGameGoesOnWhenTheActivityIsRecreatedMidRound checks that a new one appears.
     */
    private static Session session(StandAloneActivity table) {
        return table.getAppState().getGameManager().getState().getTable().getRoom().getSession();
    }

    private static String messages(Activity table) {
        return ((TextView) table.findViewById(R.id.gameMessagesText)).getText().toString();
    }

    private static HorizontalScrollView hand(Activity table) {
        return table.findViewById(R.id.player_s).findViewById(R.id.scrollView);
    }

    /**
     * The scroll view's single child holds one view per tile, so its child count is the number of
     * tiles on screen.
     */
    private static int handSize(Activity table) {
        return ((ViewGroup) hand(table).getChildAt(0)).getChildCount();
    }

    /** The user's hand tile at that place, scrolled into view; it shows the user's i-th domino. */
    private static View handTile(Activity table, int i) {
        // Scrolling the tile's left edge to the start of the scroll view puts it on screen, which
        // touch needs for getGlobalVisibleRect; idle lets the scroll take effect.
        View tile = ((ViewGroup) hand(table).getChildAt(0)).getChildAt(i);
        hand(table).scrollTo(tile.getLeft(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return tile;
    }

    /** A face-down pile tile: its back takes the click. */
    private static boolean pickable(View view) {
        // A view counts if it or any of its descendants has a click listener.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pickable(((ViewGroup) view).getChildAt(i))) return true;
        }
        return view.hasOnClickListeners();
    }

    private static String seatScore(Activity table, int seat) {
        return ((TextView) table.findViewById(SEATS[seat - 1]).findViewById(R.id.scoreTextView)).getText().toString();
    }

    /** On the user's turn, touches each hand tile, top half then bottom half, until one is played. */
    private static boolean playATile(StandAloneActivity table) {
        // It returns false without touching anything unless the engine waits for a play from seat
        // 1, so runUntil can poll it on every round.
        Session game = session(table);
        Player me = game.queue.getPlayer(1);
        if (!game.tracker.isWaitingForPlay() || game.controller.state.currentPlayer() != me) return false;
        int tiles = me.discards.size();
        // The loop stops as soon as the hand list shrinks. If only the fourth tile fits, the first
        // three tiles get two touches each before the fourth is played.
        for (int i = 0; i < handSize(table) && me.discards.size() == tiles; i++) {
            touch(table, handTile(table, i), 0.5f, 0.25f);
            if (me.discards.size() == tiles) touch(table, handTile(table, i), 0.5f, 0.75f);
        }
        // The assertion fails when no touch on any tile was accepted.
        assertEquals(tiles - 1, me.discards.size());
        return true;
    }

    /** Taps OK; as soon as the tiles are dealt, puts the given hands in their place. */
    private static Session startWithHands(StandAloneActivity table) throws InterruptedException {
        tap(table, "ok");
        Session game = session(table);
        // A round number of 1 that is no longer waiting for the next round means the deal has
        // happened.
        runUntil("the deal", 3000, () -> game.controller.state.getRound() == 1 && !game.tracker.isWaitingForNextRound());
        // The dealt tiles are cleared and HANDS is added, seat by seat, as soon as the deal is
        // seen. HANDS gives 6/6 to seat 1, so the user makes the first play, as the second test
        // checks.
        game.queue.clearAllDiscards();
        for (int seat = 1; seat <= 4; seat++) {
            for (String code : HANDS[seat - 1].split(" ")) game.queue.getPlayer(seat).addDiscard(DominoSet.INSTANCE.parse(code));
        }
        runUntil("the user's turn", 12000, () -> game.tracker.isWaitingForPlay());
        return game;
    }

    @Test
    public void theUserPlaysARoundFromTheLoginScreenToItsScoreAndTheNextRoundStarts() throws Exception {
        StandAloneActivity table = startFromLogin().get();
        tap(table, "ok");
        Session game = session(table);
        // Waits up to 3 s for the face-down tiles to be offered.
        runUntil("the face-down tiles", 3000, () -> shows(table, "choose your dominoes"));

        // The user picks face-down tiles; each one picked shows up in the user's hand.
        ViewGroup pile = table.findViewById(R.id.animationLayer);
        // A tile whose centre lies under the choose-dominoes alert is skipped, because a touch
        // there would land on the alert instead.
        Rect alert = new Rect(), at = new Rect();   // the alert covers the tiles under it
        table.findViewById(R.id.chooseDominoesAlert).getGlobalVisibleRect(alert);
        for (int picked = 0; picked < 3; picked++) {
            View faceDown = null;
            // There is no upper bound: when no tile qualifies, getChildAt returns null past the
            // last child, and the test fails on tile.isShown().
            for (int i = 0; faceDown == null; i++) {
                View tile = pile.getChildAt(i);
                if (tile.isShown() && pickable(tile) && tile.getGlobalVisibleRect(at) && !alert.contains(at.centerX(), at.centerY())) faceDown = tile;
            }
            touch(table, faceDown, 0.5f, 0.5f);
            // The pause lets the pick run its course before the hand is counted; each pick adds
            // exactly one tile.
            runFor(450);
            assertEquals(picked + 1, handSize(table));
        }
        // The computer seats pick theirs and the user's hand is filled up; then the round is played.
        runUntil("the round's end", 150000, () -> {
            playATile(table);
            return shows(table, "next round");
        });

        String said = messages(table);
        int total = 0;
        for (int seat = 1; seat <= 4; seat++) total += game.queue.getPlayer(seat).getScore();
        // A won round gives exactly 1 point, to the winner only, and the winner's seat label shows
        // it. A tie gives no points and announces a derby.
        Matcher won = Pattern.compile("Player (\\d) WINS the Round").matcher(said);
        if (won.find()) {
            int winner = Integer.parseInt(won.group(1));
            assertEquals(1, game.queue.getPlayer(winner).getScore());
            assertEquals(1, total);
            assertEquals("1", seatScore(table, winner));
        } else {
            assertTrue(said, said.contains("This Round is a TIE and the Next Round is a DERBY for 2 Points."));
            assertEquals(0, total);
        }
        // Every computer seat must have made at least one play in the round.
        for (int seat = 2; seat <= 4; seat++) assertTrue(said, said.contains("Player " + seat + " plays."));

        tap(table, "next round");
        runUntil("round 2", 15000, () -> messages(table).contains("** ROUND 2 Started. **"));
        assertTrue(((TextView) table.findViewById(R.id.roundDetailsText)).getText().toString().startsWith("Round 2"));
        // Round 2 begins with the user's hand empty, and it then fills to 7 tiles within 15 s.
        assertEquals(0, handSize(table));
        runUntil("the round 2 hand", 15000, () -> handSize(table) == 7);
    }

    @Test
    public void theComputerSeatsPassAndPlayByThemselvesAndAnIllegalTouchIsRefused() throws Exception {
        // The activity is built directly, without going through the login screen.
        ActivityController<StandAloneActivity> controller = Robolectric.buildActivity(StandAloneActivity.class).setup();
        StandAloneActivity table = controller.get();
        runUntil("the welcome alert", 5000, () -> shows(table, "ok"));
        Session game = startWithHands(table);
        assertTrue(shows(table, "Player 1:"));
        // Seat 1 is labelled "Player 1:" and the computer seats "DUPPY 2:" to "DUPPY 4:".
        for (int seat = 2; seat <= 4; seat++) assertTrue(shows(table, "DUPPY " + seat + ":"));
        runUntil("the hand on screen", 2000, () -> handSize(table) == 7);
        assertEquals("[6/6, 0/0, 1/0, 1/1, 2/0, 2/1, 2/2]", game.queue.getPlayer(1).discards.getTiles().toString());

        // Round 1 opens with 6/6: touching 0/0 is refused, touching 6/6 plays it.
        touch(table, handTile(table, 1), 0.5f, 0.5f);
        runFor(300);
        assertEquals(7, handSize(table));
        assertFalse(messages(table).contains("Player 1 plays."));
        // Hand place 0 holds 6/6. The play is already counted after the touch's own idle, before
        // the clock moves on.
        touch(table, handTile(table, 0), 0.5f, 0.25f);
        assertEquals(6, game.queue.getPlayer(1).discards.size());
        runUntil("seat 3's answer", 10000, () -> messages(table).contains("Player 3 plays."));
        // Seat 2 has no six in HANDS, so it passes right after the user's 6/6, keeps 7 tiles, and
        // seat 3 answers with one of its sixes.
        assertTrue(messages(table).contains("Player 1 plays.\nPlayer 2 PASSED.\n"));
        assertEquals(7, game.queue.getPlayer(2).discards.size());
        assertEquals(6, game.queue.getPlayer(3).discards.size());
        assertEquals(6, handSize(table));
    }

    @Test
    public void whenTheUserWinsTheGameANewGameCanBeStarted() throws Exception {
        StandAloneActivity table = Robolectric.buildActivity(StandAloneActivity.class).setup().get();
        runUntil("the welcome alert", 5000, () -> shows(table, "ok"));
        Session game = startWithHands(table);
        Player me = game.queue.getPlayer(1);
        // What the engine reports when the user's last tile ends the game (GameEngine.dealRound).
        table.gameTable.mediator.onRoundWon(false, me, false, new String[][] {{}, {"5/5"}, {"4/4"}, {"3/3"}}, 1);
        table.gameTable.mediator.onGameEnded(true, 1, game.queue.getPlayers(), me);
        runUntil("the win alert", 5000, () -> shows(table, "you win!"));
        assertTrue(messages(table).contains("Game Over WITH a Winner!"));
        assertTrue(messages(table).contains("Player 1 WINS the Round."));
        // The "new game" button dismisses the win alert.
        tap(table, "new game");
        assertFalse(shows(table, "you win!"));
    }

    @Test
    public void theGameGoesOnWhenTheActivityIsRecreatedMidRound() throws Exception {
        ActivityController<StandAloneActivity> controller = Robolectric.buildActivity(StandAloneActivity.class).setup();
        runUntil("the welcome alert", 5000, () -> shows(controller.get(), "ok"));
        Session before = startWithHands(controller.get());
        assertTrue(playATile(controller.get()));
        // Turn 4 is reached once seat 3 has answered: the user plays turn 1 and seat 2 passes turn
        // 2.
        runUntil("seat 3's answer", 10000, () -> before.controller.state.getTurn() == 4);
        String hand = before.queue.getPlayer(1).discards.getTiles().toString();

        // Recreating the activity gives a new Session, yet the user's hand must survive it
        // unchanged and still show 6 tiles.
        controller.recreate();
        StandAloneActivity table = controller.get();
        runUntil("the restored table", 5000, () -> table.gameTable != null);
        Session game = session(table);
        assertTrue(game != before);
        assertEquals(hand, game.queue.getPlayer(1).discards.getTiles().toString());
        assertEquals(6, handSize(table));
        // Seat 4 plays (in the new activity, when its move was still due), then the user does, by touch.
        runUntil("the user's turn", 10000, () -> playATile(table));
        assertEquals(5, handSize(table));
        assertTrue(game.queue.getPlayer(4).discards.size() < 7);
        // Turn 6 is seat 2's second turn, counted from the user's opening play at turn 1.
        runUntil("seat 2's next turn", 10000, () -> game.controller.state.getTurn() == 6);
    }

    @Test
    public void backAsksBeforeQuittingToLoginAndTheVolumeSliderIsKept() throws Exception {
        StandAloneActivity table = startFromLogin().get();
        View quitAlert = table.findViewById(R.id.quitAlert);
        // Back does not leave the table; it only shows the quit alert, which "no" hides and the
        // "quit" button shows again.
        table.onBackPressed();
        assertTrue(quitAlert.isShown());
        tap(table, "no");
        assertFalse(quitAlert.isShown());
        tap(table, "quit");
        assertTrue(quitAlert.isShown());

        SeekBar volume = table.findViewById(R.id.volumeSeekBar);
        // A touch at a tenth of the slider's width must leave progress under 30, and the stored
        // volume must already equal the slider's value.
        touch(table, volume, 0.1f, 0.5f);
        assertTrue(volume.getProgress() < 30);
        assertEquals(volume.getProgress(), ApplicationSettings.getInstance(table).getVolume());

        // Confirming starts LoginActivity and finishes the table activity.
        tap(table, "yes, quit");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(table.isFinishing());
    }
}
