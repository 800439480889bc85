/*
 * Checks the opening screens: state 16 right after start, then 12, then options state 7 reached
 * with the 5 key.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest
{
	@Test
	void logoThenTitleThenOptions()
	{
		Phone phone = Phone.start();
		assertEquals(16, phone.canvas.screenState);
		phone.waitFor(12).press(Phone.DOWN, Phone.DOWN, '5').waitFor(7);
	}
}
