/*
 * Draws a text with an optional icon in front of it, 2 pixels to its right, and centres the
 * shorter of the two vertically against the taller. Its size is the icon width plus 2 plus the
 * text width, by the greater of the two heights. Subclasses supply getText, which is read again on
 * every draw and size query.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for widgets that show a text with an optional icon in front of it.
 */
public abstract class Widget extends Drawable implements Renderable {

    private BannerText font;
    private Image icon;
    /**
     * Stays 0 and is passed as the anchor of each icon-case text draw.
     */
    private int anchor;

    public Widget(BannerText font, Image icon) {
        this.font = font;
        this.icon = icon;
        this.anchor = 0;
    }

    public abstract String getText();

    public void refresh() {}

    public final void draw(Graphics g, int x, int y) {
        if (icon != null) {
            int iconHeight = icon.getHeight();
            int fontHeight = font.getHeight();
            if (iconHeight > fontHeight) {
                // Example: a 16-pixel icon with a 10-pixel font puts the text at y + 3 - 2, which
                // is y + 1.
                g.drawImage(icon, x, y, 0);
                font.drawText(g, x + 2 + icon.getWidth(), y + (iconHeight - fontHeight) / 2 - 2, getTextWidth(), iconHeight, getText(), anchor);
            } else {
                // The font is the taller one here, so the icon is centred instead.
                g.drawImage(icon, x, y + (fontHeight - iconHeight) / 2, 0);
                font.drawText(g, x + 2 + icon.getWidth(), y - 2, getTextWidth(), fontHeight, getText(), anchor);
            }
        } else {
            // Without an icon the text is drawn at x, y with no -2 offset and no anchor.
            font.drawText(g, x, y, getText());
        }
    }

    public final int getLineCount() {
        return 1;
    }

    public final int getTextWidth() {
        return font.textWidth(getText());
    }

    public final int getWidth() {
        if (icon != null) {
            return icon.getWidth() + 2 + getTextWidth();
        }
        return font.textWidth(getText());
    }

    public final int getHeight() {
        if (icon != null) {
            return icon.getHeight() > font.getHeight() ? icon.getHeight() : font.getHeight();
        }
        return font.getHeight();
    }

}
