/*
 * Tests Bomb Domino on a 10 by 10 grid of cells indexed [row][col], each with a value and a
 * partner cell: moving and turning a pair, the difficulty option, drops that must match
 * neighbours, squares cleared by the hand, clock run-outs and the end of the game. A fresh game is
 * built for each test and its loop stopped afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import miki.brass.lines.LinesGame;

public class DominoTest {
	private BombDominoScreen game;
	private GameBoard board;
	private GameBoard.Cell[][] cells;
	private CountdownTimer clock;

	@Before
	public void setUp() throws Exception {
		Device.start();
		// Deleting these stores starts the game at medium with an empty score table.
		Device.clear(new String[] { "bombdomino", "medium_domino_scores" });
		game = new BombDominoScreen(new LinesGame());
		board = (GameBoard) Device.get(game, "board");
		cells = (GameBoard.Cell[][]) Device.get(board, "cells");
		clock = (CountdownTimer) Device.get(game, "clock");
	}

	@After
	public void tearDown() {
		game.stopGame();
	}

	@Test
	public void aPairIsPickedMovedTurnedAndDroppedThenANewPairComesAndTheClockRestarts() throws Exception {
		synchronized (game) {
			game.onStart();
			assertEquals(2, filled());
			// Key 304 picks the pair up and later drops it; ten rounds of 300 (left) and 302 (up)
			// push it into the top-left corner, and 303 moves it down a row.
			game.handleKey(304);
			for (int i = 0; i < 10; i++) {
				game.handleKey(300);
				game.handleKey(302);
			}
			game.handleKey(303);
			// the head is at column 0, row 1; key 3 turns the pair about it
			GameBoard.Cell other = cells[2][0].value > 0 ? cells[1][0] : cells[2][1];
			game.handleKey(51);
			assertSame(other, cells[1][1].partner);
			clock.remainingMillis = 5000;
			game.handleKey(304);
			// Dropping restarts the clock at the medium limit of 20 s, even from 5 s left; the
			// next frame adds a new pair and the dropped pair keeps its turn.
			assertEquals(20000, clock.remainingMillis);
			game.frame();
			assertEquals(4, filled());
			assertSame(other, cells[1][1].partner);
		}
	}

	@Test
	public void theDifficultyShownInTheOptionsIsPlayedAndAChoiceThereRestartsWithItsValues() throws Exception {
		synchronized (game) {
			game.onStart();
			OptionsMenu options = (OptionsMenu) Device.get(game, "optionsMenu");
			MenuBuilder difficulty = (MenuBuilder) ((Vector) Device.get(options, "entries")).firstElement();
			assertEquals("medium", difficulty.selected);
			// Medium plays four values; picking the third entry, hard, stores it and restarts with
			// five values and a single fresh pair.
			assertEquals(4, board.animator.valueCount);
			game.openOptions();
			game.keyPressed(game.getKeyCode(Canvas.FIRE));
			game.keyPressed(game.getKeyCode(Canvas.DOWN));
			game.keyPressed(game.getKeyCode(Canvas.DOWN));
			game.keyPressed(game.getKeyCode(Canvas.FIRE));
			assertEquals("hard", new ActivationStore("bombdomino").getString("diff", null));
			assertEquals(5, board.animator.valueCount);
			assertEquals(2, filled());
			assertTrue(board.animator.firstValue() >= 1 && board.animator.secondValue() <= 5);
		}
	}

	@Test
	public void aDropNextToADifferentValueGoesBackWhereItWasAndNextToTheSameValueStays() {
		// Without onStart, reset(3) sets up the board directly; a 3 and 1 pair lies in row 0 and a
		// pair of 1s in row 2.
		board.reset(3);
		clear();
		pair(0, 0, 1, 0, 3, 1);
		pair(1, 2, 2, 2, 1, 1);
		for (int i = 0; i < 10; i++) {
			board.moveCursor(-1, 0);
			board.moveCursor(0, -1);
		}
		// advanceSwap returns true for the pick and for the refused drop, and false for the drop
		// that settles.
		assertTrue(board.advanceSwap());
		board.moveCursor(1, 0);
		board.moveCursor(0, 1);
		// the 3 would sit on the 1 below it
		assertTrue(board.advanceSwap());
		assertFalse(board.settled);
		// The refused pair is back in row 0 and the board is unsettled.
		assertEquals(3, cells[0][0].value);
		assertSame(cells[0][1], cells[0][0].partner);
		assertEquals(4, filled());
		board.advanceSwap();
		board.moveCursor(0, 1);
		// One row lower the 3 has no neighbour and its 1 sits over the 1 at [2][1], so the drop
		// settles.
		assertFalse(board.advanceSwap());
		assertTrue(board.settled);
		assertEquals(3, cells[1][0].value);
		assertSame(cells[1][1], cells[1][0].partner);
	}

	@Test
	public void aSquareOfOneValueDrawsTheHandThereAndOnArrivalIsClearedAndScoredOnce() throws Exception {
		synchronized (game) {
			game.onStart();
			clear();
			pair(3, 3, 4, 3, 2, 2);
			pair(3, 4, 4, 4, 2, 2);
			board.settled = true;
			CursorSprite hand = (CursorSprite) Device.get(game, "cursor");
			Mascot score = (Mascot) Device.get(game, "score");
			game.frame();
			// A settled 2 by 2 square of 2s sends the hand toward it and stops the clock.
			assertTrue(hand.moving);
			assertTrue(clock.stopped);
			// columns 3 and 4 are drawn 4 to 6 cells in from the frame's edge: the hand aims between
			assertEquals(((Integer) Device.get(game, "boardX")).intValue() + 5 * 17, Device.get(hand, "targetX"));
			game.paint(Image.createImage(240, 320).getGraphics());
			for (int i = 0; i < 20 && hand.moving; i++) {
				assertEquals(0, score.value);
				assertEquals(4, filled());
				game.frame();
			}
			// Arrival clears the four cells for 8 points, one new pair comes and the clock runs
			// again; one more frame adds no score.
			assertEquals(8, score.value);
			assertEquals(2, filled());
			assertFalse(clock.stopped);
			game.frame();
			assertEquals(8, score.value);
		}
	}

	@Test
	public void whenTheClockRunsOutTheMoveIsUndoneAPairPlacedAndEveryEleventhTimeTheLimitShortens() throws Exception {
		synchronized (game) {
			game.onStart();
			String before = values();
			boolean leftEdge = false;
			for (int r = 0; r < 10; r++) {
				// A pair touching the left edge is moved right with 301, otherwise left with 300,
				// so the move always changes the board.
				leftEdge |= cells[r][0].value > 0;
			}
			game.handleKey(304);
			game.handleKey(leftEdge ? 301 : 300);
			assertFalse(before.equals(values()));
			clock.remainingMillis = 0;
			game.frame();
			// A run-out undoes the pair's move and restarts the clock at 20 s; the next frame
			// places a pair.
			assertEquals(before, values());
			assertEquals(20000, clock.remainingMillis);
			game.frame();
			assertEquals(4, filled());
			// Ten more run-outs keep the limit at 20 s; after the eleventh in all it is 15.
			for (int i = 2; i <= 11; i++) {
				assertEquals(20, clock.limitSeconds);
				clear();
				clock.remainingMillis = 0;
				game.frame();
			}
			assertEquals(15, clock.limitSeconds);
		}
	}

	@Test
	public void theGameEndsOnlyWhenNoWayOfTheNextPairFitsAndPlayAgainStartsAFreshGame() throws Exception {
		synchronized (game) {
			game.onStart();
			for (int r = 0; r < 10; r++) {
				for (int c = 0; c < 10; c += 2) {
					// Rows of horizontal pairs alternate between 3s and 4s, filling all 100 cells.
					pair(c, r, c + 1, r, 3 + r % 2, 3 + r % 2);
				}
			}
			// one hole, where only 1 left of 2 fits; the pair is first tried as 1 over 2
			cells[0][0].clear();
			cells[0][1].clear();
			pair(2, 0, 3, 0, 2, 3);
			pair(0, 1, 1, 1, 1, 2);
			// The next pair is 1 and 2, flipped; only the 1 at [0][0] over the 1 and the 2 at
			// [0][1] over and beside a 2 fits.
			board.animator.pair[0].value = 1;
			board.animator.pair[1].value = 2;
			board.animator.flipped = true;
			board.settled = true;
			game.frame();
			assertFalse(board.stalled);
			assertEquals(100, filled());
			((Mascot) Device.get(game, "score")).setValue(7);
			board.settled = true;
			game.frame();
			game.frame();
			assertTrue(board.stalled);
			Object result = ((Vector) Device.get(game, "screens")).lastElement();
			assertTrue(((Vector) Device.get(result, "items")).contains("score 7"));
			game.keyPressed(-6); // play again
			assertFalse(board.stalled);
			assertEquals(2, filled());
			game.frame();
			assertTrue(((Vector) Device.get(game, "screens")).isEmpty());
		}
	}

	/**
	 * Links two cells as one pair with their values, each pointing at the other.
	 */
	private void pair(int c1, int r1, int c2, int r2, int v1, int v2) {
		GameBoard.Cell a = cells[r1][c1], b = cells[r2][c2];
		a.value = v1;
		a.partner = b;
		b.value = v2;
		b.partner = a;
	}

	private void clear() {
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 10; c++) {
				cells[r][c].clear();
			}
		}
	}

	private int filled() {
		int n = 0;
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 10; c++) {
				if (cells[r][c].value > 0) n++;
			}
		}
		return n;
	}

	private String values() {
		StringBuffer s = new StringBuffer();
		for (int r = 0; r < 10; r++) {
			for (int c = 0; c < 10; c++) {
				s.append(cells[r][c].value);
			}
		}
		return s.toString();
	}
}
