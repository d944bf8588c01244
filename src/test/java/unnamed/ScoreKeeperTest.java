/*
 * Checks the limits on rounds and stages in ScoreKeeper, and what reset and nextStage clear.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreKeeperTest {
	@Test
	public void aStageHasFiveRoundsAndAGameThreeStages() {
		// Round 6 is out, so a stage has rounds 1 to 5. A game can go on from stage 2 but not from
		// stage 3.
		assertFalse(ScoreKeeper.isOutOfRounds(5));
		assertTrue(ScoreKeeper.isOutOfRounds(6));
		assertTrue(ScoreKeeper.canContinue(2));
		assertFalse(ScoreKeeper.canContinue(3));
		ScoreKeeper scores = new ScoreKeeper();
		scores.stage = 3;
		scores.total = 500;
		scores.reset();
		assertEquals(1, scores.stage);
		assertEquals(0, scores.total);
		// nextStage moves to stage 2 and clears the penalty.
		scores.penalty = 10000;
		scores.nextStage();
		assertEquals(2, scores.stage);
		assertEquals(0, scores.penalty);
	}
}
