import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * J9 win, J10 quit and J11 close: each ends the process with 0, so each runs in a child JVM.
 */
public class EndTest
{
	@Test
	public void touchingTheFishEndsTheGame() throws Exception
	{
		assertEquals(0, GameHarness.exitCodeOf("fish"));
	}

	@Test
	public void escapeEndsTheGame() throws Exception
	{
		assertEquals(0, GameHarness.exitCodeOf("escape"));
	}

	@Test
	public void closingTheWindowEndsTheGame() throws Exception
	{
		assertEquals(0, GameHarness.exitCodeOf("close"));
	}
}
