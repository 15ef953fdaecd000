/*
 * A movable, optionally animated image placed over a TileLayer. draw and drawAt paint either the
 * whole image or the current animation frame, cut from a sprite sheet of size-sized cells. The two
 * resolve methods push the sprite out of the first solid layer tile it overlaps.
 * getWrappedPosition maps the position onto a horizontally repeating layer. moveTo records the
 * start and target and arms moveTimer, but only changes position when target is startPosition
 * itself. Images come from the GameLoop's texture cache, and all timers read the GameLoop's
 * FrameTimer.
 */
package app.game;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Vector;


public final class Sprite 
{ 
	public Vector2 velocity = null, position = null, previousPosition = null, size = null, startPosition = null, target = null; 
	private BufferedImage image = null; 
	/**
	 * Animation objects in insertion order; animationIndex selects one and is -1 until the first
	 * is added.
	 */
	Vector animations = null;  
	private GameLoop game = null;
	private TileLayer layer = null;
	int animationIndex = -1; 
	public boolean visible = true, airborne = false;
	public boolean active = false;
	private boolean flipped = false;
 
	public Animator moveTimer = null;
 
	public Sprite( GameLoop game, TileLayer layer, Vector2 size ) 
	{ 
		this.velocity = new Vector2(); 
		this.position = new Vector2(); 
		this.previousPosition = new Vector2(); 
		this.startPosition = new Vector2(); 
		this.target = new Vector2();
 
		this.animations = new Vector(); 
		this.active = false;  
		this.airborne = false;  
		this.visible = true; 
 
		this.game = game; 
		this.moveTimer = new Animator(); 
		this.moveTimer.setTimer( game.timer ); 
		this.moveTimer.restart( 0 ); 
		this.animationIndex = -1;
		
		this.layer = layer;
		// Copied so that later changes to the caller's vector do not resize the frame cell.
		this.size = new Vector2( size.getX(), size.getY() ); 
	} 
	
	public final Rectangle getBounds()
	{
		return new Rectangle( (int) this.position.getX(), (int) this.position.getY(), (int) this.size.getX(), (int) this.size.getY() );
	}
	
	public final void moveTo( int time, Vector2 target )
	{
		this.startPosition.setX( this.position.getX() );
		this.startPosition.setY( this.position.getY() );
		this.target = target;
		
		// Compares references, and startPosition is the sprite's own object, so this branch only
		// runs if target is that same object.
		if( this.startPosition == this.target )
		{
			this.position.setX( this.target.getX() );
			this.position.setY( this.target.getY() );
			this.moveTimer.restart( 0 );
		}
		else
		{
			this.moveTimer.restart( 3000 );
		}
	}
	
	public final void loadImage( URL file )
	{
		// Repeated loads of the same path share one cached Texture, so sprites loading the same
		// file share one image.
		Texture spriteTexture = game.resources.getTexture( file );
		
		this.image = spriteTexture.getImage();
	}

	public final void setFlipped( boolean flipped ) { this.flipped = flipped; } 

	public final void setAnimation( int index ) 
	{
		if( this.animations.size() == 0 )
			return;
		
		// Selecting the current index again does not restart it; an out-of-range index is stored
		// but restarts nothing.
		if( index != this.animationIndex ) 
		{ 
			this.animationIndex = index;
			if( this.animationIndex >= 0 && this.animationIndex < this.animations.size() ) ((Animation) this.animations.elementAt( this.animationIndex )).restart(); 
		} 
	} 
	
	public final int getFrameIndex() { return ((Animation) this.animations.elementAt( this.animationIndex )).frameIndex; } 

	public final Animation getCurrentAnimation() { return (Animation) this.animations.elementAt( this.animationIndex ); } 

	public final boolean isFlipped() { return this.flipped; } 
	
	public final void addAnimation( int frameRate, boolean looping, IntValue[ ] frames ) 
	{  
		Animation animation = new Animation( frames );  
		animation.looping = looping;  
		
		// If the Animation comes without a timer, one is made here on the game's FrameTimer.
		if( animation.timer == null ) 
		{
			animation.timer = new Animator();
			animation.timer.timer = this.game.timer; 
		} 
			
		animation.speed = frameRate;
		// The frame period in ms is 1000 divided by the frame rate, using integer division: 12 fps
		// gives 83 ms and 60 fps gives 16 ms. A rate of zero or less gives 1 ms.
		animation.timer.restart( animation.speed > 0 ? (1000/animation.speed) : 1 ); 
			
		this.animations.addElement( animation );
			
		// The first animation added becomes current, so draw has a valid index.
		if( this.animations.size() == 1 ) this.animationIndex = 0;
	}   
				
	public final void draw( Graphics2D g )
	{
		if( this.visible == false ) return;		
		
		// Without animations the whole image is drawn at its own size; the size field is not used.
		if( this.animations.size() == 0 )  
		{  
			g.drawImage( image, (int)position.getX(), (int) position.getY(), image.getWidth(), image.getHeight(), null ); 
		}
		else
			drawFrame( ((Animation) this.animations.elementAt( this.animationIndex )).currentFrame().getValue(), (int) this.position.getX(), (int) this.position.getY(), g ); 
	}
	
	public final void drawAt( Graphics2D g, Vector2 position )
	{
		if( this.visible == false ) return;		
		
		if( this.animations.size() == 0 ) 
			g.drawImage( image, (int) position.getX(), (int) position.getY(), image.getWidth(), image.getHeight(), null ); 
		else
			drawFrame( ((Animation) this.animations.elementAt( this.animationIndex )).currentFrame().getValue(), (int) position.getX(), (int) position.getY(), g ); 
	}
	
	private void drawFrame( int index, int x, int y , Graphics2D g ) 
	{
		// The sheet is read in rows of tilesPerRow cells. A 128-pixel-wide image with 32x32 cells
		// has 4 per row, so frame 6 starts at (64, 32).
		int tilesPerRow = (int) (image.getWidth()/this.size.getX());
		int frameWidth = (int) this.size.getX();
		int frameHeight = (int) this.size.getY();
		int startX = (index % tilesPerRow) * frameWidth;
		int startY = (index / tilesPerRow) * frameHeight;
		
		// Flipping swaps the left and right destination corners, which mirrors the frame
		// horizontally within the same box.
		if( this.flipped == false )
			g.drawImage( image, x, y, x + frameWidth,  y + frameHeight, startX, startY, startX + frameWidth, startY + frameHeight, null );
		else
			g.drawImage( image, x + frameWidth,  y, x,  y + frameHeight, startX, startY, startX + frameWidth, startY + frameHeight, null );
	} 
	
	public final Vector2 getWrappedPosition()
	{
		Vector2 pos = new Vector2();
		// The layer's total pixel width; wrapping applies only when it is wider than the panel.
		double width = this.layer.getMapSize().getX() * this.layer.getTileSize().getX();

		pos.setX( position.getX() );
		
		if( width > game.panel.getWidth() ) 
		{
			// Shifts by the layer's right edge, width minus the layer's x.
			pos.setX( pos.getX() - 
						(width - this.layer.getPosition().getX()) );
			
			// A result left of -size.x moves right by whole map widths. For example, with position
			// 100, layer x -400 and width 1000: pos = 100 - 1400 = -1300, ceil(1.3) = 2, so pos
			// becomes -1300 + 2000 = 700.
			pos.setX( (pos.getX() < -this.size.getX()) ? pos.getX() + (Math.ceil( Math.abs( pos.getX() / width ) ) * width) : pos.getX() );
		}
			
		pos.setY( position.getY() );
			
		return pos;
	}
	
	public final boolean resolveVerticalCollision()
	{
		int al0, ar0, ta0, ba0;
		int al1, ar1, ta1, ba1;
		
		al0 = (int) position.getX();
		ar0 = (int) (al0 + size.getX());
		ta0 = (int) position.getY();
		ba0 = (int) (ta0 + size.getY());
		
		// Tiles are boxes of tileSize at their grid spot in map pixels, without the layer's
		// position. The scan stops at the first overlap, so each call resolves only one tile.
		for( int i = 0; i < this.layer.getMapSize().getX(); i++ )
		{
			for( int o = 0; o < this.layer.getMapSize().getY(); o++ )
			{
				if( layer.tiles[i + o * (int) this.layer.getMapSize().getX()] == null )
					continue;

				al1 = (int) (i * this.layer.getTileSize().getX());
				ar1 = (int) (al1 + this.layer.getTileSize().getX());
				ta1 = (int) (o * this.layer.getTileSize().getY());
				ba1 = (int) (ta1 + this.layer.getTileSize().getY());

				// The comparisons are strict, so boxes that only touch along an edge do not count.
				if 
				( 
						(ar0 > al1) && 
						(ar1 > al0) && 
						(ta0 < ba1) && 
						(ba0 > ta1) 
				)
				{
					// If the sprite's center is above the tile's center, it lands on top and is no
					// longer airborne; otherwise it is pushed below the tile. For example, a
					// 32-pixel-tall sprite spanning 20 to 52 against a tile spanning 32 to 64 has
					// centers 36 < 48, so y becomes 32 - 32 = 0.
					if( (ta0 + ba0)/2 < (ta1 + ba1)/2 )
					{
						position.setY( ta1 - size.getY() );
						airborne = false;
					}
					else
					{
						position.setY( ba1 );
					}

					return true;
				}
			}
		}

		return false;
	}
	
	public final boolean resolveHorizontalCollision()
	{
		int al0, ar0, ta0, ba0;
		int al1, ar1, ta1, ba1;
		
		al0 = (int) position.getX();
		ar0 = (int) (al0 + size.getX());
		ta0 = (int) position.getY();
		ba0 = (int) (ta0 + size.getY());
		
		for( int i = 0; i < this.layer.getMapSize().getX(); i++ )
		{
			for( int o = 0; o < this.layer.getMapSize().getY(); o++ )
			{
				if( this.layer.tiles[i + o * (int) this.layer.getMapSize().getX() ] == null )
					continue;

				al1 = i * (int) this.layer.getTileSize().getX();
				ar1 = al1 + (int) this.layer.getTileSize().getX();
				ta1 = o * (int) this.layer.getTileSize().getY();
				ba1 = ta1 + (int) this.layer.getTileSize().getY();

				if 
				( 
						(ar0 > al1) && 
						(ar1 > al0) && 
						(ta0 < ba1) && 
						(ba0 > ta1) 
				)
				{
					// A sprite centered left of the tile goes to the tile's left side, otherwise
					// to its right side; airborne is left unchanged.
					if( (al0 + ar0)/2 < (al1 + ar1)/ 2 )
						position.setX( al1 - size.getX() );
					else
						position.setX( ar1 );

					return true;
				}
			}
		}
	
		return false;
	}
}
