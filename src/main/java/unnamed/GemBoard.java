/*
 * Runs a match-three gem grid drawn through a MIDP TiledLayer. startLevel fills every cell from a
 * per-type budget so that gems avoid matching their orthogonal neighbours, and moveCursor plus
 * onTap let the player select two adjacent gems and swap them when the swap would form a line of
 * three. update must be called once per tick: it advances each Cell's stage counter and moves the
 * state field through swap, clear, drop, column-shift and refill phases, passing squared group
 * sizes to the Mascot listener. paint copies the cells into the layer, where gem type and stage
 * pick the tile, then draws a hand or wait cursor.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GemBoard {
	
	/**
	 * Per-square state: gemType 0 means empty and positive values are gem types, while stage is an
	 * animation frame in 0..8 that the flags drive and that syncLayer also uses to pick the tile.
	 */
	private static final class Cell {
		int gemType;
		int stage;
		boolean falling;
		boolean clearing;
		boolean selected;
		
		public Cell() {
			gemType = 0;
			stage = 0;
			falling = false;
			clearing = false;
			selected = false;
		}

		public final boolean hasGem() {
			return gemType != 0;
		}

		/**
		 * Keeps gemType, so a gem can switch animation without losing its type; clearCell is the
		 * variant that also empties the cell.
		 */
		public final void resetFlags() {
			stage = 0;
			falling = false;
			clearing = false;
			selected = false;
		}
		
		public final void clearCell() {
			stage = 0;
			gemType = 0;
			falling = false;
			clearing = false;
			selected = false;
		}
		
		/**
		 * A selected cell blinks, because updateSelect flips its stage between 0 and 2 on each
		 * tick.
		 */
		public final void select() {
			resetFlags();
			selected = true;
			stage = 0;
		}

		private void updateSelect() {
			if (selected)
				stage = stage == 0 ? 2 : 0;
		}
		
		/**
		 * Counts stage up from 0 to 8, where isCleared turns true; this is used for the first half
		 * of a swap and for gems marked by chainLength before state 3 removes them. Setting
		 * falling also makes canSwap false.
		 */
		public final void startFall() {
			resetFlags();
			falling = true;
		}

		private void advanceFall() {
			if (falling && stage < 8)
				stage++;
		}

		public final boolean isCleared() {
			return stage == 8;
		}

		/**
		 * Counts stage down from 8 to 0 and then drops the flag; this is used for the second half
		 * of a swap and for refilled gems, which allSettled waits for.
		 */
		public final void startClear() {
			resetFlags();
			clearing = true;
			stage = 8;
		}
		
		private void advanceClear() {
			if (clearing && stage > 0) {
				stage--;
				if (stage == 0) clearing = false;
			}
		}

		public final boolean isAtRest() {
			return stage == 0;
		}

		/**
		 * False for empty cells and for any cell still running a fall or clear animation;
		 * chainLength relies on this so that it never visits a cell twice.
		 */
		public final boolean canSwap() {
			return (!falling && !clearing && gemType != 0);
		}
		
		/**
		 * Each start method resets the other flags, so only one of the three steps can change
		 * stage on a given tick.
		 */
		public final void update() {
			updateSelect();
			advanceFall();
			advanceClear();
		}
	}
	
	private SoundEffect dropSound;
	private SoundEffect matchSound;
	
	/**
	 * Phase of update: 0 idle and accepting taps, 1 first half of a swap, 2 second half then the
	 * match test, 3 removing matched gems, 4 dropping gems and shifting columns, 5 waiting for
	 * refilled gems to settle.
	 */
	private int state;
	private int cols;
	private int rows;
	private TiledLayer board;
	private Cell[][] cells;
	private int typeCount;
	private Random random;
	private Sprite handSprite;
	private Sprite waitSprite;
	/**
	 * Cursor cell, kept inside the grid by moveCursor and reset to 0,0 by startLevel.
	 */
	private int cursorCol;
	private int cursorRow;
	/**
	 * Selected cell, or -1 in both fields when nothing is selected.
	 */
	private int selCol;
	private int selRow;
	/**
	 * Remaining number of gems each type may still receive, with index i for type i + 1; it is
	 * static, so every board instance shares it.
	 */
	public static int[] counts;
	
	private Mascot scoreListener;
	
	/**
	 * Tiles are 19 pixels. The layer holds a ring of border tiles around cols by rows gem cells,
	 * and cells is indexed [row][col]. startLevel must run before the first update or paint, since
	 * it sets the type budget and draws the border.
	 */
	public GemBoard(int cols, int rows, ImageBank bank, Mascot score,
			        SoundEffect moveSound, SoundEffect slideSound, SoundEffect clearSound) {
		this.cols = cols;
		this.rows = rows;
		scoreListener = score;
		dropSound = moveSound;
		matchSound = clearSound;
		state = 0;
		handSprite = new Sprite(ImageBank.loadImage("hand"));
		waitSprite = new Sprite(ImageBank.loadImage("wait"));
		random = new Random();
		board = new TiledLayer(
			cols + 2, rows + 2,
			bank.getImage("sheet"),
			cellSize(), cellSize());
		cells = new Cell[rows][];
		for (int i = 0; i < rows; i++) {
			cells[i] = new Cell[cols];
			for (int cx = 0; cx < cols; cx++) {
				cells[i][cx] = new Cell();
			}
		}
	}
	
	/**
	 * After this call any method that touches board or cells throws a NullPointerException, so the
	 * board must not be used again.
	 */
	public final void release() {
		board = null;
		cells = null;
	}
	
	private static int cellSize() {
		return 19;
	}
	
	/**
	 * Returns a type in 1..counts.length for cell (x,y) and spends one unit of that type's budget.
	 * It first tries a random type, then on each retry the type with the most budget left,
	 * stepping the random start cyclically between attempts until one has budget and differs from
	 * all four neighbours; the fallback after a full cycle may ignore the neighbours. Off-board
	 * neighbours read as 0, which never equals a real type.
	 */
	private int pickValue(int x, int y, int[] counts) {
		Cell leftCell = cellAt(x - 1, y);
		Cell rightCell = cellAt(x + 1, y);
		Cell topCell = cellAt(x, y - 1);
		Cell bottomCell = cellAt(x, y + 1);
		int leftType = (leftCell != null ? leftCell.gemType : 0);
		int rightType = (rightCell != null ? rightCell.gemType : 0);
		int topType = (topCell != null ? topCell.gemType : 0);
		int bottomType = (bottomCell != null ? bottomCell.gemType : 0);
		int start = random.nextInt(counts.length);
		int first = start;
		int value = start + 1;
		while (counts[start] <= 0 || value == leftType || 
			value == rightType || value == topType || value == bottomType) {
			int maxIdx = 0;
			int maxVal = 0;
			for (int i = 0; i < counts.length; i++) {
				if (counts[i] > maxVal && counts[i] > 0) {
					maxIdx = i;
					maxVal = counts[i];
				}
			}
			value = maxIdx + 1;
			if (value != leftType && value != rightType && 
				value != topType && value != bottomType) {
				counts[maxIdx]--;
				return value;
			}
			start++;
			if (start >= counts.length)
				start = 0;
			value = start + 1;
			// every type was tried once: take the first one still available
			if (start == first) {
				for (int i = 0; i < counts.length; i++) {
					if (counts[i] > 0) {
						counts[i]--;
						return i + 1;
					}
				}
			}
		}
		counts[start]--;
		return value;
	}
	
	/**
	 * Splits the grid area evenly over typeCount types and gives the remainder one each to the
	 * lowest types, so the budget totals rows * cols. For 8 by 8 with 5 types, 64 / 5 = 12 each
	 * with remainder 4, giving 13,13,13,13,12. typeCount must be positive. The array is allocated
	 * only when null, so startLevel nulls it first to fit a new typeCount.
	 */
	private void distributeCounts() {
		int perGem;
		if (counts == null)
			counts = new int[typeCount];
		perGem = (rows * cols) / typeCount;
		for (int i = 0; i < typeCount; i++)
			counts[i] = perGem;
		perGem = rows * cols - perGem * typeCount;
		for (int i = 0; i < perGem; i++)
			counts[i]++;
	}
	
	/**
	 * Fills cells row by row; pickValue compares against whatever the right and lower neighbours
	 * currently hold, which is 0 on a fresh board.
	 */
	public final void startLevel(int typeCount) {
		this.typeCount = typeCount;
		counts = null;
		distributeCounts();
		for (int row = 0; row < rows; row++) {
			for (int x = 0; x < cols; x++) {
				cells[row][x].gemType = pickValue(x, row, counts);
			}
		}
		selRow = selCol = -1;
		cursorRow = cursorCol = 0;
		state = 0;
		buildBorder();
	}
	
	/**
	 * Resets the whole type budget, then gives each empty cell a new type and starts its
	 * count-down from stage 8. The return value tells update to enter state 5 and wait for those
	 * cells to settle.
	 */
	private boolean refillEmpty() {
		boolean filled = false;
		distributeCounts();
		for (int y= 0; y < rows; y++) {
			for (int x= 0; x < cols; x++) {
				if (cells[y][x].gemType == 0) {
					cells[y][x].gemType = pickValue(x, y, counts);
					cells[y][x].startClear();
					filled = true;
				}
			}
		}
		return filled;
	}
	
	/**
	 * Layer coordinates are (column, row), with gem cells at 1..cols and 1..rows. Tiles 6, 7, 8
	 * and 9 go in the four corners, 2 to 5 run along the left, top, right and bottom edges, and
	 * tile 1 fills the interior until syncLayer draws gems.
	 */
	private void buildBorder() {
		board.setCell(0, 0, 6);
		board.fillCells(0, 1, 1, rows, 2);
		board.setCell(cols + 1, 0, 7);
		board.fillCells(1, 0, cols, 1, 3);
		board.setCell(cols + 1, rows + 1, 8);
		board.fillCells(cols + 1, 1, 1, rows, 4);
		board.setCell(0, rows + 1, 9);
		board.fillCells(1, rows + 1, cols, 1, 5);
		board.fillCells(1, 1, cols, rows, 1);
	}
	
	/**
	 * The phase blocks are plain ifs checked in order, so one call can pass through several
	 * phases, for example from a finished clear in state 3 to 0 and straight into a refill that
	 * sets state 5.
	 */
	public final void update() {
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				cells[y][x].update();
			}
		}
		
		// Waits until both swap cells have counted up to stage 8, then exchanges their types and
		// counts them back down.
		if (state == 1) { // STATE_SWAP_ANIM
			if (cells[selRow][selCol].isCleared() &&
                cells[cursorRow][cursorCol].isCleared()) {
				int temp = cells[selRow][selCol].gemType;
				cells[selRow][selCol].gemType = cells[cursorRow][cursorCol].gemType;
				cells[cursorRow][cursorCol].gemType = temp;
				cells[selRow][selCol].startClear();
				cells[cursorRow][cursorCol].startClear();
				state = 2;
			}
		}
		// Once both cells are back at stage 0, it tests for lines through each swapped cell,
		// scoring the cursor cell first; cells marked by that test fail canMove in the second
		// test. With no match the state stays 0 and the gems stay swapped.
		if (state == 2) { // STATE_SWAP_SLIDE
			if (cells[selRow][selCol].isAtRest() &&
				cells[cursorRow][cursorCol].isAtRest()) {
				state = 0;
				int score = scoreAt(cursorRow, cursorCol);
				if (score > 0) {
					state = 3;
					scoreListener.add(score);
				}
				score = scoreAt(selRow, selCol);
				if (score > 0) {
					state = 3;
					scoreListener.add(score);
				}
				selRow = selCol = -1;
			}
		}
		// Removes each marked cell that has reached stage 8, and stays in state 3 until at least
		// one has. It then checks for cascades: a new match keeps state 3, gems over holes or
		// empty columns lead to state 4, and otherwise the board goes idle and is refilled below.
		if (state == 3) { // STATE_CLEAR_ANIM
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < cols; x++) {
					if (cells[y][x].isCleared()) {
						cells[y][x].clearCell();
						state = 0;
					}
				}
			}
			if (state == 0) {
				int score = scoreAll();
				if (score > 0) {
					state = 3;
					scoreListener.add(score);
				} else if (hasFalling() || hasGap()) {
					state = 4;
				}
				selRow = selCol = -1;
			}
		}
		// Each tick either drops every hanging stack by one row or, once nothing hangs, shifts
		// columns left. When neither is needed, the board is checked for new matches.
		if (state == 4) { // STATE_DROP
			if (!hasFalling()) {
				if (!hasGap()) {
					state = 0;
					int score = scoreAll();
					if (score > 0) {
						state = 3;
						scoreListener.add(score);
					}
					selRow = selCol = -1;
				} else {
					shiftColumns();
				}
			} else {
				fallCells();
			}
		}
		// Any cell still empty at this point is refilled, including cells in columns that ended up
		// empty.
		if (state == 0) {
			if (refillEmpty()) {
				state = 5;
			}
		}
		// Waits for every cell to reach stage 0, then checks the refilled board for matches.
		if (state == 5) {
			if (allSettled()) {
				int score = scoreAll();
				if (score > 0) {
					state = 3;
					scoreListener.add(score);
				} else {
					state = 0;
				}
			}
		}
	}
	
	/**
	 * Each gem type owns nine consecutive tiles, one per stage 0..8, placed after the nine
	 * background and border tiles. For example, type 2 at stage 3 gives 2 * 9 + 3 + 1 = 22, and an
	 * empty cell shows tile 1.
	 */
	private void syncLayer() {
		for (int y = 0; y < rows; y++) {
			for (int x= 0; x < cols; x++) {
				int tile = 1;
				if (cells[y][x] != null && cells[y][x].gemType > 0)
					tile = cells[y][x].gemType * 9 + cells[y][x].stage + 1;
				board.setCell(x + 1, y + 1, tile);
			}
		}
	}
	
	/**
	 * Returns null outside the grid; x is the column and y the row.
	 */
	private Cell cellAt(int x, int y) {
		if (x < 0 || x >= cols) return null;
		if (y < 0 || y >= rows) return null;
		return cells[y][x];
	}
	
	/**
	 * Off-board cells count as not movable, so a line running off the grid never scores.
	 */
	private boolean canMove(int x, int y) {
		Cell cell = cellAt(x, y);
		if (cell != null)
			return cell.canSwap();
		return false;
	}
	
	/**
	 * Off-board cells count as empty, so wouldMatchAfterSwap skips triples that leave the grid.
	 */
	private boolean isEmptyAt(int x, int y) {
		Cell cell = cellAt(x, y);
		if (cell != null) {
			return cell.gemType == 0;
		}
		return true;
	}
	
	/**
	 * Reads a cell's type as if the swap were done: the (selR, selC) cell reports selectedType,
	 * the (cursorR, cursorC) cell reports cursorType, and every other cell reports its current
	 * type.
	 */
	private int valueAfterSwap(final int x, final int y, final int selR, final int selC, final int selectedType, final int cursorR, final int cursorC, final int cursorType) {
		if (x == selC && y == selR) {
			return selectedType;
		}
		if (x == cursorC && y == cursorR) {
			return cursorType;
		}
		return cellAt(x, y).gemType;
	}
	
	/**
	 * Tells whether cell (x,y), holding selectedType while the cell at (selectedColumn,
	 * selectedRow) holds cursorType, would lie in a line of three. It tests the three horizontal
	 * and three vertical triples that include (x,y); for (3,2) the horizontal ones start at
	 * columns 3, 2 and 1. Emptiness is read from the board before the swap.
	 */
	private boolean wouldMatchAfterSwap(final int x, final int y, final int selectedType, final int  selectedColumn, final int  selectedRow,	   final int cursorType) { 
		if (!isEmptyAt(x, y) && !isEmptyAt(x + 1, y) && !isEmptyAt(x + 2, y)) {
			int typeLeft = valueAfterSwap(x, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeMid = valueAfterSwap(x + 1, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeRight = valueAfterSwap(x + 2, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);			 
			if (typeLeft == typeMid && typeMid == typeRight) {
				return true;
			}
		}
	
		if (!isEmptyAt(x - 1, y) && !isEmptyAt(x, y) && !isEmptyAt(x + 1, y)) {
			int typeLeft = valueAfterSwap(x - 1, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeMid = valueAfterSwap(x, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);			 
			int typeRight = valueAfterSwap(x + 1, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			if (typeLeft == typeMid && typeMid == typeRight) {
				return true;
			}
		}
	
		if (!isEmptyAt(x - 2, y) && !isEmptyAt(x - 1, y) && !isEmptyAt(x, y)) {
			int typeLeft = valueAfterSwap(x - 2, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeMid = valueAfterSwap(x - 1, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);			 
			int typeRight = valueAfterSwap(x, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			if (typeLeft == typeMid && typeMid == typeRight) {
				return true;
			}
		}
	
		if (!isEmptyAt(x, y) && !isEmptyAt(x, y + 1) && !isEmptyAt(x, y + 2)) {
			int typeLeft = valueAfterSwap(x, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeMid = valueAfterSwap(x, y + 1, y, x, selectedType, selectedRow, selectedColumn, cursorType);			 
			int typeRight = valueAfterSwap(x, y + 2, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			if (typeLeft == typeMid && typeMid == typeRight) {
				return true;
			}
		}
	
		if (!isEmptyAt(x, y - 1) && !isEmptyAt(x, y) && !isEmptyAt(x, y + 1)) {
			int typeLeft = valueAfterSwap(x, y - 1, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeMid = valueAfterSwap(x, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);			 
			int typeRight = valueAfterSwap(x, y + 1, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			if (typeLeft == typeMid && typeMid == typeRight) {
				return true;
			}
		}
	
		if (!isEmptyAt(x, y - 2) && !isEmptyAt(x, y - 1) && !isEmptyAt(x, y)) {
			int typeLeft = valueAfterSwap(x, y - 2, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			int typeMid = valueAfterSwap(x, y - 1, y, x, selectedType, selectedRow, selectedColumn, cursorType);			 
			int typeRight = valueAfterSwap(x, y, y, x, selectedType, selectedRow, selectedColumn, cursorType);
			if (typeLeft == typeMid && typeMid == typeRight) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Flood-fills the orthogonally connected group of the given type starting at (x,y) and returns
	 * its size. Each visited cell gets startFall, which makes canSwap false, so no cell is counted
	 * twice and the recursion ends; state 3 later removes the marked cells. The recursion depth
	 * can reach the size of the group.
	 */
	private int chainLength(int x, int y, int type) {
		if (x >= cols || x < 0) return 0;
		if (y >= rows || y < 0) return 0;
		if (cells[y][x] != null && cells[y][x].canSwap() && cells[y][x].gemType == type) {
			cells[y][x].startFall();
			return 1 + chainLength(x - 1, y, type) +
				chainLength(x + 1, y, type) +
				chainLength(x, y - 1, type) +
				chainLength(x, y + 1, type);
		}
		return 0;
	}
	
	/**
	 * True only when every cell is at stage 0, so a selected cell blinking at stage 2 also keeps
	 * it false.
	 */
	private boolean allSettled() {
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				if (!cells[y][x].isAtRest())
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Takes the row before the column. Any matching triple through (x,y) starts chainLength from
	 * (x,y); after the first one the group is marked, so later triples fail canMove and add
	 * nothing. Returns the group size squared, so a group of 4 scores 16 and no match scores 0.
	 */
	private int scoreAt(int y, int x) {
		int score = 0;
		if (canMove(x, y) && canMove(x + 1, y) && canMove(x + 2, y) &&
			cellAt(x, y).gemType == cellAt(x + 1, y).gemType &&
			cellAt(x +1, y).gemType == cellAt(x + 2, y).gemType) {
			score += chainLength(x, y, cellAt(x, y).gemType);
		}
		if (canMove(x - 1, y) && canMove(x, y) && canMove(x + 1, y) &&
			cellAt(x - 1, y).gemType == cellAt(x, y).gemType &&
			cellAt(x, y).gemType == cellAt(x + 1, y).gemType) {
			score += chainLength(x, y, cellAt(x, y).gemType);
		}
		if (canMove(x - 2, y) && canMove(x - 1, y) && canMove(x , y) &&
			cellAt(x - 2, y).gemType == cellAt(x - 1, y).gemType &&
			cellAt(x - 1, y).gemType == cellAt(x, y).gemType) {
			score += chainLength(x, y, cellAt(x, y).gemType);
		}
		if (canMove(x, y) && canMove(x, y + 1) && canMove(x, y + 2) &&
			cellAt(x, y).gemType == cellAt(x, y + 1).gemType &&
			cellAt(x, y + 1).gemType == cellAt(x, y + 2).gemType) {
			score += chainLength(x, y, cellAt(x, y).gemType);
		}
		if (canMove(x, y - 1) && canMove(x, y) && canMove(x, y + 1) &&
			cellAt(x, y - 1).gemType == cellAt(x, y).gemType &&
			cellAt(x, y).gemType == cellAt(x, y + 1).gemType) {
			score += chainLength(x, y, cellAt(x, y).gemType);
		}
		if (canMove(x, y - 2) && canMove(x, y - 1) && canMove(x, y) &&
			cellAt(x, y - 2).gemType == cellAt(x, y - 1).gemType &&
			cellAt(x, y - 1).gemType == cellAt(x, y).gemType) {
			score += chainLength(x, y, cellAt(x, y).gemType);
		}
		if (score > 0) {
			matchSound.play();
		}
		return score * score;
	}
	
	/**
	 * Treats every cell as the left end of a horizontal triple and the top end of a vertical one.
	 * The sizes of all groups found in one pass are summed before squaring, so two separate groups
	 * of three score (3 + 3)^2 = 36, not 9 + 9.
	 */
	private int scoreAll() {
		int score = 0;
		for (int row = 0; row < cells.length; row++) {
			for (int col = 0; col < cells[0].length; col++) {
				if (canMove(col, row) && canMove(col + 1, row) && canMove(col + 2, row) &&
					cellAt(col, row).gemType == cellAt(col + 1, row).gemType &&
					cellAt(col + 1, row).gemType == cellAt(col + 2, row).gemType &&
					cellAt(col, row).gemType > 0) {
					score += chainLength(col, row, cellAt(col, row).gemType);
				}
				if (canMove(col, row) && canMove(col, row + 1) && canMove(col, row + 2) &&
					cellAt(col, row).gemType == cellAt(col, row + 1).gemType &&
					cellAt(col, row + 1).gemType == cellAt(col, row + 2).gemType &&
					cellAt(col, row).gemType > 0) {
					score += chainLength(col, row, cellAt(col, row).gemType);
				}
			}
		}
		if (score > 0) {
			matchSound.play();
		}
		return score * score;
	}
	
	/**
	 * True when any gem has an empty cell directly below it inside the grid.
	 */
	private boolean hasFalling() {
		for (int row = 0; row < cells.length; row++) {
			for (int col = 0; col < cells[0].length; col++) {
				Cell belowCell;
				if (cells[row][col].hasGem() &&
					(belowCell = cellAt(col, row + 1)) != null &&
					!belowCell.hasGem()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A column index past the right edge counts as empty.
	 */
	private boolean isColumnEmpty(final int col) {
		if (col < cells[0].length) {
			for (int row = 0; row < cells.length; row++) {
				if (cells[row][col].hasGem())
					return false;
			}
		}
		return true;
	}
	
	/**
	 * True when an empty column has a non-empty column to its right, which is the gap that
	 * shiftColumns closes.
	 */
	private boolean hasGap() {
		for (int col = 0; col < cells[0].length - 1; col++) {
			if (isColumnEmpty(col) && !isColumnEmpty(col + 1)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks the rows from the bottom up and moves each gem that has an empty cell below it down
	 * one row, so a stack above a hole drops one row per call. The second loop restores the sign
	 * and records whether anything moved.
	 */
	private void fallCells() {
		boolean moved = false;
		for (int row = cells.length - 1; row > 0; row--) {
			for (int col = 0; col < cells[0].length; col++) {
				// a negative type marks a gem that already dropped in this pass
				if (!cells[row][col].hasGem() && cells[row - 1][col].hasGem() &&
					cells[row - 1][col].gemType > 0) {
					cells[row][col].gemType = -cells[row - 1][col].gemType;
					cells[row - 1][col].clearCell();
				}
			}
		}
		for (int row = 0; row < cells.length; row++) {
			for (int col = 0; col < cells[0].length; col++) {
				if (cells[row][col].gemType < 0) {
					cells[row][col].gemType = -cells[row][col].gemType;
					moved = true;
				}
			}
		}
		if (moved) {
			dropSound.play();
		}
	}
	
	/**
	 * Because the scan runs left to right, each column's contents move at most one step per call;
	 * with columns 0 and 1 empty, column 2 moves only into column 1 this time.
	 */
	private void shiftColumns() {
		boolean moved = false;
		for (int col = 0; col < cells[0].length - 1; col++) {
			// if empty col and !empty right col, shift to left 
			if (isColumnEmpty(col) && !isColumnEmpty(col + 1)) {
				for (int row = 0; row < cells.length; row++) {
					cells[row][col].gemType = cells[row][col + 1].gemType;
					cells[row][col + 1].clearCell();
					moved = true;
				}
			}
		}
		if (moved) {
			dropSound.play();
		}
	}
	
	/**
	 * False only in state 0, the only state in which onTap acts.
	 */
	public final boolean isBusy() {
		return state != 0;
	}
	
	/**
	 * Offsets the layer by one cell up and to the left, so gem cell (0,0) lands at (x,y) inside
	 * the border ring.
	 */
	public final void paint(Graphics g, int x, int y) {
		syncLayer();
		board.setPosition(x - cellSize(), y - cellSize());
		board.paint(g);
		paintCursor(g, x, y);
	}

	/**
	 * Draws the wait sprite while update is busy and the hand sprite otherwise, placed one third
	 * of a cell below the top of the cursor cell: 19 / 3 = 6 pixels.
	 */
	private void paintCursor(final Graphics g, final int x, final int y) {
		final int cx = x + cursorCol * cellSize();
		final int cy = y + cursorRow * cellSize() + cellSize() / 3;
		Sprite cursorSprite;
		if (state != 0) {
			waitSprite.setPosition(cx, cy);
			cursorSprite = waitSprite;
		} else {
			handSprite.setPosition(cx, cy);
			cursorSprite = handSprite;
		}
		cursorSprite.paint(g);
	}

	/**
	 * False only when both the selection and the cursor are set and differ by exactly one step
	 * horizontally or vertically; diagonal neighbours give a distance of 2 and count as not
	 * adjacent.
	 */
	private boolean isNotAdjacent() {
		int dc;
		int dr;
		boolean adjacent = false;
		if ((selRow >= 0 && selCol >= 0) && (cursorRow >= 0 && cursorCol >= 0)) {
			dc = Math.abs(selCol - cursorCol);
			dr = Math.abs(selRow - cursorRow);
			if (dc + dr < 2 && dc + dr > 0) adjacent = true;
		}
		return !adjacent;
	}
	
	/**
	 * Acts only when idle and the cursor cell holds a movable gem. Tapping the selected cell
	 * clears the selection, and with no selection the cursor cell becomes selected.
	 */
	public final void onTap() {
		if (cells[cursorRow][cursorCol].canSwap() && state == 0) {
			if (cursorRow == selRow && cursorCol ==selCol) {
				selRow = selCol = -1;
				cells[cursorRow][cursorCol].resetFlags();
			} else {
				if (selRow != -1 && selCol != -1) {
					boolean firstMatch;
					boolean secondMatch;
					// The first test places the selected gem at the cursor, and the second places
					// the cursor gem at the selection.
					firstMatch = wouldMatchAfterSwap(cursorCol, cursorRow,
							cells[selRow][selCol].gemType, selCol, selRow,
							cells[cursorRow][cursorCol].gemType);
					secondMatch = wouldMatchAfterSwap(selCol, selRow,
							cells[cursorRow][cursorCol].gemType, cursorCol, cursorRow,
							cells[selRow][selCol].gemType);
					// A swap needs different types, adjacent cells and a line for either gem; both
					// cells then count up to stage 8 for state 1.
					if (cells[cursorRow][cursorCol].gemType != cells[selRow][selCol].gemType && !isNotAdjacent() &&
						(firstMatch || secondMatch)) {
						state = 1;
						cells[cursorRow][cursorCol].startFall();
						cells[selRow][selCol].startFall();
					} else if (isNotAdjacent() || (!firstMatch || !secondMatch)) {
						cells[selRow][selCol].resetFlags();
						selRow = cursorRow;
						selCol = cursorCol;
						cells[cursorRow][cursorCol].select();
					}
				} else if (cells[cursorRow][cursorCol].canSwap()) {
					selRow = cursorRow;
					selCol = cursorCol;
					cells[cursorRow][cursorCol].select();
				}
			}
		}
	}
	
	/**
	 * Clamps the cursor to the grid, and returns true for any non-zero step even when clamping
	 * left the cursor where it was.
	 */
	public final boolean moveCursor(int dx, int dy) {
		if (dx != 0 || dy != 0) {
			cursorCol += dx;
			cursorRow += dy;
			if (cursorCol < 0) cursorCol = 0;
			if (cursorCol > cols - 1) cursorCol = cols - 1;
			if (cursorRow < 0) cursorRow = 0;
			if (cursorRow > rows - 1) cursorRow = rows - 1;
			return true;
		}
		return false;
	}
	/**
	 * The layer width minus the two border columns, which equals cols * 19 pixels.
	 */
	public final int getBoardWidth() {
		return board.getWidth() - 2 * cellSize();
	}
}
