/*
 * Unit-tests InputHandler on its own, with no emulator. Raw key codes go in through handleKey and
 * are read back in two ways: as numbered actions through isPressed, or as raw codes through
 * wasPressed. The second argument of isPressed decides whether the read takes the press. With
 * false, a held key stays readable. With true, the press is reported once.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class InputHandlerTest {
	private final InputHandler input = new InputHandler();

	@Test
	public void aHeldKeyReadsUntilTakenAndATakenPressActsOnce() {
		// -5 is the fire code in Phone and reads as action 5. Peeks with false leave it readable,
		// but once a true read has taken it, neither kind of read sees it again while the key is
		// still held.
		input.handleKey(-5, true);
		assertTrue(input.isPressed(5, false));
		assertTrue(input.isPressed(5, false));
		assertTrue(input.isPressed(5, true));
		assertFalse(input.isPressed(5, true));
		assertFalse(input.isPressed(5, false));
	}

	@Test
	public void aTapBetweenFramesIsSeenOnceAndOneNoScreenReadsIsDropped() throws InterruptedException {
		// A press and release between two reads is still reported once. A raw code like -7 behaves
		// the same through wasPressed.
		input.handleKey('4', true);
		input.handleKey('4', false);
		assertTrue(input.isPressed(1, false));
		assertFalse(input.isPressed(1, false));
		input.handleKey(-7, true);
		input.handleKey(-7, false);
		assertTrue(input.wasPressed(-7));
		assertFalse(input.wasPressed(-7));
		input.handleKey(-4, true);
		input.handleKey(-4, false);
		// After 400 ms with no read, the tapped action 2 is no longer reported.
		Thread.sleep(400);
		assertFalse(input.isPressed(2, true));
	}

	@Test
	public void arrowsAndKeypadGiveActionsAndSoftKeysStayRawCodes() {
		// Pairs of key code and action: LEFT, RIGHT, UP, DOWN and FIRE, or keypad 4, 6, 2, 8 and
		// 5, give actions 1 to 5.
		int[][] keys = {{-3, 1}, {'4', 1}, {-4, 2}, {'6', 2}, {-1, 3}, {'2', 3}, {-2, 4}, {'8', 4}, {-5, 5}, {'5', 5}};
		for (int[] key : keys) {
			input.handleKey(key[0], true);
			assertTrue("key " + key[0], input.isPressed(key[1], true));
			input.handleKey(key[0], false);
		}
		// -6, the left soft key, sets no action and shows only as a raw code. setPressed clears
		// one code, and reset clears any held code such as 35.
		input.handleKey(-6, true);
		for (int action = 1; action <= 5; action++) {
			assertFalse(input.isPressed(action, false));
		}
		assertTrue(input.wasPressed(-6));
		input.setPressed(-6, false);
		assertFalse(input.wasPressed(-6));
		input.handleKey(35, true);
		input.reset();
		assertFalse(input.wasPressed(35));
	}
}
