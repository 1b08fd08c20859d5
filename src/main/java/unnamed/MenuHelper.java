/*
 * Builds the in-game menu as a MenuScreen on the game's screens and acts on the chosen id: new
 * game and options first close every shown screen, high scores opens a table over the menu, and
 * close shuts down.
 */
package unnamed;

/**
 * The in-game menu: New game, Options, High scores and Quit.
 */
public final class MenuHelper implements ChoiceListener {
	private GameScreen2 game;

	private MenuHelper(GameScreen2 game) {
		this.game = game;
	}

	public static void show(GameScreen2 game) {
		MenuScreen menu = new MenuScreen(new MenuHelper(game), null);
		menu.addItem(Strings.getText("newgame"), "newgame");
		menu.addItem(Strings.getText("options"), "options");
		menu.addItem(Strings.getText("highscores"), "highscores");
		menu.addItem(Strings.getText("close"), "close");
		game.showScreen(menu);
	}

	public void onSelect(String id) {
		if ("newgame".equals(id)) {
			// With screens left, frame returns early, so the stack is emptied before the game
			// restarts.
			game.closeMenu();
			game.onStart();
		} else if ("options".equals(id)) {
			game.closeMenu();
			game.openOptions();
		} else if ("highscores".equals(id)) {
			OptionsMenu.showTable(game, Strings.getText("highscores"), -1);
		} else if ("close".equals(id)) {
			game.shutdown();
		}
	}

	/** The menu has no groups. */
	public void onSelectWith(String key, String id) {
	}
}
