/*
 * Counts down from a limit in seconds using wall-clock time and shows the remainder as fixed-width
 * digits, optionally as minutes and seconds. reset loads the full limit and starts counting. Each
 * tick subtracts the time since the previous tick unless the timer is stopped, and clamps at zero.
 * pause and stop both halt counting, and resume restarts timing from now.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CountdownTimer extends Widget {
	public boolean stopped;
	public boolean showMinutes;
	public int limitSeconds;
	public long remainingMillis;
	public long lastTickMillis;
	public int digits;

	public CountdownTimer(BannerText style, Image icon, int digits, int limitSeconds) {
		super(style, icon);
		this.digits = digits;
		this.limitSeconds = limitSeconds;
		this.stopped = true;
		this.showMinutes = false;
		reset();
	}

	public CountdownTimer(BannerText style, Image icon, int digits, int limitSeconds, boolean showMinutes) {
		super(style, icon);
		this.digits = digits;
		this.limitSeconds = limitSeconds;
		this.stopped = true;
		this.showMinutes = showMinutes;
		reset();
	}

	public final void reset()
	{
		// limitSeconds * 1000 is computed in int before widening to long.
		this.remainingMillis = this.limitSeconds * 1000;
		this.lastTickMillis = System.currentTimeMillis();
		this.stopped = false;
	}

	public final void stop()
	{
		this.stopped = true;
	}

	public final void pause()
	{
		this.stopped = true;
	}

	public final void resume()
	{
		this.lastTickMillis = System.currentTimeMillis();
		this.stopped = false;
	}

	/** The frame loop counts the clock down every frame. */
	public final void refresh()
	{
		tick();
	}

	public final void tick()
	{
		long now = System.currentTimeMillis();
		if (!this.stopped)
		{
			// Elapsed time is charged only while running; lastTickMillis still moves when stopped,
			// so a paused span is never subtracted later.
			this.remainingMillis -= (now - this.lastTickMillis);
			if (this.remainingMillis < 0)
			{
				this.remainingMillis = 0;
			}
		}
		this.lastTickMillis = now;
	}

	public final int getRemainingSeconds()
	{
		// Integer division truncates, so 999 ms remaining reads as 0.
		int s = (int)(this.remainingMillis / 1000);
		return (s < 0) ? 0 : s;
	}

	// Zero-padded: always exactly 'digits' characters, higher digits are dropped
	private static String formatNumber(int digits, int value)
	{
		// With digits 2, value 123 gives "23" and value 5 gives "05".
		StringBuffer result = new StringBuffer();
		for (int i = digits; i > 0; i--)
		{
			int digit = value % 10;
			value /= 10;
			result.insert(0, digit);
		}

		return result.toString();
	}

	public final String getText()
	{
		if (!this.showMinutes)
		{
			int s = this.getRemainingSeconds();
			return formatNumber(this.digits, s);
		}

		int totalSeconds = this.getRemainingSeconds();
		int mins = totalSeconds / 60;
		int secs = totalSeconds % 60;
		// Minutes get digits minus two characters; with digits 4, 125 seconds show as "02:05".
		return formatNumber(this.digits - 2, mins) + ":" + formatNumber(2, secs);
	}
}
