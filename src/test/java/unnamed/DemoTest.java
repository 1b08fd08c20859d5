/*
 * Checks the demo lock of an unregistered copy on Mosaic, opened from menu row 0: the lock and
 * pause, the unlock after a few seconds, choosing a country for the demo text, code entry refusing
 * codes, and the activation store refusing a bad check digit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import miki.brass.lines.LinesGame;

public class DemoTest {
	private GameMenu menu;

	@Before
	public void setUp() throws Exception {
		Device.start();
		// Deleting these stores leaves no stored code or country.
		Device.clear(new String[] { "lines", "amazon" });
	}

	/** Opens Mosaic from the menu, closes its hint and lets the demo timeout run out. */
	private MosaicGame demoGame() throws Exception {
		LinesGame app = new LinesGame();
		MosaicGame game = (MosaicGame) Device.play(app, 0, MosaicGame.class);
		menu = (GameMenu) Device.get(app, "menu");
		synchronized (game) {
			// the first demo screen is due after 30 s of play
			long due = ((Long) Device.get(game, "timeoutMs")).longValue();
			// The bound shows the demo timeout counting down from 30 s with little play time
			// spent.
			assertTrue(due > 25000 && due <= 30000);
			// Zeroing the timeout and running one frame brings the demo screen up at once.
			game.setTimeout(0);
			game.frame();
		}
		return game;
	}

	/** Lets the locked demo screen see that many milliseconds pass since it showed. */
	private static void shownFor(MosaicGame game, long ms) throws Exception {
		Field f = DemoScreen.class.getDeclaredField("startTime");
		f.setAccessible(true);
		synchronized (game) {
			// Moving startTime back by ms makes the screen read that much time as passed on the
			// next frame.
			f.setLong(game.demoScreen, System.currentTimeMillis() - ms);
			game.frame();
		}
	}

	@Test
	public void unregisteredAGameShowsItsDemoScreenLockedAndPaused() throws Exception {
		MosaicGame game = demoGame();
		DemoScreen demo = game.demoScreen;
		assertSame(demo, Device.top(game));
		assertEquals(Boolean.TRUE, Device.get(game, "paused"));
		// An empty cancel label marks the screen as locked; cancel, a digit and fire all leave it
		// on top.
		assertEquals("", demo.getCancelLabel());
		game.keyPressed(-7);
		game.keyPressed('5');
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		assertSame(demo, Device.top(game));
	}

	@Test
	public void theDemoScreenUnlocksAfterItsThresholdAndCancelResumesTheGame() throws Exception {
		MosaicGame game = demoGame();
		// At 3.5 s the screen is still locked and at 4.5 s it offers Cancel, so the threshold lies
		// between.
		shownFor(game, 3500);
		assertEquals("", game.demoScreen.getCancelLabel());
		shownFor(game, 4500);
		assertEquals("Cancel", game.demoScreen.getCancelLabel());
		synchronized (game) {
			game.keyPressed(-7);
			assertNull(Device.top(game));
			assertEquals(Boolean.FALSE, Device.get(game, "paused"));
			// Cancelling unpauses the game and sets the next demo 30 s away.
			assertEquals(Long.valueOf(30000), Device.get(game, "timeoutMs"));
		}
	}

	@Test
	public void choosingACountrySavesItAndTheDemoTextShowsItsNumberMessageAndPrice() throws Exception {
		MosaicGame game = demoGame();
		shownFor(game, 4500);
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		assertTrue(Device.top(game) instanceof RegionMenu);
		// Western Europe, then its third country
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		// The country is saved in the shared "lines" store and the demo screen comes back
		// unlocked.
		assertEquals("fr", new ActivationStore("lines").getString("country", null));
		assertSame(game.demoScreen, Device.top(game));
		assertEquals("Cancel", game.demoScreen.getCancelLabel());
		// Painting the overlay fills the static demo text with the country's values, which are
		// then read at fixed indexes.
		game.demoScreen.paintOverlay(Image.createImage(240, 320).getGraphics());
		assertEquals("~France~", DemoScreen.demoTextEuro[6]);
		assertTrue(DemoScreen.demoTextEuro[8].startsWith("~83700"));
		assertEquals("~TAT ZTG 66~", DemoScreen.demoTextEuro[10]);
		assertEquals("cost is ~1.50 EUR~,", DemoScreen.demoTextEuro[11]);
	}

	@Test
	public void anEmptyOrWrongCodeIsInvalidAndUnlocksNothing() throws Exception {
		MosaicGame game = demoGame();
		DemoScreen demo = game.demoScreen;
		// On the demo screen, key -6 opens the code entry; -6 there with nothing typed marks it
		// invalid.
		game.keyPressed(-6);
		RegistrationScreen entry = (RegistrationScreen) Device.top(game);
		game.keyPressed(-6);
		assertEquals(Boolean.TRUE, Device.get(entry, "invalid"));
		// Eleven digits are typed but only ten kept, the entry's limit; typing a digit clears the
		// error.
		for (int i = 0; i < 11; i++) {
			game.keyPressed('1' + i % 9);
		}
		assertEquals(10, ((StringBuffer) Device.get(entry, "typed")).length());
		assertEquals(Boolean.FALSE, Device.get(entry, "invalid"));
		game.keyPressed(-6);
		assertEquals(Boolean.TRUE, Device.get(entry, "invalid"));
		assertSame(entry, Device.top(game));
		assertSame(demo, game.demoScreen);
		assertEquals(Boolean.TRUE, Device.get(game, "paused"));
		// A refused code leaves the game paused behind the entry and stores no code.
		assertEquals("", new ActivationStore("lines").getString("code", ""));
		// the main menu's "registration" opens the same code entry
		menu.keyPressed(menu.getKeyCode(Canvas.UP));
		menu.keyPressed(menu.getKeyCode(Canvas.UP));
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		assertTrue(Device.top(menu) instanceof RegistrationScreen);
	}

	@Test
	public void theStoreRefusesABadCheckDigitAndVerifiesNothingStored() throws Exception {
		assertNull(getClass().getResourceAsStream("/miki/brass/core/data"));
		ActivationStore store = new ActivationStore("lines");
		// With no code stored, verification fails.
		assertFalse(store.verifyCode("66"));
		// a wrong check digit
		assertFalse(store.activate("1904731840", "66"));
		assertEquals("", store.getString("code", ""));
		assertNull(store.getString("stamp", null));
		assertFalse(new ActivationStore("lines").verifyCode("66"));
	}
}
