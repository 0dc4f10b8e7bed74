/*
 * Stand-in for the game server's table game (test/run use only, not the real game server): a plain
 * two-end domino dealer and relay for one table. It deals, names the poser, checks turns and fits,
 * passes seats that cannot play, ends rounds (domino or block) and keeps the scores; the app's
 * engine mirrors it from the events sent here.
 */
package stub;

import static stub.Users.map;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class Game {
    private enum Phase { READY, SELECT, POSER, PLAY, NEXT_TURN, PASS, OVER }

    /** Tile ids as the app numbers them: 6/6 = 1, 6/5 = 2, ... 0/0 = 28 (top >= bottom). */
    private static final int[] TOP = new int[29], BOTTOM = new int[29];

    static {
        int id = 0;
        for (int top = 6; top >= 0; top--) {
            for (int bottom = top; bottom >= 0; bottom--) {
                TOP[++id] = top;
                BOTTOM[id] = bottom;
            }
        }
    }

    static String name(int id) { return TOP[id] + "/" + BOTTOM[id]; }

    /** "a/b" in either order → id, or 0. */
    static int parse(String s) {
        String[] p = s.split("/");
        int a = Integer.parseInt(p[0].trim()), b = Integer.parseInt(p[1].trim());
        for (int id = 1; id <= 28; id++) {
            if ((TOP[id] == a && BOTTOM[id] == b) || (TOP[id] == b && BOTTOM[id] == a)) return id;
        }
        return 0;
    }

    private static final Random RANDOM = Long.getLong("stub.seed") != null ? new Random(Long.getLong("stub.seed")) : new SecureRandom();

    private final Lobby lobby;
    private final Lobby.Table table;
    private final int seats;        // real seats 1..seats; positions above that hold dead hands that always pass
    private final boolean teams;    // partners / across: the seat across shares the points
    final int[] score = new int[5];
    private final List<List<Integer>> hands = new ArrayList<>(), picks = new ArrayList<>();
    private final Set<Integer> taken = new HashSet<>();
    private final boolean[] ready = new boolean[5];
    private final List<Object> turns = new ArrayList<>();
    private final int[] ends = {-1, -1};
    private final double[] speedSum = new double[5];
    private final int[] plays = new int[5], banked = new int[5];
    private Phase phase = Phase.READY;
    private int round, roundWorth = 1, lastWinner, poser, turn, generation;
    private boolean newGame = true, compulsory;
    private long turnStart;
    private Map<String, Object> roundEnded;

    Game(Lobby lobby, Lobby.Table table) {
        this.lobby = lobby;
        this.table = table;
        this.seats = table.seats.length;
        this.teams = table.lounge.teams;
        for (int i = 0; i <= 4; i++) {
            hands.add(new ArrayList<Integer>());
            picks.add(new ArrayList<Integer>());
        }
    }

    // ---- requests from the seated players (seat is the sender's, 1-based) ----

    void onReadyForNextRound(int seat) {
        if (phase != Phase.READY || ready[seat]) return;
        ready[seat] = true;
        send("READY_FOR_NEXT_ROUND", seat);
        if (allReady()) deal();
    }

    void onSelectDomino(int seat, int position) {
        if (phase != Phase.SELECT || position < 0 || position > 27 || taken.contains(position) || picks.get(seat).size() >= 7) return;
        taken.add(position);
        picks.get(seat).add(position);
        send("DOMINO_SELECTED", seat, Collections.singletonList(position));
        for (int p = 1; p <= seats; p++) if (picks.get(p).size() < 7) return;
        autoSelect();
    }

    void onSelectPoser(int seat, int chosen) {
        int across = across(lastWinner);
        if (phase == Phase.POSER && (seat == lastWinner || seat == across) && (chosen == lastWinner || chosen == across)) setPoser(chosen);
    }

    void onPlayDomino(int seat, String dom, int side) {
        // The next seat may play before every ready-for-next-turn has come in: move the turn on first.
        if (phase == Phase.NEXT_TURN && seat == seatAt(turn + 1)) advance();
        if (phase != Phase.PLAY || seat != current() || (side != 0 && side != 1)) return;
        int id;
        try {
            id = parse(dom);
        } catch (RuntimeException e) {
            return;
        }
        if (!hands.get(seat).contains(id) || (turn == 1 && compulsory && id != 1) || !fits(id, side)) return;
        boolean key = isKey(id);
        hands.get(seat).remove(Integer.valueOf(id));
        if (ends[0] == -1) {
            ends[1] = TOP[id];
            ends[0] = BOTTOM[id];
        } else {
            ends[side] = TOP[id] == ends[side] ? BOTTOM[id] : TOP[id];
        }
        turns.add(map("turn", turn, "player", seat, "isPass", false, "dom", name(id), "side", side));
        double seconds = (System.currentTimeMillis() - turnStart) / 1000.0;
        plays[seat]++;
        speedSum[seat] += seconds;
        banked[seat] += Math.max(0, 10 - (int) seconds);
        send("PLAY_DOMINO", seat, name(id), side, Math.round(speedSum[seat] / plays[seat] * 100) / 100.0, banked[seat]);
        if (hands.get(seat).isEmpty()) {
            win(seat, key, false);
        } else if (blocked()) {
            block();
        } else {
            phase = Phase.NEXT_TURN;
            Arrays.fill(ready, false);
            later(Long.getLong("stub.turnWait", 3000), new Runnable() { public void run() { advance(); } });
        }
    }

    void onReadyForNextTurn(int seat) {
        if (phase != Phase.NEXT_TURN || ready[seat]) return;
        ready[seat] = true;
        send("READY_FOR_NEXT_TURN", seat);
        if (allReady()) advance();
    }

    void onSubmitPass(int seat) {
        if (phase == Phase.PASS && seat == current()) pass(seat);
    }

    void onReshuffle() {
        send("RESHUFFLE_BYPASSED");
    }

    // ---- the round ----

    private void deal() {
        if (newGame) {
            Arrays.fill(score, 0);
            round = 0;
            roundWorth = 1;
            lastWinner = 0;
            newGame = false;
        }
        round++;
        turn = 0;
        poser = 0;
        turns.clear();
        taken.clear();
        Arrays.fill(ends, -1);
        Arrays.fill(ready, false);
        roundEnded = null;
        List<Integer> deck = new ArrayList<>();
        for (int id = 1; id <= 28; id++) deck.add(id);
        Collections.shuffle(deck, RANDOM);
        for (int p = 1; p <= 4; p++) {
            hands.get(p).clear();
            picks.get(p).clear();
        }
        for (int i = 0; i < 28; i++) hands.get(i % 4 + 1).add(deck.get(i));
        if (holder(1) > seats) {   // 6/6 always goes to a real seat
            List<Integer> dead = hands.get(holder(1));
            dead.set(dead.indexOf(1), hands.get(1).set(0, 1));
        }
        for (int p = 1; p <= 4; p++) Collections.sort(hands.get(p));
        send("RECEIVE_DOMINOES", handsJson());
        phase = Phase.SELECT;
        later(Long.getLong("stub.selectWait", 10000), new Runnable() { public void run() { autoSelect(); } });
    }

    /** Tops every position up to seven picks with the lowest free positions, then names the poser. */
    private void autoSelect() {
        generation++;
        for (int p = 1; p <= 4; p++) {
            List<Integer> added = new ArrayList<>();
            for (int pos = 0; pos < 28 && picks.get(p).size() < 7; pos++) {
                if (taken.add(pos)) {
                    picks.get(p).add(pos);
                    added.add(pos);
                }
            }
            if (!added.isEmpty()) send("DOMINO_SELECTED", p, added);
        }
        // The first round of a game and a round after a tie open with 6/6; otherwise the last winner poses
        // (in partners games the winner or the partner may choose, until the wait runs out).
        compulsory = round == 1 || roundWorth > 1 || lastWinner == 0;
        if (compulsory) {
            poser = holder(1);
            send("RECEIVE_POSER", poser, name(1));
            startTurns();
        } else if (teams) {
            phase = Phase.POSER;
            later(Long.getLong("stub.poseWait", 10000), new Runnable() { public void run() { setPoser(lastWinner); } });
        } else {
            setPoser(lastWinner);
        }
    }

    private void setPoser(int seat) {
        generation++;
        poser = seat;
        send("RECEIVE_POSER", seat, null);
        startTurns();
    }

    private void startTurns() {
        turn = 1;
        phase = Phase.PLAY;
        turnStart = System.currentTimeMillis();
    }

    /** The next turn: a seat that cannot play passes after a delay; one left with a single fitting tile wins. */
    private void advance() {
        generation++;
        turn++;
        final int p = current();
        if (p > seats || !canMove(p)) {
            phase = Phase.PASS;
            later(Long.getLong("stub.passDelay", 2000), new Runnable() { public void run() { pass(p); } });
        } else if (hands.get(p).size() == 1) {
            win(p, isKey(hands.get(p).get(0)), false);
        } else {
            phase = Phase.PLAY;
            turnStart = System.currentTimeMillis();
        }
    }

    private void pass(int seat) {
        generation++;
        turns.add(map("turn", turn, "player", seat, "isPass", true, "side", -1));
        send("RECEIVE_PASS", seat);
        advance();
    }

    private void win(int seat, boolean key, boolean wasBlocked) {
        generation++;
        int worth = roundWorth + (key ? 1 : 0), cap = key ? 7 : 6;
        List<Integer> scored = teams ? Arrays.asList(seat, across(seat)) : Collections.singletonList(seat);
        for (int p : scored) {
            score[p] = Math.min(score[p] + worth, cap);
            send("SCORE_UPDATE", p, score[p]);
            lobby.tableScore(table, p, score[p]);
        }
        lastWinner = seat;
        roundWorth = 1;
        boolean allScored = true;
        for (int p = 1; p <= seats; p++) allScored &= score[p] != 0;
        newGame = score[seat] >= 6 || allScored;
        roundEnded = map("isBlocked", wasBlocked, "isTie", false, "hands", handsMatrix(), "winner", seat, "isKey", key);
        send("ROUND_ENDED_WITH_WINNER", seat, key, handsMatrix(), wasBlocked);
        endRound();
    }

    /** Blocked: the lowest pip count wins; a tie (in partners games: between the two sides) makes the next round worth more. */
    private void block() {
        int min = Integer.MAX_VALUE;
        List<Integer> lowest = new ArrayList<>();
        for (int p = 1; p <= seats; p++) {
            int total = 0;
            for (int id : hands.get(p)) total += TOP[id] + BOTTOM[id];
            if (total < min) lowest.clear();
            if (total <= min) {
                min = total;
                lowest.add(p);
            }
        }
        boolean tie = false;
        for (int p : lowest) tie |= teams ? p % 2 != lowest.get(0) % 2 : p != lowest.get(0);
        if (!tie) {
            win(lowest.get(0), false, true);
            return;
        }
        generation++;
        roundWorth++;
        lastWinner = 0;
        roundEnded = map("isBlocked", true, "isTie", true, "hands", handsMatrix(), "winner", 0, "isKey", false);
        send("ROUND_ENDED_WITH_TIE", handsMatrix());
        endRound();
    }

    private void endRound() {
        phase = Phase.READY;
        Arrays.fill(ready, false);
    }

    /** Stops the timers for good (the game was destroyed). */
    void stop() {
        generation++;
        phase = Phase.OVER;
    }

    // ---- helpers ----

    private int seatAt(int t) {
        int position = (t + poser - 1) % 4;
        return position != 0 ? position : 4;
    }

    private int current() { return seatAt(turn); }

    private static int across(int seat) { return (seat + 1) % 4 + 1; }

    private int holder(int id) {
        for (int p = 1; p <= 4; p++) if (hands.get(p).contains(id)) return p;
        return 0;
    }

    private boolean fits(int id, int side) {
        return ends[side] == -1 || TOP[id] == ends[side] || BOTTOM[id] == ends[side];
    }

    private boolean canMove(int seat) {
        for (int id : hands.get(seat)) if (fits(id, 0) || fits(id, 1)) return true;
        return false;
    }

    private boolean blocked() {
        for (int p = 1; p <= seats; p++) if (canMove(p)) return false;
        return true;
    }

    /** A key: the tile matches both open ends, and they differ. */
    private boolean isKey(int id) {
        return ends[0] != -1 && ends[0] != ends[1]
                && ((TOP[id] == ends[0] && BOTTOM[id] == ends[1]) || (TOP[id] == ends[1] && BOTTOM[id] == ends[0]));
    }

    private boolean allReady() {
        for (int p = 1; p <= seats; p++) if (!ready[p]) return false;
        return true;
    }

    private List<Object> handsJson() {
        List<Object> out = new ArrayList<>();
        for (int p = 1; p <= 4; p++) {
            List<String> names = new ArrayList<>();
            for (int id : hands.get(p)) names.add(name(id));
            if (!names.isEmpty()) out.add(map("playerNumber", p, "csv", String.join(",", names)));
        }
        return out;
    }

    private List<Object> handsMatrix() {
        List<Object> out = new ArrayList<>();
        for (int p = 1; p <= 4; p++) {
            List<String> names = new ArrayList<>();
            for (int id : hands.get(p)) names.add(name(id));
            out.add(names);
        }
        return out;
    }

    private void send(String type, Object... payload) {
        lobby.tableMsg(table, type, payload);
    }

    /** Runs the task later under the lobby lock, unless the game moved on (or stopped) meanwhile. */
    private void later(long millis, final Runnable task) {
        final int expected = ++generation;
        lobby.timers.schedule(new Runnable() {
            public void run() {
                synchronized (lobby) {
                    if (generation == expected && table.game == Game.this) task.run();
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /** GET_GAME_SYNC_DATA's "game": the shape of the app's GameEngine.toJson, built from what is held here. */
    Map<String, Object> syncJson() {
        List<Object> players = new ArrayList<>();
        for (int p = 1; p <= 4; p++) {
            boolean offline = p <= seats && !lobby.isOnline(table.seats[p - 1]);
            players.add(map("number", p, "score", score[p], "isReady", ready[p],
                    "timer", map("time", 0, "speed", plays[p] > 0 ? Float.toString(Math.round(speedSum[p] / plays[p] * 100) / 100f) : "", "timeBanked", banked[p]),
                    "connection", map("isDisconnected", offline, "disconnectTimer", 0, "isRobot", false, "isInHiatus", false, "numOfDisconnects", 0),
                    "reshuffles", map("isUsed", false, "balance", 0)));
        }
        List<Object> selections = new ArrayList<>();
        for (int p = 1; p <= 4; p++) selections.add(new ArrayList<>(picks.get(p)));
        return map("round", round, "roundWorth", roundWorth, "winnerOfLastRound", lastWinner, "cardSelections", selections,
                "reshuffleTimeRemaining", 0, "isWaitingForPoser", phase == Phase.POSER, "poser", poser,
                "domForCompulsoryPose", compulsory && poser > 0 ? name(1) : null, "players", players, "hands", handsJson(),
                "turns", new ArrayList<>(turns), "roundEnded", roundEnded);
    }
}
