/*
 * Subclasses supply initialize and update. draw paints every active tile layer and then every
 * active sprite onto the GameLoop's graphics, so sprites appear above layers. Within each list,
 * insertion order is drawing order. dispose empties both lists and nulls them, so the scene must
 * not be drawn or added to afterwards.
 */
package app.game;

import java.util.Vector;

/**
 * Holds a scene's tile layers and sprites and draws the active ones.
 */
public abstract class Scene 
{ 
	Vector tileLayers = null; 
	Vector sprites = null; 
	public GameLoop game = null; 
 
	public Scene( GameLoop game )
	{ 
		this.tileLayers = new Vector(); 
		this.sprites = new Vector(); 
		this.game = game;
	}

	public abstract void initialize(); 
	public abstract void update();

	public void draw() 
	{
		for( int i = 0; i < this.tileLayers.size(); i++ ) 
		{ 
			if( ( (TileLayer) this.tileLayers.elementAt( i ) ).active == true ) 
			{ 
				( (TileLayer) this.tileLayers.elementAt( i ) ).draw( this.game.graphics ); 
			} 
		} 

		for( int i = 0; i < this.sprites.size(); i++ ) 
		{
			if( ( (Sprite) this.sprites.elementAt( i ) ).active == true )
				( (Sprite) this.sprites.elementAt( i ) ).draw( this.game.graphics );
		} 
	} 

	public final TileLayer addTileLayer( Vector2 tileSize, boolean active ) 
	{ 
		TileLayer tlayer = new TileLayer( game, tileSize ); 
		// Always sets active to true, ignoring the argument.
		tlayer.active = true; 
 
		this.tileLayers.addElement( tlayer ); 
 
		return tlayer; 
	} 
 
	/**
	 * Unlike the other overload, this builds a layer whose map of mapSize cells is already filled
	 * with index-zero tiles.
	 */
	public final TileLayer addTileLayer( Vector2 mapSize, Vector2 tileSize, boolean active ) 
	{ 
		TileLayer tlayer = new TileLayer( game, mapSize, tileSize ); 
		tlayer.active = true; 
 
		this.tileLayers.addElement( tlayer ); 
 
		return tlayer; 
	} 

	/**
	 * The sprite takes its timers and textures from the game argument, not from this scene's game
	 * field.
	 */
	public final Sprite addSprite( GameLoop game, TileLayer layer, Vector2 size, boolean active ) 
	{ 
		Sprite sprite = new Sprite( game, layer, size ); 		
		sprite.active = active; 
		
		this.sprites.addElement( sprite ); 
		
		return sprite; 
	} 

	public void dispose() 
	{ 
		int i, o; 
		Sprite sprite = null; 

		// Walks from the end so that removeElementAt never shifts an element not yet visited.
		i = this.sprites.size() - 1; 
		while( i >= 0 ) 
		{ 
			sprite = ((Sprite) this.sprites.elementAt( i )); 
			o = sprite.animations.size() - 1; 

			while( o >= 0 )
			{ 
				sprite.animations.removeElementAt( o ); 
				o--; 
			} 
		
			sprite.animations = null;
			this.sprites.removeElementAt( i ); 
			i--; 
		} 

		this.sprites = null;

		i = this.tileLayers.size() - 1; 

		while( i >= 0 )
		{ 
			((TileLayer) this.tileLayers.elementAt( i )).release(); 
			this.tileLayers.removeElementAt( i ); 
			i--; 
		} 

		this.tileLayers = null;
	}
}
