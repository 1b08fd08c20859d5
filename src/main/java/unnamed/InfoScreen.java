/*
 * Shows the title over the menu canvas: the constructor pushes it onto the menu's screens and
 * shows the menu, paint centres the title in the board area, the overlay puts the prompt at its
 * foot, and any key dismisses it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import miki.brass.lines.LinesGame;

/**
 * The first screen: the program's title over the menu; any key leads to the menu.
 */
public final class InfoScreen extends GameScreen {
	private String title;

	public InfoScreen(Display display, LinesGame app, GameMenu menu, String title) {
		this.title = title;
		// showScreen sets owner, which paint and onKeyPress read.
		menu.showScreen(this);
		display.setCurrent(menu);
	}

	public void paint(Graphics g) {
		ScreenRect rect = GameScreen2.getBoardRect();
		owner.getNormalFont().drawText(g, rect.x, rect.y, rect.width, rect.height, title, 18);
	}

	public void paintOverlay(Graphics g) {
		ScreenRect rect = GameScreen2.getBoardRect();
		owner.getHighlightFont().drawText(g, rect.x, rect.y + rect.height - 20, rect.width, 20,
				Strings.getText("pressok"), 18);
	}

	public void onKeyPress(int code) {
		owner.dismiss();
	}
}
