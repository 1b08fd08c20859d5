package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import miki.brass.lines.LinesGame;

public class MosaicTest {

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.clear(new String[] { "lines", "amazon", "amazon_easy", "amazon_hard" });
		// a store the games opened is never closed, so it cannot be deleted: set Mosaic back to easy
		ActivationStore settings = new ActivationStore("amazon");
		settings.putString("diff", "easy");
		settings.save();
	}

	/**
	 * No two neighbours alike but (3,5) and (4,5), both 4: swapping (5,4), a 4, down with (5,5)
	 * makes the line (3..5, 5) of three 4s and nothing else.
	 */
	private static void lay(GemBoard board) throws Exception {
		// Reflection reaches the board's cell grid, which is indexed [row][column].
		Object[][] cells = (Object[][]) Device.get(board, "cells");
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				// Neighbours differ by 1 across and 2 down (mod 5), so no two touching cells
				// match: (0,0)=1, (1,0)=2, (0,1)=3.
				setType(cells[y][x], (x + 2 * y) % 5 + 1);
			}
		}
		// Row 5, column 4 is (4,5), which the pattern makes a 5; a 4 here gives the pair with
		// (3,5).
		setType(cells[5][4], 4);
	}

	private static void setType(Object cell, int type) throws Exception {
		Field f = cell.getClass().getDeclaredField("gemType");
		f.setAccessible(true);
		f.setInt(cell, type);
	}

	private static int type(GemBoard board, int x, int y) throws Exception {
		return ((Integer) Device.get(((Object[][]) Device.get(board, "cells"))[y][x], "gemType")).intValue();
	}

	private static int field(Object o, String name) throws Exception {
		return ((Integer) Device.get(o, name)).intValue();
	}

	/** Presses the keys L, R, U, D (arrows) and F (fire) through the canvas. */
	private static void press(MosaicGame game, String keys) {
		int[] actions = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE };
		for (int i = 0; i < keys.length(); i++) {
			// A letter outside "LRUDF" gives index -1 and throws.
			game.keyPressed(game.getKeyCode(actions["LRUDF".indexOf(keys.charAt(i))]));
		}
	}

	@Test
	public void aSwapThatMakesALineScoresClearsAndRefillsFromTheMenu() throws Exception {
		ActivationStore settings = new ActivationStore("amazon");
		settings.putString("diff", "hard");
		settings.save();
		MosaicGame game = (MosaicGame) Device.play(new LinesGame(), 0, MosaicGame.class);
		GemBoard board = (GemBoard) Device.get(game, "board");
		Mascot score = (Mascot) Device.get(game, "score");
		// Every step runs under the game's monitor, so no other code synchronized on the game runs
		// in between.
		synchronized (game) {
			// Hard, stored before the game is played, gives six gem types.
			assertEquals(6, field(board, "typeCount"));
			lay(board);
			// The hand stays at the top left edge, goes to (5,4), selects it and swaps it down.
			press(game, "LURRRRRDDDDFDF");
			assertTrue(board.isBusy());
			// Ignored while busy: moving the hand now would stall the swap.
			press(game, "L");
			// Bounded, so a board that never settles fails the assert below instead of hanging.
			for (int i = 0; i < 100 && board.isBusy(); i++) {
				game.frame();
			}
			assertFalse(board.isBusy());
			assertEquals("0009", score.getText());
			// with an icon far shorter than the font, the text fills the row, raised 2 px as alone
			BannerText font = (BannerText) Device.get(score, "font");
			Image shown = Image.createImage(80, 40), alone = Image.createImage(80, 40);
			new Mascot(font, Image.createImage(12, 4), 4).draw(shown.getGraphics(), 0, 4);
			font.drawText(alone.getGraphics(), 14, 2, "0000");
			// Only x=12 onwards is compared, past the 12 px wide icon, so just the text pixels
			// must match.
			int[] a = new int[68 * 40], b = new int[68 * 40];
			shown.getRGB(a, 0, 68, 12, 0, 68, 40);
			alone.getRGB(b, 0, 68, 12, 0, 68, 40);
			assertArrayEquals(b, a);
			// The gems above the line fell a row, the one swapped up fell back, the top was refilled.
			assertEquals(2, type(board, 3, 5));
			assertEquals(3, type(board, 4, 5));
			assertEquals(1, type(board, 5, 5));
			for (int x = 3; x < 6; x++) {
				// Any value above zero means each cleared column's top cell holds a new gem.
				assertTrue(type(board, x, 0) > 0);
			}
		}
	}

	@Test
	public void aMoveThatMakesNoLineOrReachesAFarGemOnlyMovesTheSelection() throws Exception {
		MosaicGame game = new MosaicGame(new LinesGame());
		synchronized (game) {
			game.onStart();
			GemBoard board = (GemBoard) Device.get(game, "board");
			lay(board);
			// (0,0) then its neighbour (1,0): no line either way.
			press(game, "FRF");
			assertFalse(board.isBusy());
			assertEquals(1, type(board, 0, 0));
			assertEquals(2, type(board, 1, 0));
			// The second pick moved the selection to (1,0) and swapped nothing.
			assertEquals(1, field(board, "selCol"));
			// (6,6), a 4, then (5,5) on the diagonal, where a 4 would make the line.
			press(game, "RRRRRDDDDDDFLUF");
			assertFalse(board.isBusy());
			assertEquals(4, type(board, 6, 6));
			assertEquals(1, type(board, 5, 5));
			assertEquals(5, field(board, "selCol"));
			assertEquals(5, field(board, "selRow"));
			// Six steps from (5,5) would pass 9; the cursor stops at the last column and row.
			press(game, "RRRRRRDDDDDD");
			assertEquals(9, field(board, "cursorCol"));
			assertEquals(9, field(board, "cursorRow"));
		}
	}

	@Test
	public void theClockCountsDownWhilePlayingAndEndsTheGameOnlyOnceTheBoardIsIdle() throws Exception {
		MosaicGame game = new MosaicGame(new LinesGame());
		synchronized (game) {
			game.onStart();
			GemBoard board = (GemBoard) Device.get(game, "board");
			CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
			Vector screens = (Vector) Device.get(game, "screens");
			assertEquals("5:00", clock.getText());
			// Easy, reset in setUp, gives five types.
			assertEquals(5, field(board, "typeCount"));
			// Backdating the last tick by 1.5 s: 300 s less 1.5 s is 298.5 s, shown truncated as
			// 4:58.
			clock.lastTickMillis -= 1500;
			game.frame();
			assertEquals("4:58", clock.getText());
			lay(board);
			press(game, "RRRRRDDDDFDF");
			// Time runs out mid-swap; no end screen may appear until the board is idle.
			clock.remainingMillis = 0;
			for (int i = 0; i < 100 && board.isBusy(); i++) {
				assertTrue(screens.isEmpty());
				game.frame();
			}
			TextListItem result = (TextListItem) screens.lastElement();
			assertEquals("Game over", Device.get(result, "title"));
			assertTrue(((Vector) Device.get(result, "items")).contains("score 9"));
		}
	}
}
