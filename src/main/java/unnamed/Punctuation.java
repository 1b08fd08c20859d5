/*
 * Shared glyph constants for the digits and punctuation marks of the banner font; Punctuation
 * declares no fields of its own beyond what Glyph gives.
 */
package unnamed;

/**
 * Digits and punctuation of the big banner font: placeholders like the letters of Glyph.
 */
public final class Punctuation extends Glyph {
	/**
	 * Twenty-two constants, all created once when the class loads.
	 */
	public static final Punctuation
			PERCENT = new Punctuation(), GREATER = new Punctuation(), COLON = new Punctuation(), PERIOD = new Punctuation(),
			COMMA = new Punctuation(), MINUS = new Punctuation(), SLASH = new Punctuation(), ASTERISK = new Punctuation(),
			PLUS = new Punctuation(), EQUALS = new Punctuation(), QUESTION = new Punctuation(), DIGIT_0 = new Punctuation(),
			DIGIT_1 = new Punctuation(), DIGIT_2 = new Punctuation(), DIGIT_3 = new Punctuation(), DIGIT_4 = new Punctuation(),
			DIGIT_5 = new Punctuation(), DIGIT_6 = new Punctuation(), DIGIT_7 = new Punctuation(), DIGIT_8 = new Punctuation(),
			DIGIT_9 = new Punctuation(), DOLLAR = new Punctuation();
}
