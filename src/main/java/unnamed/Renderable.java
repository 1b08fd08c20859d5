package unnamed;

/**
 * Something the frame loop refreshes once a frame while the game plays.
 */
public interface Renderable {
	/**
	 * Runs on every frame, so whatever it costs is paid each frame.
	 */
	public void refresh();
}
