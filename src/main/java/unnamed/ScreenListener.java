/*
 * Declares callbacks for a game-over query, level end, pause and refresh.
 */
package unnamed;

public interface ScreenListener {
	public boolean isGameOver();
	
	public void onLevelEnd(int data);
	
	public void onPause();
	
	public void onRefresh();
}
