/*
 * Drives a complete four-seat session under Robolectric with no real time passing: ManualScheduler
 * is the session's scheduler, so timers tick and delayed tasks run only inside advance, which then
 * drains the main looper where the session posts its work. openSession runs before each test and
 * again in recreate, and logs every PlayerListener call through a dynamic proxy. Tests deal fixed
 * hands with dealRound, replay scripted moves with play, then assert on logged events, scores and
 * tracker state.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.domino.events.GameEvents;
import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.game.player.Player;
import app.game.player.PlayerFactories;
import app.game.round.DelegatingRoundController;
import app.game.round.GameEngine;
import app.game.round.RoundControllers;
import app.game.state.BaseState;
import app.pages.PageController;
import app.user.access.plan.PlanStatus;
import app.util.TickScheduler;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import events.ListenerSet;

/**
 * The stand-alone game as LocalTable builds it: PageController, DefaultSessionFactory and a
 * Session on the delegating controller, driven by a clock that the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalGameTest {

    /** Runs timers and delayed tasks on a virtual clock, on the test thread. */
    static class ManualScheduler implements TickScheduler.Scheduler {
        /**
         * Virtual time in ms, starting at 0; only advance moves it.
         */
        long now;
        /**
         * One-shot delayed tasks, each {due time as Long, Runnable}, removed as they run.
         */
        final List<Object[]> tasks = new ArrayList<>();
        final List<ManualTimer> timers = new ArrayList<>();

        class ManualTimer extends ListenerSet<TickScheduler.TickListener> implements TickScheduler.Timer {
            boolean running;
            long next;
            int ticks;
            /**
             * The first tick comes 1000 ms after start; starting a timer that is already running
             * keeps its schedule.
             */
            public void start() { if (!running) { running = true; next = now + 1000; } }
            public void stop() { running = false; }
            /**
             * Resets the tick count only; the timer keeps running and its next due time is
             * unchanged.
             */
            public void pause() { ticks = 0; }
            public int getTicks() { return ticks; }
            public boolean isRunning() { return running; }
        }

        /**
         * Nothing runs here; the task waits for an advance whose window reaches now + delay, so a
         * delay of 0 runs on advance(0).
         */
        public void schedule(Runnable command, int delay) { tasks.add(new Object[] {now + delay, command}); }

        public TickScheduler.Timer createTimer() {
            ManualTimer timer = new ManualTimer();
            timers.add(timer);
            return timer;
        }

        /**
         * Fires due items one at a time in time order until none falls at or before now + ms, and
         * work scheduled by a fired item inside the window runs in the same call. For example, a
         * timer started at 0 then advance(2500) ticks at 1000 and 2000, leaving now at 2500 and
         * next at 3000.
         */
        void advance(long ms) {
            long end = now + ms;
            while (true) {
                long due = Long.MAX_VALUE;
                Object[] task = null;
                ManualTimer timer = null;
                // Among tasks the earliest wins, the first added on a tie; a timer replaces it
                // only if strictly earlier, so a task and a tick due together run the task first.
                for (Object[] t : tasks) if ((Long) t[0] < due) { due = (Long) t[0]; task = t; }
                for (ManualTimer t : timers) if (t.running && t.next < due) { due = t.next; timer = t; }
                if (due > end) break;
                now = due;
                if (timer != null) {
                    timer.next += 1000;
                    timer.ticks++;
                    for (TickScheduler.TickListener l : timer.listeners) l.onTick(timer.ticks);
                } else {
                    tasks.remove(task);
                    ((Runnable) task[1]).run();
                }
            }
            now = end;
            // Runs what the session's executor posted to the main looper, so results of this
            // window are in place before the test asserts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final ManualScheduler clock = new ManualScheduler();
    /** Every PlayerListener call, as {method name, args...}. */
    private final List<Object[]> events = new ArrayList<>();
    private PageController pages;
    private Session session;
    private GameEngine engine;

    @Before
    public void openSession() {
        // The executor given to PageController posts to this handler, so what the session hands it
        // runs only when advance idles the main looper.
        final Handler ui = new Handler(Looper.getMainLooper());
        pages = new PageController(new PlanStatus("CUT1-C", false, false), DefaultSessionFactory.INSTANCE,
                clock, false, RoundControllers.delegatingFactory, PlayerFactories.STANDARD, r -> ui.post(r));
        pages.tryAddPage(com.quavevan.app.Player.PLAYER_ONE, 1);
        pages.tryAddPage(com.quavevan.app.Player.PLAYER_TWO, 2);
        pages.tryAddPage(com.quavevan.app.Player.PLAYER_THREE, 3);
        pages.tryAddPage(com.quavevan.app.Player.PLAYER_FOUR, 4);
        session = pages.getSession();
        engine = session.controller.state;
        // A proxy records any PlayerListener method without implementing each one.
        session.events.listeners.playerListeners.addListener((GameEvents.PlayerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {GameEvents.PlayerListener.class}, (proxy, method, args) -> {
                    // equals and hashCode answer by identity, so ListenerSet's contains check
                    // compares this listener with itself correctly.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    // Layout is {name, arg1, arg2, ...}, so index n holds the nth argument, as in
                    // won[2] being onRoundWon's second argument.
                    Object[] event = new Object[1 + (args == null ? 0 : args.length)];
                    event[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, event, 1, args.length);
                    events.add(event);
                    return null;
                }));
    }

    private Player seat(int number) {
        return session.queue.getPlayer(number);
    }

    private BaseState state() {
        return session.tracker.getCurrentState();
    }

    private static Domino tile(String code) {
        return DominoSet.INSTANCE.parse(code);
    }

    private List<Object[]> eventsNamed(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] event : events) if (event[0].equals(name)) found.add(event);
        return found;
    }

    /** All four seats ready up, then the deal is replaced by the given hands (seat 1 first). */
    private void dealRound(String[] hands) {
        // What SyncTableScreen.onSyncRound(null) does when the stand-alone table starts.
        ((DelegatingRoundController) session.controller).enableBasic();
        // All four seats signal ready on the current state; the robot test checks that nothing is
        // dealt until every seat has.
        for (int i = 1; i <= 4; i++) state().onReady(seat(i));
        // The random deal is cleared and hands[i] goes to seat i + 1, so each scripted round has a
        // fixed outcome.
        session.queue.clearAllDiscards();
        for (int i = 0; i < 4; i++) {
            for (String code : hands[i].split(" ")) seat(i + 1).addDiscard(tile(code));
        }
        session.tracker.setAutoSelect(false);
        // Runs only work already due and drains the looper; no virtual time passes, so no timer
        // ticks.
        clock.advance(0);
    }

    /** The current seat plays each tile in turn ("6/5@1" = side 1), and everyone then signals done. */
    private void play(String... moves) {
        for (String move : moves) {
            String[] parts = move.split("@");
            Player current = engine.currentPlayer();
            // Checked first so an illegal scripted move fails with the move text as its message.
            assertTrue(move, engine.canPlayCard(tile(parts[0]), Integer.parseInt(parts[1])));
            state().onPlay(current, tile(parts[0]), Integer.parseInt(parts[1]));
            for (int i = 1; i <= 4; i++) state().onDone(seat(i));
        }
        clock.advance(0);
    }

    // Ten plays that leave 6 showing at both ends with all seven sixes down: the board is blocked.
    private static final String[] BLOCKING_PLAYS = {"6/6@1", "6/5@1", "5/4@1", "6/4@1", "6/1@1", "1/0@1", "6/0@1", "6/3@0", "3/2@0", "6/2@0"};

    // Hands for those plays: seat 1 is left with the lowest count (7), or seats 1 and 2 tie on 11.
    private static final String[] LOWEST_HAND_WINS = {"6/6 6/1 3/2 0/0 1/1 2/0 3/0", "6/5 1/0 6/2 2/1 3/1 4/0 2/2",
            "5/4 6/0 5/5 5/3 5/2 5/1 5/0", "6/4 6/3 4/4 4/3 4/2 4/1 3/3"};
    /**
     * Seats 1 and 2 keep tiles summing 11 each (0+3+4+4 and 2+2+3+4), while seats 3 and 4 keep 36
     * and 32.
     */
    private static final String[] TIE_HANDS = {"6/6 6/1 3/2 0/0 3/0 2/2 3/1", "6/5 1/0 6/2 1/1 2/0 2/1 4/0",
            LOWEST_HAND_WINS[2], LOWEST_HAND_WINS[3]};

    @Test
    public void blockedRoundIsWonByTheLowestHand() {
        dealRound(LOWEST_HAND_WINS);
        assertEquals(1, eventsNamed("onGameStarted").size());
        assertEquals(tile("6/6"), eventsNamed("onPoserDetermined").get(0)[2]);
        assertTrue(session.tracker.isWaitingForPlay());
        assertEquals(seat(1), engine.currentPlayer());

        // Plays rotate through seats 1, 2, 3, 4 from the 6/6 opener, so seat 1 lays the first,
        // fifth and ninth tiles.
        play(BLOCKING_PLAYS);

        assertEquals(1, eventsNamed("onReshuffle").size());
        Object[] won = eventsNamed("onRoundWon").get(0);
        assertEquals(true, won[1]);
        assertEquals(seat(1), won[2]);
        assertEquals(1, seat(1).getScore());
        assertEquals(0, seat(2).getScore() + seat(3).getScore() + seat(4).getScore());
        assertTrue(session.tracker.isWaitingForNextRound());
        assertTrue(eventsNamed("onGameEnded").isEmpty());
    }

    @Test
    public void tieScoresNobodyAndTheDoubledNextRoundIsCappedAtSix() {
        dealRound(TIE_HANDS);
        play(BLOCKING_PLAYS);
        assertEquals(1, eventsNamed("onRoundTied").size());
        assertTrue(eventsNamed("onRoundWon").isEmpty());
        assertEquals(0, seat(1).getScore() + seat(2).getScore());
        // A tie doubles what the next round is worth, from 1 to 2.
        assertEquals(2, engine.getRoundWorth());

        // With 5 points and a round worth 2 a win would reach 7, yet the score below stops at 6
        // and the game ends.
        seat(1).setScore(5);
        dealRound(LOWEST_HAND_WINS);
        assertEquals(2, engine.getRound());
        // Before the first play of round 2, the 6/1 is refused at side 1.
        assertFalse(engine.canPlayCard(tile("6/1"), 1));
        play(BLOCKING_PLAYS);

        // The fifth argument of onRoundWon carries the doubled worth, 2.
        assertEquals(2, eventsNamed("onRoundWon").get(0)[5]);
        assertEquals(6, seat(1).getScore());
        Object[] gameOver = eventsNamed("onGameEnded").get(0);
        assertEquals(true, gameOver[1]);
        assertEquals(seat(1), gameOver[4]);
        assertEquals(1, engine.getRoundWorth());
    }

    @Test
    public void robotSeatsPlayAWholeGameWithTheHuman() {
        ((DelegatingRoundController) session.controller).enableBasic();
        for (int i = 2; i <= 4; i++) seat(i).connection.setRobot();
        Player human = seat(1);
        clock.advance(60000);
        // The robots are ready, but nothing is dealt until the human is.
        assertTrue(session.tracker.isWaitingForNextRound());
        assertTrue(eventsNamed("onGameReset").isEmpty());

        // Each virtual second the human seat readies, reports done and, on its turn, plays the
        // first tile legal at side 1, else at side 0, else nothing; six virtual hours bound the
        // loop, after which a missing onGameEnded makes get(0) throw.
        while (eventsNamed("onGameEnded").isEmpty() && clock.now < 6 * 3600 * 1000) {
            state().onReady(human);
            state().onDone(human);
            if (session.tracker.isWaitingForPlay() && engine.currentPlayer() == human) {
                for (Domino domino : human.discards.getTiles()) {
                    int side = engine.canPlayCard(domino, 1) ? 1 : engine.canPlayCard(domino, 0) ? 0 : -1;
                    if (side >= 0) {
                        state().onPlay(human, domino, side);
                        break;
                    }
                }
            }
            clock.advance(1000);
        }

        Object[] gameOver = eventsNamed("onGameEnded").get(0);
        assertTrue(eventsNamed("onRoundWon").size() >= 1);
        assertTrue(eventsNamed("onDominoPlayed").size() > 20);
        assertEquals(eventsNamed("onRoundWon").size() + eventsNamed("onRoundTied").size(), eventsNamed("onGameReset").size());
        boolean allScored = true;
        for (Player player : session.queue.getPlayers()) {
            assertTrue(player.getScore() <= 7);
            allScored &= player.getScore() > 0;
        }
        if ((Boolean) gameOver[1]) {
            assertTrue(((Player) gameOver[4]).getScore() >= 6);
        } else {
            assertTrue(allScored);
        }
        assertTrue(session.tracker.isWaitingForNextRound());
    }

    @Test
    public void aPageOfferedWhileTheSessionIsOpenOpensNoSecondOne() {
        assertFalse(pages.tryAddPage(com.quavevan.app.Player.PLAYER_ONE, 1));
        assertTrue(pages.getSession() == session);
    }

    /** The activity is recreated: the saved game is restored into a new session, as StandAloneActivity does. */
    private void recreate() {
        // The engine's JSON is kept as a string, so the restore goes through a full text round
        // trip.
        String saved = engine.toJson().toString();
        // The old session's pending timers and tasks are dropped so only the new session is
        // driven, and the event log restarts empty.
        clock.timers.clear();
        clock.tasks.clear();
        events.clear();
        openSession();
        // Restore runs on the fresh session before any time passes; advance(0) then runs what the
        // restore scheduled.
        session.controller.restore(JsonObjectWrapper.parse(saved));
        clock.advance(0);
    }

    @Test
    public void theGameSurvivesBeingSavedAndRestoredMidRoundAndBetweenRounds() {
        dealRound(TIE_HANDS);
        play(Arrays.copyOf(BLOCKING_PLAYS, 3));
        recreate();
        recreate();
        assertTrue(session.tracker.isWaitingForPlay());
        assertEquals(seat(4), engine.currentPlayer());
        play(Arrays.copyOfRange(BLOCKING_PLAYS, 3, 10));
        assertEquals(1, eventsNamed("onRoundTied").size());
        assertTrue(eventsNamed("onRoundWon").isEmpty());

        recreate();
        recreate();
        // Between rounds, both the waiting state and the doubled worth of 2 survive two restores.
        assertTrue(session.tracker.isWaitingForNextRound());
        assertEquals(2, engine.getRoundWorth());
        dealRound(LOWEST_HAND_WINS);
        assertEquals(2, engine.getRound());
        play(BLOCKING_PLAYS);
        // Seat 1 wins the doubled round, so a score of 2 shows the tie's doubling came through
        // both restores.
        assertEquals(2, seat(1).getScore());
    }

}
