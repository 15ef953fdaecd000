/*
 * Drives the level that JavaGame starts before each test, through GameHarness: it reads and sets
 * the level scene's private fields by reflection, moves the player and the layers directly, and
 * hands keys to the window. Each check then polls for what the loop thread does. Tests cover
 * drawing, by sampling the panel's buffer, and walking with the camera's parallax scroll. Others
 * cover jumping, hazards that cost lives, falling, game over, the R restart and the music's
 * sequencer.
 */
import app.game.GameLoop;
import app.game.MidiPlayer;
import app.game.Sprite;
import app.game.TileLayer;

import java.awt.event.KeyEvent;

import javax.sound.midi.Sequencer;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The level as JavaGame starts it, its loop thread running and keys handed on by its window.
 */
public class LevelTest
{
	/**
	 * Set afresh by startTheLevel before each test; the level is handed back only once the player
	 * stands at y 320.
	 */
	private GameLoop game;
	private GameLevelScene level;
	private Sprite player;

	@Before
	public void startTheLevel() throws Exception
	{
		game = GameHarness.start();
		level = GameHarness.level(game);
		player = (Sprite) GameHarness.field(level, "player");
	}

	/**
	 * Read by reflection on each call, so every read sees the loop thread's current count.
	 */
	private int lives() throws Exception
	{
		return (Integer) GameHarness.field(level, "lives");
	}

	/**
	 * name is one of the level's layer fields as used below: levelLayer, backgroundLayer or
	 * elementsLayer.
	 */
	private TileLayer layer(String name) throws Exception
	{
		return (TileLayer) GameHarness.field(level, name);
	}

	/**
	 * Two reflective hops, from level to MidiPlayer to its Sequencer, to check whether the music
	 * runs, loops and where it stands.
	 */
	private Sequencer sequencer() throws Exception
	{
		return (Sequencer) GameHarness.field((MidiPlayer) GameHarness.field(level, "music"), "sequencer");
	}

	/**
	 * Scans the box from left to right-1 and top to bottom-1 and stops at the first pixel of the
	 * colour; used for text, whose exact pixels are not pinned down.
	 */
	private boolean anyPixel(int colour, int left, int top, int right, int bottom)
	{
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (GameHarness.pixel(game, x, y) == colour)
					return true;
		return false;
	}

	@Test
	public void levelScreenDrawsLayersSpritesLivesAndPlaysTheMusic() throws Exception
	{
		// Each check waits up to a second, since the loop thread fills the buffer and the first
		// level frame may not be drawn yet.
		GameHarness.waitFor("the background", 1000, () -> GameHarness.pixel(game, 700, 40) == 0x87CEEB);
		GameHarness.waitFor("the elements' red cell", 1000, () -> GameHarness.pixel(game, 700, 200) == 0x228B22);
		GameHarness.waitFor("the ground", 1000, () -> GameHarness.pixel(game, 400, 500) == 0x8B4513);
		GameHarness.waitFor("the player", 1000, () -> GameHarness.pixel(game, 42, 384) == 0xFF8C00);
		GameHarness.waitFor("the head icon", 1000, () -> GameHarness.pixel(game, 52, 52) == 0xFFD700);
		GameHarness.waitFor("X 7", 1000, () -> anyPixel(0xFFFFFF, 90, 30, 160, 62));

		// With the level scrolled 1200 px, the hydrant at 1400, 285 is drawn at 200, 285.
		player.position.set(1568, 320);
		layer("levelLayer").position.setX(-1200);
		// The second pixel, 68 px further left, must not match, which shows the hydrant moved by
		// the scroll rather than being drawn wider.
		GameHarness.waitFor("the hydrant less the scroll", 1000, () -> GameHarness.pixel(game, 264, 349) == 0xDC143C && GameHarness.pixel(game, 196, 349) != 0xDC143C);

		// The music must be playing and set to loop with no end.
		assertTrue(sequencer().isRunning());
		assertEquals(Sequencer.LOOP_CONTINUOUSLY, sequencer().getLoopCount());
	}

	@Test
	public void arrowsWalkAndTheCameraScrollsWithParallax() throws Exception
	{
		// RIGHT is held until x passes 500. After release, x is measured again 300 ms later.
		GameHarness.key(game, true, KeyEvent.VK_RIGHT);
		GameHarness.waitFor("walking right", 5000, () -> player.position.getX() > 500);
		GameHarness.key(game, false, KeyEvent.VK_RIGHT);
		double released = player.position.getX();
		Thread.sleep(300);

		double slide = player.position.getX() - released;
		// The slide after release must be above 0 and at most 10 px, so the player eases to a stop
		// within a few frames.
		assertTrue("slides on a few frames: " + slide, slide > 0 && slide <= 10);
		assertFalse(player.isFlipped());
		assertEquals(320, player.position.getY(), 0);
		// The level layer scrolls with the player, who stays at the screen's centre; background and
		// elements scroll by 1 and 2 a frame.
		assertEquals(366, player.position.getX() + layer("levelLayer").position.getX(), 2);
		double background = layer("backgroundLayer").position.getX();
		assertTrue(background < 0);
		// With background negative, elements at exactly twice it matches scrolling by 1 and 2 a
		// frame over the same frames.
		assertEquals(2 * background, layer("elementsLayer").position.getX(), 0);

		GameHarness.key(game, true, KeyEvent.VK_LEFT);
		// Walking left stops at x 0, and the extra 100 ms with LEFT still held shows it does not
		// pass that end.
		GameHarness.waitFor("walking back to the left end", 5000, () -> player.position.getX() == 0);
		Thread.sleep(100);
		GameHarness.key(game, false, KeyEvent.VK_LEFT);
		assertEquals(0, player.position.getX(), 0);
		assertTrue(player.isFlipped());
	}

	@Test
	public void spaceJumpsOnlyFromTheGround() throws Exception
	{
		// highest keeps the smallest y seen, as y grows downward from the ground at 320.
		double highest = 320;
		GameHarness.key(game, true, KeyEvent.VK_SPACE);
		for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; Thread.sleep(2))
			highest = Math.min(highest, player.position.getY());
		GameHarness.key(game, false, KeyEvent.VK_SPACE);

		// One jump rises 28 + 26 + ... + 2 = 210 px; SPACE held in the air gives no more.
		assertTrue("rises: " + highest, highest < 200);
		// 320 less the 210 px of one jump is 110, so a value under 110 would mean a second jump
		// started in the air.
		assertTrue("no jump in the air: " + highest, highest >= 110);
		GameHarness.waitFor("falling back onto the ground", 3000, () -> player.position.getY() == 320);
	}

	@Test
	public void bulldogsPatrolAndHurtThenTheWaterAfterTheBlinking() throws Exception
	{
		Sprite bulldog = ((Sprite[]) GameHarness.field(level, "bulldogs"))[0];
		// isFlipped turns true at the right end, near 3520, and false again at the left end, near
		// 3200, each within 20 px.
		GameHarness.waitFor("the bulldog turning at the right end", 5000, bulldog::isFlipped);
		assertEquals(3520, bulldog.position.getX(), 20);
		GameHarness.waitFor("the bulldog turning at the left end", 5000, () -> !bulldog.isFlipped());
		assertEquals(3200, bulldog.position.getX(), 20);

		// Only the bulldog's lower part hurts: its top 50 px do not.
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(2))
			player.position.set(bulldog.position.getX(), 320 - 128 + 40);
		// Half a second at y 320 - 128 + 40 = 232, inside the bulldog's harmless top, must leave
		// all 7 lives.
		assertEquals(7, lives());

		boolean shown = false, hidden = false;
		// hit records when the count first drops to 6. shown and hidden may only become true after
		// it, so both prove blinking after the hit.
		long hit = 0;
		for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(2))
		{
			player.position.set(bulldog.position.getX(), 320);
			if (hit == 0 && lives() == 6)
				hit = System.currentTimeMillis();
			shown |= hit > 0 && player.visible;
			hidden |= hit > 0 && !player.visible;
		}
		assertTrue("one life lost", hit > 0);
		assertEquals("no further loss while blinking", 6, lives());
		assertTrue("blinks", shown && hidden);

		Sprite water = ((Sprite[]) GameHarness.field(level, "waters"))[0];
		// The loop runs until 3.5 s after the hit, keeping the player on the first water at y 420.
		// By then the blinking has ended, so the water takes a life.
		for (long end = hit + 3500; System.currentTimeMillis() < end; Thread.sleep(2))
			player.position.set(water.position.getX(), 420);
		assertEquals("the water costs one life after the blinking", 5, lives());
	}

	@Test
	public void hydrantHurtsOnlyInItsSprayFrames() throws Exception
	{
		Sprite hydrant = ((Sprite[]) GameHarness.field(level, "hydros"))[0];
		// Waiting for a frame under 5 puts the test early in the hydrant's cycle, so the player is
		// in place before the spray frames. At frame 19 no life is lost yet, and one goes within
		// the next second.
		GameHarness.waitFor("the hydrant's first frames", 3000, () -> hydrant.getFrameIndex() < 5);
		player.position.set(1420, 320);
		GameHarness.waitFor("the hydrant's frame 19", 3000, () -> hydrant.getFrameIndex() == 19);
		assertEquals(7, lives());
		GameHarness.waitFor("a life lost to the spray", 1000, () -> lives() == 6);
	}

	@Test
	public void fallingBelowTheScreenCostsALifeAndRestartsThePlace() throws Exception
	{
		// y 650 is below the 600 px screen. The two layer offsets are moved off 0 so the restart
		// can be seen to put them back.
		player.position.set(1000, 650);
		layer("backgroundLayer").position.setX(-30);
		layer("elementsLayer").position.setX(-60);

		GameHarness.waitFor("a life lost", 1000, () -> lives() == 6);
		assertEquals(10, player.position.getX(), 0);
		// A y above the ground at 320 shows the player is put back in the air and falls in again.
		assertTrue(player.position.getY() < 320);
		assertEquals(0, layer("backgroundLayer").position.getX(), 0);
		assertEquals(0, layer("elementsLayer").position.getX(), 0);
		assertEquals(0, layer("levelLayer").position.getX(), 0);
	}

	@Test
	public void gameOverShowsForThreeSecondsThenTheLevelRestarts() throws Exception
	{
		// With lives at 0, one more fall must set gameOver instead of restarting the place.
		GameHarness.setField(level, "lives", 0);
		player.position.set(1000, 650);
		GameHarness.waitFor("game over", 1000, () -> (Boolean) GameHarness.field(level, "gameOver"));
		long over = System.currentTimeMillis();
		GameHarness.waitFor("Game Over drawn", 1000, () -> anyPixel(0xFF0000, 300, 270, 460, 305));

		GameHarness.waitFor("the restart", 5000, () -> !(Boolean) GameHarness.field(level, "gameOver"));
		// over is taken when gameOver is first seen, so more than 2.5 s until the restart fits a 3
		// s screen with polling slack.
		assertTrue("shown for 3 s", System.currentTimeMillis() - over > 2500);
		assertEquals(7, lives());
		// Under 1,000,000 microseconds, one second, shows the music was rewound with the restart.
		assertTrue("music from its start", sequencer().getMicrosecondPosition() < 1000000);
		GameHarness.waitFor("the player back at the start", 3000, () -> player.position.getX() == 10 && player.position.getY() == 320);
	}

	@Test
	public void rPutsTheLevelBackAtItsStart() throws Exception
	{
		// Lives, position, background scroll and music position are all moved away from their
		// start values, so R can be seen to reset each of them.
		GameHarness.setField(level, "lives", 3);
		player.position.set(2000, 320);
		layer("backgroundLayer").position.setX(-30);
		GameHarness.waitFor("the music under way", 5000, () -> sequencer().getMicrosecondPosition() > 1500000);

		GameHarness.press(game, KeyEvent.VK_R, 100);
		// There is no wait after the press: the reset must be done by the time press returns, 100
		// ms after key down.
		assertEquals(7, lives());
		assertTrue("music from its start", sequencer().getMicrosecondPosition() < 500000);
		assertEquals(10, player.position.getX(), 0);
		assertEquals(0, layer("backgroundLayer").position.getX(), 0);
		assertEquals(0, layer("levelLayer").position.getX(), 0);
	}
}
