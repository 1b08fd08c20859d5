package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text style of the games: the device font in a face colour over a one-pixel shadow colour. Text
 * between '~' marks is drawn in the highlight style, when one is set.
 */
public class BannerText {
	private static Hashtable tables = new Hashtable();
	/**
	 * Every style shares this one font, so line heights and the widths of highlighted runs are the
	 * same in every style.
	 */
	private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/** Style of the text between '~' marks; null draws it like the rest. */
	public BannerText highlight;
	/** Extra pixels between the lines of a block. */
	public int lineSpacing;
	/**
	 * Name of the glyph table (see getTable) of a bitmap font. No font art is shipped, so every
	 * style draws with the device font.
	 */
	public String tableName;
	private int shadow;
	private int face;

	public BannerText(int shadow, int face) {
		this.shadow = shadow;
		this.face = face;
		this.lineSpacing = 1;
	}

	public static BannerText create(int shadow, int face) {
		return new BannerText(shadow, face);
	}

	/** A style of one colour, without shadow. */
	public static BannerText createPlain(int color) {
		return new BannerText(color, color);
	}

	/** The shared glyph table of that name, created empty on first use. */
	public static Hashtable getTable(String name) {
		Hashtable t = (Hashtable) tables.get(name);
		if (t == null) {
			t = new Hashtable();
			tables.put(name, t);
		}
		return t;
	}

	public int getHeight() {
		// The extra pixel is for the shadow, which is drawn one pixel right and down.
		return font.getHeight() + 1;
	}

	/** Width of the text without its '~' marks. */
	public int textWidth(String s) {
		return font.stringWidth(strip(s));
	}

	private static String strip(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != '~') sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/** Draws one line with its top left corner at x, y. */
	public void drawText(Graphics g, int x, int y, String s) {
		g.setFont(font);
		BannerText style = this;
		int start = 0;
		// The test is <= so the part after the last mark is drawn too. A text without marks draws
		// as one part, and the loop ends once start passes the end.
		while (start <= s.length()) {
			int end = s.indexOf('~', start);
			if (end < 0) end = s.length();
			String part = s.substring(start, end);
			// A style with equal colours has no shadow, so the second pass is skipped.
			if (style.shadow != style.face) {
				g.setColor(style.shadow);
				g.drawString(part, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(style.face);
			g.drawString(part, x, y, Graphics.TOP | Graphics.LEFT);
			x += font.stringWidth(part);
			// each mark switches between this style and the highlight
			style = style == this && highlight != null ? highlight : this;
			// Skips the mark itself, which is never drawn.
			start = end + 1;
		}
	}

	/**
	 * Draws one line in the box x, y, w, h. Anchor 0 puts it at the top left; any other anchor
	 * centres it across the box, and with Graphics.VCENTER (as in 18) down the box too.
	 */
	public void drawText(Graphics g, int x, int y, int w, int h, String s, int anchor) {
		drawText(g, x, y, w, h, new String[] { s }, anchor);
	}

	/** Draws a block of lines in the box x, y, w, h, anchored as a single line is. */
	public void drawText(Graphics g, int x, int y, int w, int h, String[] lines, int anchor) {
		int step = getHeight() + lineSpacing;
		// For example, h 60 with 3 lines of step 14 moves the block down by (60 - 42) / 2 = 9. A
		// block taller than the box starts above it.
		if ((anchor & Graphics.VCENTER) != 0) y += (h - lines.length * step) / 2;
		for (int i = 0; i < lines.length; i++) {
			// Only 0 is tested, so any other anchor centres the line. For example, w 100 and a
			// text 40 wide gives lx = x + 30.
			int lx = anchor == 0 ? x : x + (w - textWidth(lines[i])) / 2;
			drawText(g, lx, y + i * step, lines[i]);
		}
	}
}
