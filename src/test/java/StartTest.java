/*
 * Starts the game as JavaGame.main does and checks the full-screen 800x600 window, UGELOG.txt
 * replaced by its header, the logo on white for about three seconds, then the level. A second test
 * hands missing files to the texture loader, a tile layer and a MIDI player. It checks that the
 * failures add lines to the log after the header and throw nothing.
 */
import app.game.GameLoop;
import app.game.MidiPlayer;
import app.game.TileLayer;
import app.game.Vector2;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start, and the log of what fails to load.
 */
public class StartTest
{
	static final String HEADER = "*************************************************\n"
		+ "                   UGELOG                        \n"
		+ "*************************************************\n\n";
	static final Path LOG = Path.of("UGELOG.txt");

	@Test
	public void startOpensTheWindowWritesTheLogHeaderShowsTheLogoThenTheLevel() throws Exception
	{
		// The log is filled with other text first, so the test shows that the start replaces it
		// with the header rather than appending.
		Files.writeString(LOG, "an older run\n");
		GameLoop game = GameHarness.start();
		long started = System.currentTimeMillis();

		assertSame(game.panel, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow());
		assertEquals(800, game.panel.getWidth());
		assertEquals(600, game.panel.getHeight());
		assertEquals(HEADER, Files.readString(LOG));
		// The 512x256 logo centred on white: from (144, 172) to (655, 427).
		GameHarness.waitFor("the logo centred on white", 2000, () ->
			GameHarness.pixel(game, 143, 300) == 0xFFFFFF && GameHarness.pixel(game, 144, 172) == 0x3366CC
			&& GameHarness.pixel(game, 655, 427) == 0x3366CC && GameHarness.pixel(game, 656, 300) == 0xFFFFFF);
		assertTrue(GameHarness.field(game, "scene") instanceof LogoScene);

		GameHarness.waitFor("the level", 6000, () -> GameHarness.field(game, "scene") instanceof GameLevelScene);
		// started is taken after start returns, so more than 2.5 s before the switch fits a 3 s
		// logo.
		assertTrue("the logo stays for 3 s", System.currentTimeMillis() - started > 2500);
	}

	@Test
	public void loadFailuresAreWrittenToTheLogAfterTheHeaderAndThrowNothing() throws Exception
	{
		GameLoop game = GameHarness.start();
		URL image = new File("missing.png").toURI().toURL();
		URL sound = new File("missing.mid").toURI().toURL();

		assertNull(game.resources.getTexture(image));
		// loadMap on the same missing image logs a second image line, which is why imageError
		// appears twice below.
		new TileLayer(game, new Vector2(64, 64)).loadMap(image);
		// The level plays, rewinds (R) and disposes (ESC) its music.
		MidiPlayer music = new MidiPlayer(sound, -1);
		music.play();
		music.rewind();
		music.dispose();

		String imageError = "Erro no carregamento da imagem " + image + "\n";
		// The log ends with a single sound line, although play, rewind and dispose are all called
		// on the player.
		assertEquals(HEADER + imageError + imageError + "Erro no carregamento do som " + sound + "\n", Files.readString(LOG));
	}
}
