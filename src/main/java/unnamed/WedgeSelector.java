package unnamed;

/**
 * The letter picker over the 26 letters, index 0 'A' to 25 'Z'. firstConsonant and nextConsonant
 * move over the consonants not used yet, firstVowel and nextVowel over the vowels not used yet;
 * selectWedge marks a letter used. noWedge() answers when no such letter is left.
 */
public final class WedgeSelector {
	private static final String VOWELS = "AEIOU";
	private static final int LETTERS = 26;

	private final GameCanvas canvas;
	private final boolean[] used = new boolean[LETTERS];

	public WedgeSelector(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public static short noWedge() {
		return -1;
	}

	public int wedgeCount() {
		return LETTERS;
	}

	public char wedgeLetter(int index) {
		return (char) ('A' + index);
	}

	public void selectWedge(int index) {
		used[index] = true;
	}

	public void reset() {
		for (int i = 0; i < LETTERS; i++) {
			used[i] = false;
		}
	}

	public short firstConsonant() {
		return next(-1, 1, false);
	}

	public short firstVowel() {
		return next(-1, 1, true);
	}

	/**
	 * The next unused consonant from index from in direction 1 (right) or -1 (left), wrapping
	 * round; from itself when it is the only one left.
	 */
	public short nextConsonant(int from, int direction) {
		return next(from, direction, false);
	}

	public short nextVowel(int from, int direction) {
		return next(from, direction, true);
	}

	private short next(int from, int direction, boolean vowels) {
		for (int step = 1; step <= LETTERS; step++) {
			int index = ((from + direction * step) % LETTERS + LETTERS) % LETTERS;
			if (!used[index] && (VOWELS.indexOf(wedgeLetter(index)) >= 0) == vowels) {
				return (short) index;
			}
		}
		return noWedge();
	}

	/**
	 * The picker box around the letter being picked: while mode is a pick (31 consonant, 32
	 * vowel, 33 solve) and state a letter, the letters a step left and right of it are shown at
	 * the box's sides; otherwise the sides are cleared.
	 */
	public void drawPicker(int font, int mode, int state, int[] bounds) {
		int glyphW = canvas.getImageWidth(font) / LETTERS;
		int glyphH = canvas.getImageHeight(font);
		int leftX = bounds[0] - bounds[2] / 2 + 3;
		int rightX = bounds[0] + bounds[2] / 2 - 3 - glyphW;
		int y = bounds[1] - glyphH / 2;
		canvas.painter.setColor(0, 0, 0);
		canvas.painter.fillRect(leftX, y, glyphW, glyphH);
		canvas.painter.fillRect(rightX, y, glyphW, glyphH);
		if (mode < 31 || mode > 33 || state < 0 || state >= LETTERS) {
			return;
		}
		int before;
		int after;
		if (mode == 33) {
			before = (state + LETTERS - 1) % LETTERS;
			after = (state + 1) % LETTERS;
		} else {
			before = next(state, -1, mode == 32);
			after = next(state, 1, mode == 32);
		}
		canvas.painter.setColor(0xFFFFFF);
		canvas.painter.fillRect(leftX, y, glyphW, glyphH);
		canvas.painter.fillRect(rightX, y, glyphW, glyphH);
		canvas.drawSprite(font, before, glyphW, glyphH, leftX, y);
		canvas.drawSprite(font, after, glyphW, glyphH, rightX, y);
	}
}
