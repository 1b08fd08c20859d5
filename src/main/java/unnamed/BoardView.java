package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The tiles of a board with a one-tile frame around it. Tiles 6-9 are the corners, 2-5 the edges
 * and 1 an empty cell.
 */
public final class BoardView extends TiledLayer {

	public BoardView(int cols, int rows, Image tiles, int cellSize) {
		// The frame adds one tile on each side, so board cell col, row is tile col + 1, row + 1.
		super(cols + 2, rows + 2, tiles, cellSize, cellSize);
		setCell(0, 0, 6);
		fillCells(0, 1, 1, rows, 2);
		setCell(cols + 1, 0, 7);
		fillCells(1, 0, cols, 1, 3);
		setCell(cols + 1, rows + 1, 8);
		fillCells(cols + 1, 1, 1, rows, 4);
		setCell(0, rows + 1, 9);
		fillCells(1, rows + 1, cols, 1, 5);
		// The inside is filled last, so every cell within the frame starts empty.
		fillCells(1, 1, cols, rows, 1);
	}

	/** Shows the board cell col, row (inside the frame) as empty. */
	public void clearCell(int col, int row) {
		setCell(col + 1, row + 1, 1);
	}
}
