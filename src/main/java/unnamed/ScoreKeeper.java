package unnamed;

/**
 * The money of one game. score is the wheel money of the stage being played, credits its named
 * prizes, penalty what stage 2 lends in credits until the jackpot settles it, and total what the
 * finished stages added up to. A stage has five rounds (a lost turn ends one) and a game three
 * stages.
 */
public final class ScoreKeeper {
	static final int ROUNDS = 5;
	private static final int STAGES = 3;

	public int score;
	public int credits;
	public int penalty;
	public int total;
	public short stage;
	public int round;

	public void reset() {
		score = 0;
		credits = 0;
		penalty = 0;
		total = 0;
		stage = 1;
		round = 1;
	}

	public void nextRound() {
		++round;
	}

	/**
	 * True once the fifth round is lost too: round has counted past the last one.
	 */
	public static boolean isOutOfRounds(int round) {
		return round > ROUNDS;
	}

	/**
	 * True when another stage follows this one.
	 */
	public static boolean canContinue(int stage) {
		return stage < STAGES;
	}

	/**
	 * Leaves the stage: the stage-2 penalty is dropped and the next stage comes up.
	 */
	public void nextStage() {
		penalty = 0;
		++stage;
	}
}
