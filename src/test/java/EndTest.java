import app.game.GameLoop;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The win, ESC and closing the window: each ends the process with 0, so each runs in a child JVM;
 * only the close after the loop's release runs in this one.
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

	@Test
	public void closingTheWindowAfterTheScreenIsReleasedThrowsNothing() throws Exception
	{
		GameLoop game = GameHarness.start();
		// Releasing first means the close handlers run with no full-screen window held.
		game.panel.releaseScreen();
		// Calls the listeners on this thread so that anything they throw fails this test.
		for (WindowListener listener : game.panel.getWindowListeners())
			listener.windowClosing(new WindowEvent(game.panel, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void theGameRunsAndEndsOnAScreenWithoutAn800x600Mode() throws Exception
	{
		// Runs the child under xvfb-run with a 1024x768 screen, so the game cannot get an 800x600
		// display mode.
		assertEquals(0, GameHarness.exitCodeOf("escape", "xvfb-run", "-a", "-s", "-screen 0 1024x768x24"));
	}
}
