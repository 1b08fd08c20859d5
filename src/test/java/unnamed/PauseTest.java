/*
 * Starts the app straight into a MosaicGame, then pauses and resumes it through the host's
 * pauseApp and startApp, checking that the countdown clock holds its remaining time while paused
 * and counts only played time afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import miki.brass.lines.LinesGame;

public class PauseTest {

	@Test
	public void theHostsPauseStopsTheClockAndItsResumeRunsItAgainWithoutThePausedTime() throws Exception {
		Device.start();
		Device.clear(new String[] { "lines", "amazon" });
		LinesGame app = new LinesGame();
		MosaicGame game = (MosaicGame) Device.play(app, 0, MosaicGame.class);
		CountdownTimer clock = (CountdownTimer) Device.get(game, "clock");
		Thread.sleep(300);
		assertTrue(clock.remainingMillis < 300000);

		app.pauseApp();
		long held = clock.remainingMillis;
		Thread.sleep(1200);
		assertEquals(held, clock.remainingMillis);

		app.startApp();
		assertSame(game, app.getDisplay().getCurrent());
		Thread.sleep(400);
		long spent = held - clock.remainingMillis;
		// The 1200 ms spent paused would push spent past 1000 if it were counted, while 400 ms of
		// play stays below it.
		assertTrue("runs again, paused time not counted: " + spent, spent > 0 && spent < 1000);
	}
}
