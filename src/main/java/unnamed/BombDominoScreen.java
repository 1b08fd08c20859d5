/*
 * Runs a timed tile-matching board game screen that owns the board, cursor sprite, countdown clock
 * and score mascot. startGame (from onStart or after a difficulty pick) rebuilds the board with 3,
 * 4 or 5 values by difficulty, sets a 20-second limit, centres the board and marks the screen
 * running. Each updateGame frame ends the game once the board is stalled, steps the cursor
 * animation and scores cleared matches, and when the clock runs out with the cursor idle it
 * confirms the swap and calls advanceTick. handleKey moves the board cursor or advances swaps, and
 * advanceTick periodically shrinks the clock limit using moveCount.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import miki.brass.lines.LinesGame;

public final class BombDominoScreen extends GameScreen2 implements GameDelegate {
    /**
     * moveCount cycles 0 to 10 and wraps back to 0, so the limit is recalculated on every 11th
     * call to advanceTick.
     */
    private static final int MAX_MOVES_BETWEEN_TICK_DECREASE = 10;
    /**
     * Floor for clock.limitSeconds; advanceTick never sets a lower limit.
     */
    private static final int MIN_TIME_LIMIT = 15;

    private boolean running;
    private CountdownTimer clock;

    private GameBoard board;
    private CursorSprite cursor;
    private SpriteGroup spriteGroup;

    private BannerText primaryStyle;
    private BannerText secondaryStyle;
    private BannerText plainStyle;
    private Image dominoImage;
    private ActivationStore settings;
    private int moveCount;
    private SoundEffect bongSound;
    private SoundEffect downSound;
    private Mascot score;
    private OptionsMenu optionsMenu;

    private int boardX;
    private int boardY;
    private LinesGame game;

    public BombDominoScreen(final LinesGame game) {
        super(true, 150);
        this.game = game;

        ImageBank imageBank = new ImageBank("/miki/brass/bombdomino/");

        dominoImage = imageBank.getImage("domino");

        settings = new ActivationStore("bombdomino");

        optionsMenu = buildOptionsMenu();

        bongSound = new SoundEffect(this, "bong", 300);
        downSound = new SoundEffect(this, "down", 200);

        primaryStyle = BannerText.create(0x8000FF, 0xFF95DE);
        secondaryStyle = BannerText.create(0x805000, 0xFF5F00);
        plainStyle = BannerText.createPlain(0x1015DE);

        clock = new CountdownTimer(primaryStyle,
                ImageBank.loadImage("clock"), 2, 20);
        score = new Mascot(primaryStyle, ImageBank.loadImage("smile"), 5);
        board = new GameBoard(imageBank, this, 10, 10);
        cursor = new CursorSprite();
        spriteGroup = new SpriteGroup();
        spriteGroup.add(score);
        spriteGroup.add(board.animator);
        spriteGroup.add(clock);

        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public final Image getBackground() {
        return dominoImage;
    }

    public final BannerText getNormalFont() {
        return primaryStyle;
    }

    public final BannerText getHighlightFont() {
        return secondaryStyle;
    }

    public final BannerText getDimFont() {
        return plainStyle;
    }

    @Override
    public final void goToMenu() {
        MenuHelper.show(this);
    }

    @Override
    public final void shutdown() {
        // Cleared before stopGame so isRunning reports false during teardown; exitApp is called
        // last, after the references are released.
        running = false;
        stopGame();
        board = null;
        dominoImage = null;
        cursor = null;
        downSound = null;
        bongSound = null;
        game.exitApp();
    }

    @Override
    public final void openOptions() {
        clock.stop();
        showScreen(optionsMenu);
    }

    public final ActivationStore getSettings() {
        return settings;
    }

    private OptionsMenu buildOptionsMenu() {
        OptionsMenu menu = new OptionsMenu(this, this, game,
                Strings.getText("options"));

        MenuBuilder difficulty = menu.addGroup(2, Strings.getText("difficulty"), "diff");
        difficulty.addItem(Strings.getText("easy"), "easy");
        difficulty.addItem(Strings.getText("medium"), "medium");
        difficulty.addItem(Strings.getText("hard"), "hard");
        // Preselects the saved difficulty, falling back to "medium" when none has been stored.
        difficulty.select(settings.getString("diff", "medium"));

        return menu;
    }

    @Override
    public final void onStart() {
        score.setValue(0);
        startGame();
    }

    @Override
    public final void onResume() {
        clock.resume();
    }

    public final String getResourcePath() {
        return "/miki/brass/bombdomino/";
    }

    public final boolean isSoundEnabled() {
        return true;
    }

    public final MenuCallback getOverlay() {
        return null;
    }

    public final boolean isPausable() {
        return true;
    }

    @Override
    public final String getSaveName() {
        // Scores are kept per difficulty: with "hard" saved, the name is "hard_domino_scores".
        return settings.getString("diff", "medium") + "_domino_scores";
    }

    @Override
    public final String getCountryId() {
        return "10";
    }

    /**
     * Only the "diff" key is persisted, but any selection closes the menu and restarts the game
     * from scratch.
     */
    public final void onSelectWith(String key, String value) {
        if ("diff".equals(key)) {
            settings.putString("diff", value);
            settings.save();
        }
        closeMenu();
        startGame();
    }

    /**
     * Resumes the clock that openOptions stopped.
     */
    public final void onSelect(String key) {
        closeMenu();
        onResume();
    }

    private void startGame() {
        moveCount = 0;

        resetState();
        String diff = settings.getString("diff", "medium");
        int valueCount;
        // Any difficulty value other than "easy" or "medium" falls through to 5 values.
        if (diff.equals("easy")) {
            valueCount = 3;
        } else if (diff.equals("medium")) {
            valueCount = 4;
        } else {
            valueCount = 5;
        }
        board.reset(valueCount);

        // The cursor is reset before being added back, because resetState removed every sprite.
        cursor.reset();
        addTimer(clock);
        clock.limitSeconds = 20;
        clock.reset();
        score.reset();

        ScreenRect gameRect = getBoardRect();
        // Centres the board horizontally: a 240-pixel-wide rect at x 0 with a 200-pixel board
        // gives boardX 0 + (240 - 200) / 2 = 20.
        boardX = gameRect.x + (gameRect.width - board.getPixelWidth()) / 2;
        boardY = gameRect.y;

        addTimer(cursor);
        beginPlay();

        running = true;
    }

    @Override
    public final int getBackColor() {
        return 0xCCEE88;
    }

    public final void onDrag(final int x, final int y) {
        // Dragging freezes the countdown, and the touch point is taken relative to the board
        // origin.
        clock.pause();

        bongSound.play();
        cursor.moveTo(boardX + x, boardY + y);
    }

    @Override
    public final void updateGame() {
        // Once the board is stalled, the game is finished and the score is shown; returning here
        // skips all cursor and board updates for this frame.
        if (board.stalled) {
            finishGame();
            clock.pause();
            optionsMenu.showResult(score.value);
            return;
        }

        // Matches are cleared and scored only on frames where the cursor advances while it is
        // moving.
        if (cursor.step()) {
            if (cursor.moving) {
                score.add(board.clearMatches());
            }
        }

        // After a cursor animation completes, the cursor is reset and the clock restarts with its
        // full limit.
        if (cursor.finished && cursor.moving) {
            cursor.reset();
            clock.reset();
        }

        board.update(cursor.moving);
        // A timeout only commits the pending swap when no cursor animation is in progress.
        if (!cursor.moving && clock.getRemainingSeconds() <= 0) {
            board.confirmSwap();
            advanceTick();
        }
    }

    private void advanceTick() {
        // Wraps moveCount from 10 back to 0; the zero value then triggers the limit update.
        moveCount = moveCount == MAX_MOVES_BETWEEN_TICK_DECREASE
                ? 0
                : moveCount + 1;
        if (moveCount == 0) {
            // The new limit comes from the remaining seconds: 18 left gives a limit of 17, and 15
            // or fewer gives 15. When updateGame calls this, the remaining time is at most 0, so
            // the limit becomes 15.
            clock.limitSeconds = clock.getRemainingSeconds() > MIN_TIME_LIMIT
                    ? clock.getRemainingSeconds() - 1 : MIN_TIME_LIMIT;
        }
        // Each tick plays the down sound and restarts the countdown from the current limit.
        downSound.play();
        clock.reset();
    }

    @Override
    public final void paintPanel(final Graphics g) {
        ScreenRect header = getPanelRect();

        // The panel sprites start one cell right of the board's left edge and three quarters of a
        // cell below the header top, spanning the board's play width.
        spriteGroup.paint(g,
                boardX + GameBoard.cellSize(),
                header.y + GameBoard.cellSize() * 3 / 4,
                board.getPlayWidth(), header.height);
    }

    @Override
    public final void paintBoard(final Graphics g) {
        ScreenRect rc = getBoardRect();
        board.paint(g, boardX, boardY);
        cursor.paint(g);

        // The game-over text is drawn over the whole board rect on top of the board and cursor.
        if (board.stalled) {
            primaryStyle.drawText(g, rc.x, rc.y, rc.width, rc.height, "game over",
                    18);
        }
    }

    @Override
    public final void handleKey(final int code) {
        if (board.stalled) {
            // Ignore input once the game is over.
            return;
        }

        if (cursor.moving) {
            // The cursor is still moving.
            return;
        }

        boolean needsRepaint = false;
        // 300-304 are the game's own navigation codes.
        switch (code) {
        // The number keys slide the selection with opposite flags and always repaint.
        case Canvas.KEY_NUM3:
            needsRepaint = true;
            board.slideSelection(true);
            break;
        case Canvas.KEY_NUM1:
            needsRepaint = true;
            board.slideSelection(false);
            break;
        case 300:
            // moveCursor's result decides the repaint, so a move that goes nowhere triggers no
            // redraw.
            needsRepaint = board.moveCursor(-1, 0);
            break;
        case 302:
            needsRepaint = board.moveCursor(0, -1);
            break;
        case 301:
            needsRepaint = board.moveCursor(1, 0);
            break;
        case 303:
            needsRepaint = board.moveCursor(0, 1);
            break;
        // Advancing a swap always repaints; if the board settles afterwards, it counts as a tick,
        // as a timeout does.
        case 304:
            needsRepaint = true;
            board.advanceSwap();
            if (board.settled) {
                advanceTick();
            }
            break;
        }

        // The repaint is requested only when the key changed something, and unhandled codes leave
        // needsRepaint false.
        if (needsRepaint) {
            repaint();
        }
    }
}
