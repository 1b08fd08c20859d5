package unnamed;

/**
 * A rectangle of the screen, in pixels.
 */
public final class ScreenRect {
	/**
	 * x and y are the top-left corner. The fields are public, so any holder of a shared instance
	 * can change it.
	 */
	public int x;
	public int y;
	public int width;
	public int height;

	public ScreenRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
