package unnamed;

import java.util.Vector;

import miki.brass.lines.LinesGame;

/**
 * The options of a game, and its game-over and high-score tables.
 */
public final class OptionsMenu extends MenuScreen {
	/** Scores kept in each table. */
	private static final int SIZE = 5;
	/**
	 * The game this menu returns to when it is left without a choice.
	 */
	private GameScreen2 game;

	public OptionsMenu(GameScreen2 game, ChoiceListener listener, LinesGame app, String title) {
		super(listener, title);
		this.game = game;
	}

	/** Adds a group of choices; kind 2, a single choice, is the one the games use. */
	public MenuBuilder addGroup(int kind, String label, String key) {
		return addGroup(label, key);
	}

	/** Leaving without a choice goes back to the game and tells the listener. */
	public void onBack() {
		// With a group open, back only closes that group; a second back leaves the options.
		if (open != null) {
			super.onBack();
		} else {
			game.dismiss();
			listener.onSelect("back");
		}
	}

	/** Game over: records the score and shows it with the best scores, offering to play again. */
	public void showResult(int score) {
		showTable(game, Strings.getText("gameover"), score);
	}

	/** Adds score (when not negative) to the table of that store; returns the table, best first. */
	static int[] record(String store, int score) {
		ActivationStore scores = new ActivationStore(store);
		int[] best = new int[SIZE];
		for (int i = 0; i < SIZE; i++) {
			best[i] = scores.getInt("s" + i, 0);
			if (score > best[i]) {
				int lower = best[i];
				best[i] = score;
				score = lower;
			}
			scores.putString("s" + i, String.valueOf(best[i]));
		}
		// A negative score only reads the table: it never beats a stored value, and the store is
		// not saved.
		if (score >= 0) scores.save();
		return best;
	}

	/** Shows the high scores of the game; with a score (not negative), that score and play again. */
	static void showTable(GameScreen2 game, String title, final int score) {
		int[] best = record(game.getSaveName(), score);
		Vector lines = new Vector();
		if (score >= 0) lines.addElement("score " + score);
		lines.addElement(Strings.getText("highscores"));
		for (int i = 0; i < SIZE; i++) {
			lines.addElement((i + 1) + ". " + best[i]);
		}
		game.showScreen(new TextListItem(title, lines, false, false) {
			public String getOkLabel() {
				return score >= 0 ? Strings.getText("playagain") : super.getOkLabel();
			}

			public void onClose() {
				// Without a score this is the high-score view, so closing just dismisses it. After
				// a game over, closing starts a new game.
				if (score < 0) {
					owner.dismiss();
					return;
				}
				owner.closeMenu();
				owner.onStart();
			}
		});
	}
}
