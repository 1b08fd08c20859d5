/*
 * Runs a single-player falling-ball game screen on GameScreen2 and gives the host its fonts,
 * background, resource path, score file name and options menu. The constructor loads images,
 * sounds and the "balls" settings store, and groups the score, dropper and countdown clock into
 * one sprite strip. startNewGame picks the drop level from the saved difficulty and starts the
 * clock. updateGame then clears matches and spawns new balls when the board asks or the clock runs
 * out, and drops shorten the time limit. A failed spawn ends the game; after that, updates and
 * keys are ignored until a new game starts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import miki.brass.lines.LinesGame;

public final class BallsScreen extends GameScreen2 implements GameDelegate {
	private ImageBank images;
	private LinesGame app;
	private Image background;
	private OptionsMenu optionsScreen;
	private ActivationStore settings;
	private SoundEffect downSound;
	private SoundEffect bongSound;
	private SoundEffect infoSound;
	private SpriteGroup spriteGroup;
	private Mascot score;
	private CountdownTimer clock;
	private Board board;
	private BannerText textStyle;
	private BannerText warnStyle;
	private BannerText dangerStyle;
	private boolean gameOver;
	private boolean running;
	/**
	 * Seconds allowed between timed drops; onTick lowers it towards 15 and startNewGame restores
	 * 30.
	 */
	private int timeLimit = 30;
	/**
	 * Drops counted since the time limit last shrank.
	 */
	private int tickCount = 0;

	public BallsScreen(LinesGame game) {
		super(true, 150);
		this.app = game;
		this.images = new ImageBank("/miki/brass/balls/");
		this.textStyle = BannerText.create(0x9f9f00, 0xffff00);
		this.warnStyle = BannerText.create(0x800000, 0xff0000);
		this.dangerStyle = BannerText.createPlain(0xff0000);
		this.background = this.images.getImage("backgrd");
		this.downSound = new SoundEffect(this, "down", 100);
		this.bongSound = new SoundEffect(this, "bong", 300);
		this.infoSound = new SoundEffect(this, "info", 100);
		this.settings = new ActivationStore("balls");
		this.optionsScreen = createOptions();
		// The clock starts with a 10-second limit here, but startNewGame sets it from timeLimit
		// before each game.
		this.clock = new CountdownTimer(this.textStyle, ImageBank.loadImage("clock"), 2, 10);
		this.score = new Mascot(this.textStyle, ImageBank.loadImage("smile"), 4);
		this.board = new Board(this.images, 9, 8);
		this.spriteGroup = new SpriteGroup();
		this.spriteGroup.add(this.score);
		this.spriteGroup.add(this.board.dropper);
		this.spriteGroup.add(this.clock);
		this.running = false;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final BannerText getNormalFont() {
		return this.textStyle;
	}

	public final BannerText getHighlightFont() {
		return this.warnStyle;
	}

	public final BannerText getDimFont() {
		return this.dangerStyle;
	}

	public final int getBackColor() {
		return 0x505050;
	}

	public final Image getBackground() {
		return this.background;
	}

	public final int getPlayers() {
		return 1;
	}

	public final ActivationStore getSettings() {
		return this.settings;
	}

	public final String getCountryId() {
		return "14";
	}

	private OptionsMenu createOptions() {
		OptionsMenu menu = new OptionsMenu(this, this, this.app, Strings.getText("options"));
		// The saved "diff" value preselects its item, defaulting to easy.
		MenuBuilder group = menu.addGroup(2, Strings.getText("difficulty"), "diff");
		group.addItem(Strings.getText("easy"), "easy");
		group.addItem(Strings.getText("medium"), "medium");
		group.addItem(Strings.getText("hard"), "hard");
		group.select(this.settings.getString("diff", "easy"));
		return menu;
	}

	public final void onStart()
	{
		this.score.setValue(0);
		startNewGame();
	}

	/**
	 * resume restarts timing from now, so time spent away is not taken off the clock; after game
	 * over the clock stays paused.
	 */
	public final void onResume()
	{
		if (!this.gameOver)
		{
			this.clock.resume();
		}
	}

	public final String getResourcePath() {
		return "/miki/brass/balls/";
	}

	public final boolean hasScores() {
		return true;
	}

	public final String getSaveName() {
		return "balls_scores";
	}

	public final MenuCallback getInfoScreen() {
		return null;
	}

	public final boolean hasOptions() {
		return true;
	}

	/**
	 * Only the difficulty group is persisted. Any selection closes the menu and restarts the game,
	 * so a new difficulty takes effect at once.
	 */
	public final void onSelectWith(String group, String key) {
		if ("diff".equals(group)) {
			this.settings.putString("diff", key);
			this.settings.save();
		}
		this.closeMenu();
		startNewGame();
	}

	public final void onSelect(String group) {
		this.closeMenu();
		startNewGame();
	}

	private void startNewGame()
	{
		this.resetState();
		this.score.setValue(0);
		this.tickCount = 0;
		this.timeLimit = 30;
		// The limit must be set before clock.reset below, since reset copies limitSeconds into the
		// remaining time.
		this.clock.limitSeconds = this.timeLimit;
		this.addTimer(this.clock);
		String diff = this.settings.getString("diff", "easy");
		// easy gives level 4, medium gives 5, and any other stored value gives 6.
		int level;
		if (diff.equals("easy"))
		{
			level = 4;
		}
		else if (diff.equals("medium"))
		{
			level = 5;
		}
		else
		{
			level = 6;
		}
		this.board.reset();
		this.board.dropper.setLevel(level);
		this.board.spawn();
		this.beginPlay();
		// Resetting after beginPlay starts the countdown from the moment play begins.
		this.clock.reset();
		this.gameOver = false;
		this.running = true;
	}

	public final void goToMenu() {
		MenuHelper.show(this);
	}

	/**
	 * Stops the game before dropping references and releasing images, then asks the app to exit.
	 */
	public final void shutdown()
	{
		this.running = false;
		this.stopGame();
		this.downSound = null;
		this.bongSound = null;
		this.infoSound = null;
		this.board = null;
		this.images.release();
		this.app.exitApp();
	}

	public final void openOptions() {
		this.showScreen(this.optionsScreen);
	}

	private void onGameOver()
	{
		this.gameOver = true;
		this.clock.pause();
		this.bongSound.play();
		// The final score goes to the options screen for the result display.
		this.optionsScreen.showResult(this.score.value);
	}

	// Every sixth drop shortens the time limit by a second, down to 15 seconds
	private void onTick()
	{
		// tickCount runs from 0 to 5 before the limit drops, so going from 30 to the floor of 15
		// takes ninety drops.
		if (this.tickCount >= 5)
		{
			this.timeLimit--;
			this.tickCount = 0;
			if (this.timeLimit < 15)
			{
				this.timeLimit = 15;
			}
			this.clock.limitSeconds = this.timeLimit;
		}
		else
		{
			this.tickCount++;
		}
		// Each drop restarts the countdown with the current limit.
		this.clock.reset();
	}

	public final void updateGame()
	{
		if (this.gameOver)
		{
			return;
		}
		this.board.advance();
		boolean matched = false;
		int points;
		// Matches are cleared repeatedly until none remain, so each cascade adds to the score.
		while ((points = this.board.clearMatches()) > 0)
		{
			this.score.add(points);
			matched = true;
		}
		// After any clear the frame ends without spawning, so new balls wait for a frame with no
		// matches.
		if (matched)
		{
			this.infoSound.play();
			return;
		}
		// A pending drop spawns as soon as board animations finish, without waiting for the clock.
		if (this.board.pending)
		{
			if (this.board.isAnimating())
			{
				return;
			}
			if (!this.board.spawn())
			{
				this.onGameOver();
				return;
			}
			this.downSound.play();
			this.onTick();
		}
		else
		{
			// getRemainingSeconds truncates, so the timed drop fires once less than one second
			// remains, not at exactly zero.
			if (this.clock.getRemainingSeconds() > 0)
			{
				return;
			}
			if (!this.board.spawn())
			{
				this.onGameOver();
				return;
			}
			this.downSound.play();
			this.onTick();
		}
	}

	public final void paintPanel(Graphics g) {
	}

	public final void paintBoard(Graphics g)
	{
		// Centres the board horizontally in the board rect, and vertically within the viewport
		// height plus rect height less 20 pixels for the sprite strip. Everything moves up 15
		// pixels when there are no soft keys. Example: a 200-wide rect at x 20 with a 180-wide
		// board gives boardX 30.
		ScreenRect r = getBoardRect();
		int boardX = r.x + (r.width - this.board.getWidth()) / 2;
		int boardY = r.y - (this.hasSoftKeys() ? 0 : 15) + (getViewport().height + r.height - this.board.getHeight() - 20) / 2;
		// Score, dropper and clock share a 20-pixel strip above the board, inset 6 pixels on each
		// side.
		this.spriteGroup.paint(g, boardX + 6, boardY, this.board.getWidth() - 12, 20);
		this.board.paint(g, boardX, boardY + 20);
		this.board.paintEffects(g, boardX, boardY + 20);
		if (this.gameOver)
		{
			this.textStyle.drawText(g, boardX, boardY + 20, this.board.getWidth(), this.board.getHeight(), Strings.getText("gameover"), 18);
		}
	}

	public final void handleKey(int action)
	{
		// Input is ignored after game over and while the board animates, so a move cannot start
		// mid-animation.
		if (this.gameOver || this.board.isAnimating())
		{
			return;
		}
		boolean changed = false;
		// 300 and 301 move the cursor by -1 or +1 in x, 302 and 303 by -1 or +1 in y, and 304
		// calls hold; other actions change nothing.
		switch (action)
		{
		case 300:
			changed = this.board.moveCursor(-1, 0);
			break;
		case 301:
			changed = this.board.moveCursor(1, 0);
			break;
		case 302:
			changed = this.board.moveCursor(0, -1);
			break;
		case 303:
			changed = this.board.moveCursor(0, 1);
			break;
		case 304:
			changed = this.board.hold();
		}
		// Repaints only when the board reports a change.
		if (changed)
		{
			this.repaint();
		}
	}
}
