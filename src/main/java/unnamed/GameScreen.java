package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens shown through an owner screen.
 */
public abstract class GameScreen implements ScreenListener {
	
	/** Reference to the owner screen.*/
	public GameScreen2 owner = null;
	/** Called when this screen is entered. Does nothing by default.*/
	public void onEnter() {}
	/** Called when this screen is selected. Forwards to onEnter() by default.*/
	public void onSelect() {
		onEnter();
	}
	/** Called when this screen is left. Does nothing by default.*/
	public void onLeave() {}
	/** Paint this screen. */
	public abstract void paint(Graphics gc);
	/** Paint the over graphics on this screen if any. */
	public abstract void paintOverlay(Graphics gc);
	/**
	 * Handle a key press. Does nothing by default.
	 * @param code
	 */
	public void onKeyPress(int code) {
	}
	/**
	 * Request to exit this screen.
	 * The default implementation forwards this to the owner.
	 */
	public void onBack() {
		// Throws NullPointerException if owner was never set.
		owner.dismiss();
	}
	/**
	 * Request to close the application.
	 * The default implementation forwards this to the owner.
	 */
	public void onClose() {
		// Closing only dismisses this screen through the owner, the same as onBack.
		owner.dismiss();
	}
	/** Check if back event is allowed.
	 * @return true by default.
	 */
	public boolean isBackAllowed() {
		return true;
	}
	
	/** Label text for the cancel button. Returns Strings.getText("cancel") by default.
	 * @return
	 */
	public String getCancelLabel() { return Strings.getText("cancel"); }
	/** Label text for the ok button. Returns Strings.getText("ok") by default.
	 * @return
	 */
	public String getOkLabel() { return Strings.getText("ok"); }
	/** Check if this screen needs to be refreshed.
	 *
	 * @return false by default
	 */
	public boolean isDirty() { return false; }

	public GameScreen() {
	}

	/** Screens report no game over, level end, pause or refresh by default. */
	public boolean isGameOver() { return false; }

	public void onLevelEnd(int data) {}

	public void onPause() {}

	public void onRefresh() {}

	/**
	 * Screens built with this constructor can use onBack, onClose and refresh; with the
	 * no-argument constructor owner stays null until it is set.
	 */
	public GameScreen(GameScreen2 owner) {
		this.owner = owner;
	}
	public final void refresh() {
		owner.repaint();
	}
}
