/*
 * Plays the menu screens through Phone, which runs the game in a headless MicroEmulator, sends key
 * codes and reads private fields by reflection. Tests share one running MIDlet and one in-memory
 * record store, and each test gets back to a known screen by start() or mainMenu(). The tests use
 * these state numbers: 4 is the menu wheel, 6 a menu, 7 the volume page, 9 a scrolling text page,
 * 10 a turn and 0 paused.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu screens, played by keys from the start.
 */
public class MenuTest {
	@Test
	public void startsOnLogoThenSplashThenMenuWheel() {
		start();
		// Phone's recorder thread logs each state change once, so the first three entries are the
		// start-up sequence.
		assertEquals("2, 3, 4", states.get(0) + ", " + states.get(1) + ", " + states.get(2));
	}

	@Test
	public void menuWheelTurnsByOneWedgeAndOkLoadsTheMenuAndSavedSound() throws Exception {
		start();
		RecordStore store = RecordStore.openRecordStore("luckywheel", true);
		byte[] record = new byte[1024];
		// Byte 0 set to 1 turns the music on, and byte 4 holds the volume, 30. The volume test
		// below reads the same layout back.
		record[0] = 1;
		record[4] = 30;
		store.addRecord(record, 0, record.length);
		store.closeRecordStore();
		// Entering state 4 again makes the wheel screen load with the record just stored, even if
		// start() had already passed it.
		if (state() != 4) {
			enterState(4);
		}
		sleep(100);
		assertEquals(1, canvas.menuCount);
		int start = get(game, "wheelAngle");
		// With one menu file the wedge is the whole circle, so a spin of one wedge ends at the
		// starting angle.
		press(LEFT);
		assertEquals(-1, (int) get(game, "spinVelocity"));
		waitFor("the wheel to stop", 20000, () -> (Integer) get(game, "spinVelocity") == 0);
		// One menu file makes one wedge of 360 degrees.
		assertEquals(start, (int) get(game, "wheelAngle"));
		press(FIRE);
		waitForState(6);
		waitFor("the saved volume", 1000, () -> game.painter.volume == 30);
		String[] texts = get(game, "texts");
		assertEquals("Play", texts[1]);
		assertTrue(game.painter.musicOn);
	}

	@Test
	public void mainMenuWrapsAndOpensEachItem() {
		mainMenu();
		highlight(0);
		// Moving up from item 0 wraps to 4, and moving down wraps back to 0, so the main menu has
		// items 0 to 4.
		press(UP);
		assertEquals(4, (int) get(game, "menuSelection"));
		press(DOWN);
		assertEquals(0, (int) get(game, "menuSelection"));
		choose(1);
		waitForState(7);
		press(SOFT_RIGHT);
		waitForState(6);
		choose(2);
		waitForState(9);
		assertEquals("/help01.txt", get(game, "helpPath"));
		press(FIRE);
		waitForState(6);
		choose(3);
		waitForState(9);
		assertEquals("/credits01.txt", get(game, "helpPath"));
		press(FIRE);
		waitForState(6);
		choose(0);
		// Item 0 leads to state 15. Item 4 ends the MIDlet, so the running launcher is kept to
		// tell it apart from any new one.
		waitForState(15);
		mainMenu();
		Launcher running = launcher;
		choose(4);
		waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != running);
	}

	@Test
	public void volumePageWrapsStopsMusicAtZeroAndSavesOnSoftKey() throws Exception {
		mainMenu();
		choose(1);
		waitForState(7);
		// Volume 10 stepped left gives 0, which stops the music. Left again wraps to 100, right
		// wraps to 0, and Ok brings back the 10 the page began with.
		game.painter.volume = 10;
		press(LEFT);
		assertEquals(0, game.painter.volume);
		sleep(50);
		assertFalse(game.painter.isPlaying(0));
		press(LEFT);
		assertEquals(100, game.painter.volume);
		press(RIGHT);
		assertEquals(0, game.painter.volume);
		press(FIRE);
		assertEquals(10, game.painter.volume);
		waitFor("the music to fade back", 1000, () -> game.painter.isPlaying(0));
		press(SOFT_RIGHT);
		waitForState(6);
		assertEquals(0, (int) get(game, "menuLevel"));
		RecordStore store = RecordStore.openRecordStore("luckywheel", false);
		// Soft-right saves. The newest record is the one with the highest ID, and it holds 10 in
		// byte 4.
		byte[] record = store.getRecord(store.getNextRecordID() - 1);
		store.closeRecordStore();
		assertEquals(1024, record.length);
		assertArrayEquals(new byte[] {1, 0, 0, 0, 10, 0, 0, 0}, java.util.Arrays.copyOf(record, 8));
	}

	@Test
	public void helpScrollsAndIsSteeredAndCreditsNameTheAuthor() {
		mainMenu();
		choose(2);
		waitForState(9);
		String[] lines = get(game, "scrollLines");
		assertEquals("How to play", lines[0]);
		// The page scrolls with no key pressed. Holding UP for 1.5 s moves it back.
		waitFor("the text to scroll", 5000, () -> (Integer) get(game, "scrollIndex") > 0);
		int index = get(game, "scrollIndex");
		hold(UP, 1500);
		assertTrue((Integer) get(game, "scrollIndex") < index);
		press(FIRE);
		waitForState(6);
		choose(3);
		waitForState(9);
		lines = get(game, "scrollLines");
		assertEquals("Made by Unnamed", lines[2]);
		// Left alone, the page ends after its last line.
		waitForState(6);
	}

	@Test
	public void hidingTheCanvasPausesTheGameUntilFiveIsPressed() {
		newGame();
		Display display = Display.getDisplay(launcher);
		// Showing another screen hides the canvas and pauses the game in state 0, with pending 10
		// kept as the state to return to. Showing the canvas again does not resume play; only '5'
		// does.
		display.setCurrent(new Form("call"));
		waitForState(0);
		assertEquals(10, canvas.screen.pending);
		assertFalse(game.painter.isPlaying(0));
		display.setCurrent(canvas);
		sleep(100);
		assertEquals(0, state());
		press('5');
		waitForState(10);
		// MicroEmulator pauses the MIDlet when its window is iconified.
		MIDletBridge.getMIDletAccess(launcher).pauseApp();
		waitForState(0);
		press('5');
		waitForState(10);
	}
}
