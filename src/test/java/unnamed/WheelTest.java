/*
 * Plays the wheel through Phone. rig loads a wheel where every wedge has one type and value,
 * except a spin-again wedge under the pointer. spin() holds Ok to fill the power bar, waits for
 * the stop and spins again on spin-again. The tests use state 19 for the power bar, 14 for the
 * spinning wheel and 10 for a turn.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * The wheel: the spin, where it lands, the special rounds and the named wedges.
 */
public class WheelTest {
	@Test
	public void okOpensThePowerBarAndLettingGoSpinsAsFarAsThePowerSays() {
		newGame();
		rig(500, 501);
		int from = wheel().entry.index;
		// Holding Ok opens the power bar. Letting go starts the spin, and ticks is the number of
		// wedges it will pass, so it stops at (from + ticks) mod 26.
		display().keyPressed(FIRE);
		waitForState(19);
		sleep(100);
		display().keyReleased(FIRE);
		waitForState(14);
		int ticks = get(game, "ticks");
		waitFor("the wheel to stop", 20000, () -> state() != 14);
		assertEquals((from + ticks) % 26, wheel().entry.index);
		assertTrue(wheel().isFinished());
	}

	@Test
	public void whereTheWheelStopsDecidesTheTurn() {
		newGame();
		ScoreKeeper scores = scores();
		MenuButton consonant = get(game, "buttonTwo");
		MenuButton vowel = get(game, "buttonThree");
		// Money opens the consonant picker; the vowel button comes only with a score of 250.
		rig(500, 501);
		spin();
		// menuState 31 is the consonant picker. Button state 2 is the consonant button in use, and
		// vowel state 0 means no vowel can be bought.
		assertEquals(31, (short) get(game, "menuState"));
		assertEquals(2, consonant.state);
		assertEquals(0, vowel.state);
		press(FIRE);
		// A consonant that is not in the puzzle ends the turn, and the round moves to 2.
		pick(missingConsonant());
		assertEquals(2, scores.round);
		scores.score = 250;
		rig(500, 501);
		spin();
		assertEquals(1, vowel.state);
		press(FIRE);
		pick(missingConsonant());
		assertEquals(3, scores.round);
		// Lose a turn: the round moves on.
		scores.score = 700;
		rig(-1, -1);
		spin();
		assertEquals(4, scores.round);
		assertEquals(700, scores.score);
		assertEquals(30, (short) get(game, "menuState"));
		// Bankrupt also zeroes the score and sends the credit banner away.
		set(game, "showCredit", true);
		rig(-2, -2);
		spin();
		assertEquals(5, scores.round);
		assertEquals(0, scores.score);
		assertEquals(1, (int) get(game, "slideDir"));
		// Spin again: the same round, and Spin again.
		rig(0, -3);
		// spin() cannot be used here, since it would spin again on a spin-again wedge.
		hold(FIRE, 200);
		waitForState(14);
		waitFor("the wheel to stop", 20000, () -> state() != 14);
		assertEquals(5, scores.round);
		assertEquals(30, (short) get(game, "menuState"));
	}

	@Test
	public void specialRoundsRollTheirPrizeAndPayItOnTheNextHit() {
		newGame();
		int credits = scores().credits;
		// Type 1 with value -4 is the gift wedge. State 21 rolls the gift, and it is paid on the
		// next consonant found on the board.
		rig(1, -4);
		spin();
		assertEquals(21, state());
		waitForState(10);
		int gift = get(game, "prizeValue");
		assertTrue(gift == 3000 || gift == 5000 || gift == 8000);
		pickConsonantOnBoard();
		assertEquals(credits + gift, scores().credits);

		playStage(2);
		credits = scores().credits;
		rig(2, -6);
		spin();
		waitForState(10);
		int prize = get(game, "prizeValue");
		assertTrue(prize == 5500 || prize == 8500 || prize == 12500);
		pickConsonantOnBoard();
		assertEquals(credits + prize, scores().credits);

		playStage(3);
		scores().score = 400;
		rig(3, -7);
		spin();
		waitForState(10);
		// The mystery prize is either 20000, paid on a hit, or -1, which zeroes the score and ends
		// the turn like a bankrupt.
		if ((Integer) get(game, "prizeValue") == 20000) {
			pickConsonantOnBoard();
			assertEquals(20000, scores().credits);
		} else {
			assertEquals(-1, (int) get(game, "prizeValue"));
			assertEquals(0, scores().score);
			assertEquals(2, scores().round);
		}
	}

	@Test
	public void namedWedgesPayCreditsOnAHitAndTheJackpotSettlesStageTwo() {
		newGame();
		rig(10000, -9);
		spin();
		pickConsonantOnBoard();
		assertEquals(10000, scores().credits);
		assertTrue((Boolean) get(game, "showCredit"));
		waitForState(10);
		rig(3000, -11);
		spin();
		pickConsonantOnBoard();
		assertEquals(13000, scores().credits);

		playStage(2);
		assertEquals(10000, scores().credits);
		assertEquals(10000, scores().penalty);
		waitForState(10);
		rig(5000, -12);
		spin();
		pickConsonantOnBoard();
		assertEquals(15000, scores().credits);
		waitForState(10);
		// The jackpot only arms the bonus. A hit pays nothing, and the next spin takes the 10000
		// penalty out of the credits: 15000 - 10000 = 5000.
		rig(10000, -5);
		spin();
		assertTrue((Boolean) get(game, "bonusArmed"));
		pickConsonantOnBoard();
		assertEquals(15000, scores().credits);
		waitForState(10);
		// The next spin claims the jackpot: the penalty comes back out of the credits.
		rig(-2, -2);
		spin();
		assertEquals(5000, scores().credits);
		// Bankrupt on stage 2 leaves the credit banner.
		assertEquals(0, (int) get(game, "slideDir"));

		playStage(3);
		rig(8000, -13);
		spin();
		pickConsonantOnBoard();
		assertEquals(8000, scores().credits);
	}

	@Test
	public void aSpecialWedgeThatCameUpLeavesTheWheelBeforeTheNextSpin() {
		newGame();
		// Stage 1 wedge 9 is a special wedge. Putting it under the pointer makes the next spin
		// take it off the wheel as the spin starts.
		wheel().entry = new PrizeEntry(RoundWedges.wheelTypes, RoundWedges.wheelValues, 9);
		hold(FIRE, 200);
		waitFor("the gift to leave", 5000, () -> RoundWedges.wheelTypes[9] == 0);
		assertEquals(-3, RoundWedges.wheelValues[9]);
		mainMenu();
		// On stage 1 the bankrupt, $10000, bankrupt triplet folds into one wedge.
		newGame();
		wheel().entry = new PrizeEntry(RoundWedges.wheelTypes, RoundWedges.wheelValues, 20);
		hold(FIRE, 200);
		waitFor("the triplet to fold", 5000, () -> RoundWedges.wheelTypes.length == 24);
		assertEquals(0, RoundWedges.wheelTypes[18]);
		assertEquals(-2, RoundWedges.wheelTypes[7]);
		assertEquals(3000, RoundWedges.wheelTypes[23]);
	}
}
