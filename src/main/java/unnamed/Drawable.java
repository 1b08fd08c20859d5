package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract class to draw images or anything drawable.
 */
public abstract class Drawable {

	/**
	 * Size in pixels as drawn by draw.
	 */
	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * Draw the drawable to the given graphics object at the given position.
	 *
	 * @param gc
	 * @param x
	 * @param y
	 */
	public abstract void draw(Graphics gc, int x, int y);

}
