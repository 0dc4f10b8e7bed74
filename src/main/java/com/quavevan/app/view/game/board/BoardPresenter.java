/*
 * Builds the board view and the driver that moves played tiles onto the table, and resets both
 * between rounds. create picks a fixed-position or hand-based tile layout from the rules, builds
 * two or four chain ends from the game type's free flag, and wraps them in a two- or four-ended
 * driver. When a tile is played, AbstractPlacementDriver.play removes it through the
 * PlacementContext, asks the subclass for a target, scales that target into the board layout and
 * animates the sprite there. The logo fades out on the first placement after a reset, and refresh
 * fades it back in before a game starts.
 */
package com.quavevan.app.view.game.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.domino.graphic.AbstractDominoGraphic;
import com.quavevan.app.domino.graphic.DominoNode;
import com.quavevan.app.domino.graphic.DominoGraphics.LargeDomino;
import com.quavevan.app.game.table.MoveHistory;
import com.quavevan.app.game.table.SeatPosition;
import com.quavevan.app.game.table.TableScreen;
import com.quavevan.app.main.GameHost;
import com.quavevan.app.main.ActivityHost;
import com.quavevan.app.media.SoundBank;
import com.quavevan.app.view.custom.ViewWrapper;

import graphics.Transform;

public class BoardPresenter {

	public final PlacementDriver driver;
	public final GameBoardView boardView;
	private final View logoView;

	/**
	 * What a driver needs from the game side: the playing seat, its move history, whose popIndex
	 * picks the pile view a hidden tile starts from, and removeTile, whose result is the sub-index
	 * passed to computePosition.
	 */
	public interface PlacementContext {
		SeatPosition getSeatPosition();
		MoveHistory getHistory();

		int removeTile(LargeDomino domino);
	}

	public interface BoardSource {
		DominoSet getDominoSet();
		Transform computePosition(SeatPosition origin, int index);
	}

	public interface PlacementDriver {
		int resolveSide(DominoNode dominoNode, int side);
		void play(PlacementContext game, int tileNumber, int side, boolean suppressAnimation);
		void reset();
	}

	private BoardPresenter(GameBoardView view, PlacementDriver driver, GameHost host) {
		this.boardView = view;
		this.driver = driver;
		this.logoView = host.findView(R.id.logo);
	}

	/**
	 * Holds the play flow shared by the drivers; subclasses supply only computeTarget, the board
	 * transform for a tile on a given side.
	 */
	abstract static class AbstractPlacementDriver implements PlacementDriver {

		final ChainEnd[] placers;
		private final BoardScene scene;
		final BoardSource source;
		/**
		 * False until the first tile is placed after a reset; it gates the one-time logo fade and
		 * answers isFirstDominoPosed.
		 */
		private boolean animationStarted;

		private final View logoView;

		final AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation) {
				SoundBank.getInstance(host.asAppCompat()).dominoClickSound.play(); }
		};

		private final ActivityHost host;

		AbstractPlacementDriver(BoardScene scene,
								ChainEnd[] placers,
								BoardSource source,
								ActivityHost host) {
			this.scene = scene;
			this.placers = placers;
			this.source = source;
			this.logoView = host.findView(R.id.logo);
			this.host = host;
		}

		private void animateTile(PlacementContext game, int subIndex, AbstractDominoGraphic from, Transform to, boolean suppressAnimation) {

			if (to == null) {
				return;
			}

			// A hidden tile (one its hand showed only as a face-down pile view) first jumps to the
			// last pile view that hand drew, so it animates out from that player's area.
			int playerIndex = from.isFree() ? game.getHistory().popIndex() : -1;
			if (playerIndex > -1) {
				ViewWrapper blockSprite = source.getDominoSet().views[playerIndex];
				blockSprite.hide();
				ViewWrapper.applyTransform(from.getView(), blockSprite.getPose());
			}
			// When hands are not kept offscreen, the tile first snaps to its spot in the seat's
			// hand, so the flight starts there.
			if (!scene.useOffscreenTileSet) {
				ViewWrapper.applyTransformTo(from, source.computePosition(game.getSeatPosition(), subIndex));
			}

			// Converts the board target in place: add the layout size, subtract half a tile width
			// plus the margin, then scale by ratio. At scale 1 with size.x 450 and ratio 0.5, x
			// 100 becomes (100 + 450 - (15 + 6)) × 0.5 = 264.5.
			final BoardScene.BoardLayout layout = scene.layout;
			to.x += layout.size.x - (layout.offset.width.half() + layout.margin.x);
			to.y += layout.size.y - (layout.offset.height.half() + layout.margin.y);

			to.x *= layout.ratio;
			to.y *= layout.ratio;

			long duration = !suppressAnimation ? 250 : 0;

			ViewWrapper.animateTo(from, to, duration, animationEndListener);
		}

		/**
		 * The target is computed before the sprite changes. Any running animation is cancelled so
		 * it cannot fight the new one, and the tile is shown face up above the others before it
		 * moves. It is disabled last, so a played tile takes no more input.
		 */
		private void placeAndAnimate(PlacementContext game, int subIndex, AbstractDominoGraphic sourceTile, int side, boolean suppressAnimation) {
			final Transform to = computeTarget(sourceTile, side);

			if (!animationStarted) {
				logoView.animate().alpha(0).setDuration(500);
				this.animationStarted = true;
			}
			sourceTile.cancelAnimation();
			sourceTile.showFace();
			sourceTile.show();
			sourceTile.bringToFront();
			animateTile(game, subIndex, sourceTile, to, suppressAnimation);
			sourceTile.disable();
		}

		@Override
		public void reset() {
			animationStarted = false;
			for(ChainEnd placer : placers) {
				placer.reset();
			}
		}

		@Override
        public void play(PlacementContext game, int tileNumber, final int side, boolean suppressAnimation) {
			final int slot = tileNumber - 1; // Compensate for zero indexed array and one based tile numbers
			// The removed tile's sub-index fixes where the tile starts in its seat's area. For
			// example, tileNumber 1 is slot 0, the 6-6 tile, because DominoSet fills its arrays
			// from 6-6 down.
			final int subIndex = game.removeTile(source.getDominoSet().dominoes[slot]);
			placeAndAnimate(game, subIndex, source.getDominoSet().sprites[slot], side, suppressAnimation);
		}

		boolean isFirstDominoPosed() {
			return animationStarted;
		}

		abstract Transform computeTarget(DominoNode domino, int side);
	}

	public static BoardPresenter create(BoardScene.BoardConfig config, boolean breaker,
										TableScreen game, GameHost host) {
		final boolean boardSensitive = host.getAppState().getGameType().free;
		final boolean useOffscreenTileSet = config.rules.offscreenTiles;
		final boolean openBoard = config.isBreaker;
		final BoardScene scene = new BoardScene(config);

		DominoAnimator view;
		if(useOffscreenTileSet) {
			view = new FixedPositionLayout(scene, game, breaker, host);
		} else {
			view = new PlayerHandLayout(config, game, breaker, host);
		}

		ChainEnd[] placers;
		SlotLayout slots = null;

		// Open boards give placer n player n and share one SlotLayout. Closed boards remap seats
		// through userPlayerMap, so placer 0 gets player 2 and placer 1 gets player 0.
		if (boardSensitive) {
			placers = new ChainEnd[4];

			final int[] playerMap = {0, 1, 2, 3};
			final int[] userPlayerMap = {2, 0, 1, 3};
			slots = new SlotLayout(config.rules.layoutType);

			for (int player = 0; player < placers.length; player++) {
				placers[player] = openBoard ? new ChainEndTracker(playerMap[player], slots) :
						new BoundedSlot(userPlayerMap[player], config.layout);
			}
		} else {
			placers = new ChainEnd[2];

			// The two ends belong to players 0 and 2. Open boards use DominoPlacer and closed ones
			// use PlacementTracker; scene.layout and config.layout are the same object.
			final int[] playerMap = {0, 2};

			for (int player = 0; player < placers.length; player++) {
				placers[player] = openBoard ? new DominoPlacer(playerMap[player], scene.layout) :
						new PlacementTracker(playerMap[player], config.layout);
			}
		}

		PlacementDriver driver;
		if (boardSensitive) {
			// slots is set only in the four-player branch above. In the closed case every placer
			// there is a BoundedSlot, so the cast holds; startPoint(null) is its origin, unturned.
			driver = new FourEndedStrategy(scene, placers, openBoard ? slots.slots[4][0] :
					((BoundedSlot) placers[0]).startPoint(null), view, host);
		} else {
			driver = new TwoEndedStrategy(scene, placers, view, host);
		}

		return new BoardPresenter(view, driver, host);
	}

	/**
	 * breaker and gameStarted reach DominoAnimator.reset as restoreTiles and hideTiles. The logo
	 * fades back in only while no game has started.
	 */
	public void refresh(final boolean breaker, final boolean gameStarted) {
		if (!gameStarted) {
			logoView.animate().alpha(1f).setDuration(500);
		}
		driver.reset();
		this.boardView.reset(breaker, gameStarted);
	}
}
