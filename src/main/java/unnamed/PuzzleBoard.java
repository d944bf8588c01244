package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The puzzle board: boardHeight() rows of boardWidth() cells, a puzzle line to a row and a letter
 * to a cell; spaces are empty cells. Cells are numbered row by row from 0. A letter cell stays
 * hidden until it is revealed, by a letter guess (tryLetter, then startReveal and revealLetter
 * for each hit in turn) or by solving, which walks a cursor over the hidden cells in order.
 */
public final class PuzzleBoard {
	private static final int COLUMNS = 12;
	private static final int ROWS = 4;
	private static final int CELLS = COLUMNS * ROWS;
	// Frames of the tile image: 0 empty, 1 hidden, 3 in play, 4 shown.
	private static final int TILE_EMPTY = 0;
	private static final int TILE_HIDDEN = 1;
	private static final int TILE_ACTIVE = 3;
	private static final int TILE_SHOWN = 4;
	// The moving glow plays its frames once over a newly revealed cell.
	private static final int GLOW_FRAMES = 4;
	// Colour of the empty cells on each stage's board.
	private static final int[] STAGE_COLORS = {0x008040, 0x006090, 0x702080};

	private final GameCanvas canvas;
	private int top;
	private int letterImage;
	private int tileImage;
	private String[] lines;
	private final boolean[] shown = new boolean[CELLS];
	private final boolean[] hiddenAtStart = new boolean[CELLS];
	private int cursor = -1;
	private int active = -1;
	private int revealStep = -1;
	private int glowStep = GLOW_FRAMES;
	private int stage = 1;

	public PuzzleBoard(GameCanvas canvas) {
		this.canvas = canvas;
		clear();
	}

	public static int boardWidth() {
		return COLUMNS;
	}

	public static int boardHeight() {
		return ROWS;
	}

	/**
	 * Lays the board out: its top row at y top, letters from image letters (26 frames, A to Z),
	 * cells from image tiles (5 frames). The frame image is drawn by drawFrame.
	 */
	public void layOut(int top, int letters, int tiles, int frame) {
		this.top = top;
		letterImage = letters;
		tileImage = tiles;
	}

	private int cellWidth() {
		return canvas.getImageWidth(tileImage) / 5;
	}

	private int cellHeight() {
		return canvas.getImageHeight(tileImage);
	}

	private int left() {
		return (canvas.screenWidth - COLUMNS * cellWidth()) / 2;
	}

	private static char letterAt(String[] lines, int cell) {
		String line = lines[cell / COLUMNS];
		int column = cell % COLUMNS;
		return column < line.length() ? line.charAt(column) : ' ';
	}

	private static boolean isLetter(char ch) {
		return ch >= 'A' && ch <= 'Z';
	}

	private boolean isHidden(String[] lines, int cell) {
		return isLetter(letterAt(lines, cell)) && !shown[cell];
	}

	/**
	 * Clears the board: no puzzle, nothing shown, no cursor.
	 */
	public void clear() {
		lines = new String[ROWS];
		for (int i = 0; i < ROWS; i++) {
			lines[i] = "";
		}
		for (int i = 0; i < CELLS; i++) {
			shown[i] = false;
		}
		cursor = -1;
		active = -1;
	}

	/**
	 * Puts a puzzle on the board with every letter hidden.
	 */
	public void setPuzzle(String[] puzzle) {
		clear();
		lines = puzzle;
	}

	/**
	 * Ends a solve attempt: the cursor leaves the board. Letters already revealed stay.
	 */
	public void reset() {
		cursor = -1;
	}

	/**
	 * How many hidden cells hold the letter.
	 */
	public int tryLetter(char letter, String[] puzzle) {
		int count = 0;
		for (int cell = 0; cell < CELLS; cell++) {
			if (isHidden(puzzle, cell) && letterAt(puzzle, cell) == letter) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Starts revealing count cells: the cells hidden now are the ones revealLetter counts.
	 */
	public void startReveal(int count) {
		for (int cell = 0; cell < CELLS; cell++) {
			hiddenAtStart[cell] = isHidden(lines, cell);
		}
		revealStep = -1;
	}

	/**
	 * Step is the reveal under way; a new step starts the moving glow again.
	 */
	public void prepareReveal(int step) {
		if (step != revealStep) {
			revealStep = step;
			glowStep = 0;
		}
	}

	/**
	 * Shows the step-th (from 0) of the cells that held the letter hidden when the reveal started.
	 * Calling it again for the same step changes nothing.
	 */
	public void revealLetter(char letter, int step) {
		int found = 0;
		for (int cell = 0; cell < CELLS; cell++) {
			if (hiddenAtStart[cell] && letterAt(lines, cell) == letter) {
				if (found == step) {
					shown[cell] = true;
					active = cell;
					return;
				}
				++found;
			}
		}
	}

	/**
	 * True when no letter is hidden.
	 */
	public boolean isFinished() {
		for (int cell = 0; cell < CELLS; cell++) {
			if (isHidden(lines, cell)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when a hidden letter lies after the solve cursor.
	 */
	public boolean hasLetters(String[] puzzle) {
		for (int cell = cursor + 1; cell < CELLS; cell++) {
			if (isHidden(puzzle, cell)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the solve cursor on to the next hidden letter.
	 */
	public void advance() {
		for (int cell = cursor + 1; cell < CELLS; cell++) {
			if (isHidden(lines, cell)) {
				cursor = cell;
				return;
			}
		}
	}

	/**
	 * True unless the letter is the one under the solve cursor.
	 */
	public boolean isWrongLetter(char letter, String[] puzzle) {
		return cursor < 0 || letterAt(puzzle, cursor) != letter;
	}

	/**
	 * The backdrop behind the board: the part inside the painter's clip is painted over and the
	 * image drawn centred at y.
	 */
	public void drawBackdrop(int image, int y) {
		canvas.painter.setColor(0, 40, 120);
		canvas.painter.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
		canvas.drawImageAt(image, canvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * The glow round the board: a yellow ring and the glow image.
	 */
	public void drawGlow(int image) {
		drawRing(0xFFD000, image);
	}

	/**
	 * The board's frame: a white ring and the frame image.
	 */
	public void drawFrame(int image) {
		drawRing(0xFFFFFF, image);
	}

	private void drawRing(int color, int image) {
		int w = COLUMNS * cellWidth();
		int h = ROWS * (cellHeight() + 1);
		canvas.painter.setColor(color);
		canvas.painter.drawRect(left() - 3, top - 3, w + 5, h + 5);
		canvas.painter.drawRect(left() - 2, top - 2, w + 3, h + 3);
		canvas.drawImageAt(image, left() + w / 2, top + h / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Draws the board's cells in the stage's colours.
	 */
	public void drawLetters(int stage) {
		showLetters(lines, stage);
	}

	public void showLetters(String[] puzzle, int stage) {
		this.stage = stage;
		drawCells(puzzle, COLUMNS);
	}

	/**
	 * A frame of play: the board's ring (glow while a reveal shows, else frame), its cells, and the
	 * moving glow over a newly revealed cell.
	 */
	public void drawBoard(int movingGlow, int glow, int frame) {
		boolean glowing = active >= 0 && glowStep < GLOW_FRAMES;
		drawRing(glowing ? 0xFFD000 : 0xFFFFFF, glowing ? glow : frame);
		drawCells(lines, COLUMNS);
		if (glowing) {
			int w = cellWidth();
			int h = cellHeight();
			canvas.drawSprite(movingGlow, glowStep, w, h, left() + active % COLUMNS * w, top + active / COLUMNS * (h + 1));
			++glowStep;
		}
	}

	/**
	 * The board lighting up for a new puzzle: columns before step are lit, the rest still dark.
	 */
	public void drawIntro(int step) {
		drawCells(lines, step);
	}

	private void drawCells(String[] puzzle, int litColumns) {
		int w = cellWidth();
		int h = cellHeight();
		int glyphW = canvas.getImageWidth(letterImage) / 26;
		int glyphH = canvas.getImageHeight(letterImage);
		for (int cell = 0; cell < CELLS; cell++) {
			char letter = letterAt(puzzle, cell);
			int x = left() + cell % COLUMNS * w;
			int y = top + cell / COLUMNS * (h + 1);
			int color;
			int tile;
			if (cell % COLUMNS >= litColumns) {
				color = 0x202020;
				tile = TILE_EMPTY;
			} else if (!isLetter(letter)) {
				color = STAGE_COLORS[(stage - 1) % STAGE_COLORS.length];
				tile = TILE_EMPTY;
			} else if (cell == cursor || cell == active && glowStep < GLOW_FRAMES) {
				color = 0x00FF00;
				tile = TILE_ACTIVE;
			} else if (shown[cell]) {
				color = 0xFFFFFF;
				tile = TILE_SHOWN;
			} else {
				color = 0xC0C0C0;
				tile = TILE_HIDDEN;
			}
			canvas.painter.setColor(color);
			canvas.painter.fillRect(x, y, w - 1, h);
			canvas.drawSprite(tileImage, tile, w, h, x, y);
			if (shown[cell] && cell % COLUMNS < litColumns) {
				canvas.drawSprite(letterImage, letter - 'A', glyphW, glyphH, x + (w - glyphW) / 2, y + (h - glyphH) / 2);
			}
		}
	}
}
