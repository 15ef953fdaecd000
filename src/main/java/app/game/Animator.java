/*
 * Counts milliseconds toward a deadline: advance adds the attached FrameTimer's last frame delta
 * to elapsed, and isFinished reports whether elapsed has reached interval. restart zeroes elapsed
 * and sets a new interval. With no timer attached, advance does nothing.
 */
package app.game;

public final class Animator 
{ 
	public int elapsed = 0, interval = 1000;  
	public FrameTimer timer = null; 
 
	public Animator() 
	{ 
		this.elapsed = 0; 
		this.interval = 1000; 
		this.timer = null; 
	} 
 
	public final void advance() 
	{ 
		if( this.timer != null ) 
			this.elapsed += timer.getDelta();  
	}  
 
	public final boolean isFinished() 
	{ 
		if( this.elapsed >= this.interval ) 
			return true; 
 
		return false; 
	} 
 
	public final void restart( int interval ) 
	{ 
		this.elapsed = 0; 
		this.interval = interval; 
	}  
 
	public final boolean setTimer( FrameTimer timer ) 
	{ 
		if( timer != null ) 
		{ 
			this.timer = timer; 
			return true;  
		} 
 
		return false; 
	} 
}
