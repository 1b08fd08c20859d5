package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row of drawables, such as score, next piece and clock, spread over a strip of the screen.
 */
public final class SpriteGroup {
	private Vector items = new Vector();

	public void add(Drawable d) {
		items.addElement(d);
	}

	/**
	 * The first item sits at the left edge, the last at the right edge, the others evenly between;
	 * each is centred vertically in the strip.
	 */
	public void paint(Graphics g, int x, int y, int width, int height) {
		int n = items.size();
		int used = 0;
		for (int i = 0; i < n; i++) {
			used += ((Drawable) items.elementAt(i)).getWidth();
		}
		// Example: width 100 and items 20, 30 and 10 give used 60 and gap 20, placing them at 0,
		// 40 and 90. Integer division can leave a few pixels at the right. If the items are wider
		// than the strip, the gap is negative and they overlap.
		int gap = n > 1 ? (width - used) / (n - 1) : 0;
		for (int i = 0; i < n; i++) {
			Drawable d = (Drawable) items.elementAt(i);
			// An odd height difference leaves the extra pixel below the item.
			d.draw(g, x, y + (height - d.getHeight()) / 2);
			x += d.getWidth() + gap;
		}
	}
}
