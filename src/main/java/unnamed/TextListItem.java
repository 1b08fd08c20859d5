/*
 * Shows a page of text. paint fills the panel strip with the background colour and draws an
 * optional title. paintOverlay clears the board area and draws the body lines. These are built on
 * the first overlay paint, either wrapped by wrapText to the board width plus 12 or copied
 * one-for-one, and then cached. Changes made to the Vector after that first paint are not shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen showing an optional title and a block of text lines,
 * optionally word-wrapped to the board width.
 */
public class TextListItem extends GameScreen {

    private String title;
    private Vector items;
    private String[] lines;
    private boolean highlighted;
    private boolean wordWrap;

    /**
     * Word wrapping is on by default.
     */
    public TextListItem(String title, Vector items, boolean highlighted) {
        this.title = title;
        this.items = items;
        this.lines = null;
        this.highlighted = highlighted;
        this.wordWrap = true;
    }

    public TextListItem(String title, Vector items, boolean highlighted, boolean wordWrap) {
        this.title = title;
        this.items = items;
        this.lines = null;
        this.highlighted = highlighted;
        this.wordWrap = wordWrap;
    }

    public final BannerText selectFont() {
        // A highlighted page uses the dim font, not the highlight font.
        return !highlighted ? owner.getNormalFont() : owner.getDimFont();
    }

    public final void paint(Graphics graphics) {
        if (title != null) {
            ScreenRect rect = GameScreen2.getPanelRect();
            graphics.setColor(owner.getBackColor());
            // The fill reaches 12 pixels past each side of the panel rectangle.
            graphics.fillRect(rect.x - 12, rect.y, rect.width + 24, rect.height);
            owner.getNormalFont().drawText(graphics, rect.x - 4, rect.y, rect.width + 8, rect.height, title, 18);
        }
    }

    public final void paintOverlay(Graphics graphics) {
        ScreenRect rect = GameScreen2.getBoardRect();
        graphics.setColor(owner.getBackColor());
        graphics.fillRect(rect.x - 12, rect.y, rect.width + 24, rect.height);
        // The lines are built only once and reused on every later paint.
        if (lines == null) {
            if (wordWrap) lines = wrapText(items, selectFont(), rect.width + 12);
            else {
                lines = new String[items.size()];
                items.copyInto(this.lines);
            }
        }
        BannerText font = selectFont();
        if (lines != null) {
            // The gap between lines is a third of the font height. At height 12 the gap is 4, the
            // first line sits at rect.y, and each next line is 16 pixels lower.
            int scale = font.getHeight() / 3;
            int baseX = rect.x - 4;
            int currentY = rect.y + scale - 4;
            for (int i = 0; i < lines.length; i++) {
                font.drawText(graphics, baseX, currentY, lines[i]);
                currentY += font.getHeight() + scale;
            }
        }
    }

    /**
     * Wraps greedily. Each source string starts a new line and is split on single spaces. Words
     * are added while the line width, including spaces, stays within the limit. A single word
     * wider than the limit stays alone on a line and overflows. An empty source string adds no
     * line. Example: with a limit of 50, three words of width 20 and a space of width 4, two words
     * make 44 and fit; the third would reach 68, so it starts a new line.
     */
    public static String[] wrapText(Vector source, BannerText font, int width) {
        Vector result = new Vector();
        StringBuffer temp = null;
        String word = null;
        int startIdx = 0;
        int stringWidth = 0;
        String fullString = null;
        for (int i = 0; i < source.size(); i++) {
            fullString = (String) source.elementAt(i);
            temp = new StringBuffer();
            int endIndex = 0;
            startIdx = 0;
            if ((endIndex = fullString.indexOf(' ')) == -1) endIndex = fullString.length();
            stringWidth = 0;
            int spaceWidth = font.textWidth(" ");
            do {
                word = fullString.substring(startIdx, endIndex);
                int wordWidth = font.textWidth(word);
                stringWidth += wordWidth;
                // The space width counts only when the line already holds a word; consecutive
                // spaces give empty words that still add a space.
                if (temp.length() > 0) stringWidth += spaceWidth;
                if (temp.length() > 0 && stringWidth > width) {
                    result.addElement(temp.toString());
                    temp.setLength(0);
                    temp.append(word);
                    // The carried word becomes the first word of the new line, so its width
                    // restarts the count.
                    stringWidth = wordWidth;
                } else {
                    if (temp.length() > 0) temp.append(' ');
                    temp.append(word);
                }
                if (endIndex == fullString.length()) break;
                startIdx = endIndex + 1;
                if ((endIndex = fullString.indexOf(' ', startIdx)) == -1) endIndex = fullString.length();
            } while (true);
            if (temp.length() > 0) result.addElement(temp.toString());
        }
        String[] lines = new String[result.size()];
        result.copyInto(lines);
        return lines;
    }

}
