package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine canvas of every game and of the menu: the frame loop, painting, key dispatch and the
 * stack of screens shown over the game (hints, menus, demo and code entry).
 */
public abstract class GameScreen2 extends Canvas implements Runnable {
	/** Height of the panel strip at the top and of the soft-key strip at the bottom. */
	private static final int STRIP = 20;
	/** Gap between the panel and the board, where the board frames are drawn. */
	private static final int GAP = 24;
	/**
	 * The rects are static and shared by every screen. The last sizeChanged sets them for all.
	 */
	private static ScreenRect panelRect;
	private static ScreenRect boardRect;
	private static ScreenRect softKeyRect;

	/** The display this screen is shown on; set by the menu that opens it. */
	public Display display;
	/** The demo screen shown every timeout while the program is not registered, or null. */
	DemoScreen demoScreen;
	private boolean fullScreen;
	private int frameMs;
	private Vector screens = new Vector();
	private Vector timers = new Vector();
	private Thread loop;
	private boolean started;
	private boolean playing;
	private boolean finished;
	private boolean paused;
	private long timeoutMs = -1;

	public GameScreen2(boolean fullScreen, int frameMs) {
		this.fullScreen = fullScreen;
		this.frameMs = frameMs;
		setFullScreenMode(fullScreen);
		// Sets the static rects before the first paint, since other classes read them.
		sizeChanged(getWidth(), getHeight());
	}

	/* The hooks of each game. */

	public abstract BannerText getNormalFont();

	public abstract BannerText getHighlightFont();

	public abstract BannerText getDimFont();

	public abstract int getBackColor();

	public abstract String getCountryId();

	public abstract ActivationStore getSettings();

	/** Called when the game goes on after a pause or a menu. */
	public abstract void onResume();

	public abstract Image getBackground();

	/** Starts a new game: the start screen was closed, or "New game" or "Play again" chosen. */
	public abstract void onStart();

	/** Opens the in-game menu; the menu soft key during play. */
	public abstract void goToMenu();

	public abstract void openOptions();

	public abstract void shutdown();

	/** Name of the record store of the high scores. */
	public abstract String getSaveName();

	/** One step of the game, once a frame while it plays. */
	public abstract void updateGame();

	public abstract void paintPanel(Graphics g);

	public abstract void paintBoard(Graphics g);

	/** A key during play: 300 left, 301 right, 302 up, 303 down, 304 fire, other codes as they are. */
	public abstract void handleKey(int code);

	/* Layout. */

	protected void sizeChanged(int w, int h) {
		// A 12 px margin on each side. For example, a width of 176 gives a panel 152 wide.
		panelRect = new ScreenRect(12, 0, w - 24, STRIP);
		// For example, a height of 208 gives a board 208 - 40 - 24 = 144 px high, starting at y
		// 44.
		boardRect = new ScreenRect(12, STRIP + GAP, w - 24, h - 2 * STRIP - GAP);
		softKeyRect = new ScreenRect(0, h - STRIP, w, STRIP);
	}

	public static ScreenRect getPanelRect() {
		return panelRect;
	}

	public static ScreenRect getBoardRect() {
		return boardRect;
	}

	/** The strip under the board, where the soft-key labels are drawn. */
	public ScreenRect getViewport() {
		return softKeyRect;
	}

	public boolean hasSoftKeys() {
		return fullScreen;
	}

	/* Screens shown over the game. */

	/** Shows s on top; a screen already shown comes back to the top, the ones over it go. */
	public void showScreen(GameScreen s) {
		s.owner = this;
		int i = screens.indexOf(s);
		// setSize drops every screen above the one shown again.
		if (i >= 0) screens.setSize(i + 1);
		else screens.addElement(s);
		repaint();
	}

	/** Removes the top screen; the game starts or goes on once none is left. */
	public void dismiss() {
		showPrevious();
		if (screens.isEmpty()) {
			// The first time the stack empties starts the game; later times resume it.
			if (!started) {
				started = true;
				onStart();
			} else {
				resumeGame();
			}
		}
	}

	/** Removes the top screen only. */
	public void showPrevious() {
		if (!screens.isEmpty()) screens.removeElementAt(screens.size() - 1);
		repaint();
	}

	/** Removes every shown screen. */
	public void closeMenu() {
		screens.removeAllElements();
		repaint();
	}

	private GameScreen top() {
		return screens.isEmpty() ? null : (GameScreen) screens.lastElement();
	}

	/* The game's run. */

	/** Forgets the timers of the last game. */
	public void resetState() {
		timers.removeAllElements();
	}

	/** Adds a timer or sprite that is refreshed every frame of play. */
	public void addTimer(Renderable r) {
		timers.addElement(r);
	}

	/** Starts play and the frame loop. */
	public void beginPlay() {
		started = true;
		playing = true;
		finished = false;
		paused = false;
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	/** Game over: the updates stop. */
	public void finishGame() {
		finished = true;
	}

	/** Ends the frame loop, before the program exits. */
	public void stopGame() {
		playing = false;
		// run checks loop against its own thread, so clearing it ends the loop after the current
		// frame and sleep.
		loop = null;
	}

	public void pauseGame() {
		paused = true;
	}

	public void resumeGame() {
		paused = false;
		onResume();
	}

	/** Comes back after the host paused the program; no frame runs before the game resumed. */
	public synchronized void reset() {
		resumeGame();
		repaint();
	}

	/** The demo screen shows after that many seconds of play. */
	public void setTimeout(int seconds) {
		// Done in long, so a large number of seconds does not overflow.
		timeoutMs = seconds * 1000L;
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (loop == me) {
			frame();
			repaint();
			try {
				Thread.sleep(frameMs);
			} catch (InterruptedException e) {
			}
		}
	}

	/** One frame: timers, the game's update and the demo timeout, while the game plays. */
	synchronized void frame() {
		GameScreen s = top();
		if (s != null) {
			// a screen that keeps changing checks its own state every frame
			if (s.isDirty()) s.onLeave();
			return;
		}
		if (paused || finished || !playing) return;
		for (int i = 0; i < timers.size(); i++) {
			((Renderable) timers.elementAt(i)).refresh();
		}
		updateGame();
		// A negative timeout is off. After the demo screen shows, it stays negative until set
		// again, so it fires once.
		if (timeoutMs >= 0 && demoScreen != null) {
			timeoutMs -= frameMs;
			if (timeoutMs < 0) demoScreen.onEnter();
		}
	}

	/* Painting. */

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(getBackColor());
		g.fillRect(0, 0, w, h);
		Image bg = getBackground();
		if (bg != null) g.drawImage(bg, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
		GameScreen s = top();
		if (started) {
			paintPanel(g);
			// a screen shown over the game covers its board
			if (s == null) paintBoard(g);
		}
		// The left label reads "options" only while playing.
		String ok = playing ? Strings.getText("options") : "";
		String cancel = "";
		if (s != null) {
			s.paint(g);
			s.paintOverlay(g);
			ok = s.getOkLabel();
			cancel = s.getCancelLabel();
		}
		if (hasSoftKeys()) {
			BannerText font = getNormalFont();
			int y = softKeyRect.y + (softKeyRect.height - font.getHeight()) / 2;
			font.drawText(g, 2, y, ok);
			// The right label ends 2 px from the right edge.
			font.drawText(g, w - 2 - font.textWidth(cancel), y, cancel);
		}
	}

	/* Keys. */

	/** Maps the soft and fire keys of other phones to -6 (left soft), -7 (right soft) and -5 (fire). */
	public static int mapKey(int code) {
		switch (code) {
		case -21:
		case 21:
			return -6;
		case -22:
		case 22:
			return -7;
		case -20:
			return -5;
		}
		return code;
	}

	protected void keyPressed(int code) {
		synchronized (this) {
			// The mapped key only picks the soft keys; screens and the game get the raw code.
			int key = mapKey(code);
			GameScreen s = top();
			if (s != null) {
				// a screen that refuses back handles all its keys itself
				if (!s.isBackAllowed()) s.onKeyPress(code);
				else if (key == -7) s.onBack();
				else if (key == -6) s.onClose();
				else s.onKeyPress(code);
			} else if (key == -6 || key == -7) {
				goToMenu();
			} else if (started) {
				handleKey(toAction(code));
			}
		}
		repaint();
	}

	/** The game action of a key as 300 left, 301 right, 302 up, 303 down, 304 fire, or the code. */
	int toAction(int code) {
		int action = 0;
		try {
			// getGameAction throws for codes that are not keys. The action then stays 0, which is
			// no game action.
			action = getGameAction(code);
		} catch (Exception e) {
		}
		switch (action) {
		case LEFT:
			return 300;
		case RIGHT:
			return 301;
		case UP:
			return 302;
		case DOWN:
			return 303;
		case FIRE:
			return 304;
		}
		// A fire key of other phones that has no game action still counts as fire.
		return mapKey(code) == -5 ? 304 : code;
	}
}
