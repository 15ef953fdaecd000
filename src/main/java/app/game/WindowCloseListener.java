package app.game;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the game loop when the user closes the window.
 */
final class WindowCloseListener extends WindowAdapter
{
	private GameWindow owner;
	
	WindowCloseListener( GameWindow owner ) { this.owner = owner; }
	
	@Override
	public final void windowClosing( WindowEvent e )
	{
		// releaseScreen in fullscreen clears game once the loop has stopped; nothing is left to stop.
		if( owner.game != null ) owner.game.stop();
	}
}
