/*
 * Animates one board cell from a Sprite sheet laid out four steps per picture: frame picks the
 * picture, step the column, and state how advance changes step on each call. States 1 and 4 count
 * step down to 0 and then go idle. State 2 toggles step between 0 and 1. State 3 counts step up to
 * 4 and then empties the cell by setting frame to -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class JClosure {
	private Sprite sprite;
	int col;
	int row;
	int offsetX;
	int offsetY;
	/**
	 * -1 means empty; 0 counts as active but is never painted; pictures start at 1.
	 */
	public int frame;
	private int step;
	/**
	 * 0 idle, 1 counting down from 3, 2 toggling, 3 counting up, 4 counting down from 7.
	 */
	private int state;

	public JClosure(Board board, int col, int row, int offsetX, int offsetY, Sprite sprite) {
		this.col = col;
		this.row = row;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.frame = -1;
		this.sprite = sprite;
		this.step = 0;
		this.state = 0;
	}

	public JClosure(Board board, Sprite sprite) {
		this.col = 0;
		this.row = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.frame = -1;
		this.sprite = sprite;
		this.step = 0;
		this.state = 0;
	}

	void fadeIn(int frame) {
		this.frame = frame;
		this.step = 3;
		this.state = 1;
	}

	void showFrame(int frame) {
		this.frame = frame;
		this.step = 0;
		this.state = 0;
	}

	void fadeOut(int frame) {
		this.frame = frame;
		// Starting at 7 keeps the cell invisible while step is 7 to 4, since painting needs step
		// below 4; it then shows steps 3 down to 0.
		this.step = 7;
		this.state = 4;
	}

	void clear() {
		this.frame = -1;
		this.step = 0;
		this.state = 0;
	}

	void expand() {
		this.step = 0;
		this.state = 3;
	}

	void hold() {
		this.state = 2;
	}

	void stop() {
		this.step = 0;
		this.state = 0;
	}

	boolean isActive() {
		return this.frame >= 0;
	}

	boolean isSettled() {
		return this.state == 0 || this.state == 2;
	}

	public final int getWidth() {
		return this.sprite.getWidth();
	}

	public final int getHeight() {
		return this.sprite.getHeight();
	}

	void paintAt(Graphics g, int x, int y) {
		if (this.frame > 0 && this.step < 4) {
			// For frame 2 and step 1 the sprite shows sheet frame 5.
			this.sprite.setFrame((this.frame - 1) * 4 + this.step);
			this.sprite.setPosition(x + this.offsetX, y + this.offsetY);
			this.sprite.paint(g);
		}
	}

	void advance() {
		if (this.state != 0) {
			if (this.state == 1 || this.state == 4) {
				if (this.step > 0) {
					this.step--;
				} else {
					this.state = 0;
				}
			}
			if (this.state == 2) {
				this.step = this.step > 0 ? 0 : 1;
			}
			// After step reaches 4, the next advance empties the cell.
			if (this.state == 3) {
				if (this.step < 4) {
					this.step++;
					return;
				}
				this.frame = -1;
			}
		}
	}
}
