package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The hand that flies from the top of the screen to a square about to be cleared.
 */
public final class CursorSprite implements Renderable {
	private static final int STEPS = 8;
	private Sprite sprite;
	private int targetX;
	private int targetY;
	private int step;
	/** A flight was started and not yet reset. */
	public boolean moving;
	/** The flight has arrived. */
	public boolean finished;

	public CursorSprite() {
		sprite = new Sprite(ImageBank.loadImage("hand"));
		reset();
	}

	public void reset() {
		moving = false;
		finished = false;
		step = 0;
	}

	/** Starts a flight to x, y, where the hand's middle lands. */
	public void moveTo(int x, int y) {
		targetX = x;
		targetY = y;
		step = 0;
		moving = true;
		finished = false;
	}

	/** Moves one step; true on the step that arrives. */
	public boolean step() {
		// Once it has arrived the hand stays put until reset or moveTo.
		if (!moving || finished) return false;
		step++;
		finished = step >= STEPS;
		return finished;
	}

	/** The game steps the hand itself, in its update. */
	public void refresh() {
	}

	public void paint(Graphics g) {
		if (!moving) return;
		sprite.setPosition(targetX - sprite.getWidth() / 2,
				targetY * step / STEPS - sprite.getHeight() / 2);
		sprite.paint(g);
	}
}
