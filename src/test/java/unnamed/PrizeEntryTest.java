package unnamed;

import static org.junit.Assert.*;
import static unnamed.RoundWedges.*;

import org.junit.Test;

public class PrizeEntryTest {
	@Test
	public void namedWedgesAreToldApartByValueAndLabelledWithTheStringsPaidOn() {
		// drawImageSlot compares labels with ==, so they must be these very strings.
		assertSame("$10000", new PrizeEntry(level6_1, level6_2, 19).getLabel());
		assertSame("GIFT", new PrizeEntry(level6_1, level6_2, 9).getLabel());
		assertSame("$3000", new PrizeEntry(level6_1, level6_2, 25).getLabel());
		assertSame("JACKPOT", new PrizeEntry(level6_3, level6_4, 23).getLabel());
		assertSame("PRIZE", new PrizeEntry(level6_3, level6_4, 11).getLabel());
		assertSame("$5000", new PrizeEntry(level6_3, level6_4, 17).getLabel());
		assertSame("?", new PrizeEntry(level6_5, level6_6, 14).getLabel());
		assertSame("$8000", new PrizeEntry(level6_5, level6_6, 9).getLabel());
		PrizeEntry amount = new PrizeEntry(level6_5, level6_6, 1);
		assertEquals("$800", amount.getLabel());
		assertEquals(800, amount.getCount());
		assertEquals(24, amount.getSpeed());
		assertEquals(10000, new PrizeEntry(level6_3, level6_4, 23).getCount());
	}
}
