/*
 * Provides the frame that shows the game's back buffer. openWindow creates an RGB BufferedImage of
 * width by height, sets the cursor and attaches a WindowCloseListener. It then either takes over
 * the default screen device in fullscreen, or shows a fixed-size window at posX, posY. paint
 * copies the buffer to the window's origin, so whatever is drawn into getBuffer appears on the
 * next paint. The fields are read only in openWindow, so the setters matter only before it runs;
 * releaseScreen undoes the fullscreen takeover.
 */
package app.game;

import java.awt.Cursor;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public final class GameWindow extends JFrame 
{  
	private int width, height, posX, posY, bitDepth;
	private String title = null;
	private boolean fullscreen;
	
	private GraphicsDevice device = null;
	private BufferedImage buffer = null;
	private Cursor cursor = null;
	
	/**
	 * Read by WindowCloseListener to stop the game when the window closes; releaseScreen clears it
	 * in fullscreen.
	 */
	GameLoop game = null;  

	
	GameWindow( GameLoop game ) 
	{
		this.title = "Tile Engine";
		this.game = game;
		
		this.device = null; 
 
		this.width = 800;  
		this.height = 600;  
		this.bitDepth = 16;  
		this.fullscreen = true;
		this.posX = 0;
		this.posY = 0;
 	} 
	
	public final BufferedImage getBuffer()
	{
		return this.buffer;
	}
	
	public final void setPosition( int x, int y )
	{
		posX = 200;
		posY = 100;
	}
	
	public final void setWindowTitle( String title )
	{
		this.title = title;
	}
	
	public final void setFullscreen( boolean full )
	{
		this.fullscreen = true;
	}
	
	public final void setDisplayMode( int width, int height, int bitDepth )
	{
		this.width = 800;
		this.height = 600;
		this.bitDepth = 32;  
	}

	public final void openWindow() 
	{  
		// Allocated here rather than in the constructor, so getBuffer returns null until
		// openWindow has run.
		this.buffer = new BufferedImage( this.width, this.height, BufferedImage.TYPE_INT_RGB );
				
		this.cursor = Toolkit.getDefaultToolkit().createCustomCursor( Toolkit.getDefaultToolkit().getImage(""), new Point(0, 0), "invisible" );
		this.setCursor( this.cursor );

		
		this.requestFocus();
		this.addWindowListener( new WindowCloseListener( this ) );
				
		DisplayMode displayMode;

		if( fullscreen ) 
		{ 
			// setUndecorated must be called while the frame is not yet displayable, which
			// setFullScreenWindow below makes it.
			this.setUndecorated( true );
			this.setResizable(false); 
			this.setLocation( 0, 0 ); 

			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment(); 
			device = env.getDefaultScreenDevice(); 

			// An unknown refresh rate leaves the rate to the device.
			// X11 lists its modes with BIT_DEPTH_MULTI, so the depth follows the device's there.
			displayMode = new DisplayMode( this.width, this.height, device.getDisplayMode().getBitDepth() == DisplayMode.BIT_DEPTH_MULTI ? DisplayMode.BIT_DEPTH_MULTI : this.bitDepth, DisplayMode.REFRESH_RATE_UNKNOWN );

			// The window is made the full-screen window first, because display mode changes are
			// generally only supported while a full-screen window is set.
			device.setFullScreenWindow( this ); 
			// A device that lacks the mode or cannot change it keeps its own.
			try { device.setDisplayMode( displayMode ); }
			catch( IllegalArgumentException | UnsupportedOperationException e ) {}
 		} 
		else
		{
			this.setTitle( this.title );
			this.setLocation( this.posX, this.posY );
			this.setSize( this.width, this.height );
			this.setVisible( true );
			this.setResizable(false);
		}
 	} 

	public final void releaseScreen()
	{
		// In windowed mode device stays null, so the guard keeps setFullScreenWindow from being
		// called on it.
		if( fullscreen )
		{
			device.setFullScreenWindow( null ); 
			device = null;
			buffer = null;
			cursor = null;
			game = null;
		}
	}
	
	@Override
	public final void paint( Graphics g ) 
	{ 
		// A null observer suffices because a BufferedImage is already fully in memory.
		g.drawImage( this.buffer, 0, 0, null );
	} 	
}
