/*
 * Checks how WedgeSelector offers letters. Indices are the letter minus 'A', consonants and vowels
 * are stepped through separately, used letters are passed over and the search wraps at the ends.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WedgeSelectorTest {
	@Test
	public void consonantsAndVowelsAreOfferedApartPassingUsedOnesAndWrapping() {
		WedgeSelector picker = new WedgeSelector(null);
		assertEquals(1, picker.firstConsonant());
		picker.selectWedge(1);
		assertEquals(2, picker.firstConsonant());
		// From D at 3, the next consonant skips E at 4 and gives F at 5. Going back from C at 2
		// skips the used B and A and wraps to Z at 25.
		assertEquals(5, picker.nextConsonant(3, 1));
		assertEquals(25, picker.nextConsonant(2, -1));
		assertEquals(2, picker.nextConsonant(25, 1));
		assertEquals(0, picker.firstVowel());
		// The vowels run from A at 0 to U at 20 and wrap in both directions.
		assertEquals(20, picker.nextVowel(0, -1));
		assertEquals(0, picker.nextVowel(20, 1));
		for (char vowel : "AEIO".toCharArray()) {
			picker.selectWedge(vowel - 'A');
		}
		assertEquals(20, picker.firstVowel());
		assertEquals(20, picker.nextVowel(20, 1));
		picker.selectWedge(20);
		// Once every vowel is used, the search returns noWedge(). reset makes A and B available
		// again.
		assertEquals(WedgeSelector.noWedge(), picker.firstVowel());
		picker.reset();
		assertEquals(0, picker.firstVowel());
		assertEquals(1, picker.firstConsonant());
	}
}
