/*
 * Builds the main game board screen. The constructor wires alerts, messages, controls, chat and
 * the rank table, sizes the board for the screen, then creates the seat layout, board presenter
 * and mediator from that board config. Helpers such as getGameState and localPlayer reach the
 * current Session through the host's game manager state on every call rather than keeping it.
 * refresh either shows the start alerts or requests a game sync whose reply is applied on the UI
 * thread. onDestroy releases chat when present, unregisters the rank table and disposes the
 * mediator.
 */
package com.quavevan.app.game.table;

import static com.quavevan.app.view.game.board.BoardScene.BoardSizes.LARGE_SIZE;
import static com.quavevan.app.view.game.board.BoardScene.BoardSizes.MEDIUM_SIZE;
import static com.quavevan.app.view.game.board.BoardScene.BoardSizes.SCALED_SIZE;
import static com.quavevan.app.view.game.board.BoardScene.BoardSizes.TILE_SIZE;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.media.SoundBank;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.domino.graphic.DominoGraphics.SmallDomino;
import com.quavevan.app.main.GameHost;
import com.quavevan.app.mediator.BaseGameMediator;
import com.quavevan.app.mediator.GameRoomMediator;
import com.quavevan.app.view.custom.ChatPanel;
import com.quavevan.app.view.custom.SpanHelper.ScrollingTextView;
import com.quavevan.app.view.game.board.BoardPresenter;
import com.quavevan.app.view.game.board.BoardScene.BoardConfig;
import com.quavevan.app.view.game.board.BoardScene.BoardLayout;
import com.quavevan.server.game.lounge.Table;
import app.session.Session;
import app.game.player.Player;
import app.pages.PageController;
import app.user.access.AccessRules;
import app.user.access.plan.PlanStatus;
import io.socket.client.Ack;
import app.util.LogUtil;
import app.util.ScreenInfo;

/** Main board */
public class TableScreen {
    final GameHost host;
    final PlanStatus planStatus;
    public final BaseGameMediator mediator;
    final SoundBank sounds;
    public final BoardPresenter board;
    private final PlayerRankTable rankTable;
    public final TableAlerts alerts;
    private final TextView roundText;
    public final TableControls controls;
    public final TableSeatLayout seatLayout;
    private final ScrollingTextView messages;
    private final ChatPanel chat;
    final PageController pageController;

    public TableScreen(ScreenInfo screen, boolean showPlayers, GameHost host) {
        this.host = host;

        planStatus = host.getAppState().getGameType();
        sounds = SoundBank.getInstance(host.asAppCompat());

        alerts = new TableAlerts(host, this);
        roundText = (TextView) host.findView(R.id.roundDetailsText);
        messages = new ScrollingTextView(host.findView(R.id.gameMessagesContainer), host.findView(R.id.gameMessagesText));
        // Controls are built before mediator is assigned; TableControls reads table.mediator only
        // when its callbacks run, after construction has finished.
        controls = new TableControls(this, host.getAppState());

        ViewGroup chatContainer = (ViewGroup) host.findView(R.id.chatComponent);
        // Chat exists only when the layout has a chatComponent container, so chat may be null,
        // which onDestroy checks.
        chat = chatContainer != null ? new ChatPanel("Table", chatContainer, host) : null;
        rankTable = new PlayerRankTable(host);

        // buildBoard has to run before TableSeatLayout and BoardPresenter are created, since both
        // take its config; it also resizes the board views as it goes.
        BoardConfig boardConfig = buildBoard(screen);
        seatLayout = new TableSeatLayout(boardConfig, this, host);
        board = BoardPresenter.create(boardConfig, showPlayers, this, host);
        mediator = new GameRoomMediator(this, sounds, host.getAppState());
        
        // pageController is set last; SyncTableScreen reads the session through it.
        pageController = host.getAppState().getGameManager().getState().getTable().getRoom();
    }

    private Table getServerGame() {
        return host.getAppState().getGameManager().getState().getTable();
    }

    private Session getGameState() {
        return getServerGame().getRoom().getSession();
    }

    private View findView(int id) {
        return host.findView(id);
    }

    /**
     * Restores the session's round controller from the "game" object first, then hands
     * "gameNumber" and the "stats" array to the game manager state.
     */
    private void onStatsReceived(JsonObjectWrapper result) {
        Session session = getGameState();
        session.controller.restore(result.getObject("game"));
        host.getAppState().getGameManager().getState().onReceiveStats(result.getInt("gameNumber"), result.getArray("stats"));
    }

    /**
     * Start alerts are hidden before the sync request, so they stay out of view while the reply is
     * awaited.
     */
    private void subscribeToStats() {
        alerts.hideStartAlerts();
        host.getAppState().getGameManager().getState().requestGameSync(new Ack() {
            @Override
            public void call(final Object... args) {
                // Only the first callback argument is read. The replay runs on the UI thread, so
                // each event reaches the listeners while the round is still pending.
                host.asAppCompat().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStatsReceived(new JsonObjectWrapper(args[0]));
                    }
                });
            }
        });
    }

    boolean isAdmin() {
        // Admin status is decided from the local player's name by AccessRules.isAdminOrModerator.
        return AccessRules.isAdminOrModerator(host.getAppState().getPlayer().getName());
    }

    private void updateButtons() {
        // The pass button is hidden unless the plan is free and the user is not an admin; boot
        // idlers is hidden when the plan is restricted or the user is an admin.
        if (!planStatus.free || isAdmin()) host.hideById(R.id.passBtn);
        if (planStatus.restricted || isAdmin()) host.hideById(R.id.bootIdlersBtn);
    }

    /**
     * Container height in dp is the required height, plus 20 when isSpectator holds, plus padding
     * (0 for a special plan when not spectating, else 20), times density. For example, 200 dp as
     * spectator at density 2 gives (200+20+20)*2 = 480 px. The method returns the padding, not the
     * adjusted height.
     */
    private float adjustBoardHeight(float boardRequiredHeightDp, ScreenInfo screenInfo) {
        boolean inGame = host.getAppState().isSpectator();
        int paddingDp = planStatus.special && !host.getAppState().isSpectator() ? 0 : 20;
        int heightLiftDp = (inGame ? 20 : 0) + paddingDp;
        float adjustedHeight = boardRequiredHeightDp + heightLiftDp;
        View boardContainer = findView(R.id.innerBoardContainer);
        ViewGroup.LayoutParams layoutParams = boardContainer.getLayoutParams();
        boardContainer.setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width,
                Math.round(adjustedHeight * screenInfo.density)));
        return paddingDp;
    }

    private BoardConfig buildBoard(ScreenInfo screenInfo) {
        BoardConfig boardConfig;
        BoardLayout boardLayout;
        View boardContainer = findView(R.id.boardContainer);
        // Large screens scale the board by screen height over LARGE_SIZE height and set the
        // container width to the scaled width. Wide screens scale by width and set the container
        // height instead. Both pivot at the top-left, so scaling grows right and down.
        if (screenInfo.isLarge) {
            float scaleFactor = screenInfo.heightDp / LARGE_SIZE.height;
            View board = findView(R.id.board);
            board.setPivotX(0);
            board.setPivotY(0);
            board.setScaleX(scaleFactor);
            board.setScaleY(scaleFactor);
            ViewGroup.LayoutParams layoutParams = boardContainer.getLayoutParams();
            boardContainer.setLayoutParams(new LinearLayout
                    .LayoutParams(Math.round(LARGE_SIZE.width * scaleFactor), layoutParams.height));
            boardLayout = new BoardLayout(MEDIUM_SIZE.width, MEDIUM_SIZE.height, TILE_SIZE.width,
                    TILE_SIZE.height, 1f, screenInfo.density);
            boardConfig = new BoardConfig(screenInfo, true, boardLayout);
        } else if (screenInfo.isWide) {
            float scaleFactor = screenInfo.widthDp / LARGE_SIZE.width;
            LogUtil.debug("Scale Factor for full size board: " + scaleFactor);
            View board = findView(R.id.board);
            board.setPivotX(0);
            board.setPivotY(0);
            board.setScaleX(scaleFactor);
            board.setScaleY(scaleFactor);
            ViewGroup.LayoutParams layoutParams = boardContainer.getLayoutParams();
            boardContainer.setLayoutParams(new LinearLayout
                    .LayoutParams(layoutParams.width, Math.round(LARGE_SIZE.height * scaleFactor)));
            boardLayout = new BoardLayout(MEDIUM_SIZE.width, MEDIUM_SIZE.height, TILE_SIZE.width,
                    TILE_SIZE.height, 1f, screenInfo.density);
            boardConfig = new BoardConfig(screenInfo, true, boardLayout);
        } else {
            // Narrow screens pick the medium board when they are at least 40 dp wider than it,
            // else the scaled board under the same margin, else a fallback measured from the inner
            // board. overflowLeft centres the board: 400 dp available and a 300 dp board give 50
            // on each side and a width of 300.
            float boardAvailableWidth = screenInfo.widthDp;
            float boardMinimumFootprintWidth = MEDIUM_SIZE.width + 40;
            if (boardAvailableWidth >= boardMinimumFootprintWidth) {
                float boardRequiredHeightAdjusted = adjustBoardHeight(MEDIUM_SIZE.height, screenInfo);
                float overflowLeft = (boardAvailableWidth - MEDIUM_SIZE.width) / 2;
                float boardRequiredWidth = boardAvailableWidth - (overflowLeft + overflowLeft);
                boardLayout = new BoardLayout(boardRequiredWidth, MEDIUM_SIZE.height,
                        overflowLeft, boardRequiredHeightAdjusted, 1, screenInfo.density);
                boardConfig = new BoardConfig(screenInfo, true, boardLayout);
            } else if (boardAvailableWidth >= SCALED_SIZE.width + 40) {
                float boardRequiredHeightAdjusted = adjustBoardHeight(SCALED_SIZE.height, screenInfo);
                float overflowLeft = (boardAvailableWidth - SCALED_SIZE.width) / 2;
                float boardRequiredWidth = boardAvailableWidth - (overflowLeft + overflowLeft);
                boardLayout = new BoardLayout(boardRequiredWidth, SCALED_SIZE.height,
                        overflowLeft, boardRequiredHeightAdjusted, SmallDomino.scale,
                        screenInfo.density);
                boardConfig = new BoardConfig(screenInfo, true, boardLayout);
            } else {
                boardLayout = makeFallbackBoardLayout(screenInfo);
                // Only the fallback layout passes false to BoardConfig.
                boardConfig = new BoardConfig(screenInfo, false, boardLayout);
            }
        }
        return boardConfig;
    }

    private BoardLayout makeFallbackBoardLayout(ScreenInfo screenInfo) {
        // Reads the inner board's current pixel width, so it relies on that view having been
        // measured; a width of 0 makes the float division below give infinity.
        float innerWidth = findView(R.id.innerBoard).getWidth() / screenInfo.density;
        float boardRequiredHeightDp = 117440.0F / innerWidth;
        float boardRequiredHeightAdjusted = adjustBoardHeight(boardRequiredHeightDp, screenInfo);
        // The tiles start 20 dp in, so the chain keeps 20 dp free on either side, as the medium
        // and scaled boards do.
        return new BoardLayout(innerWidth - 40, boardRequiredHeightDp, 20,
                boardRequiredHeightAdjusted, SmallDomino.scale, screenInfo.density);
    }

    /**
     * Posts to the UI thread so it can be called from any thread; each message is appended on a
     * new line.
     */
    public void postMessage(final String message) {
        host.asAppCompat().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.append("\n" + message);
            }
        });
    }

    public void onDestroy() {
        if (chat != null)
            chat.release();
        rankTable.unregister();
        mediator.dispose();
    }

    /**
     * With no table data (a new game), the start alerts are shown; otherwise stats are subscribed.
     * The buttons update in both cases.
     */
    public void refresh() {
        if (host.getAppState().getGameManager().getState().getTableData() == null) {
            showWaiting();
        } else {
            subscribeToStats();
        }
        updateButtons();
    }

    /**
     * Returns the queue entry at the local seat index of the game manager state.
     */
    Player localPlayer() {
        int currentIndex = host.getAppState().getGameManager().getState().seat;
        return getGameState().queue.getPlayer(currentIndex);
    }

    boolean canReshuffle() {
        // A reshuffle is possible only when the local player's reshuffle allowance permits it and
        // the round phase countdown position is above zero.
        return localPlayer().reshuffles.canReshuffle() && getGameState().controller.getPhase().getPosition() > 0;
    }

    /**
     * For example, showRound(3, true) sets "Round 3 (Derby)" and appends "** ROUND 3 Started. **"
     * to the messages.
     */
    public void showRound(int i, boolean derby) {
        String roundDetails = "Round " + i + (derby ? " (Derby)" : "");
        roundText.setText(roundDetails);
        messages.append("\n" + "** ROUND " + i + " Started. **");
    }

    void showWaiting() {
        alerts.showStartAlerts();
        sounds.startSound.play();
    }

    /**
     * Hook that TableControls.restartGame calls after starting the round; subclasses can override
     * it.
     */
    void onGameRestarted() {
    }
}
