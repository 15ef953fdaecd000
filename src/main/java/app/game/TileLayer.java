/*
 * A scrolling grid of tiles drawn from a tileset image. The map is a row-major array of TileIndex.
 * The three-argument constructor fills it with index-zero tiles; loadMap instead builds it from an
 * image through the palette. draw repeats the map in both directions to cover the owner's panel,
 * starting at position, and scroll advances position by the scroll vector. The tileset and tiles
 * must be loaded before draw, and the palette before loadMap; release nulls every reference.
 * writeLog appends messages to a log file used across the engine.
 */
package app.game;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.FileWriter;
import java.net.URL;

import javax.swing.JOptionPane;

public class TileLayer 
{
	/**
	 * Cell (col, row) is at col + row * mapSize.x; null marks a cell that draws nothing and does
	 * not collide.
	 */
	public TileIndex[ ] tiles = null;	
	public Vector2 tileSize, position, mapSize;

	private Vector2 scroll = null;
	
	private BufferedImage tileset = null;
	private PaletteEntry[ ] palette = null;
	
	private GameLoop owner = null;
	private boolean enabled;
	
	public boolean active;

	
	public TileLayer(){}
	
	/**
	 * Opens the file in append mode on each call, relative to the working directory; if writing
	 * fails it shows a dialog instead of throwing.
	 */
	public static void writeLog( String message )
	{
		try( FileWriter writer = new FileWriter( "UGELOG.txt", true ) )
		{
			writer.write( message );
			writer.flush();
			writer.close();
		}
		catch( Exception e )
		{
			JOptionPane.showMessageDialog( null, "UGE - Impossível escrever no arquivo de LOG" );
		}
	}
	
	/**
	 * Leaves tiles unset and mapSize at zero, so loadMap must run before draw or collision checks.
	 */
	public TileLayer( GameLoop owner, Vector2 tileSize )
	{	
		this.tileSize = tileSize;
		
		this.owner = owner;
		this.position = new Vector2();
		this.scroll = new Vector2();
		
		this.mapSize = new Vector2();
		this.enabled = true;
		this.active = false;
	}
	
	public TileLayer( GameLoop owner, Vector2 mapSize, Vector2 tileSize )
	{	
		this.owner = owner;
		this.mapSize = mapSize;
		this.palette = null;
		this.tileset = null;
		this.tiles = new TileIndex[ (int) (mapSize.getX() * mapSize.getY()) ];
		
		for( int i = 0; i < this.tiles.length; i++ )
			this.tiles[i] = new TileIndex();
		
		this.tileSize = tileSize;		
		this.scroll = new Vector2();
		this.position = new Vector2();
		this.enabled = true;
		this.active = false;
	}
	
	public void setPalette( PaletteEntry[ ] palette )
	{
		this.palette = palette;
	}
	
	public Vector2 getMapSize()
	{
		return this.mapSize;
	}
	
	public Vector2 getTileSize()
	{
		return this.tileSize;
	}
	
	public Vector2 getPosition()
	{
		return this.position;
	}
	
	public void setTile( int position, int index )
	{
		this.tiles[position].setIndex( index );
	}
	
	public void loadTileset( URL file )
	{
		Texture tsetTexture = owner.resources.getTexture( file );
		
		this.tileset = tsetTexture.getImage();
	}
	
	public void setScroll( Vector2 scroll ) 
	{ 
		this.scroll = scroll; 
	} 
 	
  	/**
  	 * Moves by the scroll vector on each call, so speed is per call and not tied to elapsed time.
  	 */
  	public void scroll() 
	{ 
 		this.position.setX( this.position.getX() + this.scroll.getX() ); 
 		this.position.setY( this.position.getY() + this.scroll.getY() ); 
	} 
	
	// Builds the tile map from an image: each pixel's color is looked up in the palette.
	public void loadMap( URL file ) 
	{ 
		int index = -1;
		BufferedImage key = null;
		ColorModel cm = null;
		
		Texture mapTexture = owner.resources.getTexture( file );
		key = mapTexture == null ? null : mapTexture.getImage();
		
		if( key == null ) 
			return; 
 
		// The map takes the image's size, one cell per pixel, replacing any earlier tiles.
		this.mapSize.setX( key.getWidth() ); 
		this.mapSize.setY( key.getHeight() );
		this.tiles = new TileIndex[ (int) (this.mapSize.getX() * this.mapSize.getY()) ];
		
		cm = key.getColorModel(); 
		
		for( int xNow = 0; xNow < key.getWidth(); xNow++ ) 
		{ 
			for( int yNow = 0; yNow < key.getHeight(); yNow++ ) 
			{    
				int r = cm.getRed( key.getRGB( xNow , yNow ) );
				int g = cm.getGreen( key.getRGB( xNow , yNow ) ); 
				int b = cm.getBlue( key.getRGB( xNow , yNow ) );

				// A pixel whose RGB, alpha ignored, matches no palette entry becomes a null cell;
				// when colors repeat, the first matching entry wins.
				index = -1;
				for( int i = 0; i < this.palette.length; i++ )
				{
					if( (this.palette[i].getColor().getRed() == r) && (this.palette[i].getColor().getGreen() == g) && (this.palette[i].getColor().getBlue() == b)  )
					{
						index = this.palette[i].getIndex();
						break;
					}
				}
				
				if( index >= 0 )
				{
					this.tiles[ xNow + yNow * key.getWidth() ] = new TileIndex();
					this.tiles[ xNow + yNow * key.getWidth() ].setIndex( index );
				}
				else
				this.tiles[ xNow + yNow * key.getWidth() ] = null;
			}
		}
	} 

	public void draw( Graphics2D g )
	{
		int indx = 0, col = 0, row = 0;
		
		double x = getPosition().getX();
		double y = getPosition().getY();
		
		double width = this.mapSize.getX();
		double height = this.mapSize.getY();
		
		if( this.enabled == false ) 
			return;
		
		// A positive offset is wrapped back so drawing starts left of / above the screen.
		if( x > 0 )
		{
			// For example, with tileSize 32, width 10 and x 70: skippedCols = ceil(70/32) = 3, col
			// = 10 - 3 = 7, and x = 70 - 96 = -26. Drawing thus begins with column 7 just off the
			// left edge. A multiple of width gives col 0.
			int skippedCols = (int) Math.ceil( Math.abs( x ) / tileSize.getX() );
			col = (int) width - (skippedCols % ((int) width)) == (int) width ? 0 : (int) width - (skippedCols % ((int) width));
			x -= (skippedCols * tileSize.getX());
		}

		// With x at or below zero, col stays 0 and drawing starts at x itself.
		double startX = x;

		if( y > 0 )
		{
			int skippedRows = (int) Math.ceil( Math.abs( y ) / tileSize.getY() );
			row = (int) height - (skippedRows % ((int) height)) == (int) height ? 0 : (int) height - (skippedRows % ((int) height));
			y -= (skippedRows * tileSize.getY());
		}

		int startCol = col;
		
		// Rows and columns wrap modulo the map size, so the map repeats until the panel is
		// covered.
		while( y < owner.panel.getHeight() )
		{
			while( x < owner.panel.getWidth() )
			{
				if( this.tiles[ col + row * ((int) width) ] != null )
				{
					indx = this.tiles[ col + row * ((int) width) ].getIndex();
					// The source cell is read from the tileset in rows of tileset width divided by
					// tile width. For example, a 256-wide tileset with 32-pixel tiles has 8 per
					// row, so index 10 comes from (64, 32).
					g.drawImage( tileset, (int) x, (int) y, (int) x + ((int) tileSize.getX()), (int) y + ((int) tileSize.getY()), (indx % ((int) (tileset.getWidth() / tileSize.getX()))) * ((int) tileSize.getX()), (indx / ((int) (tileset.getWidth() / tileSize.getX()))) * ((int) tileSize.getY()), ((indx % ((int) (tileset.getWidth() / tileSize.getX()))) * ((int) tileSize.getX())) + (int) tileSize.getX(), (indx / ((int) (tileset.getWidth() / tileSize.getX()))) * ((int) tileSize.getY()) + (int) tileSize.getY(), null );
				}

				x += tileSize.getX();
				col = (col + 1) % ((int) width);
 			}

			x = (int) startX;
			col = startCol;
			row = (row + 1) % ((int) height);
			y += tileSize.getY();
		}
	}

	/**
	 * Drops only this layer's references; the textures stay in the TextureCache.
	 */
	public void release()
	{
		this.owner = null;
		this.tiles = null;
		this.tileSize = null;
		this.position = null;
		this.mapSize = null; 
		this.scroll = null;
		this.tileset = null;
		this.palette = null;
	}
}
