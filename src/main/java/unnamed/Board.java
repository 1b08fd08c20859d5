package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The HexBalls board: a hexagonal grid of ball cells where odd rows are shifted right by half a
 * cell. Straight lines of four or more balls of one colour clear.
 */
public final class Board {
	/** Ball size in pixels, as cut from the sheet. */
	private static final int BALL = 20;
	/** Vertical distance between rows, so that the circles of neighbouring rows touch. */
	private static final int ROW_STEP = 18;
	/** The shortest line that clears. */
	private static final int MIN_LINE = 4;
	private static final int GRID_COLOR = 0x909090;
	private static final int CURSOR_COLOR = 0xffff00;

	/**
	 * Shows the next ball in the panel and draws it from the current number of colours.
	 */
	public final class Dropper extends Drawable {
		private JClosure ball;
		private int level;
		private int next;

		Dropper(Sprite sprite) {
			this.ball = new JClosure(Board.this, sprite);
			this.level = 4;
			this.next = 0;
		}

		/**
		 * Sets the number of colours (4, 5 or 6) the next balls are drawn from.
		 */
		public void setLevel(int colours) {
			this.level = colours;
			// A next ball whose colour is above the new count is drawn again.
			if (this.next > colours) {
				this.pick();
			}
		}

		/** Picks a new next ball, which fades in. */
		void pick() {
			// Colours run from 1 to level. Frame 0 is not a ball, as counts shows.
			this.next = 1 + Board.this.random.nextInt(this.level);
			this.ball.fadeIn(this.next);
		}

		/** Takes the next ball and picks a new one. */
		int take() {
			int colour = this.next;
			this.pick();
			return colour;
		}

		public int getWidth() {
			return this.ball.getWidth();
		}

		public int getHeight() {
			return this.ball.getHeight();
		}

		public void draw(Graphics gc, int x, int y) {
			this.ball.paintAt(gc, x, y);
		}
	}

	/** The next ball, shown in the panel. */
	public Dropper dropper;
	/** Set after the player moved a ball; cleared by spawn. */
	public boolean pending;
	private JClosure[] cells;
	private int cols;
	private int rows;
	private int cursorCol;
	private int cursorRow;
	private JClosure held;
	private Random random;

	public Board(ImageBank images, int cols, int rows) {
		Image sheet = images.getImage("sheet");
		this.cols = cols;
		this.rows = rows;
		this.random = new Random();
		this.cells = new JClosure[cols * rows];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				// Odd rows sit BALL / 2 = 10 px further right. For example, col 2, row 1 is at 50,
				// 18.
				int offsetX = col * BALL + ((row & 1) != 0 ? BALL / 2 : 0);
				int offsetY = row * ROW_STEP;
				this.cells[row * cols + col] = new JClosure(this, col, row, offsetX, offsetY,
						new Sprite(sheet, BALL, BALL));
			}
		}
		this.dropper = new Dropper(new Sprite(sheet, BALL, BALL));
		this.reset();
	}

	/**
	 * Empties the board, centres the cursor and picks a next ball.
	 */
	public void reset() {
		for (int i = 0; i < this.cells.length; i++) {
			this.cells[i].clear();
		}
		this.cursorCol = this.cols / 2;
		this.cursorRow = this.rows / 2;
		this.held = null;
		this.pending = false;
		this.dropper.pick();
	}

	/**
	 * Drops the next ball onto a random empty cell. Returns false when no cell is free.
	 */
	public boolean spawn() {
		this.pending = false;
		int free = 0;
		for (int i = 0; i < this.cells.length; i++) {
			if (!this.cells[i].isActive()) {
				free++;
			}
		}
		if (free == 0) {
			return false;
		}
		// Picks the pick-th free cell. The post-decrement counts down over free cells only, so
		// every free cell is equally likely.
		int pick = this.random.nextInt(free);
		for (int i = 0; i < this.cells.length; i++) {
			if (!this.cells[i].isActive() && pick-- == 0) {
				this.cells[i].fadeIn(this.dropper.take());
				break;
			}
		}
		return true;
	}

	/**
	 * Advances every animation one step. A cell that finished expanding is empty but still in
	 * state 3, so it is cleared back to idle here.
	 */
	public void advance() {
		for (int i = 0; i < this.cells.length; i++) {
			JClosure cell = this.cells[i];
			cell.advance();
			// A cell that stopped being active while not settled has finished expanding.
			if (!cell.isActive() && !cell.isSettled()) {
				cell.clear();
			}
		}
		this.dropper.ball.advance();
	}

	/**
	 * Returns the cell next to (col, row) in direction dir (0 east, 1 down-right, 2 down-left),
	 * or null outside the board.
	 */
	private JClosure neighbour(int col, int row, int dir) {
		if (dir == 0) {
			col++;
		} else {
			// On an even row down-right keeps the column and down-left takes the one before. On an
			// odd row down-right takes the next one and down-left keeps it.
			boolean odd = (row & 1) != 0;
			if (dir == 1 && odd) {
				col++;
			} else if (dir == 2 && !odd) {
				col--;
			}
			row++;
		}
		// Rows only grow, so no test for a negative row is needed.
		if (col < 0 || col >= this.cols || row >= this.rows) {
			return null;
		}
		return this.cells[row * this.cols + col];
	}

	/** True for a settled ball that is not expanding. */
	private static boolean counts(JClosure cell) {
		return cell != null && cell.frame > 0 && cell.isSettled();
	}

	/**
	 * Starts the expansion of every line of four or more settled balls of one colour along the
	 * three hexagonal directions. Returns the number of balls cleared, or 0 when there is none.
	 */
	public int clearMatches() {
		// The marks make a ball that lies in several lines, or is reached from several starts,
		// clear and score once.
		boolean[] marked = new boolean[this.cells.length];
		for (int i = 0; i < this.cells.length; i++) {
			JClosure start = this.cells[i];
			if (!counts(start)) {
				continue;
			}
			for (int dir = 0; dir < 3; dir++) {
				int length = 1;
				JClosure cell = this.neighbour(start.col, start.row, dir);
				// The frame is the colour, so the line runs only while the colour matches that of
				// start.
				while (counts(cell) && cell.frame == start.frame) {
					length++;
					cell = this.neighbour(cell.col, cell.row, dir);
				}
				// Starting inside a longer line marks part of it again, which changes nothing.
				if (length >= MIN_LINE) {
					cell = start;
					for (int n = 0; n < length; n++) {
						marked[cell.row * this.cols + cell.col] = true;
						cell = this.neighbour(cell.col, cell.row, dir);
					}
				}
			}
		}
		int points = 0;
		for (int i = 0; i < this.cells.length; i++) {
			if (marked[i]) {
				// A held ball that clears is no longer held.
				if (this.cells[i] == this.held) {
					this.held = null;
				}
				this.cells[i].expand();
				points++;
			}
		}
		return points;
	}

	/**
	 * True while any cell or the dropper fades or expands. A held ball counts as settled.
	 */
	public boolean isAnimating() {
		for (int i = 0; i < this.cells.length; i++) {
			if (!this.cells[i].isSettled()) {
				return true;
			}
		}
		return !this.dropper.ball.isSettled();
	}

	/**
	 * Moves the cursor one cell, staying on the board. Returns true when it moved.
	 */
	public boolean moveCursor(int dx, int dy) {
		int col = this.cursorCol + dx;
		int row = this.cursorRow + dy;
		if (col < 0 || col >= this.cols || row < 0 || row >= this.rows) {
			return false;
		}
		this.cursorCol = col;
		this.cursorRow = row;
		return true;
	}

	/**
	 * Fire at the cursor: holds a ball, lets the held ball go, holds another ball instead, or
	 * moves the held ball to an empty cell. Returns true when something changed.
	 */
	public boolean hold() {
		JClosure cell = this.cells[this.cursorRow * this.cols + this.cursorCol];
		if (cell.isActive()) {
			if (cell == this.held) {
				cell.stop();
				this.held = null;
				return true;
			}
			if (this.held != null) {
				this.held.stop();
			}
			cell.hold();
			this.held = cell;
			return true;
		}
		if (this.held == null) {
			return false;
		}
		// The colour is read before the held cell is cleared.
		int colour = this.held.frame;
		this.held.clear();
		cell.showFrame(colour);
		this.held = null;
		// Tells the game a move was made; spawn clears it.
		this.pending = true;
		return true;
	}

	public int getWidth() {
		// The extra half ball is the shift of the odd rows.
		return this.cols * BALL + BALL / 2;
	}

	public int getHeight() {
		// Rows overlap by ROW_STEP. For example, 9 rows give 8 * 18 + 20 = 164 px.
		return (this.rows - 1) * ROW_STEP + BALL;
	}

	/**
	 * Draws the grid as outline circles, then the balls.
	 */
	public void paint(Graphics g, int x, int y) {
		g.setColor(GRID_COLOR);
		for (int i = 0; i < this.cells.length; i++) {
			JClosure cell = this.cells[i];
			// A 17 px circle set one pixel inside the 20 px cell.
			g.drawArc(x + cell.offsetX + 1, y + cell.offsetY + 1,
					BALL - 3, BALL - 3, 0, 360);
		}
		for (int i = 0; i < this.cells.length; i++) {
			this.cells[i].paintAt(g, x, y);
		}
	}

	/**
	 * Draws the cursor as a circle around the cursor cell.
	 */
	public void paintEffects(Graphics g, int x, int y) {
		JClosure cell = this.cells[this.cursorRow * this.cols + this.cursorCol];
		int cx = x + cell.offsetX;
		int cy = y + cell.offsetY;
		g.setColor(CURSOR_COLOR);
		// Two rings: one a pixel outside the ball and one just inside it.
		g.drawArc(cx - 1, cy - 1, BALL + 1, BALL + 1, 0, 360);
		g.drawArc(cx, cy, BALL - 1, BALL - 1, 0, 360);
	}
}
