/*
 * Drives the Balls game in the emulator: a keyed move that completes a line, which hex lines
 * clear, clock-timed drops with a shrinking limit, a full board ending play, and the colour count
 * per difficulty. Tests set cells directly and read private fields through Device.get, holding the
 * game's lock while they change its state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import miki.brass.lines.LinesGame;

public class BallsTest {

	@Before
	public void setUp() throws Exception {
		Device.start();
		// Deleting these stores starts each test with default settings and an empty score table.
		Device.clear(new String[] { "lines", "balls", "balls_scores" });
	}

	private static JClosure[] cells(Object board) throws Exception {
		return (JClosure[]) Device.get(board, "cells");
	}

	/** Puts settled balls of colour c on the (col, row) pairs of the 9-wide board. */
	private static void put(JClosure[] cells, int c, int[] at) {
		for (int i = 0; i < at.length; i += 2) {
			// The cells array is row-major, nine per row, so (col, row) sits at row * 9 + col.
			cells[at[i + 1] * 9 + at[i]].showFrame(c);
		}
	}

	private static int balls(JClosure[] cells) {
		int n = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].frame > 0) n++;
		}
		return n;
	}

	private static void press(GameScreen2 game, int action, int times) {
		for (int i = 0; i < times; i++) {
			game.keyPressed(game.getKeyCode(action));
		}
	}

	@Test
	public void aMoveThatMakesALineClearsItScoresAndTheNextBallDrops() throws Exception {
		BallsScreen game = (BallsScreen) Device.play(new LinesGame(), 2, BallsScreen.class);
		Board board = (Board) Device.get(game, "board");
		JClosure[] cells = cells(board);
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		synchronized (game) {
			assertEquals(1, balls(cells));
			// Painting into an offscreen image and counting pixels of the grid colour checks that
			// the board was drawn.
			Image screen = Image.createImage(game.getWidth(), game.getHeight());
			game.paint(screen.getGraphics());
			int[] rgb = new int[screen.getWidth() * screen.getHeight()];
			screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
			int grid = 0;
			for (int i = 0; i < rgb.length; i++) {
				if ((rgb[i] & 0xffffff) == 0x909090) grid++;
			}
			assertTrue(grid > 0);
			// three in row 4 (cols 1-3) and a fourth in the corner; the cursor starts on (4, 4)
			for (int i = 0; i < cells.length; i++) {
				cells[i].clear();
			}
			put(cells, 3, new int[] { 1, 4, 2, 4, 3, 4, 0, 0 });
			// Frames run until the new balls finish appearing, so the board is still when the keys
			// start.
			while (board.isAnimating()) {
				game.frame();
			}
			clock.remainingMillis = 5000;
		}
		// From (4, 4), four ups and four lefts reach the corner ball at (0, 0); fire selects it
		// (state 2), fire again drops the selection (state 0), and a third fire selects it once
		// more.
		press(game, Canvas.UP, 4);
		press(game, Canvas.LEFT, 4);
		press(game, Canvas.FIRE, 1);
		assertEquals(2, Device.get(cells[0], "state"));
		press(game, Canvas.FIRE, 1);
		assertEquals(0, Device.get(cells[0], "state"));
		press(game, Canvas.FIRE, 1);
		// Back at (4, 4), fire moves the ball there, completing four of colour 3 in row 4 from
		// column 1 to 4.
		press(game, Canvas.DOWN, 4);
		press(game, Canvas.RIGHT, 4);
		press(game, Canvas.FIRE, 1);
		synchronized (game) {
			for (int i = 0; i < 20 && board.pending; i++) {
				game.frame();
			}
			// Four balls cleared score 4, the board empties and one ball drops, and the clock, set
			// to 5 s, restarts near its 30 s limit.
			assertEquals(4, ((Mascot) Device.get(game, "score")).value);
			// the line is gone and one new ball has dropped
			assertEquals(1, balls(cells));
			assertTrue(clock.remainingMillis > 25000);
		}
	}

	@Test
	public void onlyStraightHexLinesOfFourOfOneColourClear() throws Exception {
		Board board = new Board(new ImageBank("/miki/brass/balls/"), 9, 8);
		JClosure[] cells = cells(board);
		// three in a row; four down one array column, which zigzags on the hex board; four with
		// one of another colour
		put(cells, 1, new int[] { 0, 0, 1, 0, 2, 0 });
		put(cells, 2, new int[] { 8, 2, 8, 3, 8, 4, 8, 5 });
		put(cells, 3, new int[] { 2, 7, 3, 7, 5, 7 });
		put(cells, 4, new int[] { 4, 7 });
		assertEquals(0, board.clearMatches());
		board.reset();
		// east; down-right from an even row; down-left from an even row
		put(cells, 1, new int[] { 0, 0, 1, 0, 2, 0, 3, 0 });
		put(cells, 2, new int[] { 0, 2, 0, 3, 1, 4, 1, 5, 2, 6 });
		put(cells, 3, new int[] { 8, 0, 7, 1, 7, 2, 6, 3 });
		// Four east in row 0, five down-right and four down-left make 13, so a line longer than
		// four clears whole. The down-right line keeps its column leaving an even row and gains
		// one leaving an odd row; the down-left line loses one leaving an even row.
		assertEquals(13, board.clearMatches());
		for (int i = 0; i < 6; i++) {
			board.advance();
		}
		assertEquals(0, balls(cells));
		assertFalse(board.isAnimating());
	}

	@Test
	public void whenTheClockRunsOutABallDropsAndEverySixthDropShortensTheLimitDownTo15s() throws Exception {
		BallsScreen game = new BallsScreen(new LinesGame());
		game.onStart();
		JClosure[] cells = cells(Device.get(game, "board"));
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		synchronized (game) {
			// The limit starts at 30 s and drops by one every sixth drop, reaching 15 at drop 90;
			// the last six drops show it goes no lower.
			for (int drop = 1; drop <= 96; drop++) {
				for (int i = 0; i < cells.length; i++) {
					cells[i].clear();
				}
				clock.remainingMillis = 0;
				game.frame();
				assertEquals(1, balls(cells));
				// Each run-out drops one ball and restarts the clock at its limit, within half a
				// second.
				assertEquals(clock.limitSeconds * 1000, clock.remainingMillis, 500);
				if (drop == 5) assertEquals(30, clock.limitSeconds);
				if (drop == 6) assertEquals(29, clock.limitSeconds);
			}
			assertEquals(15, clock.limitSeconds);
		}
	}

	@Test
	public void theLastFreeCellTakesABallAndAFullBoardEndsTheGame() throws Exception {
		BallsScreen game = new BallsScreen(new LinesGame());
		game.onStart();
		JClosure[] cells = cells(Device.get(game, "board"));
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		synchronized (game) {
			// colours alternate along every direction, so no line forms; (8, 7) stays free
			for (int i = 0; i < cells.length - 1; i++) {
				// Colour is 1 plus the column's parity plus twice the row's parity; for i = 10,
				// column 1 and row 1, that gives 4.
				cells[i].showFrame(1 + i % 9 % 2 + 2 * (i / 9 % 2));
			}
			cells[cells.length - 1].clear();
			clock.remainingMillis = 0;
			// The first run-out fills the last free cell without ending the game; the second finds
			// no cell and ends it.
			game.frame();
			assertEquals(cells.length, balls(cells));
			assertFalse(((Boolean) Device.get(game, "gameOver")).booleanValue());
			clock.remainingMillis = 0;
			game.frame();
			assertTrue(((Boolean) Device.get(game, "gameOver")).booleanValue());
			TextListItem result = (TextListItem) ((Vector) Device.get(game, "screens")).lastElement();
			assertEquals("Game over", Device.get(result, "title"));
			assertTrue(((Vector) Device.get(result, "items")).contains("score 0"));
		}
	}

	@Test
	public void theDifficultyGivesFourFiveOrSixColours() throws Exception {
		String[] diff = { "easy", "medium", "hard" };
		for (int d = 0; d < 3; d++) {
			ActivationStore settings = new ActivationStore("balls");
			settings.putString("diff", diff[d]);
			settings.save();
			BallsScreen game = new BallsScreen(new LinesGame());
			game.onStart();
			Board board = (Board) Device.get(game, "board");
			int most = 0;
			synchronized (game) {
				// Spawning until it fails fills the board, so the highest colour seen is the
				// number of colours at that difficulty.
				while (board.spawn()) {
				}
				JClosure[] cells = cells(board);
				for (int i = 0; i < cells.length; i++) {
					most = Math.max(most, cells[i].frame);
				}
			}
			assertEquals(4 + d, most);
		}
	}
}
