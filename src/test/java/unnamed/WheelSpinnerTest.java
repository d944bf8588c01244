/*
 * Checks the slowdown curve in WheelSpinner, then runs a spin on the live canvas to check how
 * wedges are passed and where the spin stops.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WheelSpinnerTest {
	@Test
	public void theSpinRunsDownToTwoPixelsAFrameOnItsLastWedge() {
		// The strip moves 22 pixels a frame at step 0, 4 on the step before the last, 2 on the
		// last and 1 after it.
		assertEquals(22, WheelSpinner.stripSpeed(0, 10));
		assertEquals(4, WheelSpinner.stripSpeed(9, 10));
		assertEquals(2, WheelSpinner.stripSpeed(10, 10));
		assertEquals(1, WheelSpinner.stripSpeed(11, 10));
	}

	@Test
	public void theWheelPassesAtMostOneWedgeAFrameAndStopsOnTheWedgeUnderThePointer() {
		Phone.start();
		RoundWedges.loadWheel(1, RoundWedges.stage1Types, RoundWedges.stage1Values);
		WheelSpinner wheel = new WheelSpinner(Phone.canvas);
		wheel.layOut(new int[] {36, 110, 60, 36}, 130, 150, 190);
		wheel.entry = new PrizeEntry(RoundWedges.wheelTypes, RoundWedges.wheelValues, 25);
		int passed = 0;
		for (int frame = 0; frame < 40; frame++) {
			int wedges = wheel.advance(50, false);
			assertTrue(wedges <= 1);
			passed += wedges;
		}
		// 15-pixel wedges at 14 pixels a frame
		assertEquals(560 / 15, passed);
		// The stop index is counted round the 26 stage 1 wedges from the start at 25.
		assertEquals((25 + passed) % 26, wheel.entry.index);
		assertEquals(RoundWedges.wheelTypes[wheel.entry.index], wheel.entry.getType());
		assertFalse(wheel.isFinished());
		// A final call with true moves no wedge and finishes the spin.
		assertEquals(0, wheel.advance(2, true));
		assertTrue(wheel.isFinished());
	}
}
