/*
 * Runs GameLoop.run on a daemon thread with a scene whose update records, for each frame, whether
 * VK_A was just pressed and whether it is down. It then holds A for 300 ms through the window's
 * key listeners with GameHarness.press. The recorded frames must show "just pressed" once while
 * "down" lasts over several frames.
 */
import app.game.GameLoop;
import app.game.Scene;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Key state across the frames of GameLoop.run, keys handed on by the window.
 */
public class InputHandlerTest
{
	@Test
	public void keyIsJustPressedOnlyInTheFirstFrameThatItIsDown() throws Exception
	{
		GameLoop game = new GameLoop();
		List<boolean[]> frames = new ArrayList<>();
		game.addScene(new Scene(game)
		{
			@Override
			public void initialize() {}

			@Override
			public void update()
			{
				// update runs on the loop thread while the test reads the list on its own thread,
				// so both sides lock the same list.
				synchronized (frames)
				{
					frames.add(new boolean[] { game.input.isKeyJustPressed(KeyEvent.VK_A), game.input.isKeyPressed(KeyEvent.VK_A) });
				}
			}
		});
		Thread loop = new Thread(game::run);
		loop.setDaemon(true);
		loop.start();

		GameHarness.press(game, KeyEvent.VK_A, 300);
		// The 200 ms pause lets the loop run frames after the release, so the last recorded frame
		// must show A up.
		Thread.sleep(200);

		int justPressed = 0, down = 0;
		synchronized (frames)
		{
			for (boolean[] frame : frames)
			{
				justPressed += frame[0] ? 1 : 0;
				down += frame[1] ? 1 : 0;
			}
			assertFalse("up after the release", frames.get(frames.size() - 1)[1]);
		}
		assertEquals(1, justPressed);
		assertTrue("down over several frames: " + down, down > 3);
	}
}
