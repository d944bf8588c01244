package unnamed;

/**
 * Keys as the canvas reports them. A press is kept until it is read: isPressed(action, true)
 * takes it, so one press acts once, and isPressed(action, false) reads it without taking it while
 * the key is held. A press whose key is up again is seen by one read within TAP_MILLIS, so a tap
 * between two frames still counts, and one that no screen reads is dropped. Actions: 1 left,
 * 2 right, 3 up, 4 down, 5 fire. Raw key codes (-6 and -7 the soft keys, 35 '#') are kept the
 * same way for wasPressed and setPressed.
 */
public final class InputHandler {
	private static final int TAP_MILLIS = 300;
	// Slots 0 to 5 are the actions; raw codes from -8 (clear) to 127 follow from slot CODE_SLOT.
	private static final int FIRST_CODE = -8;
	private static final int CODE_SLOT = 6 - FIRST_CODE;
	private static final int SLOTS = CODE_SLOT + 128;

	private final boolean[] pressed = new boolean[SLOTS];
	private final boolean[] held = new boolean[SLOTS];
	private final long[] releasedAt = new long[SLOTS];

	/**
	 * Arrow keys and select as MicroEmulator reports them, and the keypad's 4, 6, 2, 8 and 5.
	 * Other keys give 0, no action.
	 */
	private static int actionOf(int keyCode) {
		switch (keyCode) {
			case -3 :
			case '4' :
				return 1;
			case -4 :
			case '6' :
				return 2;
			case -1 :
			case '2' :
				return 3;
			case -2 :
			case '8' :
				return 4;
			case -5 :
			case '5' :
				return 5;
			default :
				return 0;
		}
	}

	public void handleKey(int keyCode, boolean down) {
		update(actionOf(keyCode), down);
		if (keyCode >= FIRST_CODE && keyCode < 128) {
			update(keyCode + CODE_SLOT, down);
		}
	}

	private void update(int slot, boolean down) {
		held[slot] = down;
		if (down) {
			pressed[slot] = true;
		} else {
			releasedAt[slot] = System.currentTimeMillis();
		}
	}

	public boolean isPressed(int action, boolean consume) {
		return read(action, consume);
	}

	public boolean wasPressed(int keyCode) {
		return read(keyCode + CODE_SLOT, false);
	}

	public void setPressed(int keyCode, boolean isPressed) {
		pressed[keyCode + CODE_SLOT] = isPressed;
	}

	public void reset() {
		for (int i = 0; i < SLOTS; i++) {
			pressed[i] = false;
			held[i] = false;
		}
	}

	private boolean read(int slot, boolean consume) {
		if (!held[slot] && System.currentTimeMillis() - releasedAt[slot] > TAP_MILLIS) {
			pressed[slot] = false;
		}
		boolean result = pressed[slot];
		if (consume || !held[slot]) {
			pressed[slot] = false;
		}
		return result;
	}
}
