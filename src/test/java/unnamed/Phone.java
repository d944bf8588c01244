package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as the README starts it, in MicroEmulator's headless mode, and plays it with the
 * keys a player presses. Frames are made shorter so the tests run faster.
 */
final class Phone {
	static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	private static final int FRAME_MILLIS = 15;

	static Launcher launcher;
	static LuckyWheel game;
	static GameCanvas canvas;
	/** The states the game went through since it started, each change once. */
	static final List<Integer> states = new ArrayList<Integer>();

	private Phone() {
	}

	/** Starts the game unless it is running, and waits for its first frames. */
	static synchronized void start() {
		if (launcher != null && MIDletBridge.getCurrentMIDlet() == launcher) {
			return;
		}
		start(128, 160);
	}

	/** Starts the game on a screen of this size; a game running on another size is exited first. */
	static synchronized void start(int width, int height) {
		if (launcher != null && MIDletBridge.getCurrentMIDlet() == launcher) {
			if (canvas.screenWidth == width && canvas.screenHeight == height) {
				return;
			}
			Launcher running = launcher;
			enterState(-1);
			waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != running);
		}
		states.clear();
		Launcher previous = launcher;
		Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--rms", "memory", "--appclassloader",
				"system", "unnamed.Launcher", "--propertiesjad", "LuckyWheel.jad"});
		waitFor("the launcher", 10000, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher
				&& MIDletBridge.getCurrentMIDlet() != previous && ((Launcher) MIDletBridge.getCurrentMIDlet()).game != null);
		launcher = (Launcher) MIDletBridge.getCurrentMIDlet();
		game = launcher.game;
		canvas = game.canvas;
		GameCanvas started = canvas;
		Thread recorder = new Thread(() -> {
			int last = Integer.MIN_VALUE;
			while (started == canvas) {
				int state = started.screen.state;
				if (state != last) {
					synchronized (states) {
						states.add(state);
					}
					last = state;
				}
				sleep(1);
			}
		});
		recorder.setDaemon(true);
		recorder.start();
		set(game, "frameDelay", FRAME_MILLIS);
		waitForState(4);
	}

	/**
	 * Brings the game to the main menu from wherever a test left it, by keys: Ok on the menu
	 * wheel, the end of a page, or Quit from the pause menu.
	 */
	static void mainMenu() {
		start();
		for (int tries = 0; tries < 20; tries++) {
			int state = state();
			int level = get(game, "menuLevel");
			if (state == 6 && level == 0) {
				return;
			} else if (state == 6 && level == 3) {
				choose(3);
			} else if (state == 7) {
				press(SOFT_RIGHT);
			} else if (state == 0) {
				press('5');
			} else if (state == 4 || state == 9 || state == 16 || state == 17) {
				press(FIRE);
			} else if (state >= 10) {
				press(SOFT_RIGHT);
			}
			sleep(5 * FRAME_MILLIS);
		}
		fail("no way to the main menu from state " + state());
	}

	/** Moves the menu's highlight down to item index and takes it. */
	static void choose(int index) {
		highlight(index);
		press(FIRE);
	}

	static void highlight(int index) {
		while ((Integer) get(game, "menuSelection") != index) {
			press(DOWN);
		}
	}

	/** Starts a new game from the main menu and waits for the first turn. */
	static void newGame() {
		mainMenu();
		choose(0);
		waitForState(10);
	}

	/** Sets a state as LuckyWheel's own setState does. */
	static void enterState(int state) {
		canvas.screen.stateChanged = true;
		canvas.screen.state = state;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void hold(int keyCode, long millis) {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		sleep(millis);
		display.keyReleased(keyCode);
		sleep(3 * FRAME_MILLIS);
	}

	/** Plays stage n from its intro, as the step from a solved stage does. */
	static void playStage(int stage) {
		newGame();
		scores().stage = (short) stage;
		enterState(15);
		waitForState(10);
		waitFor("the round banner", 5000, () -> (Boolean) get(game, "showBanner"));
	}

	static ScoreKeeper scores() {
		return get(game, "scores");
	}

	static WheelSpinner wheel() {
		return get(game, "wheelSpinner");
	}

	/**
	 * Loads a wheel whose wedges all have one type and value, but for the wedge under the pointer,
	 * a spin-again wedge, so that no special wedge leaves the wheel as the spin starts.
	 */
	static void rig(int type, int value) {
		int[] types = new int[26];
		int[] values = new int[26];
		java.util.Arrays.fill(types, type);
		java.util.Arrays.fill(values, value);
		types[wheel().entry.index] = 0;
		values[wheel().entry.index] = -3;
		RoundWedges.loadWheel(0, types, values);
	}

	/**
	 * With Spin selected: Ok opens the power bar, holding 5 fills it and letting go spins. Returns
	 * when the wheel has stopped and its wedge has been dealt with; a spin that comes back to the
	 * spin-again wedge is spun again.
	 */
	static void spin() {
		for (int tries = 0; tries < 5; tries++) {
			hold(FIRE, 200);
			waitForState(14);
			waitFor("the wheel to stop", 20000, () -> state() != 14);
			if (wheel().entry.getType() != 0 || scores().round > 5) {
				return;
			}
		}
		fail("the wheel kept landing on spin again");
	}

	/** The letter picker is open: moves it right to the letter and takes it. */
	static void pick(char letter) {
		for (int tries = 0; tries < 26 && (Short) get(game, "menuState") != letter - 'A'; tries++) {
			press(RIGHT);
		}
		press(FIRE);
	}

	/** The letters hidden on the board, A to Z. */
	static String hiddenLetters() {
		PuzzleBoard board = get(game, "board");
		String[] lines = get(game, "lines");
		String letters = "";
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			if (board.tryLetter(ch, lines) > 0) {
				letters += ch;
			}
		}
		return letters;
	}

	/** An unused consonant that is not in the puzzle. */
	static char missingConsonant() {
		String[] lines = get(game, "lines");
		boolean[] used = get(get(game, "wedgeSelector"), "used");
		String puzzle = lines[0] + lines[1] + lines[2] + lines[3];
		for (char ch = 'B'; ch <= 'Z'; ch++) {
			if ("AEIOU".indexOf(ch) < 0 && !used[ch - 'A'] && puzzle.indexOf(ch) < 0) {
				return ch;
			}
		}
		throw new AssertionError("every consonant is on the board");
	}

	/** After a spin on money: opens the consonant picker and takes a consonant of the puzzle. */
	static char pickConsonantOnBoard() {
		press(FIRE);
		for (char ch = 'B'; ch <= 'Z'; ch++) {
			if ("AEIOU".indexOf(ch) < 0 && hiddenLetters().indexOf(ch) >= 0) {
				pick(ch);
				return ch;
			}
		}
		throw new AssertionError("no consonant on the board");
	}

	static int state() {
		return canvas.screen.state;
	}

	static void press(int keyCode) {
		hold(keyCode, 3 * FRAME_MILLIS);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitForState(int state) {
		waitFor("state " + state, 20000, () -> state() == state);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; state " + (canvas == null ? "none" : state()));
			}
			sleep(2);
		}
		// The frame that made the change runs to its end.
		sleep(FRAME_MILLIS);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
