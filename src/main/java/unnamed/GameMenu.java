package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import miki.brass.lines.LinesGame;

/**
 * The main menu: one row a game or command of the table (icon, label, kind, hint lines, command).
 * It opens the games, in demo mode while the registration code does not verify.
 */
public final class GameMenu extends GameScreen2 {
	private LinesGame app;
	private ImageBank images;
	private ActivationStore store;
	private String id;
	private int backColor;
	private int barColor;
	private BannerText normalFont;
	private BannerText highlightFont;
	private Object[][] table;
	private int current;
	private SoundEffect infoSound;

	public GameMenu(Display display, LinesGame app, ImageBank images, ActivationStore store, String id, int backColor,
			int barColor, BannerText normalFont, BannerText highlightFont, Object[][] table) {
		// Full screen with a 100 ms frame.
		super(true, 100);
		this.display = display;
		this.app = app;
		this.images = images;
		this.store = store;
		this.id = id;
		this.backColor = backColor;
		this.barColor = barColor;
		this.normalFont = normalFont;
		this.highlightFont = highlightFont;
		this.table = table;
		this.infoSound = new SoundEffect(this, "info", 100);
	}

	/** The hint of the chosen row, shown before its game starts. */
	public GameScreen getStartScreen() {
		// A row holds the icon name, the label, the kind, the hint lines (String[]) and the
		// command (String).
		Object[] row = table[current];
		String[] hint = (String[]) row[3];
		Vector lines = new Vector();
		for (int i = 0; i < hint.length; i++) {
			lines.addElement(hint[i]);
		}
		return new TextListItem((String) row[1], lines, false);
	}

	/** Shows the game with its start screen; unregistered, the game gets its demo screen. */
	public void open(GameScreen2 game, GameScreen start) {
		game.display = display;
		// An id that does not verify gets a demo screen, with its timeout set before the game is
		// shown.
		if (!store.verifyCode(id)) {
			game.demoScreen = new DemoScreen(app, game, store, id, new SoundEffect(game, "info", 100));
			game.demoScreen.applyTimeout();
		}
		game.showScreen(start);
		display.setCurrent(game);
	}

	private void choose() {
		String cmd = (String) table[current][4];
		if ("unlock".equals(cmd)) {
			// Registration opens over the menu itself.
			new RegistrationScreen(app, this, id, null, infoSound, 10).onEnter();
		} else if ("other".equals(cmd)) {
			app.openOther();
		} else {
			app.executeCmd(cmd);
		}
	}

	public void handleKey(int code) {
		// Adding the length keeps the remainder positive. For example, up from row 0 of 5 goes to
		// row 4.
		if (code == 302) current = (current + table.length - 1) % table.length;
		if (code == 303) current = (current + 1) % table.length;
		if (code == 304) choose();
	}

	/** The soft key chooses the row too. */
	public void goToMenu() {
		choose();
	}

	public void paintPanel(Graphics g) {
		ScreenRect rect = getPanelRect();
		normalFont.drawText(g, rect.x, rect.y, rect.width, rect.height, Strings.getText("lines"), 18);
	}

	public void paintBoard(Graphics g) {
		ScreenRect rect = getBoardRect();
		int y = rect.y;
		for (int i = 0; i < table.length; i++) {
			Image icon = images.getImage((String) table[i][0]);
			// The row is as tall as the taller of the icon and the text, plus 3 px above and
			// below.
			int h = Math.max(icon.getHeight(), normalFont.getHeight()) + 6;
			if (i == current) {
				g.setColor(barColor);
				g.fillRect(rect.x, y, rect.width, h);
			}
			g.drawImage(icon, rect.x + 4, y + 3, Graphics.TOP | Graphics.LEFT);
			(i == current ? highlightFont : normalFont).drawText(g, rect.x + 40, y + (h - normalFont.getHeight()) / 2,
					(String) table[i][1]);
			y += h;
		}
	}

	public BannerText getNormalFont() {
		return normalFont;
	}

	public BannerText getHighlightFont() {
		return highlightFont;
	}

	public BannerText getDimFont() {
		return normalFont;
	}

	public int getBackColor() {
		return backColor;
	}

	public String getCountryId() {
		return id;
	}

	public ActivationStore getSettings() {
		return store;
	}

	public Image getBackground() {
		return null;
	}

	public String getSaveName() {
		return null;
	}

	public void shutdown() {
		app.exitApp();
	}

	/** The menu has no game to start, resume, update or set. */
	public void onStart() {
	}

	public void onResume() {
	}

	public void updateGame() {
	}

	public void openOptions() {
	}
}
