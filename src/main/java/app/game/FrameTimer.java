/*
 * Measures frame time: tick blocks until at least 5 ms have passed since the previous tick, then
 * stores that gap as delta for Animator to read. It also counts frames, zeroing the count once
 * 1000 ms have accumulated. reset restarts the measurement from the current time.
 */
package app.game;


public final class FrameTimer
{ 
	private long lastTime = System.currentTimeMillis();
	private long delta = 0;
	private long accumulated = 0;
	private long frames = 0;

	final long getDelta() 
	{ 
		return this.delta; 
	}  

	public final void tick() 
	{ 
		long now = 0;
		this.delta = 0;

		// Busy-waits until at least 5 ms have passed since the last tick.
		do
		{
			now = System.currentTimeMillis();

			this.delta = now > lastTime ? now - lastTime : 0;
			// If the clock reads earlier than lastTime, lastTime drops to the new reading, so the
			// 5 ms wait is measured from there instead of spinning.
			lastTime = now >= lastTime ? lastTime : now;
		}
		while( this.delta < 5 );

		this.accumulated += this.delta;
		this.frames++;

		if( this.accumulated >= 1000 )
		{
			this.frames = 0;
			this.accumulated = 0;
		}

		lastTime = now;
	} 

	public final void reset() 
	{ 
		this.lastTime = System.currentTimeMillis(); 
	}  
}
