/*
 * Shares textures by URL path. getTexture returns the cached Texture whose path matches and adds a
 * reference to it, or else loads, retains and stores a new one. A failed load returns null and is
 * not cached, so it is retried on each call.
 */
package app.game;

import java.net.URL;
import java.util.Vector;

public final class TextureCache 
{
	Vector textures = null;

	public TextureCache() 
	{
		this.textures = new Vector();
	} 

	public final Texture getTexture( URL fileName  ) 
	{
		for( int i = 0; i < this.textures.size(); i++ )
		{
			if( fileName.getPath().equals( ((Texture) this.textures.elementAt(i)).getPath() )  ) 
			{
				((Texture) this.textures.elementAt( i)).retain();
				return (Texture) this.textures.elementAt( i );
			}
		}

		Texture newTexture = new Texture();
		if( newTexture.load( fileName ) )
		{
			newTexture.retain();
			this.textures.addElement( newTexture );
			return newTexture;
		}
		else return null;
	}
}
