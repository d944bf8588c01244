/*
 * Keeps the current wheel as three parallel static arrays of wedge types, values and statuses,
 * which loadWheel builds from one of the fixed stage tables. claimWedge marks a wedge as claimed
 * by setting its type to 0, its value to -3 and its status to 1, and the stage decides which types
 * may be claimed. On stage 1, a claim inside the three-slot group around 10000 also shrinks the
 * wheel by two slots, and selectedIndex follows the claimed slot to its new index. loadWheel must
 * run before any claim, because the claim methods read the arrays it builds. The random helpers
 * pick gift, prize and mystery amounts by the millisecond clock.
 */
package unnamed;

public final class RoundWedges {
	/**
	 * Where the claimed slot sits after the last claimWedge call, counted after any deletions that
	 * moved it.
	 */
	public static int selectedIndex;

	/**
	 * Parallel arrays of the current wheel, one slot per index; a stage 1 claim around 10000
	 * shortens all three together.
	 */
	public static int[] wheelTypes;
	public static int[] wheelValues;
	public static int[] wheelStatus;

	/**
	 * Type and value tables pair up: stage1Types with stage1Values (26 entries each), and
	 * stage2Types with stage2Values and stage3Types with stage3Values (24 each). loadWheel reads
	 * values at every index of types, so each pair must keep the same length.
	 */
	public static int[] stage1Types = {450, -1, 800, 350, 450, 700, 300, -2, 600, 1, 800, 300, 500, 600, 350, 400, 300, 450, -2,
			10000, -2, 900, 300, 500, 400, 3000};
	public static int[] stage1Values = {501, -1, 102, 603, 304, 405, 506, -2, 607, -4, 708, 109, 210, 311, 412, 513, 614, 315,
			-8, -9, -10, 716, 117, 218, 319, -11};
	public static int[] stage2Types = {600, -1, 450, 700, 300, 500, 600, 350, 800, 600, -2, 2, 500, 400, 800, 450, 300, 5000,
			350, 500, 900, 700, 300, 10000};
	public static int[] stage2Values = {301, -1, 602, 103, 204, 505, 606, 707, 108, 409, -2, -6, 210, 311, 112, 513, 714, -12,
			315, 416, 117, 218, 519, -5};
	public static int[] stage3Types = {300, 800, -1, 700, 500, 450, 600, 350, 700, 8000, -2, 500, 400, 800, 3, 450, 600, 350,
			900, 450, 700, 500, 600, 3};
	public static int[] stage3Values = {701, 402, -1, 203, 304, 505, 106, 707, 408, -13, -2, 109, 210, 311, -7, 512, 613, 114,
			415, 716, 217, 318, 519, -7};

	private static int[] giftAmounts = new int[] {3000, 5000, 8000};
	private static int[] prizeAmounts = new int[] {5500, 8500, 12500};
	private static int[] mysteryAmounts = new int[] {-1, 20000};

	/**
	 * Every slot starts with status 1. For stage 1, the last 10000 and both its neighbours get
	 * status 3, so 10000 must be neither first nor last. With stage1Types that marks indices 18, 19
	 * and 20.
	 */
	public static void loadWheel(int stage, int[] types, int[] values) {
		wheelTypes = new int[types.length];
		wheelValues = new int[types.length];
		wheelStatus = new int[types.length];
		int tenThousandIndex = 0;

		for (int i = 0; i < types.length; i++) {
			wheelTypes[i] = types[i];
			wheelValues[i] = values[i];
			wheelStatus[i] = 1;

			if (stage == 1 && wheelTypes[i] == 10000) {
				tenThousandIndex = i;
			}
		}

		if (stage == 1) {
			wheelStatus[tenThousandIndex - 1] = 3;
			wheelStatus[tenThousandIndex] = 3;
			wheelStatus[tenThousandIndex + 1] = 3;
		}
	}

	/**
	 * Returns true only when a wedge was claimed; stages other than 1 to 3, or types that cannot
	 * be claimed, return false and leave the arrays unchanged.
	 */
	public static boolean claimWedge(int stage, int index) {
		// selectedIndex is set even when no wedge is claimed.
		selectedIndex = index;

		switch (stage) {
			case 1 :
				return claimOnStage1(index);

			case 2 :
				return claimOnStage2(index);

			case 3 :
				return claimOnStage3(index);

			default :
				return false;
		}
	}

	private static boolean claimOnStage1(int index) {
		// Only loadWheel sets a status above 1, and only on stage 1, so this matches just the -2
		// wedges beside 10000, at indices 18 and 20 with stage1Types.
		if (wheelTypes[index] == -2 && wheelStatus[index] > 1) {
			// find the other -2 wedge that shares this status
			int pairIndex = indexOfPair(wheelTypes, wheelStatus, -2, wheelStatus[index]);

			// indexOfPair returns the first match, so pairIndex is the lower -2 and this branch
			// runs for the upper one. Claiming 20 turns 18 into the claimed slot, removes 20 and
			// then the 10000 still at 19, leaving 24 slots with selectedIndex 18.
			if (index > pairIndex) {
				wheelTypes = replaceAt(wheelTypes, 0, pairIndex);
				wheelValues = replaceAt(wheelValues, -3, pairIndex);
				wheelStatus = replaceAt(wheelStatus, 1, pairIndex);
				wheelTypes = deleteAt(wheelTypes, index);
				wheelValues = deleteAt(wheelValues, index);
				wheelStatus = deleteAt(wheelStatus, index);
				int markerIndex = indexOf(wheelTypes, 10000);
				wheelTypes = deleteAt(wheelTypes, markerIndex);
				wheelValues = deleteAt(wheelValues, markerIndex);
				wheelStatus = deleteAt(wheelStatus, markerIndex);
				selectedIndex = pairIndex;
			} else {
				// Here index is the lower -2 itself, and its partner lies two slots on, past the
				// 10000, as loadWheel's marking places it. Deleting index + 2 first keeps the
				// 10000 at index + 1 for the search.
				wheelTypes = replaceAt(wheelTypes, 0, index);
				wheelValues = replaceAt(wheelValues, -3, index);
				wheelStatus = replaceAt(wheelStatus, 1, index);
				wheelTypes = deleteAt(wheelTypes, index + 2);
				wheelValues = deleteAt(wheelValues, index + 2);
				wheelStatus = deleteAt(wheelStatus, index + 2);
				int markerIndex = indexOf(wheelTypes, 10000);
				wheelTypes = deleteAt(wheelTypes, markerIndex);
				wheelValues = deleteAt(wheelValues, markerIndex);
				wheelStatus = deleteAt(wheelStatus, markerIndex);
			}

			return true;
		}

		if (wheelTypes[index] == 10000) {
			wheelTypes = replaceAt(wheelTypes, 0, index);
			wheelValues = replaceAt(wheelValues, -3, index);
			wheelStatus = replaceAt(wheelStatus, 1, index);
			// The wheel is a ring: the last slot's right neighbour is slot 0, the first slot's left
			// neighbour the last. The right one goes first, which shifts the left one down when it
			// lay behind it; the replaced slot moves down by each neighbour deleted before it.
			int right = (index + 1) % wheelTypes.length;
			// Claiming 25 of 26 slots: right is 0 and left is 24; deleting slot 0 makes left 23,
			// and selectedIndex becomes 25 - 1 - 1 = 23.
			int left = (index + wheelTypes.length - 1) % wheelTypes.length;
			wheelTypes = deleteAt(wheelTypes, right);
			wheelValues = deleteAt(wheelValues, right);
			wheelStatus = deleteAt(wheelStatus, right);
			if (left > right) {
				left--;
			}
			wheelTypes = deleteAt(wheelTypes, left);
			wheelValues = deleteAt(wheelValues, left);
			wheelStatus = deleteAt(wheelStatus, left);
			selectedIndex = index - (right < index ? 1 : 0) - (left < index ? 1 : 0);
			return true;
		}

		// Types 1 and 3000 (indices 9 and 25 in stage1Types) are claimed in place without changing
		// the wheel's size.
		if (wheelTypes[index] == 1 || wheelTypes[index] == 3000) {
			wheelTypes = replaceAt(wheelTypes, 0, index);
			wheelValues = replaceAt(wheelValues, -3, index);
			wheelStatus = replaceAt(wheelStatus, 1, index);
			return true;
		}

		return false;
	}

	private static boolean claimOnStage2(int index) {
		// Stage 2 and stage 3 claims only rewrite the slot, so no index shifts.
		if (wheelTypes[index] == 10000 || wheelTypes[index] == 2 || wheelTypes[index] == 5000) {
			wheelTypes = replaceAt(wheelTypes, 0, index);
			wheelValues = replaceAt(wheelValues, -3, index);
			wheelStatus = replaceAt(wheelStatus, 1, index);
			return true;
		}

		return false;
	}

	private static boolean claimOnStage3(int index) {
		if (wheelTypes[index] == 3 || wheelTypes[index] == 8000) {
			wheelTypes = replaceAt(wheelTypes, 0, index);
			wheelValues = replaceAt(wheelValues, -3, index);
			wheelStatus = replaceAt(wheelStatus, 1, index);
			return true;
		}

		return false;
	}

	/**
	 * Writes in place and returns the same array, so the assignments around each call keep the
	 * same reference.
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

	/**
	 * Matches on type and status together and returns the first such index, or -1.
	 */
	private static int indexOfPair(int[] array, int[] status, int target, int targetStatus) {
		for (int i = 0; i < array.length; i++) {
			if (target == array[i] && targetStatus == status[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Builds a new array one shorter, with each entry after index moved down one place; all three
	 * parallel arrays must be cut at the same index to stay aligned.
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

	public static int randomGift() {
		// The index is the current millisecond count modulo 3, so the amount depends only on when
		// the call happens.
		int index = (int) (System.currentTimeMillis() % giftAmounts.length);
		return giftAmounts[index];
	}

	/**
	 * Position of value in giftAmounts, or -1 when value is not one of them.
	 */
	public static int indexOfGift(int value) {
		for (int i = 0; i < giftAmounts.length; i++) {
			if (value == giftAmounts[i]) {
				return i;
			}
		}

		return -1;
	}

	public static int randomPrize() {
		int index = (int) (System.currentTimeMillis() % prizeAmounts.length);
		return prizeAmounts[index];
	}

	public static int indexOfPrize(int value) {
		for (int i = 0; i < prizeAmounts.length; i++) {
			if (value == prizeAmounts[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * With two entries, an even millisecond count gives -1 and an odd one gives 20000.
	 */
	public static int randomMystery() {
		int index = (int) (System.currentTimeMillis() % mysteryAmounts.length);
		return mysteryAmounts[index];
	}
}
