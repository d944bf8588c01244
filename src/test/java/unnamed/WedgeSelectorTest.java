package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WedgeSelectorTest {
	@Test
	public void consonantsAndVowelsAreOfferedApartPassingUsedOnesAndWrapping() {
		WedgeSelector picker = new WedgeSelector(null);
		assertEquals(1, picker.pickFirst());
		picker.selectWedge(1);
		assertEquals(2, picker.pickFirst());
		assertEquals(5, picker.shiftUp(3, 1));
		assertEquals(25, picker.shiftUp(2, -1));
		assertEquals(2, picker.shiftUp(25, 1));
		assertEquals(0, picker.pickSecond());
		assertEquals(20, picker.shiftDown(0, -1));
		assertEquals(0, picker.shiftDown(20, 1));
		for (char vowel : "AEIO".toCharArray()) {
			picker.selectWedge(vowel - 'A');
		}
		assertEquals(20, picker.pickSecond());
		assertEquals(20, picker.shiftDown(20, 1));
		picker.selectWedge(20);
		assertEquals(WedgeSelector.noWedge(), picker.pickSecond());
		picker.reset();
		assertEquals(0, picker.pickSecond());
		assertEquals(1, picker.pickFirst());
	}
}
