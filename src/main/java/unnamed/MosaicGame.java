/*
 * Runs a timed game on a 10x10 GemBoard. The constructor loads images, fonts, sounds and stored
 * settings, then builds the options menu and a panel holding the score and the clock. startGame
 * resets the board to level 5 or 6 from the stored "diff", zeroes the score and restarts a
 * 300-second clock. updateGame advances the board each tick and ends the game once time is up and
 * the board is idle. Keys move the cursor or tap only while the board is not busy. Picking a
 * difficulty saves it and restarts the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import miki.brass.lines.LinesGame;

public final class MosaicGame extends GameScreen2 implements GameDelegate {

    public final boolean isRunning() {
        return running;
    }

    public final String getCountryId() {
        // DemoScreen puts this id into the registration message when no code exists.
        return "19";
    }

    public final Image getBackground() {
        return background;
    }

    public final int getMode() {
        return 1;
    }

    public final BannerText getNormalFont() {
        return normalFont;
    }

    public final BannerText getHighlightFont() {
        return highlightFont;
    }

    public final BannerText getDimFont() {
        return dimFont;
    }

    public final int getBackColor() {
        return 0x008080;
    }

    public final ActivationStore getSettings() {
        return settings;
    }

    public final void onStart() {
        startGame();
    }

    public final void onResume() {
        // Pairs with the clock.stop in openOptions; after game over the clock stays stopped.
        if (!gameOver) clock.resume();
    }

    public final String getResourcePath() {
        return "/miki/brass/amazon/";
    }

    public final boolean hasSounds() {
        return true;
    }

    public final String getSaveName() {
        // Each difficulty gets its own save name, for example "amazon_hard".
        return "amazon_" + settings.getString("diff", "easy");
    }

    public final MenuCallback getNextScreen() {
        return null;
    }

    public final boolean isGameOverAllowed() {
        return true;
    }

    private ImageBank resources;
    private GemBoard board;
    private LinesGame game;
    private OptionsMenu optionsMenu;
    private ActivationStore settings;
    private SoundEffect downSound;
    private SoundEffect bongSound;
    private SoundEffect infoSound;
    private Image background;
    private SpriteGroup panel;
    private CountdownTimer clock;
    private Mascot score;
    private BannerText normalFont;
    private BannerText highlightFont;
    private BannerText dimFont;

    private boolean gameOver;
    private int boardRows = 10;
    private int boardCols = 10;
    private boolean running;

    public MosaicGame(LinesGame game) {
        super(true, 120);
        this.game = game;
        this.resources = new ImageBank("/miki/brass/amazon/");
        this.background = resources.getImage("backgrd");
        this.normalFont = BannerText.create(0x6d3222, 0xee9222);
        this.highlightFont = BannerText.create(0x595900, 0xffff00);
        this.dimFont = BannerText.createPlain(0xcccc00);
        this.downSound = new SoundEffect(this, "down", 100);
        this.bongSound = new SoundEffect(this, "bong", 300);
        this.infoSound = new SoundEffect(this, "info", 100);
        this.settings = new ActivationStore("amazon");
        this.optionsMenu = buildOptionsMenu();
        this.clock = new CountdownTimer(normalFont, ImageBank.loadImage("clock"), 3, 300, true);
        this.score = new Mascot(normalFont, ImageBank.loadImage("smile"), 4);
        this.panel = new SpriteGroup();
        this.panel.add(score);
        this.panel.add(clock);
        // Columns come before rows here; the board also receives the score widget and the three
        // sounds.
        this.board = new GemBoard(boardCols, boardRows, resources, score, downSound, bongSound, infoSound);
        this.running = false;
    }

    private OptionsMenu buildOptionsMenu() {
        OptionsMenu menu = new OptionsMenu(this, this, game, Strings.getText("options"));
        MenuBuilder g = menu.addGroup(2, Strings.getText("difficulty"), "diff");
        g.addItem(Strings.getText("easy"), "easy");
        g.addItem(Strings.getText("hard"), "hard");
        // Pre-selects the stored difficulty so the menu shows the saved choice.
        g.select(settings.getString("diff", "easy"));
        return menu;
    }

    /**
     * Any group choice closes the menu and restarts the game, even when the value is unchanged;
     * only "diff" is stored.
     */
    public final void onSelectWith(String optionKey, String actionId) {
        if ("diff".equals(optionKey)) {
            settings.putString("diff", actionId);
            settings.save();
        }
        closeMenu();
        startGame();
    }

    public final void onSelect(String actionId) {}

    private void startGame() {
        resetState();
        String diff = settings.getString("diff", "easy");
        // "easy" gives level 5; any other stored value gives 6.
        int level = diff.equals("easy") ? 5 : 6;
        gameOver = false;
        board.startLevel(level);
        score.setValue(0);
        addTimer(clock);
        clock.limitSeconds = 300;
        clock.reset();
        beginPlay();
        // running is set only after play begins, and shutdown clears it.
        running = true;
    }

    public final void goToMenu() {
        MenuHelper.show(this);
    }

    /**
     * Play stops and the flag clears before the board and image resources are released, and the
     * app exits last.
     */
    public final void shutdown() {
        running = false;
        stopGame();
        downSound = null;
        bongSound = null;
        infoSound = null;
        board.release();
        resources.release();
        game.exitApp();
    }

    public final void openOptions() {
        // The clock stays stopped while options are open. onResume resumes it unless the game is
        // over.
        clock.stop();
        showScreen(optionsMenu);
    }

    private boolean canMove() {
        if (board.isBusy()) return false;
        return true;
    }

    private void endGame() {
        gameOver = true;
        finishGame();
        bongSound.play();
        // The final score is handed to the options menu for display.
        optionsMenu.showResult(score.value);
    }

    public final void updateGame() {
        if (gameOver) return;
        board.update();
        // Game over waits until the board is not busy, so a move already in progress finishes
        // first.
        if (!board.isBusy() && clock.getRemainingSeconds() <= 0) endGame();
    }

    public final void paintPanel(Graphics g) {
        ScreenRect panelRect = GameScreen2.getPanelRect();
        panel.paint(g, panelRect.x + 4, panelRect.y, board.getBoardWidth() - 2, panelRect.height);
    }

    public final void paintBoard(Graphics g) {
        ScreenRect boardRect = GameScreen2.getBoardRect();
        // Centres the board horizontally: a 176-pixel area with a 160-pixel board gives an offset
        // of 8.
        int boardX = boardRect.x + (boardRect.width - board.getBoardWidth()) / 2;
        board.paint(g, boardX, boardRect.y);
        if (gameOver) normalFont.drawText(g, boardRect.x, boardRect.y, boardRect.width, boardRect.height, Strings.getText("gameover"), 18);
    }

    public final void handleKey(int keyCode) {
        if (gameOver || !canMove()) return;
        // Codes 300 to 303 move the cursor left, right, up and down; 304 taps. Any other code does
        // nothing but still triggers the repaint.
        switch (keyCode) {
            case 300:
            board.moveCursor(-1, 0);
            break;

            case 301:
            board.moveCursor(1, 0);
            break;

            case 302:
            board.moveCursor(0, -1);
            break;

            case 303:
            board.moveCursor(0, 1);
            break;

            case 304:
            board.onTap();
        }
        repaint();
    }

}
