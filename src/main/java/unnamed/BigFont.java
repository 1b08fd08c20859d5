/*
 * Fills the glyph table that BannerText keeps under the name "big", once, when the class is first
 * initialized, and gives each instance that table name and a line spacing of 11. The glyphs come
 * from two holders: Glyph supplies the letters and Punctuation supplies the digits and symbols.
 * Class initialization finishes before any constructor body runs, so every instance finds the
 * table already complete.
 */
package unnamed;

import java.util.Hashtable;

public final class BigFont extends BannerText
{

    /**
     * Keys are boxed int character codes, so lookups must use the same boxing: for example 'a' is
     * 97, and new Integer(97) resolves to Glyph.LETTER_A. Only lowercase letter codes are
     * registered, so an uppercase code such as 65 has no entry in this table.
     */
    static 
    {
        // glyphs of this font by character code
        Hashtable hashtable = BannerText.getTable("big");
        hashtable.put(new Integer(97), Glyph.LETTER_A);
        // A Hashtable keeps no insertion order, so the codes above 255 can sit among the ASCII
        // letters without changing any lookup.
        hashtable.put(new Integer(448), Glyph.LETTER_A_ACCENT);
        hashtable.put(new Integer(98), Glyph.LETTER_B);
        hashtable.put(new Integer(450), Glyph.LETTER_C_ACCENT);
        hashtable.put(new Integer(99), Glyph.LETTER_C);
        hashtable.put(new Integer(100), Glyph.LETTER_D);
        hashtable.put(new Integer(101), Glyph.LETTER_E);
        hashtable.put(new Integer(452), Glyph.LETTER_E_ACCENT);
        hashtable.put(new Integer(102), Glyph.LETTER_F);
        hashtable.put(new Integer(103), Glyph.LETTER_G);
        hashtable.put(new Integer(104), Glyph.LETTER_H);
        hashtable.put(new Integer(105), Glyph.LETTER_I);
        hashtable.put(new Integer(106), Glyph.LETTER_J);
        hashtable.put(new Integer(107), Glyph.LETTER_K);
        hashtable.put(new Integer(108), Glyph.LETTER_L);
        hashtable.put(new Integer(459), Glyph.LETTER_L_ACCENT);
        hashtable.put(new Integer(109), Glyph.LETTER_M);
        hashtable.put(new Integer(110), Glyph.LETTER_N);
        hashtable.put(new Integer(461), Glyph.LETTER_N_ACCENT);
        hashtable.put(new Integer(111), Glyph.LETTER_O);
        hashtable.put(new Integer(113), Glyph.LETTER_Q);
        hashtable.put(new Integer(462), Glyph.LETTER_O_ACCENT);
        hashtable.put(new Integer(112), Glyph.LETTER_P);
        hashtable.put(new Integer(114), Glyph.LETTER_R);
        hashtable.put(new Integer(115), Glyph.LETTER_S);
        hashtable.put(new Integer(466), Glyph.LETTER_S_ACCENT);
        hashtable.put(new Integer(116), Glyph.LETTER_T);
        hashtable.put(new Integer(117), Glyph.LETTER_U);
        hashtable.put(new Integer(118), Glyph.LETTER_V);
        hashtable.put(new Integer(119), Glyph.LETTER_W);
        hashtable.put(new Integer(120), Glyph.LETTER_X);
        hashtable.put(new Integer(121), Glyph.LETTER_Y);
        hashtable.put(new Integer(122), Glyph.LETTER_Z);
        hashtable.put(new Integer(471), Glyph.LETTER_X_ACCENT);
        hashtable.put(new Integer(473), Glyph.LETTER_Z_ACCENT);
        // Symbols use their ASCII codes; for example '%' is 37 and '=' is 61. No entry is added
        // for the space code 32.
        hashtable.put(new Integer(37), Punctuation.PERCENT);
        hashtable.put(new Integer(62), Punctuation.GREATER);
        hashtable.put(new Integer(58), Punctuation.COLON);
        hashtable.put(new Integer(46), Punctuation.PERIOD);
        hashtable.put(new Integer(44), Punctuation.COMMA);
        hashtable.put(new Integer(45), Punctuation.MINUS);
        hashtable.put(new Integer(47), Punctuation.SLASH);
        hashtable.put(new Integer(42), Punctuation.ASTERISK);
        hashtable.put(new Integer(43), Punctuation.PLUS);
        hashtable.put(new Integer(61), Punctuation.EQUALS);
        hashtable.put(new Integer(63), Punctuation.QUESTION);
        // Digits occupy the codes 48 through 57, so '7', which is 55, maps to DIGIT_7.
        hashtable.put(new Integer(48), Punctuation.DIGIT_0);
        hashtable.put(new Integer(49), Punctuation.DIGIT_1);
        hashtable.put(new Integer(50), Punctuation.DIGIT_2);
        hashtable.put(new Integer(51), Punctuation.DIGIT_3);
        hashtable.put(new Integer(52), Punctuation.DIGIT_4);
        hashtable.put(new Integer(53), Punctuation.DIGIT_5);
        hashtable.put(new Integer(54), Punctuation.DIGIT_6);
        hashtable.put(new Integer(55), Punctuation.DIGIT_7);
        hashtable.put(new Integer(56), Punctuation.DIGIT_8);
        hashtable.put(new Integer(57), Punctuation.DIGIT_9);
        hashtable.put(new Integer(36), Punctuation.DOLLAR);
    }

    public BigFont(int shadow, int face)
    {
        super(shadow, face);
        lineSpacing = 11;
        // This is the same key that the static block passes to BannerText.getTable, which ties
        // each instance to the glyphs registered there.
        tableName = "big";
    }
}
