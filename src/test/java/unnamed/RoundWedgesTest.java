/*
 * Checks the static wheel tables in RoundWedges. loadWheel copies a stage's types and values into
 * wheelTypes and wheelValues and sets wheelStatus, and claimWedge takes a special wedge off and
 * records it in selectedIndex. These fields are shared, so each check loads a wheel first.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RoundWedges.*;

import org.junit.Test;

public class RoundWedgesTest {
	@Test
	public void loadWheelMarksTheTenThousandAndItsNeighboursOnStageOneOnly() {
		loadWheel(1, stage1Types, stage1Values);
		assertArrayEquals(stage1Types, wheelTypes);
		assertArrayEquals(stage1Values, wheelValues);
		for (int i = 0; i < wheelStatus.length; i++) {
			// On stage 1, wedges 18 to 20, the triplet around 19, get status 3 and every other
			// wedge gets 1.
			assertEquals("wedge " + i, i >= 18 && i <= 20 ? 3 : 1, wheelStatus[i]);
		}
		loadWheel(2, stage2Types, stage2Values);
		for (int status : wheelStatus) {
			assertEquals(1, status);
		}
	}

	@Test
	public void eachStageTakesOnlyItsOwnSpecialWedgesOffTheWheel() {
		int[][] tables = {stage1Types, stage1Values, stage2Types, stage2Values, stage3Types, stage3Values};
		// The special wedge indices of stages 1 to 3. A claimed wedge becomes type 0 with value
		// -3, the spin-again pair that Phone.rig also uses. The plain indices are not claimed and
		// leave the tables as they were.
		int[][] special = {{9, 25}, {11, 17, 23}, {14, 9, 23}};
		int[] plain = {0, 10, 10};
		for (int stage = 1; stage <= 3; stage++) {
			for (int index : special[stage - 1]) {
				loadWheel(stage, tables[2 * stage - 2], tables[2 * stage - 1]);
				assertTrue("stage " + stage + " wedge " + index, claimWedge(stage, index));
				assertEquals(0, wheelTypes[index]);
				assertEquals(-3, wheelValues[index]);
				assertEquals(index, selectedIndex);
			}
			loadWheel(stage, tables[2 * stage - 2], tables[2 * stage - 1]);
			assertFalse(claimWedge(stage, plain[stage - 1]));
			assertArrayEquals(tables[2 * stage - 2], wheelTypes);
		}
	}

	@Test
	public void theTripletFoldsIntoOneWedgeFromAnyOfItsThreeAndATenThousandAtTheWheelsEndToo() {
		// Claiming any of the three folds them into one spin-again wedge at 18, so 26 wedges
		// become 24.
		for (int index = 18; index <= 20; index++) {
			loadWheel(1, stage1Types, stage1Values);
			assertTrue(claimWedge(1, index));
			assertEquals(24, wheelTypes.length);
			assertEquals(24, wheelValues.length);
			assertEquals(0, wheelTypes[18]);
			assertEquals(900, wheelTypes[19]);
			assertEquals(450, wheelTypes[17]);
			assertEquals(18, selectedIndex);
		}
		// On a ring the last wedge's right neighbour is the first.
		loadWheel(2, stage2Types, stage2Values);
		// Claiming 23, the last wedge, folds in wedge 0 as its right neighbour. The table loses
		// two wedges, and the merged wedge ends up at 21, the new last index.
		assertTrue(claimWedge(1, 23));
		assertEquals(22, wheelTypes.length);
		assertEquals(-1, wheelTypes[0]);
		assertEquals(21, selectedIndex);
		assertEquals(-3, wheelValues[21]);
	}

	@Test
	public void theSpecialRoundsRollFromTheirOwnPrizes() {
		int gift = randomGift();
		assertTrue(gift == 3000 || gift == 5000 || gift == 8000);
		assertEquals(gift, new int[] {3000, 5000, 8000}[indexOfGift(gift)]);
		int prize = randomPrize();
		assertEquals(prize, new int[] {5500, 8500, 12500}[indexOfPrize(prize)]);
		int question = randomMystery();
		assertTrue(question == -1 || question == 20000);
		// A value that is not a gift gives index -1.
		assertEquals(-1, indexOfGift(5500));
	}
}
