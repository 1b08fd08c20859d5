/*
 * Holds a score that never drops below zero and shows it next to an icon as a fixed-width decimal
 * with leading zeros; Widget does the drawing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Mascot extends Widget {

    private int digits;
    public int value;

    public Mascot(BannerText font, Image img, int maxDigits) {
        super(font, img);
        this.digits = maxDigits;
        this.value = 0;
    }

    public final void add(int delta) {
        setValue(value + delta);
    }

    public final void reset() {
        setValue(0);
    }

    public final void setValue(int newValue) {
        // Negative results clamp to 0, so add with a large negative delta stops at zero.
        value = newValue >= 0 ? newValue : 0;
    }

    /**
     * Emits exactly digits characters, lowest digit first. With 4 digits, 57 gives "0057" and
     * 12345 gives "2345", because higher digits are dropped.
     */
    public final String getText() {
        StringBuffer sb = new StringBuffer();
        int remaining = value;
        int i = digits;
        while (i-- > 0) {
            int digit = remaining % 10;
            remaining /= 10;
            sb.insert(0, digit);
        }
        return sb.toString();
    }

}
