/*
 * Checks GameCanvas.readText on the menu and help files: the test expects it to return the last
 * line it stores, to set lineCount to how many it stored, and to keep each line within the given
 * pixel width. A missing file gives null.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameCanvasTest {
	@Test
	public void readTextReadsAFileOrARangeOfItsLinesAndBreaksLongLinesBetweenWords() {
		Phone.mainMenu();
		GameCanvas canvas = Phone.canvas;
		String[] lines = new String[150];
		assertEquals("English", canvas.readText("/menu01.txt", 0, 1, lines, 0, 640));
		assertEquals(1, canvas.lineCount);
		assertEquals("Volume", canvas.readText("/menu01.txt", 1, 3, lines, 5, 640));
		assertEquals("Play", lines[5]);
		assertEquals("Press 5 to continue", canvas.readText("/menu01.txt", -1, -1, lines, 0, 640));
		assertEquals(20, canvas.lineCount);
		assertEquals("Exit", lines[7]);
		canvas.readText("/help01.txt", -1, -1, lines, 0, 113);
		String text = "";
		for (int i = 0; i < canvas.lineCount; i++) {
			// At a width of 113 every broken line must fit in the painter's font.
			assertTrue(lines[i], canvas.painter.getFont().stringWidth(lines[i]) <= 113);
			text += lines[i] + " ";
		}
		assertTrue(canvas.lineCount > 8);
		assertTrue(text.startsWith("How to play Guess the hidden words on the board in three stages of five rounds. Spin:"));
		assertNull(canvas.readText("/help09.txt", -1, -1, lines, 0, 113));
		assertEquals(0, canvas.lineCount);
	}
}
