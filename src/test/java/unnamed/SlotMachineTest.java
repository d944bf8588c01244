/*
 * Checks every puzzle in SlotMachine against a board 12 letters wide and 4 rows high.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SlotMachineTest {
	@Test
	public void everyPuzzleFitsTheBoardCentredAndEverySetHasTwoOrMore() {
		SlotMachine slots = new SlotMachine(12, 4);
		// Each row is centred by left padding of (12 - length) / 2 spaces. "BETTER LATE" is 11
		// letters and gets none, and "THAN NEVER" is 10 and gets one.
		assertArrayEquals(new String[] {"", "BETTER LATE", " THAN NEVER", ""}, slots.buildRows(0, 1));
		// There are nine sets, 0 to 8, and puzzles are numbered from 1.
		for (int set = 0; set < 9; set++) {
			assertTrue(slots.getCategory(set).matches("[A-Z ]+"));
			assertTrue(slots.puzzleCount(set) >= 2);
			for (int number = 1; number <= slots.puzzleCount(set); number++) {
				String[] rows = slots.buildRows(set, number);
				assertEquals(4, rows.length);
				for (String row : rows) {
					String words = row.trim();
					assertTrue(row, words.length() <= 12 && row.matches("[A-Z ]*"));
					assertEquals(row, words.length() == 0 ? 0 : (12 - words.length()) / 2, row.length() - words.length());
				}
			}
		}
	}
}
