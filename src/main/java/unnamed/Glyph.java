package unnamed;

/**
 * A letter of the big banner font. No font art is shipped: the letters are placeholders that
 * BigFont registers by character code, and nothing draws them.
 */
public class Glyph {
	/**
	 * A glyph has no state, so only its identity tells one letter from another.
	 */
	public static final Glyph
			LETTER_A = new Glyph(), LETTER_A_ACCENT = new Glyph(), LETTER_B = new Glyph(), LETTER_C = new Glyph(),
			LETTER_C_ACCENT = new Glyph(), LETTER_D = new Glyph(), LETTER_E = new Glyph(), LETTER_E_ACCENT = new Glyph(),
			LETTER_F = new Glyph(), LETTER_G = new Glyph(), LETTER_H = new Glyph(), LETTER_I = new Glyph(),
			LETTER_J = new Glyph(), LETTER_K = new Glyph(), LETTER_L = new Glyph(), LETTER_L_ACCENT = new Glyph(),
			LETTER_M = new Glyph(), LETTER_N = new Glyph(), LETTER_N_ACCENT = new Glyph(), LETTER_O = new Glyph(),
			LETTER_Q = new Glyph(), LETTER_O_ACCENT = new Glyph(), LETTER_P = new Glyph(), LETTER_R = new Glyph(),
			LETTER_S = new Glyph(), LETTER_S_ACCENT = new Glyph(), LETTER_T = new Glyph(), LETTER_U = new Glyph(),
			LETTER_V = new Glyph(), LETTER_W = new Glyph(), LETTER_X = new Glyph(), LETTER_Y = new Glyph(),
			LETTER_Z = new Glyph(), LETTER_X_ACCENT = new Glyph(), LETTER_Z_ACCENT = new Glyph();
}
