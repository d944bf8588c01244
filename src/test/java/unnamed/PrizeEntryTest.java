/*
 * Checks the label and type a PrizeEntry gets from each stage's tables in RoundWedges, wedge by
 * wedge.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.RoundWedges.*;

import org.junit.Test;

public class PrizeEntryTest {
	@Test
	public void namedWedgesAreToldApartByValueAndLabelledWithTheStringsPaidOn() {
		// payPrize compares labels with ==, so they must be these very strings.
		assertSame("$10000", new PrizeEntry(stage1Types, stage1Values, 19).getLabel());
		assertSame("GIFT", new PrizeEntry(stage1Types, stage1Values, 9).getLabel());
		assertSame("$3000", new PrizeEntry(stage1Types, stage1Values, 25).getLabel());
		assertSame("JACKPOT", new PrizeEntry(stage2Types, stage2Values, 23).getLabel());
		assertSame("PRIZE", new PrizeEntry(stage2Types, stage2Values, 11).getLabel());
		assertSame("$5000", new PrizeEntry(stage2Types, stage2Values, 17).getLabel());
		assertSame("?", new PrizeEntry(stage3Types, stage3Values, 14).getLabel());
		assertSame("$8000", new PrizeEntry(stage3Types, stage3Values, 9).getLabel());
		// A money wedge: index 1 of stage 3 has the amount as its type and a label built from it,
		// so equals is the right check here.
		PrizeEntry amount = new PrizeEntry(stage3Types, stage3Values, 1);
		assertEquals("$800", amount.getLabel());
		assertEquals(800, amount.getType());
		assertEquals(24, amount.getSpeed());
		// The jackpot wedge has the type 10000 even though its label is JACKPOT.
		assertEquals(10000, new PrizeEntry(stage2Types, stage2Values, 23).getType());
	}
}
