import app.game.GameLoop;
import app.game.Sprite;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Test helper: starts the game through JavaGame.main, reaches its objects the way the program
 * joins them, and hands keys on through the game's window. Its main runs the game in a child JVM
 * and ends it by the fish, ESC or closing the window.
 */
public final class GameHarness
{
	static GameLoop start() throws Exception
	{
		JavaGame.main(new String[0]);
		// JavaGame.main returns nothing, so the loop is read from the "game" field of the
		// full-screen window it set up.
		return (GameLoop) field(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow(), "game");
	}

	/**
	 * Waits for the switch to the level and for the player to stand on the ground.
	 */
	static GameLevelScene level(GameLoop game) throws Exception
	{
		// Also waits for the music, because LevelTest reads the sequencer through it.
		waitFor("the level", 8000, () -> field(game, "scene") instanceof GameLevelScene && field(field(game, "scene"), "music") != null);
		GameLevelScene level = (GameLevelScene) field(game, "scene");
		Sprite player = (Sprite) field(level, "player");
		// A y of 320 is where the player stands on the ground in these tests.
		waitFor("the player on the ground", 5000, () -> player.position.getY() == 320);
		return level;
	}

	private static Field find(Object owner, String name) throws Exception
	{
		// The search walks up to the superclasses, because getDeclaredFields covers one class
		// only. The first match, in the most derived class, wins.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
		{
			for (Field field : type.getDeclaredFields())
			{
				if (field.getName().equals(name))
				{
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object field(Object owner, String name) throws Exception
	{
		return find(owner, name).get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception
	{
		find(owner, name).set(owner, value);
	}

	/**
	 * Hands a key on to the window's key listeners, as the window does with the keys it gets.
	 */
	static void key(GameLoop game, boolean down, int key)
	{
		// The listeners run on the calling thread, not the event thread, with no modifiers and no
		// key char.
		KeyEvent event = new KeyEvent(game.panel, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : game.panel.getKeyListeners())
		{
			if (down)
				listener.keyPressed(event);
			else
				listener.keyReleased(event);
		}
	}

	static void press(GameLoop game, int key, long millis) throws InterruptedException
	{
		key(game, true, key);
		Thread.sleep(millis);
		key(game, false, key);
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.call())
		{
			// The condition is checked before the deadline, so one that already holds passes even
			// with 0 ms. fail throws, which ends the loop.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(5);
		}
	}

	static int pixel(GameLoop game, int x, int y)
	{
		// Drops alpha so callers compare plain 0xRRGGBB values.
		return game.panel.getBuffer().getRGB(x, y) & 0xFFFFFF;
	}

	/**
	 * Runs GameHarness.main with the mode in a child JVM on this classpath, behind the prefix
	 * command if one is given, and returns its exit code, or -1 when it does not end in time.
	 */
	static int exitCodeOf(String mode, String... prefix) throws Exception
	{
		List<String> command = new ArrayList<>(Arrays.asList(prefix));
		// Uses the same java.home and classpath so the child loads these classes. The mode becomes
		// args[0] of main.
		command.addAll(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "GameHarness", mode));
		// inheritIO shows the child's output here and leaves no pipe to fill and block it.
		Process child = new ProcessBuilder(command).inheritIO().start();
		if (child.waitFor(30, TimeUnit.SECONDS))
			return child.exitValue();
		// With a prefix such as xvfb-run the JVM is a grandchild, so the descendants are killed
		// before the child.
		child.descendants().forEach(ProcessHandle::destroyForcibly);
		child.destroyForcibly();
		return -1;
	}

	public static void main(String[] args) throws Exception
	{
		GameLoop game = start();
		GameLevelScene level = level(game);
		// "fish" puts the player 32 px left of the fish on the ground, "escape" holds ESC for 200
		// ms, and anything else sends WINDOW_CLOSING on the event thread. main itself never exits;
		// the code comes from the game.
		if (args[0].equals("fish"))
		{
			Sprite fish = (Sprite) field(level, "fish");
			((Sprite) field(level, "player")).position.set(fish.position.getX() - 32, 320);
		}
		else if (args[0].equals("escape"))
			press(game, KeyEvent.VK_ESCAPE, 200);
		else
			EventQueue.invokeLater(() -> game.panel.dispatchEvent(new WindowEvent(game.panel, WindowEvent.WINDOW_CLOSING)));
	}
}
