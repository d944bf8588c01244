package unnamed;

import java.util.Vector;

/**
 * The puzzles: nine sets, each a category, shown as the board's message, and its puzzles,
 * numbered from 1. Puzzles are capital letters and spaces, no word longer than a board row.
 */
public final class SlotMachine {
	private static final String[][] PUZZLES = {
			{"PHRASE", "BETTER LATE THAN NEVER", "ACTIONS SPEAK LOUDER THAN WORDS", "PRACTICE MAKES PERFECT"},
			{"PLACE", "NIAGARA FALLS", "THE GRAND CANYON", "MOUNT EVEREST"},
			{"FOOD AND DRINK", "APPLE PIE", "CHOCOLATE CAKE", "FRESH ORANGE JUICE"},
			{"THING", "ALARM CLOCK", "PAPER AIRPLANE", "GARDEN HOSE"},
			{"ANIMAL", "GIANT PANDA", "BALD EAGLE", "POLAR BEAR"},
			{"OCCUPATION", "FIREFIGHTER", "SCHOOL TEACHER", "AIRLINE PILOT"},
			{"FUN AND GAMES", "HIDE AND SEEK", "MUSICAL CHAIRS", "JIGSAW PUZZLE"},
			{"IN THE KITCHEN", "FRYING PAN", "ROLLING PIN", "KITCHEN SINK"},
			{"EVENT", "BIRTHDAY PARTY", "FIREWORKS DISPLAY", "SUMMER HOLIDAY"}};

	// Steps of the board intro: one a column.
	public int stepLimit;
	private final int width;
	private final int height;

	public SlotMachine(int width, int height) {
		this.width = width;
		this.height = height;
		stepLimit = width;
	}

	public String getCategory(int set) {
		return PUZZLES[set][0];
	}

	public int puzzleCount(int set) {
		return PUZZLES[set].length - 1;
	}

	/**
	 * The puzzle as the board's rows: broken between words into lines of at most width letters,
	 * each centred in its row, the lines centred among the height rows, the other rows empty.
	 */
	public String[] buildRows(int set, int number) {
		Vector lines = new Vector();
		String line = "";
		String text = PUZZLES[set][number] + " ";
		for (int start = 0, end = text.indexOf(' '); end >= 0; start = end + 1, end = text.indexOf(' ', start)) {
			String word = text.substring(start, end);
			if (line.length() == 0) {
				line = word;
			} else if (line.length() + 1 + word.length() <= width) {
				line = line + " " + word;
			} else {
				lines.addElement(line);
				line = word;
			}
		}
		lines.addElement(line);
		String[] rows = new String[height];
		int first = (height - lines.size()) / 2;
		for (int row = 0; row < height; row++) {
			rows[row] = "";
			if (row >= first && row - first < lines.size()) {
				String words = (String) lines.elementAt(row - first);
				for (int pad = (width - words.length()) / 2; pad > 0; pad--) {
					rows[row] += " ";
				}
				rows[row] += words;
			}
		}
		return rows;
	}
}
