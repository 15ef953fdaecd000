/*
 * Holds one image read from a URL and converted to the default screen's compatible format. It also
 * keeps the URL path, which TextureCache uses as its key, and a count of how many times the
 * texture has been handed out. load logs and returns false on any failure; unload drops the image
 * and path.
 */
package app.game;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public final class Texture 
{
	private String path = null;
	private BufferedImage image = null;
	private int references;
	
	
	public Texture() 
	{
		this.path = "";
		this.references = 0;
	} 
	
	public final String getPath() { return this.path; } 
	public final BufferedImage getImage() { return this.image; } 
	
	public final boolean load( URL fileName  ) 
	{
		try
		{
			this.image = ImageIO.read( fileName );
			
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment(); 
		
			GraphicsDevice gsd = ge.getDefaultScreenDevice(); 
			GraphicsConfiguration gc = gsd.getDefaultConfiguration(); 
			
			// Copies the image into a screen-compatible one for faster drawing.
			BufferedImage accel = gc.createCompatibleImage( this.image.getWidth(), this.image.getHeight(), this.image.getColorModel().getTransparency() ); 
			Graphics2D g = accel.createGraphics(); 
			g.drawImage( this.image, 0, 0, null ); 
			this.image = accel;
			
			// The path is recorded only after reading and conversion succeed.
			this.path = fileName.getPath();
			
			g.dispose();
 
			return true;
		}
		catch( Exception e )
		{
			TileLayer.writeLog( "Erro no carregamento da imagem " + fileName + "\n" );
		}
		
		return false;
	}
	
	public final void unload()
	{
		this.image = null;
		this.path = null;
	}
	
	public final void retain() { this.references++; }
}
