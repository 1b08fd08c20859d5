/*
 * Tests the in-game menu of Mosaic, which keeps its settings in the "amazon" store: a difficulty
 * choice that is stored and restarts the game, cancel stepping back out while the clock stands
 * still, and score tables kept apart per store and filled on game over. Each started game is kept
 * in games so tearDown can stop its frame loop.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import miki.brass.lines.LinesGame;

public class MenuTest {
	/** Games whose frame loop a test started; Mosaic boards share one static budget, so loops left running clash. */
	private Vector games = new Vector();

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.clear(new String[] { "lines", "amazon", "amazon_easy", "amazon_hard", "bombdomino", "balls", "t1", "t2" });
		// a store the games opened is never closed, so it cannot be deleted: set Mosaic back to easy
		ActivationStore settings = new ActivationStore("amazon");
		settings.putString("diff", "easy");
		settings.save();
	}

	@After
	public void tearDown() {
		for (int i = 0; i < games.size(); i++) {
			((GameScreen2) games.elementAt(i)).stopGame();
		}
	}

	/**
	 * Runs onStart directly, without the menu path of Device.play.
	 */
	private GameScreen2 start(GameScreen2 game) {
		games.addElement(game);
		game.onStart();
		return game;
	}

	@Test
	public void choosingHardInTheOptionsStoresItAndRestartsTheGameAtThatLevel() throws Exception {
		MosaicGame game = (MosaicGame) Device.play(new LinesGame(), 0, MosaicGame.class);
		games.addElement(game);
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		// After 400 ms of play the clock has run below 300 s.
		Thread.sleep(400);
		long before = clock.remainingMillis;
		assertTrue(before < 300000);

		game.keyPressed(-6);
		Vector labels = new Vector();
		Vector entries = (Vector) Device.get(Device.top(game), "entries");
		for (int i = 0; i < entries.size(); i++) {
			labels.addElement(((OptionItem) entries.elementAt(i)).label);
		}
		// Key -6 opens the game menu, whose entries are listed by label.
		assertEquals("[New game, Options, high scores, Quit]", labels.toString());
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		assertTrue(Device.top(game) instanceof OptionsMenu);
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		// Fire opens the difficulty group showing the stored easy; one row down and fire picks
		// hard.
		assertEquals("easy", ((MenuBuilder) Device.get(Device.top(game), "open")).selected);
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));

		assertEquals(null, Device.top(game));
		assertEquals("hard", new ActivationStore("amazon").getString("diff", null));
		assertEquals(6, ((Integer) Device.get(Device.get(game, "board"), "typeCount")).intValue());
		// The choice closes every menu, stores hard, rebuilds the board with six types and
		// restarts the clock above where it was.
		assertTrue(clock.remainingMillis > before);
		// opened again after a choice, the options show their top rows
		game.keyPressed(-6);
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		assertEquals(null, Device.get(Device.top(game), "open"));
	}

	@Test
	public void cancelLeavesTheGroupThenTheOptionsAndTheGameGoesOnWithoutCountingTheMenuTime() throws Exception {
		MosaicGame game = (MosaicGame) start(new MosaicGame(new LinesGame()));
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		game.keyPressed(-6);
		game.keyPressed(-7);
		assertEquals(null, Device.top(game));
		game.keyPressed(-6);
		// The clock is read once the menu is open; 800 ms with the options group open leave it
		// unchanged.
		long held = clock.remainingMillis;
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		Thread.sleep(800);
		assertEquals(held, clock.remainingMillis);

		game.keyPressed(-7);
		OptionsMenu options = (OptionsMenu) Device.top(game);
		assertEquals(null, Device.get(options, "open"));
		// The first cancel closes the group, the second the options, returning to the game with
		// the stored difficulty unchanged.
		game.keyPressed(-7);
		assertEquals(null, Device.top(game));
		assertEquals("easy", new ActivationStore("amazon").getString("diff", null));
		Thread.sleep(400);
		// Only the 400 ms since the menu closed count, not the 800 ms spent in it.
		long spent = held - clock.remainingMillis;
		assertTrue("clock resumed, menu time not counted: " + spent, spent > 0 && spent < 1000);
	}

	@Test
	public void theScoreTableKeepsTheFiveBestInOrderApartForEachStoreAndGameOverFillsTheGamesOwn() throws Exception {
		int[] scores = { 30, 50, 10, 40, 20, 60, 5 };
		for (int i = 0; i < scores.length; i++) {
			// Seven scores into t1 keep the five best: 10 and 5 fall off, leaving 60, 50, 40, 30,
			// 20.
			OptionsMenu.record("t1", scores[i]);
		}
		assertArrayEquals(new int[] { 60, 50, 40, 30, 20 }, OptionsMenu.record("t1", -1));
		// A negative score only reads the table; an unused store reads as five zeros.
		assertArrayEquals(new int[5], OptionsMenu.record("t2", -1));

		ActivationStore settings = new ActivationStore("amazon");
		settings.putString("diff", "hard");
		settings.save();
		MosaicGame game = (MosaicGame) start(new MosaicGame(new LinesGame()));
		synchronized (game) {
			((Mascot) Device.get(game, "score")).setValue(70);
			((CountdownTimer) Device.get(game, "clock")).remainingMillis = 0;
			// At hard, a run-out with 70 points ends the game and records 70 in the amazon_hard
			// table only.
			game.frame();
		}
		assertEquals(70, OptionsMenu.record("amazon_hard", -1)[0]);
		assertEquals(0, OptionsMenu.record("amazon_easy", -1)[0]);
		TextListItem result = (TextListItem) Device.top(game);
		assertEquals("Game over", Device.get(result, "title"));
		assertTrue(((Vector) Device.get(result, "items")).contains("score 70"));
		assertEquals("Play again", result.getOkLabel());
		// OK on the result plays again: the screen closes and the game is no longer over.
		game.keyPressed(-6);
		assertEquals(null, Device.top(game));
		assertFalse(((Boolean) Device.get(game, "gameOver")).booleanValue());
	}
}
