/*
 * startChain centres the first tile on the board, upright for a double and turned -90 otherwise.
 * Each placeNext steps from lastPosition by tile offsets along the current edge, where the slot is
 * (playerIndex + turns) mod 4. When a step would leave the board, placeAtSlot turns the corner on
 * that edge and counts the turn, so later steps follow the next edge. openEnd, the pip value still
 * to match, sets each tile's rotation and is updated after placement. reset must precede
 * startChain, and startChain must precede placeNext.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;

import graphics.Transform;

// ================================================================
//                             DominoPlacer
//
//  Places the tiles of one end of the chain along the edges of the
//  table and, after each placement, updates the open end, allowing
//  correct placement of the next domino independently from the
//  orientation
//
// ================================================================
class DominoPlacer implements ChainEnd {

	private int openEnd;			// The currently open end of a side of the table
	private int placedCount; 		// The number of placed tiles in this side
	private int stepCount; 			// Number of edge turns made
	private final int playerIndex; 	// Number of player, determine the side where the tile is placed
	private Transform lastPosition; 	// Position of last placed tile

	private final BoardScene.BoardLayout layout;

	DominoPlacer(final int player, final BoardScene.BoardLayout layout) {
		this.playerIndex = player;
		this.layout = layout;
	}

	// Set the new open end based on whether the domino is a start domino or not
	private void updateOpenEnd(final DominoNode domino, final boolean opening) {
		boolean isFirstSlot = isFirstSlot();
		if (opening) {
			this.openEnd = isFirstSlot ? domino.getTop() : domino.getPips();
		} else {
			this.openEnd = domino.isDouble() || (domino.getTop() != openEnd) ?
					domino.getTop() : domino.getPips();
		}
	}

	private Transform placeAtSlot(final DominoNode domino) {

		// Works on a copy so lastPosition stays the anchor. lastPosition is null after reset(), so
		// startChain must come before placeNext.
		Transform position = lastPosition.copy();
		switch (currentSlot()) {
			case 0: placeTopEdge(position, domino); break;
			case 1: placeRightEdge(position, domino); break;
			case 2: placeBottomEdge(position, domino); break;
			case 3: placeLeftEdge(position, domino); break;
			default: position = null;
		}
		// The turn is counted after the corner tile is placed, so that tile follows the old edge's
		// rule and the next ones follow the new edge.
		stepCount++;
		return position;
	}

	/**
	 * At scale 1, room means at least 75 between the line and the last tile. With room, x drops 15
	 * and y grows by 45; without it, x drops 45 and y is set 30 short of the line.
	 */
	private Transform placeLeftEdge(Transform position, DominoNode domino) {
		position.rotation = domino.getTop() == openEnd ? 90 : -90;
		float leftLine;
		boolean hasRoom;

		if (isThirdPlayer()) {
			leftLine = layout.origin.height.full();
		} else {
			leftLine = layout.origin.height.half() - layout.offset.width.full();
		}

		hasRoom = leftLine - lastPosition.y >= layout.offset.width.times(2.5f);

		position.x -= hasRoom ? layout.offset.width.half() :
				layout.offset.height.times(0.75f);
		position.y = hasRoom ? lastPosition.y + layout.offset.height.times(0.75f) :
				leftLine - layout.offset.width.full();
		return position;
	}

	/**
	 * After a sideways tile the corner steps by 45 and 15, in an order chosen by whether x still
	 * has 60 of room. After an upright tile, y simply drops by one tile length, 60.
	 */
	private Transform placeTopEdge(Transform position, DominoNode domino) {
		position.rotation = (domino.getPips() == openEnd) ? 0 : 180;

		if (!lastPosition.isUpright()) {
			boolean hasRoom = position.x >= layout.offset.height.full();

			if (!hasRoom) {
				position.x -= layout.offset.width.half();
				position.y -= layout.offset.height.times(0.75f);
			} else {
				position.x -= layout.offset.height.times(0.75f);
				position.y -= layout.offset.width.half();
			}
		} else {
			position.y -= layout.offset.height.full();
		}

		return position;
	}

	/**
	 * Mirrors placeTopEdge, measuring the room to the board's right side, origin.width.
	 */
	private Transform placeBottomEdge(Transform position, DominoNode domino) {
		position.rotation = domino.getTop() == openEnd ? 0 : 180;

		if (!lastPosition.isUpright()) {
			boolean hasRoom = layout.origin.width.full() - position.x >= layout.offset.height.full();

			if (!hasRoom) {
				position.x += layout.offset.width.half();
				position.y += layout.offset.height.times(0.75f);
			} else {
				position.x += layout.offset.height.times(0.75f);
				position.y += layout.offset.width.half();
			}
		} else {
			position.y += layout.offset.height.full();
		}

		return position;
	}

	private Transform placeRightEdge(Transform position, DominoNode domino) {
		position.rotation = domino.getPips() == openEnd ? 90 : -90;
		float rightLine;
		boolean hasRoom;

		// Player 0's line is y 0; other players stop at half the board height plus 30 at scale 1.
		if (isFirstPlayer()) {
			rightLine = 0;
		} else {
			rightLine = layout.origin.height.half() + layout.offset.width.full();
		}

		hasRoom = lastPosition.y - rightLine >= layout.offset.width.times(2.5f);

		position.x += hasRoom ? layout.offset.width.half() :
				layout.offset.height.times(0.75f);
		position.y = hasRoom ? lastPosition.y - layout.offset.height.times(0.75f) :
				rightLine + layout.offset.width.full();

		return position;
	}

	/**
	 * For example, player 2 after three turns is on (2 + 3) % 4 = 1, the right-edge slot.
	 */
	private int currentSlot() {
		return (playerIndex + stepCount) % 4;
	}

	// Places the tile next to the last one: along x on slots 0 and 2,
	// along y on slots 1 and 3
	private Transform computeOffsetPosition(final DominoNode domino) {
		final Transform last = lastPosition.copy();
		last.rotation = computeRotation(domino);

		// Slots 0 and 2 step along x by both tiles' edge offsets, back on 0 and forward on 2. Two
		// sideways tiles at scale 1 are 60 apart, and an upright one counts 15. Slots 1 and 3 step
		// a full 60 along y, forward only on 3.
		if (isFirstSlot() || isMiddleSlot()) {
			float offset = edgeOffset(lastPosition) + edgeOffset(last);
			last.x += isMiddleSlot() ? 1 * offset : -1 * offset;
		} else {
			last.y += isLastSlot() ? layout.offset.height.full() * 1 :
					layout.offset.height.full() * -1;
		}
		return last;
	}

	private float edgeOffset(Transform position) {
		final float result;
		if (isFirstSlot() || isMiddleSlot()) {
			result = position.isUpright() ? layout.offset.width.half() : layout.offset.width.full();
		} else {
			result = layout.offset.width.full();
		}
		return result;
	}

	private Transform placeWithWrap(final DominoNode domino, final boolean opening) {

		final Transform position = computeOffsetPosition(domino);

		if (isOutOfBounds(position) && !opening) {
			return placeAtSlot(domino);
		}
		return position;
	}

	private Transform choosePlacement(final DominoNode domino, final boolean opening, final boolean breaker) {
		return opening ? createStartPosition(domino) : placeWithWrap(domino, breaker);
	}

	private Transform createStartPosition(final DominoNode domino) {
		return new Transform(
				layout.origin.width.half(),
				layout.origin.height.half(),
				domino.isDouble() ? 0 : -90);
	}

	private int computeRotation(final DominoNode domino) {
		if (domino.isDouble()) {
			return 0;
		}

		switch (currentSlot()) {
			case 0: return domino.getTop() == openEnd ? 90 : -90;
			case 1: return domino.getPips() == openEnd ? 0 : 180;
			case 2: return domino.getPips() == openEnd ? 90 : -90;
			case 3: return domino.getTop() == openEnd ? 0 : 180;
		}
		return -1;
	}

	private boolean isLastSlot() {
		return currentSlot() == 3;
	}

	private boolean isFirstSlot() {
		return currentSlot() == 0;
	}

	private boolean isMiddleSlot() {
		return currentSlot() == 2;
	}

	private boolean isFirstPlayer() {
		return playerIndex == 0;
	}

	/**
	 * Each slot has its own limit. On slot 0 at scale 1, a sideways tile leaves when x drops below
	 * 30 and an upright one when x drops below 15.
	 */
	private boolean isOutOfBounds(Transform position) {
		switch (currentSlot()) {
			case 0:
				return position.x < (position.isUpright() ? layout.offset.width.half() : layout.offset.width.full());
			case 1:
				return isFirstPlayer() ?
						position.y < layout.offset.height.times(0.75f) :
						position.y < layout.origin.height.half() + layout.offset.width.times(2.5f);
			case 2:
				return position.isUpright() ? (position.x > (layout.origin.width.full() - layout.offset.width.half())) :
						(position.x > (layout.origin.width.full() - layout.offset.width.full()));
			case 3:
				return (isThirdPlayer() ? position.y > layout.origin.height.full() - layout.offset.height.times(0.75f) :
						position.y > layout.origin.height.half() - layout.offset.width.times(2.5f));
			default:
				return false;
		}
	}

	private boolean isThirdPlayer() {
		return this.playerIndex == 2;
	}

	private void recordPlacement() {
		this.placedCount++;
	}

	@Override
	public void reset() {
		this.stepCount = 0;
		// -1 matches no pip value from 0 to 6, so no tile can be played until startChain sets a
		// real end.
		this.openEnd = -1;
		this.placedCount = 0;
		this.lastPosition = null;
	}

	@Override
	public Transform placeNext(final DominoNode domino) {
		return placeTileInternal(domino, false);
	}

	@Override
	public Transform startChain(final DominoNode domino) {
		return placeTileInternal(domino, true);
	}

	@Override
	public int getPosedCount() {
		return placedCount;
	}

	@Override
	public int getOpenValue() {
		return openEnd;
	}

	@Override
	public boolean canPlay(final DominoNode domino) {
		return domino.hasValue(openEnd);
	}

	Transform placeTileInternal(final DominoNode domino, final boolean opening) {
		// Placement uses the old openEnd for rotation, so it runs before updateOpenEnd.
		// placeWithWrap gets false here, so any out-of-bounds step turns the corner. A copy is
		// returned so callers may change it, as animateTile does to its target, without moving the
		// stored anchor.
		final Transform position = choosePlacement(domino, opening, false);
		updateOpenEnd(domino, opening);
		recordPlacement();
		this.lastPosition = position;
		return position.copy();
	}

}
