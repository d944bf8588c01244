package unnamed;

import static org.junit.Assert.*;
import static unnamed.RoundWedges.*;

import org.junit.Test;

public class RoundWedgesTest {
	@Test
	public void loadLevelMarksTheTenThousandAndItsNeighboursOnStageOneOnly() {
		loadLevel(1, level6_1, level6_2);
		assertArrayEquals(level6_1, level6Types);
		assertArrayEquals(level6_2, level6Values);
		for (int i = 0; i < level6Status.length; i++) {
			assertEquals("wedge " + i, i >= 18 && i <= 20 ? 3 : 1, level6Status[i]);
		}
		loadLevel(2, level6_3, level6_4);
		for (int status : level6Status) {
			assertEquals(1, status);
		}
	}

	@Test
	public void eachStageTakesOnlyItsOwnSpecialWedgesOffTheWheel() {
		int[][] tables = {level6_1, level6_2, level6_3, level6_4, level6_5, level6_6};
		int[][] special = {{9, 25}, {11, 17, 23}, {14, 9, 23}};
		int[] plain = {0, 10, 10};
		for (int stage = 1; stage <= 3; stage++) {
			for (int index : special[stage - 1]) {
				loadLevel(stage, tables[2 * stage - 2], tables[2 * stage - 1]);
				assertTrue("stage " + stage + " wedge " + index, tryAction(stage, index));
				assertEquals(0, level6Types[index]);
				assertEquals(-3, level6Values[index]);
				assertEquals(index, selectedIndex);
			}
			loadLevel(stage, tables[2 * stage - 2], tables[2 * stage - 1]);
			assertFalse(tryAction(stage, plain[stage - 1]));
			assertArrayEquals(tables[2 * stage - 2], level6Types);
		}
	}

	@Test
	public void theTripletFoldsIntoOneWedgeFromAnyOfItsThreeAndATenThousandAtTheWheelsEndToo() {
		for (int index = 18; index <= 20; index++) {
			loadLevel(1, level6_1, level6_2);
			assertTrue(tryAction(1, index));
			assertEquals(24, level6Types.length);
			assertEquals(24, level6Values.length);
			assertEquals(0, level6Types[18]);
			assertEquals(900, level6Types[19]);
			assertEquals(450, level6Types[17]);
			assertEquals(18, selectedIndex);
		}
		// On a ring the last wedge's right neighbour is the first.
		loadLevel(2, level6_3, level6_4);
		assertTrue(tryAction(1, 23));
		assertEquals(22, level6Types.length);
		assertEquals(-1, level6Types[0]);
		assertEquals(21, selectedIndex);
		assertEquals(-3, level6Values[21]);
	}

	@Test
	public void theSpecialRoundsRollFromTheirOwnPrizes() {
		int gift = randomDelay();
		assertTrue(gift == 3000 || gift == 5000 || gift == 8000);
		assertEquals(gift, new int[] {3000, 5000, 8000}[indexOfDelay(gift)]);
		int prize = randomInterval();
		assertEquals(prize, new int[] {5500, 8500, 12500}[indexOfInterval(prize)]);
		int question = randomTimeout();
		assertTrue(question == -1 || question == 20000);
		assertEquals(-1, indexOfDelay(5500));
	}
}
