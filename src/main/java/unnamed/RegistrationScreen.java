/*
 * Collects up to maxLength digits of a registration code, draws the prompt, the typed text and any
 * error, and on OK asks an ActivationStore to activate the code for the given scheme. A success
 * clears the canvas's demo screen and closes the menu; a failure empties the entry, marks it
 * invalid and plays the sound.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import miki.brass.lines.LinesGame;

/**
 * Entry of the registration code: digits, '*' or clear to delete, OK to check it, cancel to go
 * back. A code that ActivationStore accepts ends the demo of the game.
 */
public final class RegistrationScreen extends GameScreen {
	private GameScreen2 canvas;
	private String scheme;
	private DemoScreen demo;
	private SoundEffect sound;
	private int maxLength;
	private StringBuffer typed = new StringBuffer();
	private boolean invalid;

	public RegistrationScreen(LinesGame app, GameScreen2 canvas, String scheme, DemoScreen demo, SoundEffect sound,
			int maxLength) {
		this.canvas = canvas;
		this.scheme = scheme;
		this.demo = demo;
		this.sound = sound;
		this.maxLength = maxLength;
	}

	public void onEnter() {
		canvas.showScreen(this);
	}

	public void paint(Graphics g) {
		ScreenRect rect = GameScreen2.getBoardRect();
		g.setColor(owner.getBackColor());
		// The fill reaches 12 pixels past each side of the board rectangle, so the strip behind
		// the prompt is cleared wider than the board.
		g.fillRect(rect.x - 12, rect.y, rect.width + 24, rect.height);
		owner.getNormalFont().drawText(g, rect.x, rect.y + 10, rect.width, 20, Strings.getText("codeinput"), Graphics.HCENTER);
	}

	public void paintOverlay(Graphics g) {
		ScreenRect rect = GameScreen2.getBoardRect();
		// The trailing underscore marks where the next digit goes; it shows alone when nothing is
		// typed.
		owner.getHighlightFont().drawText(g, rect.x, rect.y + 40, rect.width, 20, typed.toString() + "_", Graphics.HCENTER);
		if (invalid) owner.getDimFont().drawText(g, rect.x, rect.y + 70, rect.width, 20, Strings.getText("errcode"), Graphics.HCENTER);
	}

	/** The screen handles all its keys. */
	public boolean isBackAllowed() {
		return false;
	}

	public void onKeyPress(int code) {
		int key = GameScreen2.mapKey(code);
		// Digits are matched on the raw key code, OK and cancel on the mapped one; a digit typed
		// while the entry is full is dropped but still hides the error.
		if (code >= '0' && code <= '9') {
			if (typed.length() < maxLength) typed.append((char) code);
			invalid = false;
		} else if ((code == '*' || code == -8) && typed.length() > 0) {
			typed.setLength(typed.length() - 1);
		} else if (key == -6) {
			check();
		} else if (key == -7) {
			canvas.showPrevious();
		}
	}

	private void check() {
		// A code entered from a demo is activated in that demo's settings, otherwise in the
		// canvas's own; only an entry opened from a demo resumes the paused game afterwards.
		ActivationStore store = demo != null ? demo.settings : canvas.getSettings();
		if (!store.activate(typed.toString(), scheme)) {
			invalid = true;
			typed.setLength(0);
			sound.play();
			return;
		}
		canvas.demoScreen = null;
		canvas.closeMenu();
		if (demo != null) canvas.resumeGame();
	}
}
