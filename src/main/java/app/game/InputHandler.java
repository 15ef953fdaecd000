/*
 * Tracks keyboard and mouse state for a GameWindow. AWT key events set or clear entries in
 * keysDown, and update copies that array into keysPrevious once per frame. isKeyJustPressed
 * compares the two arrays to detect a press that began since the last update. Mouse moves and
 * drags store the pointer position; all other mouse events are ignored.
 */
package app.game;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class InputHandler implements KeyListener, MouseListener, MouseMotionListener 
{ 
	private boolean[] keysDown = null;
	private boolean[] keysPrevious = null;
	
	private Vector2 mousePosition = null;

	
	public InputHandler( GameWindow window ) 
	{
		this.mousePosition = new Vector2();
		// Sized 256, so key codes 0 to 255 are tracked. The key handlers drop any larger code,
		// while isKeyPressed and isKeyJustPressed throw ArrayIndexOutOfBoundsException for one.
		this.keysDown = new boolean[256];
		this.keysPrevious = new boolean[256];
		
		window.addKeyListener( this );
		window.addMouseMotionListener( this );
		window.addMouseListener( this );
	}
	
	public final boolean isKeyJustPressed( int key )
	{		
		// True only while keysPrevious still shows the key up; update copies keysDown into
		// keysPrevious once per frame.
		if( !keysPrevious[key] && keysDown[key] ) return true;
		
		return false;
	}   
	
	public final boolean isKeyPressed( int key )
	{
		return keysDown[key];
	}
	
	/**
	 * Called once per frame, after the scene's work, so isKeyJustPressed holds for one frame.
	 */
	public final void update()
	{
		System.arraycopy( keysDown, 0, keysPrevious, 0, keysDown.length );
	}
	
	public final void keyPressed(KeyEvent e) 
	{ 
		if( e.getKeyCode() < keysDown.length ) keysDown[e.getKeyCode()] = true;
	} 
	 
	public final void keyReleased(KeyEvent e) 
	{ 
		if( e.getKeyCode() < keysDown.length ) keysDown[e.getKeyCode()] = false;
	} 
	
	public final void keyTyped(KeyEvent e) 
	{} 

	public final void mouseMoved(MouseEvent e) 
	{
		mousePosition.setX( e.getX() );
		mousePosition.setY( e.getY() );
	}

	public final void mouseDragged(MouseEvent e) 
	{
		mousePosition.setX( e.getX() );
		mousePosition.setY( e.getY() );
	}

	public final void mouseExited(MouseEvent e) 
	{}

	public final void mouseReleased(MouseEvent e) 
	{}

	public final void mouseClicked(MouseEvent e) 
	{}

	public final void mouseEntered(MouseEvent e) 
	{}

	public final void mousePressed(MouseEvent e) 
	{}
}
