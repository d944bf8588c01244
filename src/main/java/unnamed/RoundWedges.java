package unnamed;

public final class RoundWedges {
	public static int selectedIndex;

	public static int[] level6Types;
	public static int[] level6Values;
	public static int[] level6Status;

	/**
	 * Type and value tables pair up: level6_1 with level6_2 (26 entries each), and level6_3 with
	 * level6_4 and level6_5 with level6_6 (24 each). loadLevel reads values at every index of
	 * types, so each pair must keep the same length.
	 */
	public static int[] level6_1 = {450, -1, 800, 350, 450, 700, 300, -2, 600, 1, 800, 300, 500, 600, 350, 400, 300, 450, -2,
			10000, -2, 900, 300, 500, 400, 3000};
	public static int[] level6_2 = {501, -1, 102, 603, 304, 405, 506, -2, 607, -4, 708, 109, 210, 311, 412, 513, 614, 315,
			-8, -9, -10, 716, 117, 218, 319, -11};
	public static int[] level6_3 = {600, -1, 450, 700, 300, 500, 600, 350, 800, 600, -2, 2, 500, 400, 800, 450, 300, 5000,
			350, 500, 900, 700, 300, 10000};
	public static int[] level6_4 = {301, -1, 602, 103, 204, 505, 606, 707, 108, 409, -2, -6, 210, 311, 112, 513, 714, -12,
			315, 416, 117, 218, 519, -5};
	public static int[] level6_5 = {300, 800, -1, 700, 500, 450, 600, 350, 700, 8000, -2, 500, 400, 800, 3, 450, 600, 350,
			900, 450, 700, 500, 600, 3};
	public static int[] level6_6 = {701, 402, -1, 203, 304, 505, 106, 707, 408, -13, -2, 109, 210, 311, -7, 512, 613, 114,
			415, 716, 217, 318, 519, -7};

	private static int[] wedgeDelays = new int[] {3000, 5000, 8000};
	private static int[] wedgeIntervals = new int[] {5500, 8500, 12500};
	private static int[] wedgeTimeouts = new int[] {-1, 20000};

	/**
	 * Every slot starts with status 1. For level 1, the last 10000 and both its neighbours get
	 * status 3, so 10000 must be neither first nor last. With level6_1 that marks indices 18, 19
	 * and 20.
	 */
	public static void loadLevel(int level, int[] types, int[] values) {
		level6Types = new int[types.length];
		level6Values = new int[types.length];
		level6Status = new int[types.length];
		int level6Length = 0;

		for (int i = 0; i < types.length; i++) {
			level6Types[i] = types[i];
			level6Values[i] = values[i];
			level6Status[i] = 1;

			if (level == 1 && level6Types[i] == 10000) {
				level6Length = i;
			}
		}

		if (level == 1) {
			level6Status[level6Length - 1] = 3;
			level6Status[level6Length] = 3;
			level6Status[level6Length + 1] = 3;
		}
	}

	public static boolean tryAction(int wedgeType, int index) {
		// selectedIndex is set even when the action fails.
		selectedIndex = index;

		switch (wedgeType) {
			case 1 :
				return processType1(index);

			case 2 :
				return processType2(index);

			case 3 :
				return processType3(index);

			default :
				return false;
		}
	}

	private static boolean processType1(int index) {
		// A -2 with raised status collapses its -2, 10000, -2 triplet into one slot. indexOfPair
		// returns the first -2 with the same status, which is this wedge itself when it is the
		// left one.
		if (level6Types[index] == -2 && level6Status[index] > 1) {
			// find the other -2 wedge that shares this status
			int pairIndex = indexOfPair(level6Types, level6Status, -2, level6Status[index]);

			if (index > pairIndex) {
				level6Types = replaceAt(level6Types, 0, pairIndex);
				level6Values = replaceAt(level6Values, -3, pairIndex);
				level6Status = replaceAt(level6Status, 1, pairIndex);
				level6Types = deleteAt(level6Types, index);
				level6Values = deleteAt(level6Values, index);
				level6Status = deleteAt(level6Status, index);
				int markerIndex = indexOf(level6Types, 10000);
				level6Types = deleteAt(level6Types, markerIndex);
				level6Values = deleteAt(level6Values, markerIndex);
				level6Status = deleteAt(level6Status, markerIndex);
				selectedIndex = pairIndex;
			} else {
				level6Types = replaceAt(level6Types, 0, index);
				level6Values = replaceAt(level6Values, -3, index);
				level6Status = replaceAt(level6Status, 1, index);
				// The right -2 is removed before the marker so that index + 2 still points at it.
				// The marker is then looked up again because the deletion shifted positions.
				level6Types = deleteAt(level6Types, index + 2);
				level6Values = deleteAt(level6Values, index + 2);
				level6Status = deleteAt(level6Status, index + 2);
				int markerIndex = indexOf(level6Types, 10000);
				level6Types = deleteAt(level6Types, markerIndex);
				level6Values = deleteAt(level6Values, markerIndex);
				level6Status = deleteAt(level6Status, markerIndex);
			}

			return true;
		}

		if (level6Types[index] == 10000) {
			level6Types = replaceAt(level6Types, 0, index);
			level6Values = replaceAt(level6Values, -3, index);
			level6Status = replaceAt(level6Status, 1, index);
			// The wheel is a ring: the last slot's right neighbour is slot 0, the first slot's left
			// neighbour the last. The right one goes first, which shifts the left one down when it
			// lay behind it; the replaced slot moves down by each neighbour deleted before it.
			int right = (index + 1) % level6Types.length;
			int left = (index + level6Types.length - 1) % level6Types.length;
			level6Types = deleteAt(level6Types, right);
			level6Values = deleteAt(level6Values, right);
			level6Status = deleteAt(level6Status, right);
			if (left > right) {
				left--;
			}
			level6Types = deleteAt(level6Types, left);
			level6Values = deleteAt(level6Values, left);
			level6Status = deleteAt(level6Status, left);
			selectedIndex = index - (right < index ? 1 : 0) - (left < index ? 1 : 0);
			return true;
		}

		if (level6Types[index] == 1 || level6Types[index] == 3000) {
			level6Types = replaceAt(level6Types, 0, index);
			level6Values = replaceAt(level6Values, -3, index);
			level6Status = replaceAt(level6Status, 1, index);
			return true;
		}

		return false;
	}

	private static boolean processType2(int index) {
		if (level6Types[index] == 10000 || level6Types[index] == 2 || level6Types[index] == 5000) {
			level6Types = replaceAt(level6Types, 0, index);
			level6Values = replaceAt(level6Values, -3, index);
			level6Status = replaceAt(level6Status, 1, index);
			return true;
		}

		return false;
	}

	private static boolean processType3(int index) {
		if (level6Types[index] == 3 || level6Types[index] == 8000) {
			level6Types = replaceAt(level6Types, 0, index);
			level6Values = replaceAt(level6Values, -3, index);
			level6Status = replaceAt(level6Status, 1, index);
			return true;
		}

		return false;
	}

	/**
	 * Changes the array in place and returns it. An out-of-range index prints the message and then
	 * still throws on the assignment.
	 */
	private static int[] replaceAt(int[] array, int value, int index) {
		if (index < 0 || index >= array.length) {
			System.out.println("Error: index out of bounds in method replace of class RoundWedges.");
		}

		array[index] = value;
		return array;
	}

	private static int indexOf(int[] array, int target) {
		for (int i = 0; i < array.length; i++) {
			if (target == array[i]) {
				return i;
			}
		}

		return -1;
	}

	private static int indexOfPair(int[] array, int[] status, int target, int targetStatus) {
		for (int i = 0; i < array.length; i++) {
			if (target == array[i] && targetStatus == status[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns a new array one element shorter, so callers must reassign the result.
	 */
	private static int[] deleteAt(int[] array, int index) {
		if (index < 0 || index >= array.length) {
			System.out.println("Error: index out of bounds in method delete of class RoundWedges.");
		}

		int[] newArray = new int[array.length - 1];

		for (int i = 0; i < index; i++) {
			newArray[i] = array[i];
		}

		for (int i = index + 1; i < array.length; i++) {
			newArray[i - 1] = array[i];
		}

		return newArray;
	}

	public static int randomDelay() {
		// The pick depends on the current time, not on a random generator. A time of 1234 ms gives
		// 1234 % 3 = 1, so 5000.
		int index = (int) (System.currentTimeMillis() % wedgeDelays.length);
		return wedgeDelays[index];
	}

	public static int indexOfDelay(int value) {
		for (int i = 0; i < wedgeDelays.length; i++) {
			if (value == wedgeDelays[i]) {
				return i;
			}
		}

		return -1;
	}

	public static int randomInterval() {
		int index = (int) (System.currentTimeMillis() % wedgeIntervals.length);
		return wedgeIntervals[index];
	}

	public static int indexOfInterval(int value) {
		for (int i = 0; i < wedgeIntervals.length; i++) {
			if (value == wedgeIntervals[i]) {
				return i;
			}
		}

		return -1;
	}

	public static int randomTimeout() {
		// Even milliseconds give -1 and odd milliseconds give 20000.
		int index = (int) (System.currentTimeMillis() % wedgeTimeouts.length);
		return wedgeTimeouts[index];
	}
}
