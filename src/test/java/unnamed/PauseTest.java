package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import miki.brass.lines.LinesGame;

public class PauseTest {

	@Test
	public void theHostsPauseStopsTheClockAndItsResumeRunsItAgainWithoutThePausedTime() throws Exception {
		Device.start();
		Device.clear(new String[] { "lines", "amazon" });
		LinesGame app = new LinesGame();
		app.startApp();
		Display display = app.getDisplay();
		GameMenu menu = (GameMenu) Device.shown(display, GameMenu.class);
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		MosaicGame game = (MosaicGame) Device.shown(display, MosaicGame.class);
		game.keyPressed(-6);
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		Thread.sleep(300);
		assertTrue(clock.remainingMillis < 300000);

		app.pauseApp();
		long held = clock.remainingMillis;
		Thread.sleep(1200);
		assertEquals(held, clock.remainingMillis);

		app.startApp();
		assertSame(game, display.getCurrent());
		Thread.sleep(400);
		long spent = held - clock.remainingMillis;
		assertTrue("runs again, paused time not counted: " + spent, spent > 0 && spent < 1000);
	}
}
