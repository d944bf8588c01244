package unnamed;

/**
 * One wedge of the wheel RoundWedges has loaded, at index. Its type comes from the type table: an
 * amount, -1 lose a turn, -2 bankrupt, 0 spin again, 1 to 3 a stage's special round, or a named
 * prize (10000, 3000, 5000, 8000). The value table tells the named wedges apart, which is
 * where their labels come from.
 */
public final class PrizeEntry {
	public final int index;
	private final int type;
	private final int value;
	private final int wedges;

	public PrizeEntry(int[] types, int[] values, int index) {
		this.index = index;
		type = types[index];
		value = values[index];
		wedges = types.length;
	}

	public int getType() {
		return type;
	}

	/**
	 * The name LuckyWheel.payPrize compares. The strings are literals, so they are the same
	 * objects as the ones it compares with ==.
	 */
	public String getLabel() {
		switch (value) {
			case -9 :
				return "$10000";
			case -4 :
				return "GIFT";
			case -11 :
				return "$3000";
			case -5 :
				return "JACKPOT";
			case -6 :
				return "PRIZE";
			case -12 :
				return "$5000";
			case -7 :
				return "?";
			case -13 :
				return "$8000";
			default :
				return "$" + type;
		}
	}

	/**
	 * How many wedges a full-power spin passes for every 40 points of power: the wheel's size, so
	 * full power turns a wheel about two and a half times.
	 */
	public int getSpeed() {
		return wedges;
	}
}
