/*
 * Tests PuzzleBoard with one puzzle. tryLetter counts the hidden cells of a letter, startReveal
 * and revealLetter uncover them, and a solve cursor moved by advance and reset walks the hidden
 * letters.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PuzzleBoardTest {
	/**
	 * The puzzle is on the second of four board lines, after a leading space. The board is built
	 * with null and used only through these calls.
	 */
	private final String[] lines = {"", " BALD EAGLE", "", ""};
	private final PuzzleBoard board = new PuzzleBoard(null);

	/**
	 * Uncovers each hidden cell of a letter, one index at a time.
	 */
	private void reveal(char letter) {
		int count = board.tryLetter(letter, lines);
		board.startReveal(count);
		for (int i = 0; i < count; i++) {
			board.revealLetter(letter, i);
		}
	}

	@Test
	public void aLetterCountsItsHiddenCellsWhichAreRevealedOneAStep() {
		board.setPuzzle(lines);
		assertEquals(2, board.tryLetter('A', lines));
		assertEquals(0, board.tryLetter('Z', lines));
		board.startReveal(2);
		board.revealLetter('A', 0);
		// Revealing index 0 twice uncovers only one cell, so one of the two A's is still hidden.
		board.revealLetter('A', 0);
		assertEquals(1, board.tryLetter('A', lines));
		board.revealLetter('A', 1);
		assertEquals(0, board.tryLetter('A', lines));
		for (char ch : "BLDEG".toCharArray()) {
			assertFalse(board.isFinished());
			reveal(ch);
		}
		assertTrue(board.isFinished());
		// setPuzzle hides every letter again.
		board.setPuzzle(lines);
		assertEquals(2, board.tryLetter('A', lines));
	}

	@Test
	public void theSolveCursorWalksTheHiddenLettersInOrder() {
		board.setPuzzle(lines);
		reveal('A');
		// The cursor starts before the first letter, so B is not yet accepted. After advance, B is
		// accepted and A is not.
		assertTrue(board.isWrongLetter('B', lines));
		assertTrue(board.hasLetters(lines));
		board.advance();
		assertFalse(board.isWrongLetter('B', lines));
		assertTrue(board.isWrongLetter('A', lines));
		reveal('B');
		board.advance();
		// The revealed A is passed over.
		assertFalse(board.isWrongLetter('L', lines));
		// reset puts the cursor back before the first letter, and advance moves it to L, the first
		// letter still hidden.
		board.reset();
		assertTrue(board.isWrongLetter('L', lines));
		board.advance();
		assertFalse(board.isWrongLetter('L', lines));
		for (char ch : "LDEG".toCharArray()) {
			reveal(ch);
		}
		assertFalse(board.hasLetters(lines));
	}
}
