/*
 * Walks the app from startApp through key presses on the GameMenu into a BombDominoScreen, checks
 * its hint screen, dismisses it, and checks that the game runs and its clock counts down.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import miki.brass.lines.LinesGame;

public class StartTest {

	@Test
	public void theSplashLeadsThroughTheMenuToAGameWhoseClockRuns() throws Exception {
		Device.start();
		LinesGame app = new LinesGame();
		app.startApp();
		Display display = app.getDisplay();
		GameMenu menu = (GameMenu) Device.shown(display, GameMenu.class);
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		BombDominoScreen game = (BombDominoScreen) Device.shown(display, BombDominoScreen.class);
		TextListItem hint = (TextListItem) ((Vector) Device.get(game, "screens")).lastElement();
		assertTrue(((Vector) Device.get(hint, "items")).contains("Blow up"));
		// The raw key code -6 is sent as is, not mapped from a game action; the test expects it to
		// leave the hint and start play.
		game.keyPressed(-6);
		assertTrue(game.isRunning());
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		Thread.sleep(500);
		assertTrue(clock.remainingMillis < 20000);
	}
}
