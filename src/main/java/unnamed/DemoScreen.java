/*
 * Shows an overlay with purchase instructions that pauses the game and locks itself for a while.
 * paintOverlay picks the text block from the stored "country" setting; for any value other than
 * "other" it first overwrites the region-specific lines of the shared euro array from
 * Strings.getTextLines(region). onEnter pauses the game, records the start time and sets the lock:
 * the cancel label is then empty, back is ignored and the region key does nothing. A later onLeave
 * call lifts the lock once enough seconds have passed. The first soft key opens
 * RegistrationScreen, and 5 or fire opens RegionMenu, which comes back here through showAgain.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import miki.brass.lines.LinesGame;

/**
 * Demo/trial overlay screen shown when registration is incomplete.
 * Displays purchase instructions and handles the demo timeout.
 */
public final class DemoScreen extends GameScreen {

    /**
     * paintOverlay overwrites entries 6, 8, 10 and 11 in place; the array is static, so the
     * changes are shared by every instance and stay between paints.
     */
    public static String[] demoTextEuro = {"In demo games every", "~30 sek.~ you will", "see this screen.", "To avoid it you", "have to obtain", "registration code in",
            "~Bosnia and Herz.~", "send sms to number", "~74480~", "with message text:", "~info af~", "cost is ~1.99 euro~,",
            "then you get code.", "please enter it", "choosing ~enter code~."};
    /**
     * Shown unchanged when "country" is "other", which is also the default when nothing is stored.
     */
    public static String[] demoText = {"In demo games every", "~30 sek.~ you will", "see this screen.", "To avoid it you", "have to obtain", "registration code.",
            "You can buy it at:", "~http://store.example~", "Cost is ~2.19 $~,", "transaction is managed", "by ~Plimus~. After that",
            "please enter code", "choosing ~enter code~."};
    public ActivationStore settings;

    private LinesGame game;
    private GameScreen2 gameCanvas;
    private String registrationCode;
    private SoundEffect soundPlayer;
    private boolean paused;
    /**
     * Set only by onEnter; onLeave measures the lock time from it.
     */
    private long startTime = 0;
    private int timeoutSeconds;
    /**
     * Seconds the lock must exceed; it starts at 3 and grows by 3 each time the lock is lifted, so
     * later entries stay locked longer (over 3 s, then over 6 s, and so on).
     */
    private int demoThreshold;

    public DemoScreen(LinesGame game, GameScreen2 canvas, ActivationStore store, String code, SoundEffect audio) {
        super(canvas);
        this.gameCanvas = canvas;
        this.game = game;
        this.soundPlayer = audio;
        this.timeoutSeconds = 30;
        this.settings = store;
        this.registrationCode = code;
        this.demoThreshold = 3;
    }

    public final void paint(Graphics g) {}

    public final void paintOverlay(Graphics g) {
        owner.getNormalFont().highlight = gameCanvas.getHighlightFont();
        ScreenRect rect = GameScreen2.getBoardRect();
        String[] lines = null;
        String region = settings.getString("country", "other");
        if ("other".equals(region)) lines = DemoScreen.demoText;
        else {
            // Indexes 0 to 3 of the region's text lines fill the four slots, so each region entry
            // needs at least four lines.
            DemoScreen.demoTextEuro[6] = "~" + Strings.getTextLines(region)[0] + "~";
            DemoScreen.demoTextEuro[8] = "~" + Strings.getTextLines(region)[1];
            // Without a registration code the message ends with the canvas's country id instead;
            // MosaicGame returns "19".
            if (registrationCode == null) DemoScreen.demoTextEuro[10] = "~" + Strings.getTextLines(region)[2] + gameCanvas.getCountryId() + "~";
            else DemoScreen.demoTextEuro[10] = "~" + Strings.getTextLines(region)[2] + registrationCode + "~";
            DemoScreen.demoTextEuro[11] = "cost is ~" + Strings.getTextLines(region)[3] + "~,";
            lines = DemoScreen.demoTextEuro;
        }
        owner.getNormalFont().drawText(g, rect.x, rect.y, rect.width, rect.height, lines, 18);
        // The bottom hint line, drawn one pixel below the last full font row, appears only after
        // the lock is lifted.
        if (paused) return;
        BannerText dimFont = owner.getDimFont();
        int fontHeight = dimFont.getHeight();
        dimFont.drawText(g, rect.x, owner.getHeight() - fontHeight + 1, rect.width, fontHeight, "country", 18);
    }

    /**
     * Pauses play and starts the lock timer before showing the screen, so the elapsed time counts
     * from the moment the screen appears.
     */
    public final void onEnter() {
        gameCanvas.pauseGame();
        paused = true;
        startTime = System.currentTimeMillis();
        soundPlayer.play();
        gameCanvas.showScreen(this);
    }

    /**
     * Re-shows the screen unlocked and leaves startTime alone; RegionMenu calls this on return.
     */
    public final void showAgain() {
        gameCanvas.pauseGame();
        paused = false;
        soundPlayer.play();
        gameCanvas.showScreen(this);
    }

    public final void applyTimeout() {
        gameCanvas.setTimeout(timeoutSeconds);
    }

    /**
     * Passes itself so the registration screen can come back to this overlay.
     */
    public final void onClose() {
        // Open registration screen to enter code
        RegistrationScreen screen = new RegistrationScreen(game, gameCanvas, registrationCode, this, soundPlayer, 10);
        screen.onEnter();
    }

    public final String getCancelLabel() {
        return !paused ? Strings.getText("cancel") : "";
    }

    public final String getOkLabel() {
        return Strings.getText("hascode");
    }

    /**
     * While locked this does nothing. Otherwise it re-arms the game timeout before resuming, so
     * the next interruption is scheduled again.
     */
    public final void onBack() {
        if (paused) return;
        gameCanvas.setTimeout(timeoutSeconds);
        gameCanvas.resumeGame();
        gameCanvas.showPrevious();
    }

    public final boolean isBackAllowed() {
        return false;
    }

    public final boolean isDirty() {
        return true;
    }

    public final void onKeyPress(int keyCode) {
        // The mapped code -6 opens registration, -5 or 5 opens the region menu (only when
        // unlocked), and -7 acts as back.
        switch (GameScreen2.mapKey(keyCode)) {
            case -6:
            onClose();
            return;

            case -5:
            case Canvas.KEY_NUM5:
            if (paused) return;
            RegionMenu menu = new RegionMenu(gameCanvas, this, settings);
            menu.onEnter();
            return;

            case -7:
            onBack();
        }
    }

    public final void onLeave() {
        // Integer division drops fractions. With threshold 3, a call at 3.9 s sees 3 and keeps the
        // lock; a call at 4.2 s sees 4, lifts it and raises the threshold to 6.
        if (paused && (System.currentTimeMillis() - startTime) / 1000L > demoThreshold) {
            demoThreshold += 3;
            soundPlayer.play();
            paused = false;
            owner.repaint();
        }
    }

}
