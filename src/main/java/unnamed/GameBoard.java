package unnamed;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameBoard
{
	private BoardView view;

	private BombDominoScreen scorer;
	private Sprite hand;
	public boolean stalled = false;
	
	private int rows, cols;
	public NextPair animator;

	public boolean settled = true;
	/* The board cells. */
	private Cell cells[][];
	/* The first matching cell waiting to be cleared. */
	private Cell matched;
	/* The current cell under the player's pointer. */
	private Cell cursor;
	/* The current pair selected for swapping. */
	private Cell selected;
	/* The initial swap cell. */
	private Cell swapFrom;
	/* The second swap cell. */
	private Cell swapTo;
	/* The initial value of the first swap cell. */
	private int fromValue;
	/* The initial value of the second swap cell. */
	private int toValue;


	/** Sets up a new game board with the given number of rows and columns, using
	 	the given image bank, and the given scorer. */
	public GameBoard(ImageBank bank, BombDominoScreen scorer, int cols, int rows) {

		stalled = false;
		Image tiles = bank.getImage("sheet");
		view = new BoardView(cols, rows, tiles, cellSize()); 
		this.scorer = scorer;
		hand = new Sprite(bank.getImage("hand"), 15, 15);
		this.cols = cols;
		this.rows = rows;

		animator = new NextPair(new TiledLayer(2, 2, tiles, cellSize(), cellSize()), bank.getImage("next"));

		// Cells are indexed [row][col], while the constructor takes cols before rows.
		cells = new Cell[rows][];
		for (int row = 0; row < rows; ++row) {
			cells[row] = new Cell[cols];
			for (int col = 0; col < cols; ++col)
				cells[row][col] = new Cell(col, row);
		}
	}

	/** Returns the pixel size of a cell. */
	public static int cellSize() {
		// Example: column 2 starts at (2 + 1) * 17 = 51 pixels, because drawing is offset by one
		// border cell.
		return 17;
	}

	/* Resets the board and places a first pair. */
	public final void reset(int valueCount) {

		/* Reset the play material. */
		for (int row = 0; row < rows; ++row)
			for (int col = 0; col < cols; ++col)
				cells[row][col].clear();

		animator.valueCount = valueCount;
		animator.shuffle();
		
		cursor = cells[0][0];
		selected = null;
		swapFrom = null;

		stalled = false;
		settled = false;
		findValidMove();
	}

	/* Gets or initializes the cursor. */
	private Cell getCursor() {
		if (cursor == null)
			cursor = cells[0][0];
		return cursor;
	}

	/* Queries. */

	/* Returns true if the cell at col, row is in bounds, false if not. */
	private boolean inBounds(int col, int row) {
		if (col < 0 || row < 0)
			return false;
		if (col >= cols || row >= rows)
			return false;
		return true;
	}

	/* Returns the cell at col, row or null if out of bounds. */
	private Cell cellAt(int col, int row) {
		if (!inBounds(col, row))
			return null;
		return cells[row][col];
	}

	/* Returns true if the cell at col, row does not block the given value. */
	private boolean isClear(int col, int row, int value,  Cell ignore) {
		Cell other;
		other = cellAt(col, row);
		if (other == null)
			return true;

		if (other.matches(ignore))
			return true;
		if (other.isEmpty())
			return true;
		if (other.value != value)
			return false;
		return true;
	}

	/* Returns true if a row of the given value would be unhindered. */
	private boolean isClearRun(int col, int row, int value) {
		// force is false, so only empty cells qualify. Each neighbour must be off the board, empty
		// or hold the same value.
		return isMatchAt(col, row, value, false, null);
	}

	/* Returns true if the value at row, col may be cleared. */
	private boolean isMatchAt(int col, int row, int value, boolean force, Cell ignore) {
		Cell c = cellAt(col, row);

		if (c == null)
			return false;
		// Without force, any positive value blocks the cell. Empty is -1.
		if (!force) if (c.value > 0)
			return false;

		if (!isClear(col, row-1, value, ignore))
			return false;
		if (!isClear(col, row+1, value, ignore))
			return false;
		if (!isClear(col-1, row, value, ignore))
			return false;
		if (!isClear(col+1, row, value, ignore))
			return false;
		return true;
	}

	/* Scans the board for a valid move and shows it, returns false if none exists. */
	private boolean findValidMove() {
		Vector free;
		Cell found;
		int col, row, a, b;
		// Each pass scans every cell. advance then changes the pair's orientation and order,
		// giving at most four scans before giving up.
		do {
			free = new Vector();
			for (row = 0; row < rows; ++row)
				for (col = 0; col < cols; ++col) {
					a = animator.firstValue();
					if (!isClearRun(col, row, a))
						continue;
					b = animator.secondValue();
					// A flipped pair puts its second cell below the first; otherwise it goes to
					// the right.
					if (!isClearRun(animator.flipped ? col : col + 1, animator.flipped ? row + 1 : row, b))
						continue;
					free.addElement(cells[row][col]);
				}

			/* Pick a random free spot. */
			if (free.size() > 0) {
		    	// Seeded from the clock, so two calls within the same millisecond pick alike.
		    	Random gen = new Random(new Date().getTime());
		    	found = (Cell) free.elementAt(gen.nextInt(free.size()));

				placePair(found.col, found.row, animator.flipped, animator.firstValue(), animator.secondValue());
				cursor = found;
				// Shuffling right after placing means the preview already shows the following
				// pair.
				animator.shuffle(); // Prepare the next pair.

				return true;
			}
		} while (animator.advance());
		return false;
	}

	/* Places a pair with the values v0 and v1 at x,y. */
	private boolean placePair(int x, int y, boolean flipped, int v0, int v1) {
		Cell a, b;
		a = cellAt(x, y);
		b = cellAt(x + (flipped ? 0 : 1), y + (flipped ? 1 : 0));
		if (a == null || b == null)
			return false;
		// Cells already belonging to a pair are never overwritten.
		if (a.hasPartner() || b.hasPartner())
			return false;

		a.value   = v0;
		a.partner = b;
		b.value   = v1;
		b.partner = a;

		return true;
	}

	/* Clean up the cell, only if it has a partner. */
	private static int collect(Cell a) {
		if (!a.hasPartner())
			return 0;
		// Clearing the partner before this cell matters. Clearing this cell first would drop the
		// partner link, so the second clear would throw.
		int score = a.value + a.partner.value;
		a.partner.clear();
		a.clear();
		return score;
	}

	/* Phases. */

	/* Scan board for match-4 squares. */
	private boolean findMatchSquare() {
		int x, y;
		for (y = 0; y < rows - 1; ++y)
			for (x = 0; x < cols - 1; ++x) {
				// A square needs four equal positive values; empty cells hold -1, so a 2x2 block
				// of empty cells never counts. Both loops stop one short of the last row and
				// column, so the y + 1 and x + 1 reads always stay on the board.
				if (   cells[y][x]  .value == cells[y][x + 1].value
					&& cells[y][x + 1].value == cells[y + 1][x].value
					&& cells[y + 1][x].value == cells[y + 1][x + 1].value
					&& cells[y][x].value > 0) { // empty cells never match

					matched = cells[y][x];
					// Passes the pixel corner just past the square's lower right cell. Example:
					// square at x = 2, y = 1 gives ((2 + 1) + 1) * 17 = 68 and ((1 + 1) + 1) * 17
					// = 51.
					scorer.onDrag((cells[y + 1][x + 1].col + 1) * cellSize(),
								  (cells[y + 1][x + 1].row + 1) * cellSize());

					return true;
				}
			}
		return false;
	}

	/* Clear a match-4 square and return the score. */
	synchronized public final int clearMatches() {
		Cell c;
		int r;
		c = matched;

		if (matched != null) {
			r = 0;
			// A pair lying wholly inside the square is scored once: the first collect empties both
			// halves, and the later collect on its partner returns 0.
			r += collect(cells[c.row    ][c.col    ]);
			r += collect(cells[c.row    ][c.col + 1]);
			r += collect(cells[c.row + 1][c.col    ]);
			r += collect(cells[c.row + 1][c.col + 1]);

			matched = null;
			return r;
		}
		return 0;
	}

	/**
	 * Creates a fresh tile map based on the state of the actual cells.
	 * Tiles are rendered based on the current occupancy state including
	 * adjacents.
	 */
	private void refreshTiles() {
        int x, y;
		Cell c;

        for (y = 0; y < rows; ++y) // Skip bordering row/col.
            for (x = 0; x < cols; ++x) {
                c = cells[y][x];
                if (c.value > 0) {
					view.setCell(x + 1, y + 1, c.tileFrame());
				} else
					view.clearCell(x, y);
            }
	}

	/**
	 * Renders the board at x, y, and 
	 * also draws a cursor for the current selection.
	 */
	public final void paint(Graphics g, int x, int y) {

		/* Generate current board geometry. */
		refreshTiles();

		view.setPosition(x, y);
		view.paint(g);

		// A stalled board is drawn without a hand.
		if (stalled)
			return;

		Cell c;
		int cx, cy;
		if (selected != null) {
			c = selected;

			/* Base hand position offset. */
			cx = x + (c.col + 1) * cellSize();
			cy = y + (c.row + 1) * cellSize();

			// The hand sits on the edge shared by the two halves; 17 / 2 shifts it 8 pixels.
			switch (c.direction()) {
			case Cell.RIGHT:
				hand.setFrame(2);
				cx += cellSize() / 2;
				break;
			case Cell.DOWN:
				hand.setFrame(1);
				cy += cellSize() / 2;
			case Cell.LEFT:
			case Cell.UP:
			case Cell.NOWHERE:
			default:
				break;
			}

			hand.setPosition(cx, cy);

			hand.paint(g);

			return;
		}

		c = getCursor();
		if (c == null)
			return;

		cx = x + (c.col + 1) * cellSize();
		// The idle cursor hand sits half a cell, 8 pixels, below the cell's scaled top.
		cy = y + (c.row + 1) * cellSize() + cellSize() / 2;

		hand.setFrame(0);
		hand.setPosition(cx, cy);
		hand.paint(g);
	}

	/* Selection and swap control. */

	/* Moves the pair of c so that its head lands on col, row. */
	private boolean moveSelected(Cell c, int col, int row, boolean keepSelected) {
		int opposite;

		if (!c.hasPartner())
			return false;

		int x = col;
		int y = row;

		// The head lands on col, row, and the tail keeps the same offset from it: one column right
		// or one row down.
		Cell t = pairHead(c);
		switch (t.direction()) {
		case Cell.NOWHERE:
			break;
		case Cell.LEFT:
			break;
		case Cell.RIGHT:
			++x;
			break;
		case Cell.UP:
			break;

		case Cell.DOWN:
			++y;
			break;
		}

		/* Both target cells must be on the board. */
		if (!inBounds(col, row))
			return false;
		if (!inBounds(x,   y))
			return false;

		/* Allow both cells to be touched by the pair. */
		if (cells[row][col].hasPartner())
			if (   !cells[row][col].matches(t)
					&& !cells[row][col].matches(t.partner))
				return false;

		if (cells[y][x].hasPartner())
			if (   !cells[y][x].matches(t)
					&& !cells[y][x].matches(t.partner))
				return false;

		// Both values are saved before clearing, because the target cells may overlap the pair's
		// current cells.
		int tValue = t.value;
		opposite = t.partner.value;

		/* Reset a moved pair's value. */
		t.partner.clear();
		t.clear();

		cells[row][col].value   = tValue;
		cells[row][col].partner = cells[y][x];

		cells[y][x].value = opposite;
		cells[y][x].partner = cells[row][col];

		/* Keep pair's head selected if desired. */
		if (keepSelected)
			selected = pairHead(cells[row][col]);
		return true;
	}

	/* Returns the head cell of a pair, the upper or left one. */
	private static Cell pairHead(Cell c) {
		// With adjacent partners, the head is the cell whose partner lies at or below it, or at or
		// right of it.
		if (c.partner.row >= c.row && c.partner.col >= c.col)
			return c;
		return c.partner;
	}

	/* Finds the next slot to slide to in the current pair, slides if possible. */
	public final boolean slideSelection(boolean forward) {
		if (selected != null) {
			Cell head, tail;
			head = pairHead(selected);
			tail = head.partner;

			// Forward turns a vertical pair into a horizontal one by moving the tail right of the
			// head. It turns a horizontal pair into a vertical one by moving the head below the
			// tail.
			if (forward) {
				if (head.col == tail.col) {
					// Passing the head as ignore stops the pair's own remaining cell from blocking
					// the target slot.
					if (isMatchAt(head.col + 1, head.row, tail.value, false, head)) {
						// Move cell to empty slot.
						cellAt(head.col + 1, head.row).value   = tail.value;
						cellAt(head.col + 1, head.row).partner = head;
						head.partner = cellAt(head.col + 1, head.row);
						tail.clear();

						selected = pairHead(head);
						return true;
					}
				} else {
					Cell stub = tail.partner;
					if (isMatchAt(tail.col, tail.row + 1, stub.value, false, tail)) {

						// Move cell to empty slot.
						cellAt(tail.col, tail.row + 1).value   = stub.value;
						cellAt(tail.col, tail.row + 1).partner = tail;
						tail.partner = cellAt(tail.col, tail.row + 1);
						stub.clear();

						selected = pairHead(tail);
						return true;
					}
				}
			} else {
				if (head.col == tail.col) {
					// Backward moves the tail to the left of a vertical pair's head, so the new
					// cell becomes the head.
					if (isMatchAt(head.col - 1, head.row, tail.value, false, head)) {

						// Move cell to empty slot.
						cellAt(head.col - 1, head.row).value   = tail.value;
						cellAt(head.col - 1, head.row).partner = head;
						head.partner = cellAt(head.col - 1, head.row);
						tail.clear();

						selected = pairHead(head);
						return true;
					}
				} else {
					// Backward on a horizontal pair drops the tail below the head.
					if (isMatchAt(head.col, head.row + 1, tail.value, false, head)) {

						// Move cell to empty slot.
						cellAt(head.col, head.row + 1).value   = tail.value;
						cellAt(head.col, head.row + 1).partner = head;
						head.partner = cellAt(head.col, head.row + 1);
						tail.clear();

						selected = pairHead(head);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Moves the cursor by the given number of cell steps, or, while a pair
	 * is selected, moves the selected pair by its head cell instead.
	 */
	public final boolean moveCursor(int dCol, int dRow) {
		Cell c;
		int col, row;

		if (selected != null) {
			c = pairHead(selected);

			col = c.col + dCol;
			row = c.row + dRow;

			/* Moving the first cell of a pair. */
			return moveSelected(c, col, row, true);
		}

		if (cursor == null)
			cursor = cells[0][0];

		col = cursor.col + dCol;
		row = cursor.row + dRow;
		if (inBounds(col, row)) {
			cursor = cells[row][col];
			return true;
		}
		return false;
	}

	/* Restores the exchange pair to previous values and coordinates, unselects. */
	private void cancelSwap() {
		if (selected != null) {
			// Clears the pair wherever it was moved to, then rewrites it at the cells and values
			// recorded when it was picked.
			collect(selected);

			/* Restore the pair cell markers. */
			cellAt(swapFrom.col, swapFrom.row).value = fromValue;
			cellAt(swapFrom.col, swapFrom.row).partner = cellAt(swapTo.col, swapTo.row);

			cellAt(swapTo.col, swapTo.row).value = toValue;
			cellAt(swapTo.col, swapTo.row).partner = cellAt(swapFrom.col, swapFrom.row);

			cursor = swapFrom;
			selected = null;
		}
	}

	/* Swapping. */

	/**
	 * Picks the pair under the cursor, or finishes the current swap.
	 * Returns false when the swap was accepted or nothing could be picked,
	 * true when a pair was picked or the swap was undone.
	 */
	public final boolean advanceSwap() {
		Cell head, tail;

		/* Another move when a selection exists. */

		if (selected != null) {
			cursor = cells[0][0];

			/* Check board state before finishing the swap. */
			head = selected;
			tail = selected.partner;
			// force is true because both cells are occupied by the pair itself. Each half ignores
			// its partner, so only foreign neighbours with a different value reject the swap.
			if (   isMatchAt(head.col, head.row, head.value, true, tail)
					&& isMatchAt(tail.col, tail.row, tail.value, true, head)) {
				selected = null;
				settled = true;
				return false;
			} else {
				cancelSwap();
				return true;
			}
		}

		if (cursor == null)
			return false;
		// Empty cells hold -1 and cannot be picked.
		if (cursor.value <= 0)
			return false;

		/* Prepare the board for swapping by picking the pair cell. */
		selected = pairHead(cursor);

		swapFrom = cursor;
		fromValue = cursor.value;

		swapTo   = cursor.partner;
		toValue = cursor.partner.value;

		// The cursor stays null while a pair is selected; getCursor or the next swap puts it back.
		cursor = null;

		return true;
	}

	/* Places a new pair once the board has settled and no square is pending. */
	public final void update(boolean modify) {

		if (modify) {
			return;
		}

		if (!settled) {
			return;
		}

		// A pending square must be removed through clearMatches before a new pair is placed.
		if (findMatchSquare())
			return;

		// stalled means no orientation of the next pair fits anywhere on the board.
		stalled = !findValidMove();
		settled = false;
	}

	public final void confirmSwap() {

		if (!settled) {
			cancelSwap();

			/* Board is now stable and can be affected by another scan loop. */
			settled = true;
		}
	}

	/* Returns the total pixel width of the board including side columns. */
	public final int getPixelWidth() {
		// Example: a view 8 columns wide gives 8 * 17 = 136 pixels.
		return view.getColumns() * cellSize();
	}

	/* Returns the visible playing field's width. */
	public final int getPlayWidth() {
		// Excludes one border column on each side: 8 columns give 6 * 17 = 102 pixels.
		return (view.getColumns() - 2) * cellSize();
	}

	/* Shows the next pair to be placed. */
	public final class NextPair extends Animator
	{
		public boolean flipped = false;
		public int step = 0, valueCount;
		public TiledLayer tileLayer;
		public Image nextIcon;

		/* Pair icons are modeled as another board. */
		public Cell[] pair =  new Cell[2];

		NextPair(TiledLayer tiles, Image icon) {
			tileLayer = tiles;
			nextIcon = icon;
		}

		/** Returns the width of the UI section in pixels. */
		public final int getWidth() {
			return nextIcon.getWidth();
		}

		/** Returns the height of the UI section in pixels. */
		public final int getHeight() {
			return nextIcon.getHeight();
		}

		/** Draws the UI section with its upper left corner at x, y. */
		public final void draw(Graphics g, int x, int y) {
			if (pair[0] == null || pair[1] == null)
				return;
			g.drawImage(nextIcon, x, y, 0);
			// Uses the frame for a half whose partner lies RIGHT (offset 0). Value 1 gives frame
			// 11, value 3 gives frame 19.
			tileLayer.setCell(0, 0, 11 + 4 * (pair[0].value - 1));
			tileLayer.setCell(1, 0, 11 + 4 * (pair[1].value - 1));
			tileLayer.setPosition(x+4, y+4);
			tileLayer.paint(g);
		}

		public final int firstValue() {
			return pair[0].value;
		}

		public final int secondValue() {
			return pair[1].value;
		}

		public final void shuffle() {

        	Random gen = new Random(new Date().getTime());
			
			// A flipped pair keeps pair[1] below pair[0]; otherwise pair[1] sits to the right.
			flipped = gen.nextInt(2) != 0;
			if (flipped) {
				pair[0] = new Cell(0, 0);
				pair[1] = new Cell(0, 1);
			} else {
				pair[0] = new Cell(0, 0);
				pair[1] = new Cell(1, 0);
			}
			pair[0].partner = pair[1];
			pair[1].partner = pair[0];
			pair[0].value = 1 + gen.nextInt(valueCount);
			pair[1].value = 1 + gen.nextInt(valueCount);
			step = 0;
		}

		/* Steps the pair through its orientations, false once all were tried. */
		public final boolean advance() {
			// Three calls return true. Every step swaps the halves, steps 0 and 2 also flip the
			// orientation, so all four ways of the pair are tried.
			if (step > 2)
				return false;
			if (step != 1)
				flipped = !flipped;
			Cell swap = pair[0];
			pair[0] = pair[1];
			pair[1] = swap;
			++step;
			return true;
		}
	}

	/* A board cell, which may hold one half of a pair. */
	public static final class Cell
	{
		/* Directions of the partner cell. */
		public static final int NOWHERE = -1;
		/**
		 * These constants double as tile frame offsets in tileFrame, so their order fixes the
		 * sheet layout.
		 */
		public static final int RIGHT = 0;
		public static final int LEFT = 1;
		public static final int DOWN = 2;
		public static final int UP = 3;

		/**
		 * -1 marks an empty cell.
		 */
		public int value = -1;
		public int col;
		public int row;
		public Cell partner = null;

		public Cell(int col, int row) {
			this.col = col;
			this.row = row;
			value = -1;
		}

		/* Returns the tile frame for the value and the partner's direction. */
		public final int tileFrame() {
			// Example: value 2 with its partner DOWN gives 11 + 2 + 4 * 1 = 17.
			return 11 + direction() + 4 * (value - 1);
		}

		public final boolean hasPartner() {
			if (partner != null)
				return true;
			return false;
		}

		public final boolean isEmpty() {
			if (value < 0)
				return true;
			return false;
		}

		/* Returns where the partner lies, or NOWHERE. */
		public final int direction() {
			// Columns are checked before rows, so a diagonal partner would report RIGHT or LEFT.
			if (partner != null) {
				if (partner.col > col)
					return RIGHT;
				if (partner.col < col)
					return LEFT;
				if (partner.row > row)
					return DOWN;
				if (partner.row < row)
					return UP;
			}
			return NOWHERE;
		}

		/* Returns true if other is at the same position. */
		public final boolean matches(Cell other) {
			if (other != null && other.col == col && other.row == row)
				return true;
			return false;
		}

		public final void clear() {
			partner = null;
			value = -1;
		}
	}
}
