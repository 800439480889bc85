/*
 * Checks OpponentPicker for each of the nine player types. Eight deals give the other eight types
 * once each, with rings 0, 0, 0, 1, 1, 1, 2, 2. A ninth deal gives -1, and calling setPlayer again
 * starts a new deal.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OpponentPickerTest
{
	@Test
	void dealsTheOtherEightOnceEachThenNoneWithTheRingsInOrder()
	{
		byte[] rings = {0, 0, 0, 1, 1, 1, 2, 2};
		for (byte player = 0; player < 9; player++)
		{
			OpponentPicker picker = new OpponentPicker();
			picker.setPlayer(player);
			boolean[] dealt = new boolean[9];
			for (int deal = 0; deal < 8; deal++)
			{
				byte opponent = picker.getSelected();
				assertNotEquals(player, opponent);
				assertTrue(opponent >= 0 && !dealt[opponent], "opponent " + opponent);
				dealt[opponent] = true;
				assertEquals(rings[deal], picker.getArena());
			}
			assertEquals(-1, picker.getSelected());
			picker.setPlayer(player);
			assertNotEquals(-1, picker.getSelected(), "a new deal starts over");
		}
	}
}
