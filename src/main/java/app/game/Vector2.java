/*
 * A mutable pair of doubles used for points, sizes and velocities, starting at the origin.
 * Instances are changed in place, so anyone holding a shared one sees later set calls.
 */
package app.game;


public final class Vector2
{
	private double x, y;

	public Vector2()
	{ 
		this.x = 0.0;  
		this.y = 0.0;
	}

	public Vector2( double x , double y ) 
	{ 
		this.x = x;  
		this.y = y;  
	}

	public final double getX() 
	{ 
		return this.x; 
	}  

	public final double getY() 
	{ 
		return this.y; 
	}  

	public final void setX( double x ) 
	{ 
		this.x = x; 
	} 
 
	public final void setY( double y ) 
	{ 
		this.y = y; 
	}

	public final void set( double x , double y ) 
	{ 
		this.x = x;  
		this.y = y;  
	}
}
