/*
 * Runs a session's dominoes game round by round: dealing the 28 tiles, choosing the poser, logging
 * turns and passes, and scoring round ends through the pluggable RoundServices. Each round begins
 * with startGame, which resets the turn state. newDealAndRefresh deals and moves the tracker to
 * hand selection. Plays and passes end in playCard or passTurn, which hand control back to the
 * RoundController, and robot seats advance through delayed scheduler tasks. A round with a winner
 * ends in dealRound, a tie in startRound; both record a RoundResult and put the tracker into
 * waiting for the next round. Seat order is derived from the poser and the turn number, and toJson
 * exposes the whole state for saving.
 */
package app.game.round;

import java.util.ArrayList;
import java.util.List;

import app.domino.ai.Strategy;
import app.domino.events.GameEvents;
import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.game.player.Discards;
import app.game.player.Player;
import app.game.state.StateMachine;
import app.session.Session;
import app.user.access.plan.PlanStatus;
import app.util.TickScheduler;
import com.quavevan.app.model.json.JsonArrays;
import com.quavevan.app.model.json.JsonObjects;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameEngine {
    final Session context;
    final Strategy strategy;
    private final TickScheduler.Scheduler scheduler;
    final RoundServices ruleSet;
    private final RoundController listener;
    final DominoSet deck;
    /**
     * Set when the first round of a game starts, and cleared when a round end satisfies the move
     * rule; startGame reads it to detect a new game.
     */
    private boolean passed;
    /**
     * Set after a scoring round end if all players sit at score 1; the next game then starts with
     * roundWorth 2.
     */
    private boolean passPending; //deferred to new round
    /**
     * round counts rounds in the game, turn starts at 0 and is 1 on the opening turn, and
     * roundWorth is the multiplier given to the card placer.
     */
    private int round, turn, roundWorth;
    /**
     * Set once a poser is chosen, cleared by startGame.
     */
    private boolean reshuffled;
    /**
     * Tile the poser must open with in compulsory rounds.
     */
    private Domino compulsoryDom;
    private Integer[] deal;
    private Player poser;
    /**
     * Every pass and play of the current round; startGame clears it.
     */
    private final List<TurnRecord> turnRecords;
    /**
     * Counter driven by subclass hooks; startGame resets it.
     */
    private int passCount;
    /**
     * How the last round ended, null while a round is in play; reported under roundEnded in
     * toJson.
     */
    private RoundResult lastResult;
    /**
     * Winner of the last scored round; null after a tie.
     */
    private Player lastWinner;

    GameEngine(Session context, Strategy strategy, TickScheduler.Scheduler scheduler, RoundServices ruleSet, RoundController listener) {
        this.context = context;
        this.strategy = strategy;
        this.scheduler = scheduler;
        this.ruleSet = ruleSet;
        this.listener = listener;
        deck = DominoSet.INSTANCE;
        passed = false;
        passPending = false;
        round = 0; turn = 0;
        roundWorth = 0;
        reshuffled = false;
        compulsoryDom = null;
        deal = null;
        poser = null;
        turnRecords = new ArrayList<>();
        passCount = 0;
        lastResult = null;
        lastWinner = null;
    }

    private JSONArray turnsToJson() {
        List<JSONObject> jsonList = new ArrayList<>();
        for (TurnRecord turn: turnRecords) {
            jsonList.add(turn.toJson());
        }
        return JsonArrays.listToJsonArray(jsonList);
    }

    private boolean anyPlayerHasAtLeast(int target) {
        Player[] players = context.queue.getPlayers();
        for (Player p: players) {
            if (p.getScore() >= target) {
                return true;
            }
        }
        return false;
    }

    /**
     * A logged pass or play for the current turn number makes hasPoser false.
     */
    private boolean hasTurnRecordThisTurn () {
        for (TurnRecord record: turnRecords) {
            if (record.turn == turn) {
                return true;
            }
        }
        return false;
    }

    /**
     * Score gate for passing: plans without premium need some player at 5, premium plans at 70.
     */
    private boolean canPlayNormally() {
        return (!context.config.premium && anyPlayerHasAtLeast(5)) ||
                (context.config.premium && anyPlayerHasAtLeast(70));
    }

    private void addPassRecord(boolean isPass) {
        addTurnRecord(isPass, null, -1);
    }

    private void resetRoundFlag() {
        passPending = context.queue.allAtScore(1);
    }

    /**
     * Logs against currentPlayer, so it must run before the turn advances.
     */
    private void addTurnRecord(boolean isPass, String dom, int side) {
        turnRecords.add(new TurnRecord(turn, currentPlayer().number, isPass, dom, side));
    }

    private void passTurnNow() {
        addPassRecord(true);
        context.events.notifyPlayerPassed(currentPlayer(), turn);
    }

    private void notifyCardPlayed(Domino card, int side) {
        context.events.notifyDominoPlayed(currentPlayer(), card, side, turn);
    }

    /**
     * The holder of the compulsory tile becomes the poser; setPoser then announces it and finishes
     * the turn.
     */
    private void assignCompulsoryPoser() {
        Domino compulsoryDom = compulsoryDomOrNull();
        this.compulsoryDom = compulsoryDom;
        Player poser = context.queue.findPlayerWith(compulsoryDom);
        setPoser(poser);
    }

    private void autoPassNow() {
        passTurnNow();
        listener.finishTurn();
    }

    /**
     * Sets round to 0 so that startGame's increment makes the game's first round 1.
     */
    private void resetForNewGame() {
        round = 0;
        roundWorth = passPending? 2 : 1;
        passPending = false;
        context.queue.resetRound();
    }

    private Player playerAt(int number) {
        return context.queue.getPlayer(number);
    }

    private void placeRoundCards(Player roundWinner, boolean isFirstTrial) {
        ruleSet.getCardPlacer().place(context, roundWinner, roundWorth, isFirstTrial);
    }

    /**
     * A current player with one fitting tile wins the round at once, with canSelectDom as the
     * first-trial flag; otherwise the tracker waits for a play.
     */
    private void handleNoPlayer() {
        if (canCompulsoryPose()) {
            deal(currentPlayer(), canSelectDom());
        }
        else {
            context.tracker.enterWaitForPlay();
        }
    }

    /**
     * Picks a robot's move. On turn 1 it is the compulsory tile, or the first tile in hand, on
     * side 0. Later, a tile matching the strategy's second slot goes on side 1, otherwise one
     * matching the first slot goes on side 0. The tile is null when none fits.
     */
    PlayedTurn buildTurn() {
        Player player = currentPlayer();
        Domino card;
        int side = 0;

        if (turn == 1) {
            if (isCompulsory()) {
                card = compulsoryDom;
            }
            else {
                card = player.discards.first();
            }
        }
        else {
            card = player.discards.findByValue(strategy.getSecondSlot());
            Domino firstSlotCard = player.discards.findByValue(strategy.getFirstSlot());
            if (card != null) {
                side = 1;
            }
            else {
                card = firstSlotCard;
            }
        }

        return new PlayedTurn(player, card, side);
    }

    /**
     * Hook used when the game end is announced; PassRoundEngine returns the top player instead.
     */
    Player getLastRoundWinnerOrNull() {
        return lastWinner;
    }

    public Player getLastWinner() {
        return lastWinner;
    }

    // true when the current player holds a single domino and it fits the board
    public boolean canCompulsoryPose() {
        Discards discards = currentPlayer().discards;
        Domino card = discards.first();
        return discards.size() == 1 && strategy.canPlayAnywhere(card);
    }

    /**
     * True when the strategy reports the round won and the first tile pairs the second and first
     * slot values; dealRound then adds one to roundWorth.
     */
    boolean canSelectDom() {
        Domino card = currentPlayer().discards.first();
        return strategy.isRoundWon() && card.isPairOf(strategy.getSecondSlot(), strategy.getFirstSlot());
    }

    void incrementPassCount() {
        passCount ++;
    }

    void incrementTurn() {
        turn ++;
    }

    /**
     * False before any poser is set and once the current turn has a record, so a second play in
     * one turn is refused.
     */
    public boolean hasPoser() {
        return poser != null && !hasTurnRecordThisTurn();
    }

    /**
     * After a block, a match from the rule set's card filter on the ranking turns the round into a
     * tie.
     */
    boolean isSingleTrickLeft (List<Player> activePlayers) {
        return ruleSet.getCardFilter().matches(activePlayers);
    }

    public boolean isPassRule () {
        return strategy.isScoringComplete();
    }

    /**
     * Turn 1 never passes; later turns pass when the strategy finds no move for the current
     * player.
     */
    public boolean mustPass() {
        if (turn == 1) {
            return false;
        }
        return !strategy.canPlayerMove(currentPlayer());
    }

    public boolean isFirstTurn() {
        return turn == 1;
    }

    /**
     * Above 1 after a tied round, or when a game started with passPending.
     */
    public boolean isMultiRound() {
        return roundWorth > 1;
    }

    public boolean isPassed() {
        return passed;
    }

    /**
     * A round may start once the controller is no longer replaying or mirroring one.
     */
    public boolean isRoundReady() {
        return !listener.isPending();
    }

    /**
     * The rule set's move rule decides whether a round end also ends the game.
     */
    boolean canScore(Player player) {
        return ruleSet.getMoveRule().test(context.queue, player);
    }

    boolean canScoreAndNotLast(Player player) {
        return canScore(player) && !context.queue.allScored();
    }

    public boolean isReshuffled() {
        return reshuffled;
    }

    /**
     * The first round of a game, and any multiplied round, must open with the compulsory tile.
     */
    boolean isCompulsory() {
        return round == 1 || isMultiRound();
    }

    /**
     * Passing needs a plan that is neither trial nor closed, the score gate, and someone waiting
     * in the queue.
     */
    public boolean canPassNow() {
        PlanStatus status = context.config;
        return (!status.trialPlan && !status.closed &&
                canPlayNormally() &&
                context.queue.hasWaiting());
    }

    /**
     * Refuses when there is no poser or the turn already has a record, and enforces the compulsory
     * tile on a compulsory turn 1. Both the controller and the strategy must then accept the tile
     * and side.
     */
    public boolean canPlayCard(Domino card, int side) {
        Player player;
        if (!hasPoser()) {
            return false;
        }
        else {
            player = currentPlayer();
        }
        if (turn == 1 && isCompulsory() && !card.equals(compulsoryDom)) {
            return false;
        }
        return listener.canPlay(card, player) && strategy.canPlay(card, side);
    }
    
    
    void advanceNow() {
        advanceTurn();
    }

    void scheduleAdvance(Player current) {
        // Only robot seats play automatically. The task re-checks the robot flag and that the
        // same seat is still current, since the turn may have moved during the delay.
        if (!current.connection.isRobotNow()) {
            return;
        }
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (current.connection.isRobotNow() && current.number == currentPlayer().number) {
                    advanceNow();
                }
            }
        }, 2000);
    }

    /**
     * Sends the built move to the tracker's current state; a null tile does nothing and the seat
     * keeps waiting.
     */
    void advanceTurn() {
        PlayedTurn nextTurn = buildTurn();
        if (nextTurn.dom == null) {
            return;
        }
        context.tracker.getCurrentState().onPlay(nextTurn.player, nextTurn.dom, nextTurn.side);
    }
    
    // seats are numbered 1 to 4, counted on from the poser
    public Player currentPlayer() {
        // Example: with poser 3, turn 1 gives (1+3-1)%4 = 3, and turn 2 gives 0, which maps to
        // seat 4. This needs a poser, so it must not be called before setPoser.
        int position = (turn + poser.number - 1) % 4;
        return playerAt(position != 0? position : 4);
    }

    /**
     * After a pass the turn moves on; the new player is either auto-passed or checked for a
     * single-tile win.
     */
    void advancePassTurn() {
        incrementTurn();
        if (mustPass()) {
            scheduleAutoPass();
        }
        else {
            handleNoPlayer();
        }
    }

    /**
     * Ends a blocked round after the onDealt hook. If the card filter matches the ranking, the
     * round is redealt as a tie; otherwise the first-ranked player wins.
     */
    void resolveRound() {
        context.events.notifyReshuffle();
        onDealt();
        List<Player> inPlayers = context.queue.getRanking();
        if (isSingleTrickLeft(inPlayers)) {
            dealNewRound();
        }
        else {
            deal(inPlayers.get(0), false);
        }
    }

    /**
     * Logs the pass, runs the onTurnStart hook, then hands control to the controller's
     * finishRound.
     */
    public void passTurn() {
        passTurnNow();
        onTurnStart();
        listener.finishRound();
    }

    /**
     * Compulsory rounds choose the poser by tile; other rounds run the rule set's turn action on
     * the session.
     */
    void handleCompulsory() {
        if (isCompulsory()) {
            assignCompulsoryPoser();
        }
        else {
            ruleSet.getTurnAction().onEnd(context);
        }
    }

    /**
     * Deal-time hook called once per dealt tile; DoubleSuitEngine extends it.
     */
    void applyCard(Domino card, Player player) {
        player.addDiscard(card);
    }

    /**
     * The record is logged before the strategy and hand change, while currentPlayer is still the
     * mover. If the strategy then reports scoring complete, the controller's beginRound runs;
     * otherwise finishRound does.
     */
    public void playCard(Domino card, int side) {
        Player player = currentPlayer();
        addTurnRecord(false, card.toString(), side);
        strategy.play(card, side);
        player.discard(card);
        notifyCardPlayed(card, side);
        onTurnEnd();
        if (strategy.isScoringComplete()) {
            listener.beginRound();
        }
        else {
            listener.finishRound();
        }
    }

    void dealCards() {
        prepareDeal();
        deal = deck.getShuffledIds();
        // Tile i goes to seat i%4+1, so each of the four seats receives 7; for example, i = 5 goes
        // to seat 2.
        for (int i = 0; i < 28; i++) {
            int number = i % 4 + 1;
            Player player = context.queue.getPlayer(number);
            int cardId = deal[i];
            Domino card = deck.get(cardId);
            applyCard(card, player);
        }
    }

    public TurnAction getRuleSetDeal() {
        return ruleSet.getTurnAction();
    }

    void dealNewRound() {
        String[][] tableSnapshot = context.queue.getDiscardTexts();
        startRound(tableSnapshot);
    }

    void resetPassCount() {
        passCount = 0;
    }

    /**
     * A tie keeps no winner and raises roundWorth by one, so the next round counts more.
     * needsTurnNotify is false in the base engine, so only PassRoundEngine can end a game on a
     * tie.
     */
    void startRound(String[][] tableData) {
        lastResult = RoundResult.blocked(tableData);
        roundWorth ++;
        lastWinner = null;
        context.events.notifyRoundTied(tableData);
        context.queue.resetAllConnections();
        if (needsTurnNotify()) {
            passed = false;
            context.events.notifyGameEnded(canScoreAndNotLast(null), round, getLastRoundWinnerOrNull());
        }
        context.tracker.enterWaitForNextRound();
    }

    void prepareDeal() {
        context.queue.clearAllDiscards();
        strategy.reset();
    }

    /**
     * Snapshots the hands, and passes the strategy's completion flag as blocked, before scoring.
     */
    void deal(Player roundWinner, boolean isFirstTrial) {
        dealRound(roundWinner, isFirstTrial,
                context.queue.getDiscardTexts(), strategy.isScoringComplete());
    }

    void dealRound(Player roundWinner, boolean isFirstTrial, String[][] tableData, boolean blocked) {
        // Example: worth 2 after a tie becomes 3 on a first trial. The placer and the event both
        // get 3, then the field resets to 1 for the next round.
        lastResult = RoundResult.scored(blocked, tableData, roundWinner.number, isFirstTrial);
        if (isFirstTrial) {
            roundWorth ++;
        }
        placeRoundCards(roundWinner, isFirstTrial);
        int roundWorth = this.roundWorth;
        this.roundWorth = 1;
        lastWinner = roundWinner;
        context.events.notifyRoundWon(blocked, roundWinner, isFirstTrial, tableData, roundWorth);
        context.queue.resetAllConnections();
        if (canScore(roundWinner)) {
            passed = false;
            // Evaluated after the placer has updated scores.
            resetRoundFlag();
            context.events.notifyGameEnded(canScoreAndNotLast(roundWinner), round, getLastRoundWinnerOrNull());
        }
        context.tracker.enterWaitForNextRound();
    }

    /**
     * A restored round end is kept, so that saving again still reports it.
     */
    void setLastResult(RoundResult result) {
        lastResult = result;
    }

    void setCompulsoryDom(Domino dom) {
        compulsoryDom = dom;
    }

    void setPoser(Player player) {
        poser = player;
        // The compulsory tile is announced only in compulsory rounds.
        context.events.notifyPoserDetermined(player, isCompulsory()? compulsoryDom : null);
        reshuffled = true;
        listener.finishTurn();
    }

    int getPassCount() {
        return passCount;
    }

    void repeatPoser() {
        // The previous round's winner poses again.
        setPoser(lastWinner);
    }

    Domino compulsoryDomOrNull() {
        // Base compulsory tile; PassRoundEngine uses the double blank, and DoubleSuitEngine its
        // own ranking.
        return deck.doubleSix;
    }

    void restoreState(int round, int roundWorth, int winner) {
        this.round = round;
        this.roundWorth = roundWorth;
        // A winner of 0 or less restores as no winner, matching the 0 that toJson writes.
        lastWinner = winner > 0? playerAt(winner) : null;
    }

    Player nextPlayer() {
        int position = currentPlayer().number + 1;
        // Seat after the current one, wrapping from 4 to 1.
        return playerAt(position != 5? position : 1);
    }

    void newDealAndRefresh() {
        dealCards();
        context.events.notifyGameReset();
        context.tracker.enterHandSelection();
    }

    public int[] getSides() {
        return strategy.getSlots();
    }

    void startGame() {
        // The first round of a game resets game state and announces GAME_STARTED. Every round then
        // increments round and clears turns, passes, records, per-round player state and the
        // reshuffled flag.
        boolean firstTrial = !passed;
        if (firstTrial) {
            passed = true;
            resetForNewGame();
        }
        lastResult = null;
        round ++;
        if (firstTrial) {
            context.events.notifyPhase(GameEvents.GamePhase.GAME_STARTED);
        }
        turn = 0;
        passCount = 0;
        turnRecords.clear();
        context.queue.resetAllRounds();
        reshuffled = false;
    }

    public Player previousPlayer() {
        return previousPlayer(currentPlayer().number);
    }

    Player previousPlayer(int from) {
        int position = from - 1;
        // Wraps seat 1 back to 4.
        return playerAt(position != 0? position : 4);
    }

    void onDealt() {

    }

    public int getRound() {
        return round;
    }

    void scheduleAutoPass() {
        // Announces WAITING_FOR_PASS, then passes for the player after a 2000 delay.
        GameEvents.GamePhase phase = GameEvents.GamePhase.WAITING_FOR_PASS;
        context.events.notifyPhase(phase);
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                autoPassNow();
            }
        }, 2000);
    }

    public int getRoundWorth() {
        return roundWorth;
    }

    public JSONObject toJson() {
        StateMachine tracker = context.tracker;
        // 0 stands for no winner or no poser; the compulsory tile is written only in a compulsory
        // round with one set.
        JsonObjects.KeyValue[] params = new JsonObjects.KeyValue[] {
                new JsonObjects.KeyValue("round", round),
                new JsonObjects.KeyValue("roundWorth", roundWorth),
                new JsonObjects.KeyValue("winnerOfLastRound", lastWinner != null? lastWinner.number : 0),
                new JsonObjects.KeyValue("cardSelections", tracker.getHandSelectionJson()),
                new JsonObjects.KeyValue("reshuffleTimeRemaining", tracker.getReshuffleRemaining()),
                new JsonObjects.KeyValue("isWaitingForPoser", tracker.isWaitingForPoser()),
                new JsonObjects.KeyValue("poser", poser != null? poser.number : 0),
                new JsonObjects.KeyValue("domForCompulsoryPose", isCompulsory() && compulsoryDom != null? compulsoryDom.toString() : null),
                new JsonObjects.KeyValue("players", context.queue.getSeatsJson()),
                new JsonObjects.KeyValue("hands", context.queue.toJson()),
                new JsonObjects.KeyValue("turns", turnsToJson()),
                new JsonObjects.KeyValue("roundEnded", lastResult != null? lastResult.toJson() : null)
        };
        return JsonObjects.toJsonObject(params);
    }

    public int getTurn() {
        return turn;
    }

    /**
     * Hook: when true, a tied round may also end the game.
     */
    boolean needsTurnNotify() {
        return false;
    }

    /**
     * No-op hooks that PassRoundEngine overrides for pass penalties and pass counting.
     */
    public void notifyPass(Player player, String message) {}

    void onTurnStart() {}

    void onTurnEnd() {}
}
