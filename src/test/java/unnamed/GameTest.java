/*
 * Drives the running game that Phone holds by pressing keys and waiting for state numbers, and
 * reads private fields by name to check the picks, board, menus and money. Each test starts from
 * newGame or the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The game's turns: new game, letter picks, solving, stage ends, game over and the pause menu.
 */
public class GameTest {
	@Test
	public void newGamePicksThreeSetsAndIntroducesStageBoardCategoryAndRound() {
		mainMenu();
		choose(0);
		waitForState(15);
		int[][][] picks = get(game, "picks");
		assertNotEquals(picks[0][0][0], picks[0][1][0]);
		assertNotEquals(picks[0][0][0], picks[0][2][0]);
		assertNotEquals(picks[0][1][0], picks[0][2][0]);
		assertEquals(1, scores().stage);
		assertEquals("Stage", ((String[]) get(game, "texts"))[14]);
		waitForState(18);
		waitForState(10);
		SlotMachine slots = get(game, "slots");
		assertEquals(slots.getCategory(picks[0][0][0]), get(game, "message"));
		assertArrayEquals(slots.buildRows(picks[0][0][0], picks[0][0][1]), (String[]) get(game, "lines"));
		assertEquals(1, scores().round);
		assertTrue((Boolean) get(game, "showBanner"));
		// Quit keeps the picks as the previous ones; the next game takes other puzzles.
		mainMenu();
		// The old puzzle numbers are copied first because newGame writes its picks into this same
		// array, which the loop below reads again.
		int[] previous = {picks[0][0][1], picks[0][1][1], picks[0][2][1]};
		newGame();
		for (int stage = 0; stage < 3; stage++) {
			assertNotEquals(previous[stage], picks[0][stage][1]);
		}
	}

	@Test
	public void aNewGameOnTheLargestScreenSizeIsLaidOutAndHasItsLetters() {
		try {
			start(360, 420);
			newGame();
			assertEquals(4, (short) get(game, "screenSize"));
			assertEquals(canvas.screenHeight - 90, (int) get(game, "panelY"));
			assertTrue((Integer) get(game, "infoW") > 0);
			for (int font : new int[] {32, 35, (Integer) get(game, "fontIndexB")}) {
				assertNotNull("font " + font, canvas.images[font]);
			}
		} finally {
			// The default screen is restored even if an assertion fails, so later tests run at 128
			// by 160.
			start(128, 160);
		}
	}

	@Test
	public void aConsonantIsPickedFromTheUnusedOnesAndRevealedCellByCell() {
		newGame();
		rig(500, 501);
		spin();
		press(FIRE);
		// After the spin, menuState is the letter's index: 1 is B, the first consonant not yet
		// used.
		assertEquals(1, (short) get(game, "menuState"));
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		// D to F: the vowel E is passed over.
		assertEquals(5, (short) get(game, "menuState"));
		PuzzleBoard board = get(game, "board");
		String[] lines = get(game, "lines");
		char letter = 'B';
		// The consonant with the most hidden cells is chosen, the earliest one on ties, so the
		// reveal below takes as many steps as it can.
		for (char ch = 'B'; ch <= 'Z'; ch++) {
			if ("AEIOU".indexOf(ch) < 0 && board.tryLetter(ch, lines) > board.tryLetter(letter, lines)) {
				letter = ch;
			}
		}
		int count = board.tryLetter(letter, lines);
		pick(letter);
		Set<Integer> hidden = new HashSet<Integer>();
		// The hidden count is sampled while state 13 lasts. Seeing each value from count down to 0
		// (count + 1 values) shows the cells are revealed one at a time.
		while (state() == 13) {
			hidden.add(board.tryLetter(letter, lines));
		}
		assertEquals(count + 1, hidden.size());
		assertEquals(0, board.tryLetter(letter, lines));
		assertEquals(500 * count, scores().score);
		// The used letter is not offered again, nor is a vowel.
		rig(500, 501);
		spin();
		press(FIRE);
		// There are 20 unused consonants, so 21 steps go round once and come back to the first
		// one.
		for (int i = 0; i < 21; i++) {
			char offered = (char) ('A' + (Short) get(game, "menuState"));
			assertNotEquals(letter, offered);
			assertEquals(-1, "AEIOU".indexOf(offered));
			press(RIGHT);
		}
		// A letter that is not on the board ends the round.
		pick(missingConsonant());
		assertEquals(2, scores().round);
	}

	@Test
	public void aVowelIsBoughtForTwoHundredFiftyAndPaysNoWheelMoney() {
		newGame();
		// The score must cover the vowel: 1000 - 250 leaves the 750 checked below. After the
		// reveal the score is still 750, so the vowel pays no wheel money.
		scores().score = 1000;
		rig(500, 501);
		spin();
		assertEquals(1, ((MenuButton) get(game, "buttonThree")).state);
		press(RIGHT);
		assertEquals(32, (short) get(game, "menuState"));
		press(FIRE);
		assertEquals(0, (short) get(game, "menuState"));
		// Index 0 is A, and one step right lands on E, because the vowel picker skips consonants.
		press(RIGHT);
		assertEquals(4, (short) get(game, "menuState"));
		String hidden = hiddenLetters();
		char vowel = 'A';
		while (hidden.indexOf(vowel) < 0) {
			vowel = "AEIOU".charAt("AEIOU".indexOf(vowel) + 1);
		}
		pick(vowel);
		assertEquals(750, scores().score);
		waitForState(10);
		assertEquals(750, scores().score);
		assertEquals(-1, hiddenLetters().indexOf(vowel));
	}

	@Test
	public void solvingEntersTheHiddenLettersInOrderAndAWrongOneLosesTheTurn() {
		newGame();
		PuzzleBoard board = get(game, "board");
		press(RIGHT);
		assertEquals(33, (short) get(game, "menuState"));
		press(FIRE);
		char right = cursorLetter(board);
		// This enters the letter after the right one, wrapping Z round to A, so it is always
		// wrong.
		enter((char) ((right - 'A' + 1) % 26 + 'A'));
		waitForState(10);
		assertEquals(2, scores().round);
		assertEquals(30, (short) get(game, "menuState"));
		press(RIGHT);
		press(FIRE);
		while (state() != 20) {
			char letter = cursorLetter(board);
			int cell = get(board, "cursor");
			enter(letter);
			// The wait ends when the stage ends or the cursor leaves the cell, so each letter is
			// entered only once the previous one has been taken.
			waitFor("the letter", 5000, () -> state() == 20 || state() == 10 && (Integer) get(board, "cursor") != cell);
		}
		assertTrue(board.isFinished());
		// Right letters lose no turn, so the round stays at 2.
		assertEquals(2, scores().round);
	}

	@Test
	public void aSolvedStageAddsItsScoreOnceThenOkGoesOnToTheNextStageAndAfterTheThirdToTheEnd() {
		newGame();
		ScoreKeeper scores = scores();
		scores.score = 1200;
		scores.credits = 3000;
		solveStage();
		// The expected total is 2000 times the stage, plus twice the score, plus the credits: 2000
		// + 2 × 1200 + 3000 = 7400.
		assertEquals(2000 + 2400 + 3000, scores.total);
		String[] lines = get(game, "lines");
		press(FIRE);
		waitForState(10);
		assertEquals(2, scores.stage);
		assertNotSame(lines, get(game, "lines"));
		scores.score = 500;
		// Stage 2 lends 10000 credits, which its penalty takes back.
		solveStage();
		assertEquals(7400 + 4000 + 1000, scores.total);
		press(FIRE);
		waitForState(10);
		assertEquals(3, scores.stage);
		solveStage();
		assertEquals(12400 + 6000, scores.total);
		press(FIRE);
		waitForState(17);
		press(FIRE);
		waitForState(6);
		assertEquals(0, (int) get(game, "menuLevel"));
	}

	@Test
	public void afterTheFifthLostRoundTheGameIsOverAndOkGoesBackToTheMenu() {
		newGame();
		ScoreKeeper scores = scores();
		scores.round = 5;
		scores.score = 300;
		scores.total = 1000;
		rig(-1, -1);
		spin();
		assertEquals(16, state());
		// The total is awaited because it may not be added yet. The sum is 1000 from before, plus
		// 2000 for stage 1, plus twice the 300 score.
		waitFor("the score", 1000, () -> scores.total == 1000 + 1000 + 600);
		press(FIRE);
		waitForState(6);
		assertEquals(0, (int) get(game, "menuLevel"));
		assertEquals(2600, scores.total);
	}

	@Test
	public void theRightSoftKeyOpensThePauseMenuInPlay() {
		newGame();
		press(SOFT_RIGHT);
		waitForState(6);
		assertEquals(3, (int) get(game, "menuLevel"));
		choose(0);
		waitForState(10);
		press(SOFT_RIGHT);
		waitForState(6);
		choose(1);
		waitForState(7);
		press(SOFT_RIGHT);
		waitForState(6);
		assertEquals(3, (int) get(game, "menuLevel"));
		choose(2);
		waitForState(9);
		press(FIRE);
		waitForState(6);
		assertEquals(3, (int) get(game, "menuLevel"));
		int[][][] picks = get(game, "picks");
		choose(3);
		waitFor("the main menu", 1000, () -> (Integer) get(game, "menuLevel") == 0);
		// Quitting from the pause menu keeps this game's picks as the previous ones.
		assertArrayEquals(picks[0], picks[1]);
	}

	private static char cursorLetter(PuzzleBoard board) {
		String[] lines = get(game, "lines");
		int cell = get(board, "cursor");
		return lines[cell / 12].charAt(cell % 12);
	}

	/** Solve entry: moves the letter to the one given, the shorter way round, and takes it. */
	private static void enter(char letter) {
		// The count is forward steps from the current index, wrapping round. For example, from A
		// to Y it is 24 steps, so 2 presses LEFT are used instead.
		int steps = (letter - 'A' - (Short) get(game, "wedgeIndex") + 26) % 26;
		for (int i = 0; i < Math.min(steps, 26 - steps); i++) {
			press(steps <= 13 ? RIGHT : LEFT);
		}
		press(FIRE);
	}

	/** Shows every letter through the board's reveal, as solving would, and ends the stage. */
	private static void solveStage() {
		PuzzleBoard board = get(game, "board");
		String[] lines = get(game, "lines");
		// Each letter runs through tryLetter, startReveal and revealLetter, in the same order the
		// board's own reveal uses.
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			int count = board.tryLetter(ch, lines);
			board.startReveal(count);
			for (int i = 0; i < count; i++) {
				board.revealLetter(ch, i);
			}
		}
		enterState(20);
		// Some frames must pass in state 20 before the tests read the totals.
		waitFor("the stage end", 5000, () -> (Integer) get(game, "frameCount") > 3);
	}
}
